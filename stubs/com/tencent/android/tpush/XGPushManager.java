// Stand-in for Tencent XG push's XGPushManager: the push server can't be had, so registering fails (on the main thread).
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        // Registration here always fails with code -1, while the SDK contacts the push server.
        new Handler(Looper.getMainLooper()).post(() -> callback.onFail("no push service", -1, ""));
    }
}
