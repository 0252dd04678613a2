/*
 * Collects a phone-number username and a password, checks them locally, and sends a signed login
 * request through mEngine; when the server reports status 200, the returned user is stored in
 * preferences and the screen closes. initView must run before setListener, because the listeners
 * are attached to the views it looks up. onClick then routes taps to the forgot-password, login
 * and register paths. The two navigation links use REORDER_TO_FRONT, so an existing instance of
 * the target screen is brought forward instead of a new one being stacked.
 */
package cn.solmetor.kehu.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.listener.MyDigitsKeyListener;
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

public class LoginActivity extends BaseActivity {

    /**
     * Reassigned on every initView call, so this static field refers to the most recently created
     * LoginActivity.
     */
    public static LoginActivity mInstance;
    EditText mETUName;
    EditText mETUPwd;
    TextView mTVForgetPwd;
    TextView mTVLogin;
    TextView mTVReg;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        mInstance = this;

        mETUName = getViewById(R.id.login_et_uname);
        Drawable d = getResources().getDrawable(R.mipmap.user);
        // Both icons are sized to 20dp converted to pixels; setCompoundDrawables draws nothing for
        // a drawable whose bounds were never set.
        d.setBounds(0, 0, Util.dip2px(mApp, 20), Util.dip2px(mApp, 20));
        mETUName.setCompoundDrawables(d, null, null, null);

        mETUPwd = getViewById(R.id.login_et_upwd);
        Drawable d1 = getResources().getDrawable(R.mipmap.pwd);
        d1.setBounds(0, 0, Util.dip2px(mApp, 20), Util.dip2px(mApp, 20));
        mETUPwd.setCompoundDrawables(d1, null, null, null);

        mTVForgetPwd = getViewById(R.id.login_tv_fpwd);
        mTVLogin = getViewById(R.id.login_tv_login);
        mTVReg = getViewById(R.id.login_tv_reg);
    }

    @Override
    protected void setListener() {

        mTVForgetPwd.setOnClickListener(this);
        mTVLogin.setOnClickListener(this);
        mTVReg.setOnClickListener(this);

        // setKeyListener also takes the field's input type from the listener, so it overrides the
        // input type the layout gives either field.
        mETUName.setKeyListener(new MyDigitsKeyListener(mApp));
        mETUPwd.setKeyListener(new MyDigitsKeyListener(mApp));
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv_fpwd:

                startActivity(new Intent(mApp, ForgetPwdActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

                break;
            case R.id.login_tv_login:

                // Both values are trimmed, so leading or trailing spaces never reach validation or
                // the signature.
                final String username = mETUName.getText().toString().trim();
                String password = mETUPwd.getText().toString().trim();

                // Checks run in order and stop at the first failure, moving focus to the field at
                // fault: empty name, name rejected by Util.isMobileNO, empty password, then a
                // password shorter than 5 characters, so "abcd" stops at the last check.
                if (username == null || username.equals("")) {
                    showToast("用户名不能为空");
                    mETUName.requestFocus();
                    return;
                }
                if (!Util.isMobileNO(username)) {
                    showToast("用户名不正确");
                    mETUName.requestFocus();
                    return;
                }

                if (password == null || password.equals("")) {
                    showToast("密码不能为空");
                    mETUPwd.requestFocus();
                    return;
                }

                if (password.length() < 5) {
                    showToast("密码长度必须是5-12位");
                    mETUPwd.requestFocus();
                    return;
                }

                // request signature: MD5 of username + salt + password
                String ssign = username + "SIGN_SALT_PLACEHOLDER" + password;

                // getBytes() uses the platform default charset, so non-ASCII input changes the
                // signed bytes; a channel id that was never saved falls back to "-1".
                mEngine.login(username, password, String.valueOf(SPUtils.get(mApp, "channelid", "-1")), MD5.getMessageDigest(ssign.getBytes()))
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Non-2xx HTTP replies are not parsed; they are handed to
                                // onFailure wrapped in an HttpException.
                                if (!response.isSuccessful()) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }

                                try {
                                    // string() reads the whole body and closes it, so the body can
                                    // be consumed only once.
                                    String str = response.body().string();

                                    JSONObject jo = new JSONObject(str);

                                    int status = jo.getInt("status");
                                    // The message is discarded, but getString still throws
                                    // JSONException when the key is absent, which skips every
                                    // toast below.
                                    jo.getString("msg");

                                    // The status field in the JSON, not the HTTP code, decides the
                                    // outcome: 200 stores the user and closes the screen, 1080,
                                    // 1081, 106 and 100 each show their own message, and any other
                                    // code shows a generic error.
                                    if (status == 200) {
                                        showToast("登录成功");

                                        // The result string is converted by GsonUtil into a user
                                        // object and saved under "usermodel" before finish()
                                        // closes this screen.
                                        SPUtils.saveObject(mApp, "usermodel", GsonUtil.jsonToUserBean(jo.getString("result")));

                                        finish();

                                    } else if (status == 1080) {
                                        showToast("用户不存在");
                                    } else if (status == 1081) {
                                        showToast("用户名或密码不正确");
                                    } else if (status == 106) {
                                        showToast("加盟商不存在");
                                    } else if (status == 100) {
                                        showToast("登录失败");
                                    } else {
                                        showToast("登录异常");
                                    }

                                } catch (IOException e) {
                                    // Read and parse errors are only printed, so the user sees no
                                    // message in that case.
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
            case R.id.login_tv_reg:

                startActivity(new Intent(mApp, RegisterActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
        }
    }


}
