/*
 * Checks two lists opened from the consumer home that share NoteMoreActivity: more notes (button
 * cu_bj) and more recipes (chihuomore), told apart by their titles. setUp adds one note, cnT of
 * infoType 2, to the server from Community.prepare. The note test follows the list into the note
 * page and then into the reply page. It sends a reply on Done, then checks the fresh note page and
 * the stored reply. The recipe test adds a recipe, opens it from the list and checks the view
 * count the app records.
 */
package com.zenvevel.sm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.newinterface.NoteHuifuActivity;
import com.zenvevel.sm.newinterface.NoteInfoActivity;
import com.zenvevel.sm.newinterface.NoteMoreActivity;
import com.zenvevel.sm.newinterface.MenuInfoActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** More notes and recipes, a note's page, a reply to a note. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Community.prepare();
        // infoType 2 is the value the stored reply is later expected to copy; remarkCount 0 makes
        // the reply show as 评论(1).
        server.collection("custInfos").add(new JSONObject().put("id", "cnT").put("infoType", "2").put("userId", "c3")
                .put("infoTitle", "湘江边的晚霞").put("shortTitle", "湘江边的晚霞").put("infoContent", "傍晚六点的杜甫江阁")
                .put("imgUrl", "http://img.shop.example/files/splash_ad.png")
                .put("imgs", new JSONArray().put(new JSONObject().put("domain", "http://img.shop.example/")
                        .put("path", "files/").put("fileName", "splash_ad.png")))
                .put("address", "湖南省长沙市天心区").put("productUrl", "").put("welcomeCount", "3").put("viewCount", "9")
                .put("remarkCount", "0").put("mainNickName", "橘洲小厨").put("mainUserImgPath", "")
                .put("createTime", "2024-06-30 18:00:00").put("updateTime", "2024-06-30 18:00:00"));
    }

    @Test
    public void moreNotesOpenANoteWhoseReplyThenShows() throws Exception {
        NoteMoreActivity more = Community.open(Community.consumerHome(), R.id.cu_bj, NoteMoreActivity.class);
        ListView list = more.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowTexts(list).contains("湘江边的晚霞"), 5000);
        assertEquals("更多笔记", ((android.widget.TextView) more.findViewById(R.id.title)).getText().toString());

        // Row 0 is the seeded note; the click goes on the row's notelistleft child, not on the row
        // itself.
        Community.click(Community.row(list, 0).findViewById(R.id.notelistleft));
        NoteInfoActivity note = (NoteInfoActivity) Device.runUntil(more, a -> a instanceof NoteInfoActivity, 5000);
        Community.untilShown(note, "傍晚六点的杜甫江阁");
        // The mainNickName from the seeded record must appear on the note page.
        assertTrue(Device.visibleTexts(note).contains("橘洲小厨"));

        NoteHuifuActivity reply = Community.open(note, R.id.tv_note_reply, NoteHuifuActivity.class);
        Community.untilShown(reply, "湘江边的晚霞");
        EditText box = reply.findViewById(R.id.nthftx);
        box.setText("下次一起去拍");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // The reply page opens a new NoteInfoActivity rather than returning to the old one, so the
        // predicate excludes note in order to wait for the fresh instance.
        Activity back = Device.runUntil(reply, a -> a instanceof NoteInfoActivity && a != note, 5000);
        ListView remarks = back.findViewById(R.id.lv_note_remarks);
        Device.until(() -> Community.rowTexts(remarks).contains("下次一起去拍"), 5000);
        assertEquals("评论(1)", ((android.widget.TextView) back.findViewById(R.id.tv_note_remark_count)).getText().toString());
        // Only replies stored against cnT through their infoId field are counted.
        List<JSONObject> stored = Community.records(server, "custInfoRemarks", "infoId", "cnT");
        assertEquals(1, stored.size());
        assertEquals("2", stored.get(0).getString("infoType"));
    }

    @Test
    public void moreRecipesListTheRecipesAndOpenOne() throws Exception {
        // Added here rather than in setUp, so only this test sees the recipe; its step text is
        // what the recipe page is later waited on.
        server.collection("custRecipes").add(new JSONObject().put("id", "crT").put("userId", "c3")
                .put("recipeName", "剁椒蒸芋头").put("coverImg", "http://img.shop.example/files/splash_ad.png")
                .put("imgUrl", "http://img.shop.example/files/splash_ad.png").put("food", "芋头、剁椒")
                .put("step", "芋头切块，铺上剁椒蒸二十分钟").put("summary", "软糯下饭").put("productUrl", "")
                .put("welcomeCount", "0").put("viewCount", "0").put("remarkCount", "0")
                .put("createTime", "2024-06-30 12:00:00").put("updateTime", "2024-06-30 12:00:00"));
        NoteMoreActivity more = Community.open(Community.consumerHome(), R.id.chihuomore, NoteMoreActivity.class);
        ListView list = more.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowTexts(list).contains("剁椒蒸芋头"), 5000);
        assertEquals("更多菜谱", ((android.widget.TextView) more.findViewById(R.id.title)).getText().toString());
        List<String> texts = Community.rowTexts(list);
        // Neither name is added by this class; passing texts.toString() as the message prints
        // every row if the check fails.
        assertTrue(texts.toString(), texts.contains("橘洲小厨") && texts.contains("擂辣椒皮蛋"));

        // Row 0 is expected to be crT, the newest recipe.
        Community.click(Community.row(list, 0).findViewById(R.id.notelistleft));
        Activity recipe = Device.runUntil(more, a -> a instanceof MenuInfoActivity, 5000);
        Community.untilShown(recipe, "芋头切块，铺上剁椒蒸二十分钟");
        // viewCount starts at 0, so 1 shows that opening the page counted exactly one view.
        assertEquals(1, Community.record(server, "custRecipes", "crT").optInt("viewCount"));
    }
}
