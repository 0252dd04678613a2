/*
 * Reuses the UpdateUserNickNameActivity edit page for the getAlipay field by overriding only the
 * title, starting value, empty-input toast and the updateAlipay request; saving to the cache and
 * closing are inherited.
 */
package cn.solmetor.kehu.ui.activity;

import okhttp3.ResponseBody;
import retrofit2.Call;

/** 修改支付宝账号：与修改昵称同一页面，只换标题、当前值、空值提示和接口 */
public class UpdateUserZFBActivity extends UpdateUserNickNameActivity {

    @Override
    protected String title() {
        return "修改支付宝账号";
    }

    @Override
    protected String value() {
        return userModel.getAlipay();
    }

    @Override
    protected String emptyToast() {
        return "支付宝账号不能为空";
    }

    @Override
    protected Call<ResponseBody> update(String value) {
        return mEngine.updateAlipay(userModel.getUser_id(), value);
    }
}
