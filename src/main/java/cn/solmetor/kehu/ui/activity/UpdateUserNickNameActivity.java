/*
 * Edit page for a single user field with a save button. initView and onClick reach the field only
 * through four protected hooks: title, value, emptyToast and update. A subclass can therefore edit
 * a different field by overriding just those hooks. On status 200, the server's "result" JSON is
 * parsed into a UserModel and stored under "usermodel" with SPUtils.saveObject, replacing the
 * cached user, and then the page closes.
 */
package cn.solmetor.kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.utils.GsonUtil;
import cn.solmetor.kehu.utils.SPUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/** 修改昵称；UpdateUserZFBActivity 沿用本页，只换标题、当前值、空值提示和接口 */
public class UpdateUserNickNameActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVEvent;
    EditText mETValue;

    /**
     * Shown in the title bar; subclasses override it.
     */
    protected String title() {
        return "修改昵称";
    }

    /**
     * Called from initView, so userModel must already be set when the page is built.
     */
    protected String value() {
        return userModel.getNickname();
    }

    protected String emptyToast() {
        return "昵称不能为空";
    }

    /**
     * Returns an unsent Call; onClick enqueues it only after the input passes the empty check.
     */
    protected Call<ResponseBody> update(String value) {
        return mEngine.updateNickName(userModel.getUser_id(), value);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText(title());

        mTVEvent = getViewById(R.id.event);
        // The shared title bar's event view is made visible and used as the save button.
        mTVEvent.setText("保存");
        mTVEvent.setVisibility(View.VISIBLE);

        mETValue = getViewById(R.id.update_et_value);
        mETValue.setText(value());
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVEvent.setOnClickListener(this);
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
            case R.id.event:
                // Because of the trim, an input of only spaces counts as empty and triggers
                // emptyToast without any request.
                String value = mETValue.getText().toString().trim();
                if (value.equals("")) {
                    showToast(emptyToast());
                    return;
                }
                update(value).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(response.body().string());
                            int status = jo.getInt("status");
                            if (status == 200) {
                                // The whole user object returned by the server replaces the cache,
                                // so every field, not only the edited one, takes the server's
                                // current values.
                                SPUtils.saveObject(mApp, "usermodel", GsonUtil.jsonToUserBean(jo.getString("result")));
                                showToast("修改成功");
                                finish();
                            } else if (status == 201) {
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
    }
}
