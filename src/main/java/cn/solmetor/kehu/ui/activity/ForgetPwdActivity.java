/*
 * Password reset screen. The send button checks the number with Util.isMobileNO, starts a
 * 60-second TimeCount that locks the button, and requests an SMS code. Submit validates every
 * field in turn and calls forgetPwd with the phone, new password and code. Each reply's status is
 * mapped to a toast, and only a successful reset closes the screen.
 */
package cn.solmetor.kehu.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.utils.MD5;
import cn.solmetor.kehu.utils.Util;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ForgetPwdActivity extends BaseActivity {

    EditText mETTel;
    EditText mETIdenCode;
    TextView mTVSendIdenCode;
    EditText mETPwd;
    EditText mETConfirmPwd;
    TextView mTVSub;

    ImageView mIVBack;
    TextView mTVTitle;

    /**
     * 60000 ms total with 1000 ms ticks, so the label counts down in whole seconds from about 60s
     * before onFinish unlocks the button.
     */
    TimeCount time = new TimeCount(60000, 1000);

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgetpwd);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("忘记密码");

        mETTel = getViewById(R.id.forgetpwd_et_tel);
        mETIdenCode = getViewById(R.id.forgetpwd_et_idencode);
        mTVSendIdenCode = getViewById(R.id.forgetpwd_tv_sendidencode);
        mETPwd = getViewById(R.id.forgetpwd_et_pwd);
        mETConfirmPwd = getViewById(R.id.forgetpwd_et_confirmpwd);
        mTVSub = getViewById(R.id.forgetpwd_tv_sub);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVSendIdenCode.setOnClickListener(this);
        mTVSub.setOnClickListener(this);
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

            // 获取验证码
            case R.id.forgetpwd_tv_sendidencode: {
                String tel = mETTel.getText().toString().trim();
                // Only the format is checked, and an empty number fails this test as well.
                if (!Util.isMobileNO(tel)) {
                    showToast("请填写正确手机号");
                    mETTel.requestFocus();
                    return;
                }
                // The countdown starts before the request is sent, so the button stays locked even
                // if the request fails.
                time.start();

                // getBytes() uses the platform default charset. The sign is the digest of the
                // phone number followed by the key string.
                String sign = MD5.getMessageDigest((tel + "YOUR_SIGN_KEY").getBytes());
                mEngine.sendIdenCode(tel, sign).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Non-2xx responses are passed to onFailure as an HttpException.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(response.body().string());
                            int status = jo.getInt("status");
                            // 200 means the code was sent. 106, 107 and 100 each have their own
                            // message, and any other status gets a generic one.
                            if (status == 200) {
                                showToast("验证码已发送");
                            } else if (status == 106) {
                                showToast("加盟商不存在");
                            } else if (status == 107) {
                                showToast("发送失败，请重新获取");
                            } else if (status == 100) {
                                showToast("获取失败");
                            } else {
                                showToast("获取异常");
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

            case R.id.forgetpwd_tv_sub: {
                // All inputs are trimmed, so spaces around a password are dropped and a
                // spaces-only password counts as empty.
                String tel = mETTel.getText().toString().trim();
                String idencode = mETIdenCode.getText().toString().trim();
                String pwd = mETPwd.getText().toString().trim();
                String confirm = mETConfirmPwd.getText().toString().trim();

                // Empty is tested first to give the more specific message, although isMobileNO
                // would reject an empty number as well.
                if (tel.equals("")) {
                    showToast("手机号码不能为空");
                    mETTel.requestFocus();
                    return;
                }
                if (!Util.isMobileNO(tel)) {
                    showToast("手机号码格式不正确");
                    mETTel.requestFocus();
                    return;
                }
                if (idencode.equals("")) {
                    showToast("验证码不能为空");
                    mETIdenCode.requestFocus();
                    return;
                }
                if (pwd.equals("")) {
                    showToast("密码不能为空");
                    mETPwd.requestFocus();
                    return;
                }
                // Compares the trimmed texts, so "abc" and "abc " match. A mismatch moves focus to
                // the confirmation field.
                if (!TextUtils.equals(pwd, confirm)) {
                    showToast("两次密码不一致");
                    mETConfirmPwd.requestFocus();
                    return;
                }
                // Unlike sendIdenCode, this request sends no sign.
                mEngine.forgetPwd(tel, pwd, idencode).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(response.body().string());
                            int status = jo.getInt("status");
                            // Only status 200 closes the screen. Every other status keeps the form
                            // filled so the user can retry.
                            if (status == 200) {
                                showToast("密码修改成功");
                                finish();
                            } else if (status == 203) {
                                showToast("验证码未发送");
                            } else if (status == 101) {
                                showToast("手机号与短信验证码不匹配");
                            } else if (status == 1080) {
                                showToast("用户不存在");
                            } else if (status == 100) {
                                showToast("修改失败");
                            } else {
                                showToast("修改异常");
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

            default:
                break;
        }
    }

    /**
     * An inner class so it can reach mTVSendIdenCode. One instance is created with the activity,
     * and send starts it again when pressed after the countdown ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // setClickable(false) runs on every tick to keep the button locked. Integer division
            // shows whole seconds, so 59400 ms left displays as 59s.
            mTVSendIdenCode.setClickable(false);
            mTVSendIdenCode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // After the full time the label resets and the button accepts taps again.
            mTVSendIdenCode.setText("重新获取");
            mTVSendIdenCode.setClickable(true);
        }
    }
}
