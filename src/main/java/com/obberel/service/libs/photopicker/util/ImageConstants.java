/*
 * Holds intent extra keys, request codes and two mutable static fields shared across the picker.
 * MAX_IMAGE_SIZE and TAKE_PHOTO_PAHT are overwritten by the launchers before each pick, so readers
 * see the most recently set value.
 */
package com.obberel.service.libs.photopicker.util;

/**
 * 图片选择器使用的常量
 */
public class ImageConstants {
    /**
     * Stays 1 until startPhotoActivity or the PopupWindows constructor sets it.
     */
    public static int MAX_IMAGE_SIZE = 1;
    // 图片列表传递使用的字符串常量
    public final static String EXTRA_IMAGE_LIST = "image_list";
    public final static String EXTRA_BUCKET_NAME = "buck_name";
    // 查看图片位置的常量
    public final static String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
    public final static String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    public final static String EXTRA_BUCKET_PATH = "buck_path";
    public final static int TAKE_PICTURE = 0x000000;
    public final static int OPEN_PICTURE = 0x000001;
    public final static int CROP_PICTURE = 0x000002;
    public final static int RETURN_DATA = 0x000003;
    public static String TAKE_PHOTO_PAHT = "";
}
