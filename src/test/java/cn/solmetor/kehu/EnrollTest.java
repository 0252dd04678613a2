/*
 * Drives the driver enrolment form, which is opened from the main screen's drawer. form fills in
 * name, phone, sex and the checkboxes, chooses a car type and attaches photos; the tests then
 * submit it. Each photo travels to the selector activity and back as an activity result, then to
 * the server, so photo waits for the progress dialog to close before returning.
 */
package cn.solmetor.kehu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import cn.solmetor.kehu.ui.activity.EnrollActivity;
import cn.solmetor.kehu.ui.activity.MainActivity;
import cn.solmetor.kehu.utils.SPUtils;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EnrollTest extends AppTest {
    /**
     * The picker views, indexed in step with the selector list item each one takes. Index 4 is the
     * one form leaves out when asked for four photos, which the refusal test relies on.
     */
    private static final int[] PICKERS = {R.id.enroll_tv_idfront, R.id.enroll_tv_idback,
            R.id.enroll_tv_drivingidfront, R.id.enroll_tv_drivingidback, R.id.enroll_tv_jsz};

    @Test
    public void enrolmentIsSubmittedWithTheChosenCarType() {
        EnrollActivity e = form("13700000009", 5);
        // The first submit gets HTTP 500 and the form stays open; the second one succeeds. Spinner
        // position 3 reaches the server as cartype 4.
        httpError("Driver/enroll", () -> click(e, R.id.enroll_tv_sub));
        click(e, R.id.enroll_tv_sub);
        awaitToast("资料已提交");
        assertTrue(e.isFinishing());
        assertEquals("4", server.enrollField("13700000009", "cartype"));
        assertEquals("1", server.enrollField("13700000009", "sex"));
    }

    @Test
    public void missingPhotoAndEnrolledPhoneAreRefused() {
        EnrollActivity e = form("13900000001", 4);
        click(e, R.id.enroll_tv_sub);
        // The missing licence photo is refused before any request is made, so the toast can be
        // read at once without await.
        assertEquals("请上传驾驶证", ShadowToast.getTextOfLatestToast());
        // The photo is attached again after the failed upload, so that the submit below reaches
        // the server and gets the enrolled-number refusal.
        httpError("Driver/upImg", () -> photo(e, 4));
        photo(e, 4);
        click(e, R.id.enroll_tv_sub);
        awaitToast("手机号已参与过报名");
        assertFalse(e.isFinishing());
    }

    private EnrollActivity form(String tel, int photos) {
        savedUser();
        MainActivity m = main();
        // Waits until the main screen has stored its fid for this position before the test leaves
        // that screen.
        await(() -> "1".equals(SPUtils.get(app(), "fid", "-1")));
        click(m, R.id.drawer_ll_enroll);
        EnrollActivity e = next(m, EnrollActivity.class);
        Spinner s = e.findViewById(R.id.enroll_spn_cartype);
        // The car types come from the server, so the spinner fills asynchronously; five entries
        // are expected.
        await(() -> s.getCount() == 5);
        s.setSelection(3);
        // Spinner selection callbacks are posted to the looper, so it is idled to deliver position
        // 3 before typing starts.
        shadowOf(Looper.getMainLooper()).idle();
        type(e, R.id.enroll_et_name, "王五");
        type(e, R.id.enroll_et_tel, tel);
        for (int id : new int[] {R.id.enroll_cb_man, R.id.enroll_cb_locala, R.id.enroll_cb_lic}) click(e, id);
        for (int i = 0; i < photos; i++) photo(e, i);
        return e;
    }

    private void photo(EnrollActivity e, int i) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            dir.mkdirs();
            // Writes a.png through e.png, three bytes each, so the selector lists five images. The
            // files are rewritten with the same bytes on every call.
            for (char c = 'a'; c <= 'e'; c++) Files.write(new File(dir, c + ".png").toPath(), new byte[] {(byte) c, 1, 2});
        } catch (Exception x) {
            throw new RuntimeException(x);
        }
        click(e, PICKERS[i]);
        // peek leaves the request intent queued for next. The result is later delivered with this
        // same intent, so the activity's request code matches.
        Intent req = shadowOf(e).peekNextStartedActivity();
        ImageSelectorActivity sel = next(e, ImageSelectorActivity.class);
        // The selector's list is the first child of the content view. Clicking item i gives each
        // picker a different image.
        ListView l = (ListView) ((ViewGroup) sel.findViewById(android.R.id.content)).getChildAt(0);
        l.performItemClick(null, i, i);
        shadowOf(e).receiveResult(req, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
