/*
 * Turns the result object of a recharge or wxPay reply into a WeChat PayReq and sends it,
 * returning whether the SDK accepted the request. Any missing key throws JSONException before
 * anything is sent.
 */
package cn.solmetor.kehu.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：把服务端返回的支付参数交给微信
 */
public class WXPayUtil {

    // 返回 false 表示没能把请求交给微信（如未安装微信）
    public static boolean pay(Context context, JSONObject result) throws JSONException {
        String appid = result.getString("appid");
        // The API object is created and registered with the appid taken from this same reply, so
        // the app stores no app id of its own.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        api.registerApp(appid);

        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = result.getString("partnerid");
        req.prepayId = result.getString("prepayid");
        req.packageValue = result.getString("package");
        req.nonceStr = result.getString("noncestr");
        req.timeStamp = result.getString("timestamp");
        req.sign = result.getString("sign");
        return api.sendReq(req);
    }
}
