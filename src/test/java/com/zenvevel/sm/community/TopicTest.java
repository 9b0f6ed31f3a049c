/*
 * Exercises topics (infoType 3) as they appear in the friends' feed opened from the home, and on a
 * topic's own page. setUp adds topic ctT by c4, and the topic builder fills every field the feed
 * and the page read, varying only the id, author, title and time. The first test opens the newest
 * topic from the my tab. It checks the view count, the stored read, following and unfollowing the
 * author, a comment and the reader link. The other two tests fill the feed to more than one page
 * or to exactly one page, and check the paging.
 */
package com.zenvevel.sm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.newinterface.FriendDetailsActivity;
import com.zenvevel.sm.newinterface.FriendToMoreActivity;
import com.zenvevel.sm.newinterface.TopicsInfoActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The friends' activity feed, paged, and a topic's page: readers, follow, comment. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Community.prepare();
        server.collection("custInfos").add(topic("ctT", "c4", "橘子洲的烟花几点开始", "2024-06-30 20:00:00"));
    }

    /**
     * The content is the title plus 求告知, which is what the topic page is waited on; viewCount
     * starts at 5, and each image's id is the topic id with i appended.
     */
    static JSONObject topic(String id, String user, String title, String time) throws Exception {
        return new JSONObject().put("id", id).put("infoType", "3").put("userId", user)
                .put("infoTitle", title).put("shortTitle", title).put("infoContent", title + "？求告知")
                .put("imgUrl", "http://img.shop.example/files/splash_ad.png")
                .put("imgs", new JSONArray().put(new JSONObject().put("id", id + "i").put("domain", "http://img.shop.example/")
                        .put("path", "files/").put("fileName", "splash_ad.png")))
                .put("welcomeCount", "0").put("viewCount", "5").put("remarkCount", "0").put("mainNickName", "芙蓉姐")
                .put("mainUserImgPath", "").put("createTime", time).put("updateTime", time);
    }

    @Test
    public void aTopicCountsItsReaderIsFollowedThroughAndTakesAComment() throws Exception {
        Activity my = Community.myTab();
        TopicsInfoActivity topic = openNewestTopic(my);
        // 阅读量6 is the seeded viewCount of 5 plus this visit.
        assertTrue(Device.visibleTexts(topic).contains("阅读量6"));

        // The view with id 0 is what the test treats as the reader entry; clicking it at the end
        // opens the reader's profile.
        View reader = topic.findViewById(0);
        assertEquals(View.VISIBLE, reader.getVisibility());
        // One read record, by c1, is stored for this visit.
        List<JSONObject> reads = Community.records(server, "custInfoReads", "infoId", "ctT");
        assertEquals(1, reads.size());
        assertEquals("c1", reads.get(0).getString("userId"));

        Community.click(topic.findViewById(R.id.guanzhu));
        Device.until(() -> Community.records(server, "custUserFriends", "userIdTo", "c4").size() == 1, 3000);
        assertEquals("c1", Community.records(server, "custUserFriends", "userIdTo", "c4").get(0).getString("userIdFrom"));
        // The pause lets the follow response land, so the second click on the same button
        // unfollows instead of repeating the follow.
        Device.run(topic, 500);
        Community.click(topic.findViewById(R.id.guanzhu));
        Device.until(() -> Community.records(server, "custUserFriends", "userIdTo", "c4").isEmpty(), 3000);

        Community.click(topic.findViewById(R.id.ntiftx));
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) box.findViewById(R.id.etname)).setText("八点半准时开始");
        Community.click(box.findViewById(R.id.fs));
        ListView remarks = topic.findViewById(R.id.listntif);
        Device.until(() -> Community.rowTexts(remarks).contains("八点半准时开始"), 5000);
        // The row also carries the commenter's name, 社区达人 when the page is opened from the my tab.
        assertTrue(Community.rowTexts(remarks).contains("社区达人"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        Community.click(reader);
        Activity profile = Device.runUntil(topic, a -> a instanceof FriendDetailsActivity, 3000);
        // The profile opened is c1's, the user whose read was stored.
        assertEquals("c1", profile.getIntent().getStringExtra("id"));
    }

    /** The feed shows ten topics a page; more adds the next page below; past the end it says so. */
    @Test
    public void theFeedPagesAndSaysWhenThereIsNoMore() throws Exception {
        // Adds nine more topics; because the loop index has a single digit, each time string stays
        // well formed.
        for (int i = 1; i <= 9; i++) {
            server.collection("custInfos").add(topic("ctP" + i, "c2", "第" + i + "个话题", "2024-06-0" + i + " 09:00:00"));
        }
        // Counted from the server rather than assumed to be ten, so any other type 3 topics the
        // server holds are part of the expected total.
        int topics = Community.records(server, "custInfos", "infoType", "3").size();
        FriendToMoreActivity feed = Community.open(Community.consumerHome(), R.id.friendmore, FriendToMoreActivity.class);
        ListView list = feed.findViewById(R.id.fmlistview);
        // The first page holds ten rows even though more topics exist.
        Device.until(() -> Community.rows(list) == 10, 5000);
        assertTrue(Community.rowTexts(list).contains("橘子洲的烟花几点开始"));

        // Community.more asks for the next page; afterwards the request's page field is 2 and the
        // list holds every topic.
        Community.more(list);
        Device.run(feed, 300);
        assertEquals(topics, Community.rows(list));
        assertTrue(Community.rowTexts(list).contains("橘子洲的烟花几点开始"));
        assertEquals("2", server.lastRequest("/custinfo/getInfoListAndRemarksByType.json").getJSONObject("data").getString("page"));

        // Clears earlier toasts so that only the toast from this click can pass the wait.
        ShadowToast.reset();
        Community.click(list.findViewById(R.id.ui_list_footer_box));
        Device.until(() -> "已经到达最后一页".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Past the end, the toast appears and no rows are added or dropped.
        assertEquals(topics, Community.rows(list));
    }

    /** With exactly one page of topics, more says there is no more and keeps the page. */
    @Test
    public void moreAfterTheOnlyPageKeepsItsRows() throws Exception {
        // Adds topics until exactly ten of infoType 3 exist, whatever the server held before, so
        // the first page is also the last.
        for (int i = 1; Community.records(server, "custInfos", "infoType", "3").size() < 10; i++) {
            server.collection("custInfos").add(topic("ctQ" + i, "c2", "第" + i + "个问题", "2024-06-0" + i + " 09:00:00"));
        }
        FriendToMoreActivity feed = Community.open(Community.consumerHome(), R.id.friendmore, FriendToMoreActivity.class);
        ListView list = feed.findViewById(R.id.fmlistview);
        Device.until(() -> Community.rows(list) == 10, 5000);
        Community.click(list.findViewById(R.id.ui_list_footer_box));
        Device.until(() -> "已经到达最后一页".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Device.run(feed, 300);
        // The short run after the toast checks that the list is not emptied or changed afterwards.
        assertEquals(10, Community.rows(list));
    }

    private static TopicsInfoActivity openNewestTopic(Activity my) throws Exception {
        ConsumerFragment home = Community.open(my, R.id.tab_rb_home1, ConsumerFragment.class);
        FriendToMoreActivity feed = Community.open(home, R.id.friendmore, FriendToMoreActivity.class);
        ListView list = feed.findViewById(R.id.fmlistview);
        Device.until(() -> Community.rowTexts(list).contains("橘子洲的烟花几点开始"), 5000);
        // Row 0 is taken to be ctT; the click goes on its info child.
        Community.click(Community.row(list, 0).findViewById(R.id.info));
        TopicsInfoActivity topic = (TopicsInfoActivity) Device.runUntil(feed, a -> a instanceof TopicsInfoActivity, 5000);
        Community.untilShown(topic, "橘子洲的烟花几点开始？求告知");
        return topic;
    }
}
