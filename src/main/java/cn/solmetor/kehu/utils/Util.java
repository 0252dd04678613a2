/*
 * Small static helpers: a mobile-number pattern check, dp-to-pixel conversion, reading application
 * meta-data from the manifest, and dimming or restoring a window's alpha.
 */
package cn.solmetor.kehu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

public class Util {

    public static boolean isMobileNO(String mobile) {
        // matches tests the whole string: 11 digits starting with 1, second digit 3 to 9.
        // "13800000001" passes, while the 10-digit "1380000000" and null fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 读取 AndroidManifest.xml 中 application 的 meta-data
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the application has no meta-data, or when the key is missing or
            // not a string.
            return ai.metaData == null ? null : ai.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // 设置窗口背景透明度
    public static void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // 1f is fully opaque; DriverCountPopWin sets this value on dismiss to undo any dimming.
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
