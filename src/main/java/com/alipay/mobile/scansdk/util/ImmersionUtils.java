/*
 * Keeps an immersion flag that enableImmersion switches on and that nothing in this class turns
 * off, and works out the status bar height in pixels. The height comes from the platform's
 * status_bar_height dimension, with a fixed fallback.
 */
package com.alipay.mobile.scansdk.util;

import android.content.Context;

import com.alipay.mobile.bqcscanservice.Logger;

public class ImmersionUtils {
    public static final         String TAG = "ImmersionUtils";
    private static              boolean immersionEnabled = false;

    public static final String     SUPPORT_KEY     = "scan_support_immersion";

    /**
     * Check if immersion is enabled.
     */
    public static boolean isImmersionEnabled() {
        return immersionEnabled;
    }

    /**
     * Get status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;

        //get from system resources:get the status bar height from system resources
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing resource gives an id of 0 and keeps result at 0.
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
            Logger.d(TAG, "getStatusBarHeight1 ", result);
        }

        // Any value below 3 pixels, including the 0 above, is replaced by the dpToPx value for 30.
        if (result < 3) {// 获取不到真实高度
            // 获取30dp对应的像素
            result = DimensionUtils.dpToPx(context, 30);
            Logger.d(TAG, "getStatusBarHeight2 ", result);
        }

        return result;
    }

    /**
     * Enable immersion.
     */
    public static boolean enableImmersion() {
        immersionEnabled = true;
        return true;
    }
}
