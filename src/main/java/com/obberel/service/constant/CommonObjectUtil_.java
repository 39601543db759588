package com.obberel.service.constant;

import android.content.Context;

public final class CommonObjectUtil_
    extends CommonObjectUtil
{

    private Context context_;

    private CommonObjectUtil_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call creates a new instance; nothing is cached.
     */
    public static CommonObjectUtil_ getInstance_(Context context) {
        return new CommonObjectUtil_(context);
    }

    private void init_() {
    }

    /**
     * Swaps the held context. init_ does nothing, so no other state changes.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
