/*
 * Recharge screen. The typed amount is sent to recharge, and a status 200 reply is handed to
 * WXPayUtil to start WeChat payment, while other statuses become toasts. processLogic stays empty
 * because all work starts from the pay button.
 */
package cn.solmetor.kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.pay.WXPayUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DepositActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    EditText mETMoney;
    TextView mTVPay;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deposit);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("充值");

        mETMoney = getViewById(R.id.deposit_et_money);
        mTVPay = getViewById(R.id.deposit_tv_pay);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVPay.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.deposit_tv_pay:
                // The input is trimmed, so whitespace-only input counts as empty. No format check
                // happens here, and the server reports a bad amount as status 401.
                String money = mETMoney.getText().toString().trim();
                if (money.length() == 0) {
                    showToast("请输入充值金额");
                    return;
                }
                // Retrofit on Android delivers this callback on the main thread, so toasts and
                // activity calls inside it are allowed.
                mEngine.recharge(userModel.getUser_id(), money).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Non-2xx responses go to onFailure wrapped in an HttpException, which
                        // keeps a single failure path.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            // string() reads the whole body and closes it, so it can be called
                            // only once per response.
                            JSONObject jo = new JSONObject(response.body().string());
                            int status = jo.getInt("status");

                            if (status == 200) {
                                // result must contain appid, partnerid, prepayid, package,
                                // noncestr, timestamp and sign, otherwise JSONException lands in
                                // the catch below.
                                if (!WXPayUtil.pay(DepositActivity.this, jo.getJSONObject("result"))) {
                                    showToast("未安装微信，无法支付");
                                }
                            } else if (status == 401) {
                                showToast("金额不正确");
                            } else if (status == 201) {
                                showToast("用户不存在");
                            } else {
                                showToast("充值异常");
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
                break;
        }
    }
}
