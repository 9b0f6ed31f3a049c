/*
 * Covers the friend finder: the not-followed and followed lists, the sex filter, follow and
 * unfollow, paging, and the InFrient screen. Each list lives in a fragment of FindFriendsActivity
 * and is picked by segment index; switching segments and picking a filter both happen through
 * taps. Every list load goes to the FRIENDS endpoint, so the tests read the server's last request
 * there to check the sex, flag and page the app sent. Follows and unfollows are checked against
 * the custUserFriends collection.
 */
package com.zenvevel.sm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.newinterface.FindFriendsActivity;
import com.zenvevel.sm.newinterface.InFrient;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Find users, the male / female filter of each list, follow and unfollow; InFrient. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Community.prepare();
    }

    @Test
    public void theSexFilterReachesTheListItNamesAndAFollowIsHeld() throws Exception {
        FindFriendsActivity find = findFriends();
        ListView notFollowed = list(find, 0);
        // 橘洲小厨 appearing means the first page of the not-followed list has loaded.
        Device.until(() -> Community.rowTexts(notFollowed).contains("橘洲小厨"), 5000);
        List<String> names = Community.rowTexts(notFollowed);
        // 岳麓书生 must be absent here because c1 follows that user, as the followed list below shows.
        assertTrue(names.toString(), names.contains("芙蓉姐") && !names.contains("岳麓书生") && !names.contains("社区达人"));

        filter(find, "男");
        // The filter reloads the current list; 橘洲小厨 leaving shows the new result has replaced the
        // old one.
        Device.until(() -> !Community.rowTexts(notFollowed).contains("橘洲小厨"), 5000);
        // 男 is sent as sex "1", and the not-followed list as flag "N".
        assertEquals("1", server.lastRequest(FRIENDS).getJSONObject("data").getString("sex"));
        assertEquals("N", server.lastRequest(FRIENDS).getJSONObject("data").getString("flag"));

        segment(find, 1);
        ListView followed = list(find, 1);
        Device.until(() -> Community.rowTexts(followed).contains("岳麓书生"), 5000);
        filter(find, "女");
        // With 女 picked, the followed list has no rows, because its only entry is 岳麓书生.
        Device.until(() -> Community.rows(followed) == 0, 5000);
        assertEquals("Y", server.lastRequest(FRIENDS).getJSONObject("data").getString("flag"));
        assertEquals("2", server.lastRequest(FRIENDS).getJSONObject("data").getString("sex"));
        // Changing the filter on the followed list must not put followed users into the
        // not-followed list.
        assertFalse(Community.rowTexts(notFollowed).contains("岳麓书生"));

        segment(find, 0);
        // The filter is picked again after switching back, so the not-followed list reloads with
        // sex "2".
        filter(find, "女");
        Device.until(() -> Community.rowTexts(notFollowed).contains("橘洲小厨"), 5000);
        int row = Community.rowTexts(notFollowed).indexOf("橘洲小厨");
        // fmgz is the follow button in the row.
        Community.click(Community.row(notFollowed, row).findViewById(R.id.fmgz));
        // The follow is saved by the server, so the test waits for a record pointing to c3.
        Device.until(() -> !Community.records(server, "custUserFriends", "userIdTo", "c3").isEmpty(), 3000);
        assertEquals("c1", Community.records(server, "custUserFriends", "userIdTo", "c3").get(0).getString("userIdFrom"));
    }

    @Test
    public void anUnfollowFromTheFollowedListIsHeld() throws Exception {
        FindFriendsActivity find = findFriends();
        segment(find, 1);
        ListView followed = list(find, 1);
        Device.until(() -> Community.rowTexts(followed).contains("岳麓书生"), 5000);

        // fmsc is the unfollow button in the row of the single followed user.
        Community.click(Community.row(followed, 0).findViewById(R.id.fmsc));
        Device.until(() -> Community.rows(followed) == 0, 5000);
        // cf1 is the follow record the followed list was built from; the unfollow must delete it.
        assertNull(Community.record(server, "custUserFriends", "cf1"));
    }

    /** Twenty users a page: more adds the second page below the first, and at the last page it says so. */
    @Test
    public void theUserListPagesAndStopsAtTheLastPage() throws Exception {
        // 25 extra users, named with two digits so the first and last can be found by their text.
        for (int i = 1; i <= 25; i++) {
            server.collection("users").add(new JSONObject().put("id", "cz" + i).put("nickName", String.format("路人%02d", i))
                    .put("sex", "2").put("imgUrl", "").put("registerDate", "2018-01-01 10:00:00"));
        }
        // The bound keeps the total above one page of 20 and within two pages, so exactly one
        // "more" reaches the end.
        int others = server.collection("users").size() - 2;
        assertTrue(others > 20 && others <= 40);
        FindFriendsActivity find = findFriends();
        ListView notFollowed = list(find, 0);
        Device.until(() -> Community.rows(notFollowed) == 20, 5000);
        // This pause lets the first page finish loading before the footer is tapped.
        Device.run(find, 500);

        Community.more(notFollowed);
        Device.run(find, 300);
        assertEquals(others, Community.rows(notFollowed));
        assertTrue(Community.rowTexts(notFollowed).containsAll(java.util.Arrays.asList("路人01", "路人25")));
        // The second load must ask for page "2".
        assertEquals("2", server.lastRequest(FRIENDS).getJSONObject("data").getString("page"));

        ShadowToast.reset();
        // A second tap past the last page must show a toast and make no further request.
        Community.click(notFollowed.findViewById(R.id.ui_list_footer_box));
        Device.until(() -> "已经到达最后一页".equals(ShadowToast.getTextOfLatestToast()), 3000);
        Device.run(find, 300);
        // page stays "2" and the row count is unchanged, which shows no third page was requested.
        assertEquals("2", server.lastRequest(FRIENDS).getJSONObject("data").getString("page"));
        assertEquals(others, Community.rows(notFollowed));
    }

    /** InFrient, which nothing in the app starts, as Android would start it: one follow, then the finder. */
    @Test
    public void inFrientFollowsAndOpensTheFinder() throws Exception {
        // Logs c1 in first, because InFrient is started directly and not from a screen that
        // requires login.
        Community.myTab();
        Activity in = Device.start(new Intent(RuntimeEnvironment.getApplication(), InFrient.class)
                .putExtra("userIdFrom", "c1").putExtra("userIdTo", "c4"));
        Activity find = Device.runUntil(in, a -> a instanceof FindFriendsActivity, 5000);
        // InFrient saves the follow from its userIdFrom and userIdTo extras, shows the toast, and
        // then moves to the finder.
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("c1", Community.records(server, "custUserFriends", "userIdTo", "c4").get(0).getString("userIdFrom"));
        ListView followed = list((FindFriendsActivity) find, 0);
        Device.until(() -> Community.rows(followed) > 0, 5000);
        // Segment 0 loads, and 芙蓉姐 is not among its rows.
        assertFalse(Community.rowTexts(followed).contains("芙蓉姐"));
    }

    /**
     * Every finder list load goes here; the tests read the last request's data for sex, flag and
     * page.
     */
    private static final String FRIENDS = "/custuserfriends/get_CustUserFriendsListByMapPageToMap.json";

    /**
     * Logs in, returns to the home tab, and taps morefriends to reach the finder.
     */
    private static FindFriendsActivity findFriends() throws Exception {
        ConsumerFragment home = Community.open(Community.myTab(), R.id.tab_rb_home1, ConsumerFragment.class);
        return Community.open(home, R.id.morefriends, FindFriendsActivity.class);
    }

    private static ListView list(FindFriendsActivity find, int segment) {
        // Each segment owns a fragment, and the list is found in that fragment's view, so the
        // fragment must already be created.
        return find.fragments.get(segment).getView().findViewById(R.id.fmlistview);
    }

    private static void segment(FindFriendsActivity find, int position) throws Exception {
        ViewGroup segments = find.findViewById(R.id.segmentview);
        Community.click(segments.getChildAt(position));
        // Gives the newly shown fragment time to start its list request.
        Device.run(find, 300);
    }

    /**
     * tButton opens a dialog listing the sexes; the option is tapped by its visible text.
     */
    private static void filter(FindFriendsActivity find, String sex) throws Exception {
        Community.click(find.findViewById(R.id.tButton));
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) d.findViewById(android.R.id.content);
        clickText(items, sex);
    }

    /**
     * Depth-first search that taps the first text view whose text equals the given text, and
     * returns whether one was found.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            Community.click(v);
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
