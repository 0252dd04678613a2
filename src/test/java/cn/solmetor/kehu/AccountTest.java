/*
 * Robolectric tests of the account screens, driven through view ids against the test server. They
 * cover login validation and the drawer, registration, password reset, editing the nickname and
 * the getAlipay field, settings and about, the drawer's message page, and withdrawal and deposit.
 * Each step checks the latest toast, the "usermodel" cached through SPUtils, text in views, or
 * fields read back from the server. Where a request is involved, the step is first run once under
 * httpError for its endpoint and then repeated normally.
 */
package cn.solmetor.kehu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;

import cn.solmetor.kehu.model.UserModel;
import cn.solmetor.kehu.ui.activity.*;
import cn.solmetor.kehu.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
    private static final String TEL = "13800000001";

    /**
     * setup moves the activity through create, start and resume, so its views and listeners exist
     * before the test uses them.
     */
    private static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    private static void toast(String s) {
        // Checks only the most recent toast, so it is used right after checks that run without a
        // network round trip.
        assertEquals(s, ShadowToast.getTextOfLatestToast());
    }

    private static UserModel user() {
        // Reads the same cached user the activities save; null means no user has been stored.
        return (UserModel) SPUtils.readObject(app(), "usermodel");
    }

    private static void login(Activity l, String tel, String pwd) {
        type(l, R.id.login_et_uname, tel);
        type(l, R.id.login_et_upwd, pwd);
        click(l, R.id.login_tv_login);
    }

    /** Types tel, has the code sent and types the code the server made. */
    private static void code(Activity a, int tel, int send, int code, String t) {
        type(a, tel, t);
        click(a, send);
        // Waits for the asynchronous send to reach the server, since the code is only known after
        // that.
        await(() -> server.smsCode(t) != null);
        type(a, code, server.smsCode(t));
    }

    private static String url(Activity w) {
        return shadowOf((WebView) w.findViewById(R.id.webview_wv)).getLastLoadedUrl();
    }

    @Test
    public void loginFromMenuShowsUserInDrawer() {
        position(LAT, LON);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.navigation);
        LoginActivity l = next(c.get(), LoginActivity.class);
        // The inputs are ordered to hit each check in turn: empty name, a 10-digit number, a
        // 4-character password, a wrong password from the server, then success.
        login(l, "", "123456");
        toast("用户名不能为空");
        login(l, "1380000000", "123456");
        toast("用户名不正确");
        login(l, TEL, "1234");
        toast("密码长度必须是5-12位");
        login(l, TEL, "12345");
        awaitToast("用户名或密码不正确");
        // A rejected login must leave no cached user.
        assertNull(user());
        httpError("User/login", () -> login(l, TEL, "123456"));
        login(l, TEL, "123456");
        awaitToast("登录成功");
        assertTrue(l.isFinishing());
        assertEquals("1", user().getUser_id());
        // The pause and resume make MainActivity show the newly cached user in the drawer.
        c.pause().resume();
        assertEquals("老王", text(c.get(), R.id.drawer_tv_nickname));
        assertEquals(TEL, text(c.get(), R.id.drawer_tv_tel));
    }

    @Test
    public void registerFromLogin() {
        LoginActivity l = open(LoginActivity.class);
        click(l, R.id.login_tv_reg);
        RegisterActivity r = next(l, RegisterActivity.class);
        type(r, R.id.reg_et_tel, "13900000009");
        httpError("User/sendIdenCode", () -> click(r, R.id.reg_tv_sendidencode));
        code(r, R.id.reg_et_tel, R.id.reg_tv_sendidencode, R.id.reg_et_idencode, "13900000009");
        type(r, R.id.reg_et_uname, "小张");
        type(r, R.id.reg_et_pwd, "abc123");
        // A mismatched confirmation triggers a check that shows a toast immediately, which toast
        // reads without waiting.
        type(r, R.id.reg_et_confirmpwd, "abc124");
        ((CheckBox) r.findViewById(R.id.reg_cb_lic)).setChecked(true);
        click(r, R.id.reg_tv_reg);
        toast("两次密码不一致");
        type(r, R.id.reg_et_confirmpwd, "abc123");
        httpError("User/register", () -> click(r, R.id.reg_tv_reg));
        click(r, R.id.reg_tv_reg);
        awaitToast("注册成功");
        // A successful registration also finishes the login page underneath it.
        assertTrue(r.isFinishing() && l.isFinishing());
        assertEquals("13900000009 小张", user().getMobile() + " " + user().getNickname());
    }

    @Test
    public void resetPasswordThenLogin() {
        LoginActivity l = open(LoginActivity.class);
        click(l, R.id.login_tv_fpwd);
        ForgetPwdActivity f = next(l, ForgetPwdActivity.class);
        code(f, R.id.forgetpwd_et_tel, R.id.forgetpwd_tv_sendidencode, R.id.forgetpwd_et_idencode, TEL);
        type(f, R.id.forgetpwd_et_pwd, "new888");
        type(f, R.id.forgetpwd_et_confirmpwd, "new888");
        httpError("User/forgetPwd", () -> click(f, R.id.forgetpwd_tv_sub));
        click(f, R.id.forgetpwd_tv_sub);
        awaitToast("密码修改成功");
        assertTrue(f.isFinishing());
        login(l, TEL, "new888");
        awaitToast("登录成功");
    }

    @Test
    public void personalInfoChangeNicknameAndAlipay() {
        savedUser();
        ActivityController<PersonalActivity> c = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity p = c.get();
        assertEquals(TEL + " 老王 普通会员 wang@alipay.example", text(p, R.id.personal_tv_uname) + " "
                + text(p, R.id.personal_tv_nickname) + " " + text(p, R.id.personal_tv_viptpye) + " " + text(p, R.id.personal_tv_zfb));
        click(p, R.id.personal_ll_nickname);
        UpdateUserNickNameActivity n = next(p, UpdateUserNickNameActivity.class);
        assertEquals("老王", text(n, R.id.update_et_value));
        // A single space is trimmed to empty and shows the empty-input toast without any request.
        type(n, R.id.update_et_value, " ");
        click(n, R.id.event);
        toast("昵称不能为空");
        type(n, R.id.update_et_value, "老张");
        httpError("User/updateNickName", () -> click(n, R.id.event));
        click(n, R.id.event);
        awaitToast("修改成功");
        assertTrue(n.isFinishing());
        click(p, R.id.personal_ll_zfb);
        UpdateUserZFBActivity z = next(p, UpdateUserZFBActivity.class);
        type(z, R.id.update_et_value, "zhang@alipay.example");
        click(z, R.id.event);
        // Waits for the page to close because the update reply is asynchronous; no toast is
        // checked here.
        await(z::isFinishing);
        c.pause().resume();
        assertEquals("老张 zhang@alipay.example", text(p, R.id.personal_tv_nickname) + " " + text(p, R.id.personal_tv_zfb));
        // Confirms the change reached the server, not just the local cache.
        assertEquals("zhang@alipay.example", server.userField(TEL, "alipay"));
    }

    @Test
    public void settingsServiceLineAndAbout() {
        savedUser();
        httpError("Order/getCharge", () -> open(SettingActivity.class));
        SettingActivity s = open(SettingActivity.class);
        await(() -> text(s, R.id.setting_tv_tel).equals("4008001001"));
        click(s, R.id.setting_ll_serviceTel);
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4008001001", i.getAction() + " " + i.getDataString());
        click(s, R.id.setting_ll_about);
        assertTrue(url(next(s, WebViewActivity.class)).endsWith("/index.php/Api/Static/about"));
    }

    @Test
    public void drawerMessagesPageCarriesParamAndBackCloses() {
        savedUser();
        MainActivity m = main();
        // Waits until the stored "fid" becomes "1", so the message URL below carries fid=1.
        await(() -> "1".equals(SPUtils.get(app(), "fid", "-1")));
        click(m, R.id.drawer_ll_mymsg);
        WebViewActivity w = next(m, WebViewActivity.class);
        assertTrue(url(w).endsWith("/index.php/Api/Static/notice?user_id=1&fid=1"));
        // With no web history and no backToMain extra, back closes the page and starts nothing.
        w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(w.isFinishing());
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void accountWithdrawAndTopUp() {
        savedUser();
        httpError("User/getUserMoney", () -> open(MyAccountActivity.class));
        MyAccountActivity a = open(MyAccountActivity.class);
        await(() -> text(a, R.id.myaccount_tv_money).equals("120.50元"));
        click(a, R.id.myaccount_ll_tixian);
        TiXianActivity t = next(a, TiXianActivity.class);
        await(() -> text(t, R.id.tixian_tv_commission).equals("120.50元"));
        // One cent above the 120.50 commission, so the server answers 402.
        type(t, R.id.tixian_et_money, "120.51");
        click(t, R.id.tixian_tv_sub);
        awaitToast("提现金额不能超过佣金");
        type(t, R.id.tixian_et_money, "20");
        httpError("User/tiXian", () -> click(t, R.id.tixian_tv_sub));
        click(t, R.id.tixian_tv_sub);
        awaitToast("提现申请已提交");
        // 120.50 minus 20 is 100.50, seen both in the view taken from the reply and in the server
        // record.
        assertEquals("100.50元", text(t, R.id.tixian_tv_commission));
        assertEquals("100.50", server.userField(TEL, "commission"));
        click(a, R.id.myaccount_ll_deposit);
        DepositActivity d = next(a, DepositActivity.class);
        click(d, R.id.deposit_tv_pay);
        // An empty amount is rejected locally with a toast, so toast is checked without waiting.
        toast("请输入充值金额");
    }
}
