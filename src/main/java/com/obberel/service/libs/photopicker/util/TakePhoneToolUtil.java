/*
 * Static helpers that launch the picker activity, check whether a permission is granted, and probe
 * whether the camera can be opened.
 */
package com.obberel.service.libs.photopicker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.obberel.service.lib.R;
import com.obberel.service.libs.photopicker.activity.TakePhoneToolActivity;

public class TakePhoneToolUtil {

    @SuppressLint("NewApi")
    public static void startPhotoActivity(Activity context, int imageMaxCount, int mImageCount, boolean isCap) {

        // The shared limit is set before launching, so adapters that read it during this pick use
        // this call's value.
        ImageConstants.MAX_IMAGE_SIZE = imageMaxCount;

        Intent intent = new Intent(context, TakePhoneToolActivity.class);
        intent.putExtra("mImageCount", mImageCount);
        intent.putExtra("isCap", isCap);
        // The result comes back to the caller's onActivityResult under request code 3.
        context.startActivityForResult(intent, 3);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * 检测权限
     */
    public static String hasPermission(Activity context, String permission) {
        boolean isHas = false;
        PackageManager pm = context.getPackageManager();
        // Checks the permission for the fixed package name given here. It returns null when
        // granted, otherwise a message to show.
        if (pm.checkPermission(permission, "cn.xcfamily.community") == PackageManager.PERMISSION_GRANTED) {
            isHas = true;
        }
        return isHas ? null : "请去设置中获取权限";
    }

    /**
     * 检测相机是否可用。
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // Camera.open throws when the camera is in use or unavailable; on success the camera
            // is released at once so the probe holds no lock.
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse && mCamera != null) {
            mCamera.release();
        }

        return canUse;
    }


}
