// Stand-in for Baidu push's PushManager: the push server can't be had, so starting does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    /**
     * No binding is made, so no push receiver ever gets an onBind callback.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
