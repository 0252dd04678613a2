/*
 * Shows the account's commission balance and links to the deposit, withdrawal and invoice screens.
 * Each time the screen comes to the foreground, onResume requests the signed-in user's balance
 * through mEngine, signed with an MD5 of the user id plus a fixed string. The commission figure
 * from the reply is written into mTVMoney. Taps on the back arrow and the rows go through onClick,
 * and the invoice row opens WebViewActivity with a fixed page address and title.
 */
package cn.solmetor.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.utils.MD5;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MyAccountActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    LinearLayout mLLDeposit;
    LinearLayout mLLMoney;
    LinearLayout mLLTiXian;
    LinearLayout mLLInvoice;

    TextView mTVMoney;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myaccount);

        mIVBack = getViewById(R.id.back);

        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("我的账户");

        mLLDeposit = getViewById(R.id.myaccount_ll_deposit);
        mLLMoney = getViewById(R.id.myaccount_ll_money);
        mLLTiXian = getViewById(R.id.myaccount_ll_tixian);
        mLLInvoice = getViewById(R.id.myaccount_ll_invoice);

        mTVMoney = getViewById(R.id.myaccount_tv_money);
    }

    @Override
    protected void setListener() {

        mIVBack.setOnClickListener(this);
        mLLDeposit.setOnClickListener(this);
        mLLMoney.setOnClickListener(this);
        mLLTiXian.setOnClickListener(this);
        mLLInvoice.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching in onResume refreshes the balance whenever the user returns from another
        // screen; when no user is loaded, nothing is requested and the label keeps its layout
        // text.
        if (userModel != null) {
            // The signature covers only the user id followed by the fixed string, hashed from
            // default-charset bytes.
            mEngine.getUserMoney(userModel.getUser_id(), MD5.getMessageDigest((userModel.getUser_id() + "SIGN_SALT_PLACEHOLDER").getBytes()))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Non-2xx replies skip parsing and are passed to onFailure wrapped in
                            // an HttpException.
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            try {
                                String str = response.body().string();

                                JSONObject jo = new JSONObject(str);

                                // Status 200 shows the balance, 201 means the user does not exist,
                                // 100 a failed request, and any other code a generic error.
                                int status = jo.getInt("status");
                                jo.getString("msg");

                                if (status == 200) {

                                    JSONObject jsonObject = jo.getJSONObject("result");

                                    // user_money and frozen_money are read only to require them:
                                    // if either key is missing, JSONException is thrown and the
                                    // label is never updated.
                                    jsonObject.getString("user_money");
                                    String commission = jsonObject.getString("commission");
                                    jsonObject.getString("frozen_money");

                                    // An empty commission leaves the previous text in place;
                                    // otherwise the yuan suffix is appended, so "12.50" becomes
                                    // "12.50元".
                                    if (commission.length() > 0) {
                                        mTVMoney.setText(commission + "元");
                                    }

                                } else if (status == 201) {
                                    showToast("用户不存在");
                                } else if (status == 100) {
                                    showToast("请求失败");
                                } else {
                                    showToast("请求异常");
                                }

                            } catch (IOException e) {
                                // I/O and parse failures are only printed, with no toast shown.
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

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.myaccount_ll_deposit:

                startActivity(new Intent(mApp, DepositActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

                break;
            case R.id.myaccount_ll_tixian:
                startActivity(new Intent(mApp, TiXianActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.myaccount_ll_invoice:

                // The address and title travel as the "url" and "title" extras, which
                // WebViewActivity is expected to read.
                startActivity(new Intent(mApp, WebViewActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.shop.example/index.php/Api/Static/sqfp")
                        .putExtra("title", "申请发票"));

                break;
        }

    }
}
