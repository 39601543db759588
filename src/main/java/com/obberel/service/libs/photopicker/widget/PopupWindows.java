/*
 * Starts the photo sources for the picker and turns their results into a path list. The
 * constructor sets the shared image limit. It then either opens the camera (type 0), writing to a
 * new file whose path is saved in TAKE_PHOTO_PAHT, or opens the folder chooser. The calling
 * activity receives results under request codes 0 (camera), 1 (chooser) and 2 (the zoom viewer
 * opened by SeeBitPhoto) and passes them to getList. For code 0, getList relies on TAKE_PHOTO_PAHT
 * still holding the path set here.
 */
package com.obberel.service.libs.photopicker.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.obberel.service.lib.R;
import com.obberel.service.libs.photopicker.activity.ImageBucketChooseActivity;
import com.obberel.service.libs.photopicker.activity.ImageZoomActivity;
import com.obberel.service.libs.photopicker.util.CutPhotoUtil;
import com.obberel.service.libs.photopicker.util.ImageConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PopupWindows {

    private Context mContext;
    private int mImageCount;

    @SuppressLint("NewApi")
    public PopupWindows(Context context, int imageMaxCount, int imageCount, int type) {//0为拍照，
        mContext = context;
        mImageCount = imageCount;
        // Set before launching so the chooser and the later check in getList use this limit.
        ImageConstants.MAX_IMAGE_SIZE = imageMaxCount;

        if (type == 0) {
            String path = takePhoto();
            ImageConstants.TAKE_PHOTO_PAHT = path;
        } else {
            Intent intent = new Intent(mContext, ImageBucketChooseActivity.class);
            // This key equals ImageConstants.EXTRA_CAN_ADD_IMAGE_SIZE.
            intent.putExtra("can_add_image_size", mImageCount);
            ((Activity) mContext).startActivityForResult(intent, 1);
            ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    public static void SeeBitPhoto(Activity context, ArrayList<String> list) {
        Intent intent = new Intent(context, ImageZoomActivity.class);
        // This key equals ImageConstants.EXTRA_IMAGE_LIST; request code 2 routes the viewer's
        // result to getList case 2.
        intent.putStringArrayListExtra("image_list", list);
        context.startActivityForResult(intent, 2);
    }

    /**
     * Applies a picker result to list. Code 0 (with RESULT_OK) compresses the photo
     * asynchronously and returns list unchanged; the new path arrives through listener. Code 1
     * appends the picked paths. Code 2 replaces the list, possibly with an empty one.
     */
    public static List<String> getList(int requestCode, int resultCode, Intent data, List<String> list, Activity context, CutPhotoUtil.onCutPhotoUtil listener) {
        List<String> list1 = new ArrayList<String>();
        switch (requestCode) {
            case 0:
                // Acts only when there is room for another image and the camera returned
                // RESULT_OK.
                if (list.size() < ImageConstants.MAX_IMAGE_SIZE && resultCode == Activity.RESULT_OK) {
                    String path = ImageConstants.TAKE_PHOTO_PAHT;
                    // The compressed path arrives later through listener.
                    new CutPhotoUtil(context, path,listener);
                    return list;
                }
                break;
            case 1:
                if (data != null) {
                    list1 = data.getStringArrayListExtra("image_list");
                    if (!list1.isEmpty()) {
                        // The caller's list is changed in place and returned.
                        list.addAll(list1);
                        return list;
                    }
                }
                break;
            case 2:
                if (data != null) {
                    list1 = data.getStringArrayListExtra("image_list");
                    if (!list1.isEmpty()) {
                        // The viewer's list replaces the caller's, which is left untouched.
                        list= list1;
                    }else{
                        list=new ArrayList<String>();
                    }
                    return list;
                }
                break;
        }
        // Every branch that breaks ends here and returns a new list holding the same paths. For
        // example, code 1 with an empty extra adds all of list into that empty list and returns
        // it.
        Log.e("main", list.size() + "");
        list1.addAll(list);
        list=list1;
        return list;
    }


    /**
     * 照相功能
     */
    public String takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        String picName = String.valueOf(System.currentTimeMillis());
        File vFile = new File(Environment.getExternalStorageDirectory()
                + "/Camera/", picName + ".jpg");
        // Creates the parent folders for a new file; an existing file with the same name is
        // deleted so the camera writes a fresh one.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        String path = vFile.getPath();
        Uri cameraUri = Uri.fromFile(vFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        ((Activity) mContext).startActivityForResult(openCameraIntent,
                0);
        return path;

    }


}
