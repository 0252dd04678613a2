/*
 * Shared setup and helpers for the Robolectric UI tests. One ApiServer is started per JVM and its
 * URL published in the api.server system property. Before every test the server is reset and
 * location, camera and storage permissions are granted. Tests set state first (savedUser for a
 * logged-in user, position for the GPS fix) and only then build activities, because the app reads
 * both while starting. Server answers arrive on other threads, so every wait goes through await,
 * which drives the main looper until a condition holds; main, httpError, idleFor and awaitToast
 * all build on it.
 */
package cn.solmetor.kehu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import apiserver.ApiServer;
import cn.solmetor.kehu.ui.activity.MainActivity;
import cn.solmetor.kehu.utils.GsonUtil;
import cn.solmetor.kehu.utils.SPUtils;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the API server replacement once, points the app at it, and gives the tests a device position. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;
    protected static final double LAT = 39.903740, LON = 116.397827; // 天安门广场

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("api.server", server.url());
        }
    }

    @Before
    public void resetServer() {
        // Each test starts from the server's reset state. The permissions are granted again
        // because Robolectric builds a fresh application for every test.
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user 老王 (user_id 1) as the login answer saves him. */
    protected static void savedUser() {
        SPUtils.saveObject(app(), "usermodel", GsonUtil.jsonToUserBean("{\"user_id\":\"1\",\"mobile\":\"13800000001\","
                + "\"nickname\":\"老王\",\"user_type\":\"1\",\"alipay\":\"wang@alipay.example\"}"));
    }

    /**
     * Sets the GPS provider's last known fix. Call it before building MainActivity, or before
     * clicking its position button as MainActivityTest does, because the app reads the fix at
     * those moments.
     */
    protected static void position(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** MainActivity at 天安门 once the nearby drivers are shown. */
    protected static MainActivity main() {
        position(LAT, LON);
        // setup() runs create, start, resume and visible. The driver count comes from the server
        // afterwards, so the tip text is polled rather than read at once.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> text(a, R.id.main_tv_tip_msg).contains("名司机"));
        return a;
    }

    /** Idles the main looper until cond holds: answers come from OkHttp's threads and the app's timers. */
    protected static void await(BooleanSupplier cond) {
        // Gives up after 12 s and reports the latest toast. Between checks it sleeps 20 ms so that
        // background threads can post their answers to the looper.
        long end = System.currentTimeMillis() + 12000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs action while the server answers call's next request with HTTP 500, and lets the app take that answer. */
    protected static void httpError(String call, Runnable action) {
        // The call count is taken before failNext so that the wait below ends only after the
        // failing request has been made. The extra 500 ms then lets the app handle the error
        // answer before the test continues.
        int n = server.calls(call);
        server.failNext(call);
        action.run();
        await(() -> server.calls(call) > n);
        idleFor(500);
    }

    protected static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Spins the looper for ms wall-clock milliseconds. The condition depends only on time, so
        // it fails only when ms is longer than await's 12 s limit.
        await(() -> System.currentTimeMillis() > end);
    }

    protected static void awaitToast(String toast) {
        // Compares only the latest toast, so a matching toast that was followed by another one is
        // not seen.
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity `from` started last, created as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each start can be taken
        // only once. The activity is built from that same intent, which lets its getIntent() be
        // passed back to receiveResult.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    protected static String text(Activity a, int id) {
        // The cast to TextView also covers Button and EditText views.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly with no key events; text watchers on the view still see the change.
     */
    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static void click(Activity a, int id) {
        // performClick runs the listener at once but does not idle the looper, so any work the
        // listener posts or sends to the server needs await.
        a.findViewById(id).performClick();
    }
}
