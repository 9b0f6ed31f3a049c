/*
 * Follows the find-friends screen, reached from the my tab's home, into another user's profile. It
 * checks the profile's counters, its three tabs and the follow button. setUp adds a note by user
 * c3 to the server from Community.prepare; the recipe, topic and second user the tests expect are
 * not added by this class. The first test follows c3 and checks the friend record from c1. The
 * second test opens an already followed user from the second segment. The tab helper starts each
 * tab's content itself so that its list can be read.
 */
package com.zenvevel.sm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.newinterface.FindFriendsActivity;
import com.zenvevel.sm.newinterface.FriendDetailsActivity;
import com.zenvevel.sm.newinterface.FriendNotesActivity;
import com.zenvevel.sm.newinterface.MyMenuListActivity;
import com.zenvevel.sm.newinterface.TopicsListActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile with their notes, recipes and topics; follow. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Community.prepare();
        server.collection("custInfos").add(new JSONObject().put("id", "cnT").put("infoType", "2").put("userId", "c3")
                .put("infoTitle", "湘江边的晚霞").put("shortTitle", "湘江边的晚霞").put("infoContent", "傍晚六点的杜甫江阁")
                .put("imgUrl", "http://img.shop.example/files/splash_ad.png").put("imgs", new JSONArray())
                .put("welcomeCount", "6").put("viewCount", "9").put("remarkCount", "0").put("mainNickName", "橘洲小厨")
                .put("mainUserImgPath", "").put("createTime", "2024-06-30 18:00:00").put("updateTime", "2024-06-30 18:00:00"));
    }

    @Test
    public void aProfileShowsTheUsersNotesRecipesAndTopicsAndIsFollowed() throws Exception {
        ConsumerFragment home = Community.open(Community.myTab(), R.id.tab_rb_home1, ConsumerFragment.class);
        FindFriendsActivity find = Community.open(home, R.id.morefriends, FindFriendsActivity.class);
        // Each segment of the find screen is a fragment with its own fmlistview; index 0 is the
        // first segment.
        ListView list = find.fragments.get(0).getView().findViewById(R.id.fmlistview);
        Device.until(() -> Community.rowOf(list, "橘洲小厨") >= 0, 5000);
        // rowOf gives the row index of the name, which is non-negative once the name is shown; the
        // click goes on that row's friendsd child.
        Community.click(Community.row(list, Community.rowOf(list, "橘洲小厨")).findViewById(R.id.friendsd));
        FriendDetailsActivity profile = (FriendDetailsActivity) Device.runUntil(find, a -> a instanceof FriendDetailsActivity, 5000);
        Community.untilShown(profile, "橘洲小厨");
        assertEquals("7", text(profile, R.id.beizan));
        assertEquals("0", text(profile, R.id.fensi));
        // N marks a user whom c1 does not follow yet; the second test sees Y for a user already
        // followed.
        assertEquals("N", text(profile, R.id.guanzhu));

        TabHost tabs = profile.getTabHost();
        // Each indicator label is the tab name, a middle dot and its count: here one note, one
        // recipe and one topic.
        assertEquals("笔记·1", shadowOf(shadowOf(tabs).getSpecByTag("笔记")).getIndicatorLabel());
        assertEquals("菜谱·1", shadowOf(shadowOf(tabs).getSpecByTag("菜谱")).getIndicatorLabel());
        assertEquals("话题·1", shadowOf(shadowOf(tabs).getSpecByTag("话题")).getIndicatorLabel());
        Activity notes = tab(profile, "笔记");
        assertTrue(notes instanceof FriendNotesActivity);
        ListView noteList = notes.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowTexts(noteList).contains("湘江边的晚霞"), 5000);
        Activity recipes = tab(profile, "菜谱");
        assertTrue(recipes instanceof MyMenuListActivity);
        ListView recipeList = recipes.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowTexts(recipeList).contains("擂辣椒皮蛋"), 5000);
        // Exactly one row, matching the count of one in the recipe tab's label.
        assertEquals(1, Community.rows(recipeList));
        Activity topics = tab(profile, "话题");
        assertTrue(topics instanceof TopicsListActivity);
        ListView topicList = topics.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowTexts(topicList).contains("夏天的凉菜怎么做"), 5000);

        Community.click(profile.findViewById(R.id.outcome));
        Device.until(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        // The friend record runs from c1 to c3 and is found by its userIdTo.
        assertEquals("c1", Community.records(server, "custUserFriends", "userIdTo", "c3").get(0).getString("userIdFrom"));
        // After the follow the button no longer takes clicks, the same state the second test sees
        // when the profile opens.
        assertTrue(!profile.findViewById(R.id.outcome).isClickable());
    }

    /** A profile opened again after the follow shows it: the button stays taken. */
    @Test
    public void aFollowedUsersProfileSaysSo() throws Exception {
        ConsumerFragment home = Community.open(Community.myTab(), R.id.tab_rb_home1, ConsumerFragment.class);
        FindFriendsActivity find = Community.open(home, R.id.morefriends, FindFriendsActivity.class);
        // Child 1 of the segment bar selects the second segment; the short run lets its fragment
        // load before its list is read.
        Community.click(((android.view.ViewGroup) find.findViewById(R.id.segmentview)).getChildAt(1));
        Device.run(find, 300);
        ListView list = find.fragments.get(1).getView().findViewById(R.id.fmlistview);
        Device.until(() -> Community.rowOf(list, "岳麓书生") >= 0, 5000);
        Community.click(Community.row(list, Community.rowOf(list, "岳麓书生")).findViewById(R.id.friendsd));
        FriendDetailsActivity profile = (FriendDetailsActivity) Device.runUntil(find, a -> a instanceof FriendDetailsActivity, 5000);
        Community.untilShown(profile, "岳麓书生");
        // Y and one follower show this user as already followed when the profile opens.
        assertEquals("Y", text(profile, R.id.guanzhu));
        assertEquals("1", text(profile, R.id.fensi));
        assertTrue(!profile.findViewById(R.id.outcome).isClickable());
    }

    /** A tab's content, started as the TabHost starts it on a device (Robolectric's starts none). */
    private static Activity tab(TabActivity host, String tag) throws Exception {
        TabHost tabs = host.getTabHost();
        // setCurrentTabByTag only selects the tab; the content intent from the tab's spec is then
        // started with Device.start, and the new activity is returned.
        tabs.setCurrentTabByTag(tag);
        return Device.start(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent());
    }

    /**
     * Throws if the id is missing from the layout or the view is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
