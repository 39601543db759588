/*
 * Compresses a photo on a background thread and hands the resulting path to the callback through a
 * Handler, with a progress dialog shown meanwhile. Only the three-argument constructor does this
 * work. If the path is empty or the file is missing, it does nothing and no callback ever arrives.
 * The handler reports to cp first and then dismisses the dialog.
 */
package com.obberel.service.libs.photopicker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obberel.service.libs.photopicker.widget.CustomeProgressDialog;

import java.io.File;

@SuppressLint("HandlerLeak")
public class CutPhotoUtil {
    private CustomeProgressDialog pd;

    public CutPhotoUtil(Activity context) {

    }

    Activity context;

    public CutPhotoUtil(final Activity context, final String path, onCutPhotoUtil cp) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // cp and context are set before the thread starts because the handler reads both.
                this.cp = cp;
                this.context = context;
                pd = CustomeProgressDialog.show(context);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String names = CompressUtils.getInstant(null).compressBitmap(path, null);
                        Log.e("name", names);
                        Message msg = new Message();
                        // 10 is the only message code the handler reacts to.
                        msg.what = 10;
                        msg.obj = names;
                        handle.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the callback runs on that thread.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    cp.back(msg.obj.toString());
                    // The dialog is dismissed only while the activity is still alive, and any
                    // exception from dismissing is ignored.
                    if (context != null && !context.isFinishing() && pd != null) {
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        }
    };
    public onCutPhotoUtil cp;

    public interface onCutPhotoUtil {
        public void back(String path);
    }
}
