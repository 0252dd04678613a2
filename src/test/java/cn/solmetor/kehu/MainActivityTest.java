/*
 * Checks MainActivity's own behaviour: the start address and nearby drivers for a position, moving
 * the position, an unserved area, the drawer with the user's data and logout, the back key, and a
 * broadcast receiver registration. Each test sets the position and the saved user before building
 * the activity, then waits for server answers with await.
 */
package cn.solmetor.kehu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mapapi.map.TextureMapView;

import cn.solmetor.kehu.pay.AppRegister;
import cn.solmetor.kehu.ui.activity.LoginActivity;
import cn.solmetor.kehu.ui.activity.MainActivity;
import cn.solmetor.kehu.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheStartAddressAndNearbyDrivers() {
        MainActivity a = main();
        // Printed only for reading in the test log; the assertions below do the checking.
        System.out.println("start address: " + text(a, R.id.daily_tv_startLoc) + " | tip: "
                + text(a, R.id.main_tv_tip_msg).replace('\n', ' ') + " " + text(a, R.id.main_tv_tip_distance).replace('\n', ' '));
        assertEquals("天安门广场", text(a, R.id.daily_tv_startLoc));
        assertEquals("从这里出发\n(附近有3名司机)", text(a, R.id.main_tv_tip_msg));
        assertEquals("0.3\n公里", text(a, R.id.main_tv_tip_distance));
        // The map holds three overlays, the same as the three drivers counted in the tip.
        assertEquals(3, ((TextureMapView) a.findViewById(R.id.bmapView)).getMap().getOverlays().size());
        // fid is stored once the position is resolved. The tests expect 1 here, 2 after the move
        // and 4 for the unserved area.
        await(() -> "1".equals(SPUtils.get(app(), "fid", "-1")));
        assertEquals("北京市", SPUtils.get(app(), "loccity", ""));

        // Moves the GPS fix. The app takes the new fix when the position button is clicked, and
        // the tip then counts one driver.
        position(39.908740, 116.460000);
        click(a, R.id.main_iv_position);
        await(() -> "国贸大厦".equals(text(a, R.id.daily_tv_startLoc)) && text(a, R.id.main_tv_tip_msg).contains("1名"));
        await(() -> "2".equals(SPUtils.get(app(), "fid", "-1")));
    }

    @Test
    public void weChatsRefreshBroadcastReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // get(0) asserts that AppRegister is the first receiver registered for this action.
        // Sending the broadcast and idling runs its onReceive, and any exception there fails the
        // test.
        assertTrue(shadowOf((Application) app()).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
        app().sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPositionOutsideEveryServedAreaSaysSo() {
        position(40.079850, 116.603120); // 首都国际机场, 顺义区: not served
        // Built directly rather than with main(), because main() waits for a driver count that
        // never appears here.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitToast("当前地区未开通服务");
        await(() -> "附近暂无空闲司机".equals(text(a, R.id.main_tv_tip_msg)));
        assertEquals("4", SPUtils.get(app(), "fid", "-1"));
    }

    @Test
    public void drawerShowsTheUserAndLogsOut() {
        savedUser();
        MainActivity a = main();
        click(a, R.id.navigation);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so each 16 ms step idles the looper and calls computeScroll
        // to advance the drawer's slide; 60 steps cover about one second.
        for (int frame = 0; frame < 60; frame++) { // the frames a device draws while the drawer slides in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("老王", text(a, R.id.drawer_tv_nickname));
        assertEquals("13800000001", text(a, R.id.drawer_tv_tel));
        // The member-type line shown for the saved user_type of 1.
        assertEquals("会员类型：普通会员", text(a, R.id.drawer_tv_viptype));

        click(a, R.id.drawer_tv_logout);
        // Confirms logout. The stored usermodel is then gone and LoginActivity is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SPUtils.readObject(app(), "usermodel"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backKeyLeavesTheOrderFormElseAsksBeforeQuitting() {
        savedUser();
        MainActivity a = main();
        click(a, R.id.daily_tv_dcall);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_ll_form).getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown is called directly rather than dispatched, so only the activity's own handling
        // is tested. With the order form open, back only hides the form and shows no dialog.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, a.findViewById(R.id.main_ll_form).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the form hidden, back asks before quitting, and the negative button keeps the
        // activity open.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
    }
}
