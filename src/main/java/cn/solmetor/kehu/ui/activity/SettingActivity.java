/*
 * Shows the settings menu: most rows open WebViewActivity with a fixed page address and title, one
 * opens PersonalActivity, and one dials the customer-service number. processLogic asks the server
 * for the current user's charge information and copies the returned "kf_tel" into the
 * service-number label. The dial row reads that label's text, so the number it calls depends on
 * whether that request has finished and succeeded.
 */
package cn.solmetor.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.utils.SPUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {

    LinearLayout mLLPrice;
    LinearLayout mLLInsurance;
    LinearLayout mLLPartner;
    LinearLayout mLLLicence;
    LinearLayout mLLServiceTel;
    TextView mTVServiceTel;
    LinearLayout mLLPercent;
    LinearLayout mLLAbout;

    ImageView mIVBack;
    TextView mTVTitle;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("设置");

        mLLPrice = getViewById(R.id.setting_ll_price);
        mLLInsurance = getViewById(R.id.setting_ll_insurance);
        mLLPartner = getViewById(R.id.setting_ll_partner);
        mLLLicence = getViewById(R.id.setting_ll_licence);
        mLLServiceTel = getViewById(R.id.setting_ll_serviceTel);
        mTVServiceTel = getViewById(R.id.setting_tv_tel);
        mLLPercent = getViewById(R.id.setting_ll_percent);
        mLLAbout = getViewById(R.id.setting_ll_about);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mLLPrice.setOnClickListener(this);
        mLLInsurance.setOnClickListener(this);
        mLLPartner.setOnClickListener(this);
        mLLLicence.setOnClickListener(this);
        mLLServiceTel.setOnClickListener(this);
        mLLPercent.setOnClickListener(this);
        mLLAbout.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Reads the user id from userModel, which the base class supplies. The number shown comes
        // from this call's reply.
        mEngine.getCharge(userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx replies are handed to the empty onFailure, so the label keeps its layout
                // text.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jo = new JSONObject(result);
                    int status = jo.getInt("status");
                    jo.getString("msg");
                    if (status == 200) {
                        // On 200, jo is reassigned to the nested "result" object, and "kf_tel" is
                        // read from that object rather than from the top level.
                        jo = jo.getJSONObject("result");
                        String kf_tel = jo.getString("kf_tel");
                        mTVServiceTel.setText(kf_tel);
                    } else {
                        showToast("获取客服热线异常");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.setting_ll_price:
                // The price page gets an empty param when no user is loaded. Otherwise it gets
                // "fid=" plus the stored fid, or "-1" if none is saved; a stored fid of 12 gives
                // "fid=12".
                String param = "";
                if (userModel != null) {
                    param = "fid=" + SPUtils.get(mApp, "fid", "-1");
                }
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing WebViewActivity forward
                // instead of stacking a new one, and the extras carry the new page.
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.app-host.example/index.php/Api/Static/price")
                        .putExtra("param", param)
                        .putExtra("title", "价格表"));
                break;
            case R.id.setting_ll_insurance:
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.app-host.example/index.php/Api/Static/insurance").putExtra("title", "保险"));
                break;
            case R.id.setting_ll_partner:
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.app-host.example/index.php/Api/Static/explanation").putExtra("title", "合作伙伴说明"));
                break;
            case R.id.setting_ll_licence:
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.app-host.example/index.php/Api/Static/rule_android").putExtra("title", "协议规则"));
                break;
            case R.id.setting_ll_serviceTel:
                // Dials whatever text the label shows at click time, so before the charge request
                // fills it in, that is the layout's default text.
                callTel(mTVServiceTel.getText().toString());
                break;
            case R.id.setting_ll_percent:
                startActivity(new Intent(mApp, PersonalActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.setting_ll_about:
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.app-host.example/index.php/Api/Static/about").putExtra("title", "关于我们"));
                break;

            default:
                break;
        }
    }
}
