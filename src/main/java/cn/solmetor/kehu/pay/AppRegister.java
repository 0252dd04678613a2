/*
 * Broadcast receiver that registers the app's WeChat ID whenever it receives any broadcast, by
 * creating an API handle for the given context.
 */
package cn.solmetor.kehu.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 注册微信appid
 */
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The app ID is passed to registerApp on the next line, not at creation.
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WX_APP_ID");

	}
}
