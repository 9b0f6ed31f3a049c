/*
 * Checks three community screens against the records the test seeds into the server: the logged-in
 * user's collected notes, the full comment list of a crowdfunding item, and the comments of a
 * discount promotion. Each test adds records to a server collection, opens the screen, and polls
 * the app until the list has rows. It then reads the rows back through Community's helpers and
 * compares them with what the server stored or received. The comment screens are reached by
 * tapping "more" on the item's detail page, which starts RemakerActivity.
 */
package com.zenvevel.sm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.RemakerActivity;
import com.zenvevel.sm.newinterface.CollectionNoteActivity;
import com.zenvevel.sm.newinterface.CrowdFundingInfoActivity;
import com.zenvevel.sm.newinterface.CuXiaoDetailInfoActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** My collected notes; all comments on a crowdfunding item or a discount promotion. */
@RunWith(RobolectricTestRunner.class)
public class CollectedAndRemarksTest {
    /**
     * Each setUp call replaces it, so every test starts from the prepared data and with no user in
     * memory.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Community.prepare();
    }

    @Test
    public void collectedNotesListOnlyTheNotesICollected() throws Exception {
        // A collection owned by c1, the user that myTab logs in, so its note is expected in the
        // list.
        server.collection("custCollects").add(new JSONObject().put("id", "ccT").put("userId", "c1").put("infoId", "cn201")
                .put("refId", "cn201").put("collectType", "1"));
        // The same kind of record, but owned by c2; the assertion below checks that the title
        // 我的笔记1 does not appear.
        server.collection("custCollects").add(new JSONObject().put("id", "ccU").put("userId", "c2").put("infoId", "cn101")
                .put("refId", "cn101").put("collectType", "1"));
        // myTab logs c1 in first, and the collected-notes screen is opened from the my tab.
        CollectionNoteActivity collected = Community.open(Community.myTab(), R.id.collction, CollectionNoteActivity.class);
        ListView list = collected.findViewById(R.id.listViewmore);
        // Rows arrive only after the list request is answered, so the test polls before reading
        // them.
        Device.until(() -> Community.rows(list) > 0, 5000);

        List<String> texts = Community.rowTexts(list);
        // Both expected titles sit in this single data row.
        assertEquals(1, Community.rows(list));
        assertTrue(texts.toString(), texts.contains("岳麓山秋色") && texts.contains("湘江夜跑"));
        assertTrue(texts.toString(), !texts.contains("我的笔记1"));
        // The app must ask for infoType "2", the type a published note is stored with in
        // MyNotesTest.
        assertEquals("2", server.lastRequest("/custinfo/getCollectInfoListByTypePage.json").getJSONObject("data").getString("infoType"));
    }

    @Test
    public void allCommentsOfACrowdfundingItemAreListed() throws Exception {
        // Only one comment is added for item 921; the count of 3 expected below also includes
        // comments the server already holds.
        server.collection("shopRemarks").add(new JSONObject().put("promotionId", "921").put("nickName", "岳麓书生")
                .put("remarkContent", "腊肉配蒜苗一绝").put("userId", "c2").put("userImgPath", "")
                .put("createTime", "2024-06-30 12:00:00"));
        CrowdFundingInfoActivity item = (CrowdFundingInfoActivity) Device.start(new Intent(RuntimeEnvironment.getApplication(),
                CrowdFundingInfoActivity.class).putExtra("id", "921"));
        // recount is read directly from the activity and becomes "3" once the detail request has
        // loaded.
        Device.until(() -> "3".equals(item.recount), 5000);

        RemakerActivity all = Community.open(item, R.id.more, RemakerActivity.class);
        ListView list = all.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rows(list) == 3, 5000);
        // The title joins the label with the item's comment count.
        assertEquals("评论3", ((TextView) all.findViewById(R.id.title)).getText().toString());
        assertEquals("腊肉配蒜苗一绝", ((TextView) Community.row(list, 0).findViewById(R.id.nt_re_con)).getText().toString());
        // Only the date part of createTime is shown; the time of day is dropped.
        assertEquals("2024-06-30", ((TextView) Community.row(list, 0).findViewById(R.id.nt_re_time)).getText().toString());
        assertTrue(Community.rowTexts(list).contains("期待发货"));
    }

    @Test
    public void aDiscountPromotionShowsItsStoredCommentsNewestFirst() throws Exception {
        // Two comments on different days, so the order of the rows can be checked.
        for (String day : new String[] {"2024-07-01", "2024-07-03"}) {
            server.collection("shopRemarks").add(new JSONObject().put("promotionId", "901").put("nickName", "岳麓书生")
                    .put("remarkContent", "水很甜" + day).put("userId", "c2").put("userImgPath", "").put("createTime", day + " 09:00:00"));
        }
        CuXiaoDetailInfoActivity item = (CuXiaoDetailInfoActivity) Device.start(new Intent(RuntimeEnvironment.getApplication(),
                CuXiaoDetailInfoActivity.class).putExtra("id", "901"));
        // The count line and the "see all" link both take the total of 3, which is these two
        // comments plus one already held.
        Device.until(() -> "评论(3条评论)".equals(item.plcount1.getText().toString()), 5000);
        assertEquals("查看全部3条评论", item.more.getText().toString());

        RemakerActivity all = Community.open(item, R.id.more, RemakerActivity.class);
        ListView list = all.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rows(list) == 3, 5000);
        // Row 0 must hold the comment from the later day, which shows the newest comment comes
        // first.
        assertEquals("水很甜2024-07-03", ((TextView) Community.row(list, 0).findViewById(R.id.nt_re_con)).getText().toString());
        assertTrue(Community.rowTexts(list).contains("价格实惠，送货快"));
    }
}
