/*
 * Shows a web page in a WebView with JavaScript enabled, titled from the "title" extra. It loads
 * the "url" extra, with the "param" extra appended as a query string. Both the title-bar back
 * button and the hardware back key go through back(), which first walks the WebView history and
 * leaves the page only when there is none.
 */
package cn.solmetor.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmetor.kehu.R;

public class WebViewActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    WebView mWebView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText(getIntent().getStringExtra("title"));

        mWebView = getViewById(R.id.webview_wv);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        String param = getIntent().getStringExtra("param");
        if (!TextUtils.isEmpty(param)) {
            // The param is appended as given. For example, url ".../notice" and param
            // "user_id=1&fid=1" load ".../notice?user_id=1&fid=1"; a null or empty param leaves
            // the url unchanged.
            url = url + "?" + param;
        }
        mWebView.loadUrl(url);
    }

    private void back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        // Only the exact string "1" triggers this. REORDER_TO_FRONT brings an existing
        // MainActivity forward instead of stacking a new one.
        if ("1".equals(getIntent().getStringExtra("backToMain"))) {
            startActivity(new Intent(mApp, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // Returns true to consume the key, so the default back handling does not also finish
            // the page while web history remains.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
        }
    }
}
