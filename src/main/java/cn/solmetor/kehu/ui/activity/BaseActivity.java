package cn.solmetor.kehu.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.solmetor.kehu.application.App;
import cn.solmetor.kehu.engine.Engine;
import cn.solmetor.kehu.model.UserModel;
import cn.solmetor.kehu.utils.SPUtils;

/**
 * Shared base for the activities. onCreate fetches the Engine from App and loads the saved user,
 * then calls initView, setListener and processLogic in that order, so views exist before listeners
 * attach and before any logic runs. The activity is its own OnClickListener, so subclasses handle
 * clicks in onClick. It also provides a lazily built loading dialog, toasts and a dial helper.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected App mApp;
    protected Engine mEngine;
    protected UserModel userModel;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (App) getApplication();
        mEngine = mApp.mEngine;
        // The cast assumes the stored object is a UserModel, and a different type throws
        // ClassCastException. Subclasses such as MyOrderActivity check for null before use.
        userModel = (UserModel) SPUtils.readObject(mApp, "usermodel");
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录、退出登录后重新读取用户
        userModel = (UserModel) SPUtils.readObject(mApp, "usermodel");
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    protected <VT extends View> VT getViewById(int id) {
        return (VT) findViewById(id);
    }

    protected void showToast(String text) {
        // Uses the application context, so the toast does not keep a reference to this activity.
        Toast.makeText(mApp, text, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog() {
        // Built once per activity and reused on later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
        }
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected void callTel(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }
}
