package com.obberel.service.constant;

import android.content.Context;

public final class ImageLoaderInitUtil_
	extends ImageLoaderInitUtil
{

    private Context context_;

    private ImageLoaderInitUtil_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call, not a shared one.
     */
    public static ImageLoaderInitUtil_ getInstance_(Context context) {
        return new ImageLoaderInitUtil_(context);
    }

    private void init_() {
    }

    /**
     * Replaces the stored context and runs init_ again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
