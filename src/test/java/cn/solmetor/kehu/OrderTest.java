/*
 * End-to-end order flows on MainActivity against ApiServer. Tests pick destinations through
 * SearchLocActivity and place orders. They then move the server through accept, drop, cancel and
 * trip end, waiting each time for the screen the app switches to. The tests expect a test's first
 * order to be 1001 and a second one to be 1002. The helpers at the end build on each other: start
 * logs in and opens the main screen, ordered adds a 颐和园 order, and accepted has driver 1 take it.
 * The activity is kept in a, which answer and the timer cleanup both use.
 */
package cn.solmetor.kehu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;

import cn.solmetor.kehu.ui.activity.*;
import cn.solmetor.kehu.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class OrderTest extends AppTest {
    /**
     * Set by each test that opens the main screen. It is null if a test fails before that, which
     * stopTimers allows for.
     */
    private MainActivity a;

    @After
    public void stopTimers() throws Exception { // the app's polling timers outlive the activity
        // Cancelling after each test stops the timer threads from polling the server during later
        // tests. The fields are private, so they are read by reflection, and each may be null if
        // its timer never started.
        for (String f : new String[]{"mTimer", "mTimer2", "mTimer4CompleteOrder"}) {
            java.lang.reflect.Field t = MainActivity.class.getDeclaredField(f);
            t.setAccessible(true);
            if (a != null && t.get(a) != null) ((Timer) t.get(a)).cancel();
        }
    }

    @Test
    public void oneClickOrderIsDispatchedAcceptedAndRatedWhenPaid() {
        a = start();
        dest(R.id.daily_tv_endLoc, "颐和园");
        // The estimate shown is 63, the whole part of 63.675.
        await(() -> text(a, R.id.main_tv_gujia).equals("约63元")); // 14.935 km: 39 + 4.935 * 5
        order();
        assertTrue(shown(a, R.id.pushorder_toolbar) && shown(a, R.id.wv));
        assertEquals("正在派单", text(a, R.id.pushorder_title));
        // The first status poll after the accept gets HTTP 500. The driver panel must still
        // appear, so the app keeps polling after a failed answer.
        httpError("Order/getOrderInfo", () -> server.acceptOrder("1001", "1"));
        await(() -> shown(a, R.id.main_rl_acceptorder));
        assertEquals("张师傅", text(a, R.id.main_tv_drivername));
        BaiduMap map = ((TextureMapView) a.findViewById(R.id.bmapView)).getMap();
        // After acceptance the map holds a single overlay, placed at the accepting driver's
        // position.
        await(() -> map.getOverlays().size() == 1);
        assertEquals(39.906438, map.getOverlays().get(0).getPosition().latitude, 1e-9);
        assertEquals(LON, map.getOverlays().get(0).getPosition().longitude, 1e-9);
        // true ends the trip as paid. The app then opens the rating page, marked to return to the
        // main screen.
        server.endTrip("1001", true);
        WebViewActivity w = awaitNext(a, WebViewActivity.class);
        assertEquals("1", w.getIntent().getStringExtra("backToMain"));
        assertEquals("http://www.service.example/index.php/Api/Static/comment?user_id=1&order_id=1001", url(w));
    }

    @Test
    public void tripEndedUnpaidOpensTheDetailWherePayingNeedsWeChat() {
        accepted();
        // false ends the trip unpaid, so the order detail opens instead of the rating page.
        server.endTrip("1001", false);
        OrderDetailActivity d = awaitNext(a, OrderDetailActivity.class);
        assertEquals("1001", d.getIntent().getStringExtra("orderid"));
        await(() -> shown(d, R.id.orderdetail_tv_pay));
        assertEquals("待支付", text(d, R.id.orderdetail_tv_status));
        click(d, R.id.orderdetail_tv_pay);
        // Robolectric has no WeChat installed, so paying stops at the app's check and the server
        // still shows the order as unpaid.
        awaitToast("未安装微信，无法支付");
        assertEquals("0", server.order("1001").get("pay_status"));
    }

    @Test
    public void tripEndedCompletedBringsTheMainScreenBackAndListsTheOrderCompleted() {
        accepted();
        server.endTrip("1001");
        // Both queries find the order completed, and the main screen must still come back to the
        // mode choice.
        a.queryOrderIsCompleted("1001"); // two queries in flight both find the order completed
        a.queryOrderIsCompleted("1001");
        await(() -> !shown(a, R.id.main_rl_acceptorder));
        assertTrue(shown(a, R.id.main_ll_way) && shown(a, R.id.main_iv_position));
        click(a, R.id.drawer_ll_myorder);
        ListView lv = next(a, MyOrderActivity.class).findViewById(R.id.myorder_lv);
        await(() -> lv.getCount() == 1);
        // The list item text ends with the order's status.
        assertTrue(lv.getItemAtPosition(0).toString().endsWith("已完成"));
    }

    @Test
    public void orderForSomeoneElseMakesOneOrderPerDriver() {
        a = start();
        click(a, R.id.daily_tv_dcall);
        assertTrue(shown(a, R.id.main_ll_dCount));
        click(a, R.id.main_ll_dCount);
        // The driver-count choice opens a popup window, and its two-driver entry is clicked
        // through the latest popup Robolectric recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popwin_drivercount_two).performClick();
        assertEquals("2名司机", text(a, R.id.main_tv_dCount));
        click(a, R.id.main_tv_mperson);
        ModifyPersonActivity m = next(a, ModifyPersonActivity.class);
        type(m, R.id.modifyperson_et_tel, "13912345678");
        click(m, R.id.event);
        // Passes ModifyPersonActivity's result back to the main screen, which then shows the other
        // person's number.
        answer(m);
        assertEquals("13912345678", text(a, R.id.main_tv_mperson));
        order();
        // Two drivers give two orders, each carrying the other person's number, and no third order
        // is made.
        assertEquals("13912345678", server.order("1001").get("mobile"));
        assertEquals("13912345678", server.order("1002").get("mobile"));
        assertTrue(server.order("1003").isEmpty());
    }

    @Test
    public void reservationNeedsAStartTimeAndKeepsTimeAndRemark() {
        a = start();
        click(a, R.id.main_tv_way_changtu);
        dest(R.id.changtu_tv_endLoc, "机场");
        assertEquals("确认长途下单", text(a, R.id.order_title));
        click(a, R.id.main_tv_oneorder);
        // Long-distance orders need a start time. None was chosen, so the order is refused with a
        // toast before anything is sent.
        awaitToast("请选择出发时间");
        // Leaves the long-distance form so the reservation mode can be chosen.
        click(a, R.id.order_back);
        click(a, R.id.main_tv_way_yuyue);
        click(a, R.id.yuyue_ll_startTime);
        Dialog p = ShadowDialog.getLatestDialog();
        ((NumberPicker) p.findViewById(R.id.day_pv)).setValue(1);
        p.findViewById(R.id.tv_select).performClick();
        // tomorrow is the clock plus 86400000 ms, one day, formatted the way the field shows
        // dates.
        String t = text(a, R.id.yuyue_tv_startTime), tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue(t, t.matches(tomorrow + " \\d\\d:\\d\\d"));
        dest(R.id.yuyue_tv_endLoc, "国贸");
        assertEquals("确认预约下单", text(a, R.id.order_title));
        click(a, R.id.main_ll_remark);
        AddNoteActivity n = next(a, AddNoteActivity.class);
        type(n, R.id.addnote_et_note, "带上驾照");
        click(n, R.id.event);
        answer(n);
        assertEquals("带上驾照", text(a, R.id.main_tv_remark));
        order();
        Map<String, String> o = server.order("1001");
        // A reservation is sent as order_type 2, with the note, and with the start time as the
        // timestamp of the shown text in that format.
        assertEquals("2", o.get("order_type"));
        assertEquals("带上驾照", o.get("note"));
        assertEquals(DateUtils.getTimestamp(t, "yyyy-MM-dd HH:mm"), o.get("time"));
    }

    @Test
    public void cancelWhileDispatchingOpensTheCancelReasonPage() {
        ordered();
        click(a, R.id.pushorder_cancel);
        // Confirms the cancel dialog while no driver has accepted the order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WebViewActivity w = awaitNext(a, WebViewActivity.class);
        // The cancel-reason page receives the user, the order list and the fid. The order's status
        // becomes 3 and the dispatch page closes.
        assertEquals("http://www.service.example/index.php/Api/Static/cancel?user_id=1&order_list=1001&fid=1", url(w));
        assertEquals("3", server.order("1001").get("order_status"));
        assertEquals(View.GONE, a.findViewById(R.id.wv).getVisibility());
    }

    @Test
    public void cancelRefusedAsTheDriverAcceptsShowsTheDriverWhoCanBeCalled() {
        ordered();
        // The driver accepts before the cancel is sent, so the server refuses the cancel and the
        // app shows the accepted driver instead.
        server.acceptOrder("1001", "1");
        click(a, R.id.pushorder_cancel);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("当前订单不能取消");
        await(() -> shown(a, R.id.main_rl_acceptorder));
        assertEquals("1", server.order("1001").get("order_status"));
        // Calling the driver starts an ACTION_DIAL intent carrying the driver's number.
        click(a, R.id.main_iv_drivertel);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:13900000001", i.getDataString());
    }

    @Test
    public void orderGivenBackIsDispatchedAgainAndEndsAfterTheNextAccept() throws InterruptedException {
        ordered();
        server.acceptOrder("1001", "1");
        Thread.sleep(2100); // two status queries queue up and both find the order accepted
        await(() -> shown(a, R.id.main_rl_acceptorder));
        // After the drop the app leaves the driver panel and shows the dispatch page again. A
        // second driver's accept then brings the panel back with that driver's name.
        server.dropOrder("1001");
        await(() -> !shown(a, R.id.main_rl_acceptorder) && shown(a, R.id.wv));
        server.acceptOrder("1001", "2");
        await(() -> shown(a, R.id.main_rl_acceptorder));
        assertEquals("刘师傅", text(a, R.id.main_tv_drivername));
        // Ending the trip returns the main screen to the mode choice.
        server.endTrip("1001");
        await(() -> shown(a, R.id.main_ll_way));
    }

    @Test
    public void closedMainScreenStopsQueryingTheOrder() {
        ordered();
        // Destroys the activity as the system would. The call count is read after that, so any
        // later getOrderInfo request shows up as a difference over 2.5 s of idling.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        int n = server.calls("Order/getOrderInfo");
        idleFor(2500);
        assertEquals(n, server.calls("Order/getOrderInfo"));
    }

    @Test
    public void myOrdersListsTheOrderAndOpensItsDetail() {
        ordered();
        click(a, R.id.drawer_ll_myorder);
        // The first MyOrderActivity gets HTTP 500 for its list. next has taken its intent off the
        // queue, so a new click starts a second activity that loads the list.
        httpError("Order/getOrderList", () -> next(a, MyOrderActivity.class));
        click(a, R.id.drawer_ll_myorder);
        MyOrderActivity m = next(a, MyOrderActivity.class);
        ListView lv = m.findViewById(R.id.myorder_lv);
        await(() -> lv.getCount() == 1);
        // Each item starts with the start and end addresses joined by an arrow, followed by a line
        // break.
        assertTrue(lv.getItemAtPosition(0).toString().startsWith("天安门广场 → 颐和园\n"));
        lv.performItemClick(null, 0, 0);
        OrderDetailActivity d = next(m, OrderDetailActivity.class);
        assertEquals("1001", d.getIntent().getStringExtra("orderid"));
        // The order is still being dispatched, so the detail shows that status.
        await(() -> text(d, R.id.orderdetail_tv_status).equals("派单中"));
        assertEquals("天安门广场", text(d, R.id.orderdetail_tv_saddress));
        assertEquals("颐和园", text(d, R.id.orderdetail_tv_eaddress));
    }

    @Test
    public void noNewOrderWhileOneIsUnfinishedOrUnpaid() {
        ordered();
        // Leaves the dispatch page while order 1001 stays open on the server.
        click(a, R.id.pushorder_back);
        dest(R.id.daily_tv_endLoc, "国贸");
        click(a, R.id.main_tv_oneorder);
        awaitToast("有订单未完成");
        // Once the trip ends unpaid, the refusal changes and the app opens that order's detail; a
        // second order is never created.
        server.acceptOrder("1001", "1");
        server.endTrip("1001", false);
        click(a, R.id.main_tv_oneorder);
        awaitToast("有未支付的订单，无法下单");
        assertEquals("1001", awaitNext(a, OrderDetailActivity.class).getIntent().getStringExtra("orderid"));
        assertTrue(server.order("1002").isEmpty());
    }

    /** Picks the destination through SearchLocActivity, as the user does. */
    private void dest(int field, String keyword) {
        click(a, field);
        SearchLocActivity s = next(a, SearchLocActivity.class);
        type(s, R.id.searchloc_et_keyword, keyword);
        ListView lv = s.findViewById(R.id.searchloc_lv);
        // Search results come from the server, so the list fills asynchronously; the first result
        // is taken.
        await(() -> lv.getCount() > 0);
        lv.performItemClick(null, 0, 0);
        answer(s);
    }

    private void answer(Activity c) {
        // Uses the intent Robolectric recorded when the activity was started, so the result
        // reaches the request the main screen made. It works only for activities started from a.
        shadowOf(a).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    private void order() {
        click(a, R.id.main_tv_oneorder);
        // The dispatch web view becomes visible once the order request has been answered.
        await(() -> a.findViewById(R.id.wv).getVisibility() == View.VISIBLE);
    }

    /**
     * Does not set a; callers assign its return value themselves.
     */
    private static MainActivity start() {
        savedUser();
        return main();
    }

    private void ordered() {
        a = start();
        dest(R.id.daily_tv_endLoc, "颐和园");
        order();
    }

    private void accepted() {
        ordered();
        // Driver 1 takes order 1001, and the wait ends once the app shows the driver panel.
        server.acceptOrder("1001", "1");
        await(() -> shown(a, R.id.main_rl_acceptorder));
    }

    private static boolean shown(Activity x, int id) {
        return x.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static <T extends Activity> T awaitNext(Activity from, Class<T> cls) {
        // peek leaves the intent queued, so the wait can cover a start that only follows a timer
        // poll; next then takes the intent.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    private static String url(WebViewActivity w) {
        // The URL last loaded into the activity's web view.
        return shadowOf((WebView) w.findViewById(R.id.webview_wv)).getLastLoadedUrl();
    }
}
