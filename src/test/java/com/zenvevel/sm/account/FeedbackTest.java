/*
 * Tests the feedback screen reached from settings with Robolectric. One test fills phone, message,
 * a date from the picker dialog and an album photo, then checks the toast and the single stored
 * feedbacks row. The other test checks the screen's refusals in order and confirms that no request
 * was sent.
 */
package com.zenvevel.sm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.FeedbackActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Feedback from the settings: phone and message required, optional date and photo. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Returned by Account.prepare; its feedbacks collection and request log are what the tests
     * check.
     */
    private StandInServer server;
    /**
     * The feedback screen, opened anew in setUp from the settings button.
     */
    private Activity feedback;

    @Before
    public void setUp() throws Exception {
        server = Account.prepare();
        Activity settings = Account.settings();
        settings.findViewById(R.id.my_suggestion_feedback).performClick();
        feedback = Device.runUntil(settings, a -> a instanceof FeedbackActivity, 3000);
    }

    /** Phone, message, a picked date and a photo from the album: the stand-in keeps all of it. */
    @Test
    public void feedbackWithDateAndPhotoIsStored() throws Exception {
        Account.type(feedback, R.id.et_userpho, "13700001111");
        Account.type(feedback, R.id.et_feedback_msg, "配送员很准时，包装可以再结实些");
        feedback.findViewById(R.id.rl_feedback1).performClick();
        // The date row opens a picker dialog; year, month and day are set directly on its three
        // NumberPickers before confirming.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.ui_tp_year)).setValue(2024);
        ((NumberPicker) picker.findViewById(R.id.ui_tp_month)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.ui_tp_day)).setValue(20);
        picker.findViewById(R.id.ui_tp_ok).performClick();
        // Month 5 and day 20 are shown zero-padded, in year-month-day form.
        assertEquals("2024-05-20", ((TextView) feedback.findViewById(R.id.tvTime1)).getText().toString());

        feedback.findViewById(R.id.coverImg).performClick();
        Account.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // Choosing the album option starts an activity for a result. The test answers it by hand
        // with the file URI of a picture it writes itself.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        File photo = Account.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/box.jpg"), 0xFF884422);
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The cover box turning unclickable is the sign that the picked photo has been taken in,
        // so sending waits for it.
        Device.until(() -> !feedback.findViewById(R.id.coverImg).isClickable(), 5000);

        feedback.findViewById(R.id.btn_feedback).performClick();
        Device.until(feedback::isFinishing, 5000);

        assertTrue(ShadowToast.showedToast("感谢您的反馈!"));
        List<JSONObject> stored = server.collection("feedbacks");
        assertEquals(1, stored.size());
        JSONObject f = stored.get(0);
        assertEquals("13700001111", f.getString("cellphone"));
        assertEquals("配送员很准时，包装可以再结实些", f.getString("description"));
        assertEquals("2024-05-20", f.getString("feedBackTime"));
        assertEquals("a1", f.getString("userId"));
        // The stored image is a URL ending in a /files/u name with digits and .jpg, which shows
        // the photo was uploaded.
        assertTrue(f.getString("feedBackImg"), f.getString("feedBackImg").matches("http://.*/files/u\\d+\\.jpg"));
    }

    /** The screen's own checks: phone, then message, then the phone's form; nothing is sent. */
    @Test
    public void phoneAndMessageAreRequired() throws Exception {
        Account.type(feedback, R.id.et_feedback_msg, "有问题");
        feedback.findViewById(R.id.btn_feedback).performClick();
        // An empty phone is refused first, even though a message is present.
        assertEquals("请输入电话号码!", ShadowToast.getTextOfLatestToast());

        Account.type(feedback, R.id.et_userpho, "13700001111");
        // A message of one space counts as empty, and it is checked only once the phone is filled.
        Account.type(feedback, R.id.et_feedback_msg, " ");
        feedback.findViewById(R.id.btn_feedback).performClick();
        assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());

        // A landline-style number fails the phone form check, which shows the check_phone string.
        Account.type(feedback, R.id.et_userpho, "0731-8888");
        Account.type(feedback, R.id.et_feedback_msg, "有问题");
        feedback.findViewById(R.id.btn_feedback).performClick();
        assertEquals(feedback.getString(R.string.check_phone), ShadowToast.getTextOfLatestToast());

        // Running a while longer gives any request the clicks might have started time to arrive,
        // so the null and empty checks below are meaningful.
        Device.run(feedback, 300);
        assertNull(server.lastRequest("/1/index/feedback.json"));
        assertTrue(server.collection("feedbacks").isEmpty());
    }
}
