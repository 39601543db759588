/*
 * Runs either the system camera or the album chooser as a step with no screen of its own and
 * relays one result back to its caller. onCreate picks the route from the isCap extra and starts
 * the child activity. onActivityResult turns the answer into an image_list extra and finishes at
 * once. The camera route remembers the file it asked the camera to fill, because it reads the
 * picture back from that path instead of from the returned intent.
 */
package com.obberel.service.libs.photopicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.obberel.service.lib.R;
import com.obberel.service.libs.photopicker.util.ImageConstants;

import java.io.File;
import java.util.ArrayList;

/**
 * 取图工具：isCap 为 true 时拍照，否则从相册选择；结果以 "image_list" 返回给
 * TakePhoneToolUtil.startPhotoActivity 的调用方
 */
public class TakePhoneToolActivity extends Activity {
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_ALBUM = 1;
    /**
     * Where the camera writes the photo.
     */
    private String mPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing isCap extra counts as true, so the camera is the default route.
        if (getIntent().getBooleanExtra("isCap", true)) {
            takePhoto();
        } else {
            Intent intent = new Intent(this, ImageBucketChooseActivity.class);
            // mImageCount, 0 when absent, is passed on as how many images may still be added.
            intent.putExtra(ImageConstants.EXTRA_CAN_ADD_IMAGE_SIZE, getIntent().getIntExtra("mImageCount", 0));
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    /**
     * The photo goes to Camera/<time>.jpg on external storage, as PopupWindows.takePhoto does.
     */
    private void takePhoto() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Camera/",
                System.currentTimeMillis() + ".jpg");
        // Creates the Camera folder if needed so the capture app has somewhere to write.
        file.getParentFile().mkdirs();
        mPhotoPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A cancelled capture, or a file that never got written, sets no result, so the caller
            // gets the platform's default cancelled result.
            if (resultCode == RESULT_OK && new File(mPhotoPath).exists()) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(mPhotoPath);
                Intent result = new Intent();
                result.putStringArrayListExtra(ImageConstants.EXTRA_IMAGE_LIST, list);
                setResult(RESULT_OK, result);
            }
        } else if (requestCode == REQUEST_ALBUM) {
            // The album's choice is passed on as it came.
            setResult(resultCode, data);
        }
        // Finishes after either route, answered or not, since onCreate sets no layout for this
        // activity.
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}
