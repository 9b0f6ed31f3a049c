/*
 * Drives the ccsg news column end to end against the server that Community.prepare returns, which
 * setUp seeds with one article, cwT. The first test goes from the consumer home through the column
 * list into the article. There it comments through a dialog and likes the article, checking both
 * the screen and the stored records. The other two tests start the standalone comment page
 * directly with the article id, and check that Done sends non-empty text and refuses empty text.
 * Each test waits through the Device helpers for loads and sends before it asserts.
 */
package com.zenvevel.sm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.newinterface.CcsgInfoActivity;
import com.zenvevel.sm.newinterface.CcsgMoreActivity;
import com.zenvevel.sm.newinterface.CcsgplActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The 纯粹时光 news column, an article, its like and its comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Set afresh in setUp for each test; the tests read its collections to check what the app
     * stored.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Community.prepare();
        // welcomeCount starts at 41 so the like shows as the step to 42. remarkCount 0 makes the
        // first comment read as one.
        server.collection("custNews").add(new JSONObject().put("id", "cwT").put("position", "5").put("column", "ccsg")
                .put("userId", "c2").put("newsTitle", "岳麓山看日出").put("shortTitle", "岳麓山看日出")
                .put("summary", "清晨五点上山").put("newsSource", "潇湘晨报").put("createTime", "2024-06-30 08:00:00")
                .put("imgUrl", "http://img.shop.example/files/splash_ad.png")
                .put("bigImgUrl", "http://img.shop.example/files/splash_ad.png")
                .put("welcomeCount", "41").put("viewCount", "0").put("remarkCount", "0"));
    }

    @Test
    public void theColumnOpensAnArticleThatCountsALikeAndShowsANewComment() throws Exception {
        CcsgMoreActivity more = Community.open(Community.consumerHome(), R.id.ccsggd, CcsgMoreActivity.class);
        Community.untilShown(more, "岳麓山看日出");

        CcsgInfoActivity info = Community.open(more, R.id.ccsginfo1, CcsgInfoActivity.class);
        Community.untilShown(info, "岳麓山看日出");
        assertEquals("41", text(info, R.id.ccsgwelcomeCountinfo));

        Community.click(info.findViewById(R.id.ccsgpl));
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) box.findViewById(R.id.etname)).setText("日出真美");
        Community.click(box.findViewById(R.id.fs));
        ListView comments = info.findViewById(R.id.ccsglist);
        // The comment list fills only after the send completes, so this wait comes before the
        // toast and count assertions.
        Device.until(() -> Community.rowTexts(comments).contains("日出真美"), 5000);
        // Each row also shows the commenter's name; when the page is opened from the consumer
        // home, that name is 游客.
        assertTrue(Community.rowTexts(comments).contains("游客"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("评论(1条评论)", text(info, R.id.plcount));

        Community.click(info.findViewById(R.id.ccsgzan));
        // Waits on the stored count, 41 plus one, then runs the page a little longer so the label
        // has caught up before it is read.
        Device.until(() -> Community.record(server, "custNews", "cwT").optInt("welcomeCount") == 42, 3000);
        Device.run(info, 300);
        assertEquals("42", text(info, R.id.ccsgwelcomeCountinfo));
        assertTrue(Community.rowTexts(comments).contains("日出真美"));
        assertEquals(1, Community.records(server, "custNewsRemarks", "newsId", "cwT").size());
    }

    /** The comment page (nothing in the app starts it): Done sends the text, then the article shows it. */
    @Test
    public void theCommentPageSendsOnDoneAndOpensTheArticle() throws Exception {
        // The id extra cwT picks the seeded article; the page shows its title once loaded.
        Activity page = Device.start(new Intent(RuntimeEnvironment.getApplication(), CcsgplActivity.class).putExtra("id", "cwT"));
        Community.untilShown(page, "岳麓山看日出");
        EditText box = page.findViewById(R.id.ccsghftx);
        box.setText("下次带上相机");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Activity info = Device.runUntil(page, a -> a instanceof CcsgInfoActivity, 5000);
        Device.until(() -> Community.rowTexts((ListView) info.findViewById(R.id.ccsglist)).contains("下次带上相机"), 5000);
        // remarkCount goes from the seeded 0 to 1 with the one comment sent.
        assertEquals("1", Community.record(server, "custNews", "cwT").optString("remarkCount"));
    }

    /** An empty comment is refused, and nothing is stored. */
    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        Activity page = Device.start(new Intent(RuntimeEnvironment.getApplication(), CcsgplActivity.class).putExtra("id", "cwT"));
        Community.untilShown(page, "岳麓山看日出");
        ((EditText) page.findViewById(R.id.ccsghftx)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        // String.valueOf turns a missing toast into the text null, so startsWith cannot throw
        // before a toast appears.
        Device.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("缺少参数"), 5000);
        assertTrue(Community.records(server, "custNewsRemarks", "newsId", "cwT").isEmpty());
        // Device.run is expected to hand back the same page, meaning Done did not move on to the
        // article.
        assertTrue(page == Device.run(page, 200));
    }

    /**
     * Throws if the id is not in the activity's layout (null from findViewById) or the view is not
     * a TextView.
     */
    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
