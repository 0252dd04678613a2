/*
 * Runs the sign-up screen: the user requests an SMS code for a phone number, fills in the form,
 * and submits it to the server through mEngine. initView binds every view field, and setListener
 * then routes their clicks to onClick, so it relies on those fields already being set. The
 * send-code branch starts the TimeCount countdown that locks the button for a minute. The register
 * branch checks the form, sends it with an MD5 signature, and on success stores the returned user
 * and closes both this screen and any open LoginActivity.
 */
package cn.solmetor.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.utils.GsonUtil;
import cn.solmetor.kehu.utils.MD5;
import cn.solmetor.kehu.utils.SPUtils;
import cn.solmetor.kehu.utils.Util;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {

    EditText mETTel;
    EditText mETIdenCode;
    TextView mTVSendIdenCode;
    EditText mETUName;
    EditText mETPwd;
    EditText mETConfirmPwd;
    EditText mETZFB;
    CheckBox mCBLic;
    TextView mTVLic;
    TextView mTVReg;

    ImageView mIVBack;
    TextView mTVTitle;

    /**
     * Counts down 60000 ms in 1000 ms steps. A single instance is reused for every send-code
     * click, and the button stays unclickable until onFinish re-enables it.
     */
    TimeCount time = new TimeCount(60000, 1000);

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reg);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("注册");

        mETTel = getViewById(R.id.reg_et_tel);
        mETIdenCode = getViewById(R.id.reg_et_idencode);
        mTVSendIdenCode = getViewById(R.id.reg_tv_sendidencode);
        mETUName = getViewById(R.id.reg_et_uname);
        mETPwd = getViewById(R.id.reg_et_pwd);
        mETConfirmPwd = getViewById(R.id.reg_et_confirmpwd);
        mETZFB = getViewById(R.id.reg_et_zfb);
        mCBLic = getViewById(R.id.reg_cb_lic);
        mTVLic = getViewById(R.id.reg_tv_lic);
        mTVReg = getViewById(R.id.reg_tv_reg);
    }

    @Override
    protected void setListener() {
        mTVSendIdenCode.setOnClickListener(this);
        mIVBack.setOnClickListener(this);
        mTVLic.setOnClickListener(this);
        mTVReg.setOnClickListener(this);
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
            case R.id.reg_tv_sendidencode: {
                // The phone number is validated before the timer starts, so a bad number never
                // locks the button.
                String tel = mETTel.getText().toString().trim();
                if (!Util.isMobileNO(tel)) {
                    showToast("请填写正确手机号");
                    mETTel.requestFocus();
                    return;
                }
                time.start();

                // The request signature is the MD5 digest of the trimmed phone number followed by
                // the fixed key string.
                String sign = MD5.getMessageDigest((tel + "YOUR_SIGN_KEY").getBytes());
                mEngine.sendIdenCode(tel, sign).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Non-2xx replies go to onFailure, which is empty, so the user sees no
                        // toast for them.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            String result = response.body().string();
                            JSONObject jo = new JSONObject(result);
                            // The body's "status" field, not the HTTP code, picks the toast. A
                            // body without "status", or one that is not JSON, throws
                            // JSONException, which is only logged.
                            int status = jo.getInt("status");
                            jo.getString("msg");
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

            case R.id.reg_tv_lic:
                startActivity(new Intent(mApp, WebViewActivity.class)
                        .putExtra("flag",1)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.app-host.example/index.php/Api/Static/rule_android").putExtra("title", "协议规则"));
                break;

            case R.id.reg_tv_reg: {
                // Nothing is read or checked until the licence box is ticked.
                if (!mCBLic.isChecked()) {
                    showToast("注册需要先同意“示例出行”相关协议。");
                    return;
                }
                String tel = mETTel.getText().toString().trim();
                String uname = mETUName.getText().toString().trim();
                String pwd = mETPwd.getText().toString().trim();
                String confirm = mETConfirmPwd.getText().toString().trim();
                String idencode = mETIdenCode.getText().toString().trim();
                // The digest covers the phone, the key, the SMS code and the password, in that
                // order. Reordering them or changing the trimming yields a different digest. It is
                // built before the checks below, so it may include empty fields.
                String sign = MD5.getMessageDigest((tel + "YOUR_SIGN_KEY" + idencode + pwd).getBytes());

                String zfb = mETZFB.getText().toString().trim();

                // Falls back to "-1" when no "channelid" has been stored. String.valueOf turns
                // whatever SPUtils returns into text.
                String device_token = String.valueOf(SPUtils.get(mApp, "channelid", "-1"));

                // Only the phone and the two password fields are checked. uname, idencode and zfb
                // are sent even when empty.
                if (tel == null || tel.equals("")) {
                    showToast("手机号码不能为空");
                    mETTel.requestFocus();
                    return;
                }
                if (!Util.isMobileNO(tel)) {
                    showToast("手机号码格式不正确");
                    mETTel.requestFocus();
                    return;
                }
                if (pwd == null || pwd.equals("")) {
                    showToast("密码不能为空");
                    mETPwd.requestFocus();
                    return;
                }
                // An empty confirmation gets the same mismatch toast as a differing one.
                if (confirm == null || confirm.equals("")) {
                    showToast("两次密码不一致");
                    mETConfirmPwd.requestFocus();
                    return;
                }
                if (!TextUtils.equals(pwd, confirm)) {
                    showToast("两次密码不一致");
                    mETConfirmPwd.requestFocus();
                    return;
                }
                mEngine.register(tel, pwd, uname, idencode, zfb, device_token, sign).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            String result = response.body().string();
                            JSONObject jo = new JSONObject(result);
                            int status = jo.getInt("status");
                            jo.getString("msg");
                            // On 200, the "result" object is turned into a user bean and saved
                            // under "usermodel", which signs the user in. Then this screen and the
                            // static LoginActivity instance, if set, are closed, so the user skips
                            // the login page.
                            if (status == 200) {
                                showToast("注册成功");
                                SPUtils.saveObject(mApp, "usermodel"
                                        , GsonUtil.jsonToUserBean(jo.getString("result")));
                                finish();
                                if (LoginActivity.mInstance != null) LoginActivity.mInstance.finish();
                            } else if (status == 101) {
                                showToast("手机号与短信验证码不匹配");
                            } else if (status == 102) {
                                showToast("手机号已被注册");
                            } else if (status == 106) {
                                showToast("加盟商不存在");
                            } else if (status == 201) {
                                showToast("验证码已失效");
                            } else if (status == 202) {
                                showToast("验证码发送失败");
                            } else if (status == 203) {
                                showToast("验证码未发送");
                            } else if (status == 205) {
                                showToast("手机号已被注册");
                            } else if (status == 100) {
                                showToast("注册失败");
                            } else {
                                showToast("注册异常");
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
     * Drives the send-code button's label and clickability while the SMS-code wait runs.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTVSendIdenCode.setClickable(false);
            // Shows whole seconds left: 45300 ms remaining divides to 45 and displays "45s".
            mTVSendIdenCode.setText((millisUntilFinished / 1000) + "s");//设置倒计时时间
        }

        @Override
        public void onFinish() {
            mTVSendIdenCode.setText("重新获取");
            mTVSendIdenCode.setClickable(true);
        }
    }
}
