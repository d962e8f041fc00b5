package com.draviza.sdk;

import android.content.Context;

public class SdkUtils {

    /**
     * @return the display width in pixels
     */
    public static int getScreenWidth(Context context) {
        // The width is in physical pixels, not dp, and it follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
