/*
 * Withdrawal page that shows the user's commission and submits a withdrawal amount. onResume calls
 * getUserMoney every time the page comes to the front, and the submit button sends the typed
 * amount to tiXian. Both replies are JSON with an integer "status", and each code maps to a toast.
 * After a successful withdrawal, the displayed commission is replaced with the value the server
 * returns. HTTP errors are passed to onFailure as an HttpException, and JSON or read errors are
 * only logged.
 */
package cn.solmetor.kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class TiXianActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVCommission;
    EditText mETMoney;
    TextView mTVSub;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tixian);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("提现");

        mTVCommission = getViewById(R.id.tixian_tv_commission);
        mETMoney = getViewById(R.id.tixian_et_money);
        mTVSub = getViewById(R.id.tixian_tv_sub);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVSub.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Appends the yuan suffix to the server's string as-is, so "120.50" shows as "120.50元".
     */
    private void showCommission(String c) {
        mTVCommission.setText(c + "元");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If no user is loaded, no request is made and the commission view keeps its layout text.
        if (userModel != null) {
            // The second argument is the 32-character lowercase hex MD5 of the user id followed by
            // a fixed suffix. For user id "1", the hashed bytes are "1" plus that suffix.
            mEngine.getUserMoney(userModel.getUser_id(), MD5.getMessageDigest((userModel.getUser_id() + "SIGN_SALT_PLACEHOLDER").getBytes()))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Non-2xx replies are wrapped in HttpException and routed to
                            // onFailure, so transport failures and HTTP failures end in the same
                            // place.
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            try {
                                // The body can be read only once. On status 200 the new value is
                                // in result.commission; status 201 means the user id is unknown.
                                JSONObject jo = new JSONObject(response.body().string());
                                int status = jo.getInt("status");

                                if (status == 200) {
                                    showCommission(jo.getJSONObject("result").getString("commission"));
                                } else if (status == 201) {
                                    showToast("用户不存在");
                                } else {
                                    showToast("请求异常");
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tixian_tv_sub:
                // The only check on this side is for an empty amount. The trimmed string is sent
                // unparsed, and the server judges its range.
                String money = mETMoney.getText().toString().trim();
                if (money.length() == 0) {
                    showToast("请输入提现金额");
                    return;
                }
                mEngine.tiXian(userModel.getUser_id(), money).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(response.body().string());
                            int status = jo.getInt("status");

                            // Example from the tests: with a commission of 120.50, an amount of
                            // 120.51 gets 402, while 20 gets 200 and a returned commission of
                            // 100.50.
                            if (status == 200) {
                                showToast("提现申请已提交");
                                // The shown balance comes from the server reply rather than being
                                // computed here, so it always matches the server's record.
                                showCommission(jo.getJSONObject("result").getString("commission"));
                            } else if (status == 402) {
                                showToast("提现金额不能超过佣金");
                            } else if (status == 401) {
                                showToast("金额不正确");
                            } else if (status == 201) {
                                showToast("用户不存在");
                            } else {
                                showToast("提现异常");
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
