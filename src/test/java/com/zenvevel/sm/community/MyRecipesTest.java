/*
 * Checks the logged-in user's recipes: publishing a recipe with a cover photo, listing it,
 * deleting it, and the favourites list. setUp logs c1 in and keeps the my tab, from which both
 * lists are opened. The publish test first sends the form without a cover, then uploads an album
 * photo and waits for that upload before sending again. It then checks the list of the new screen,
 * the stored record, and deletion from the edit screen.
 */
package com.zenvevel.sm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.newinterface.MyMenuListActivity;
import com.zenvevel.sm.newinterface.MyMenuListbjActivity;
import com.zenvevel.sm.newinterface.ReleaseMenuActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My recipes: publish one with a cover photo, then delete it; the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class MyRecipesTest {
    private StandInServer server;
    /**
     * The my tab after login; the recipe list and the favourites list both start from it.
     */
    private Activity my;

    @Before
    public void setUp() throws Exception {
        server = Community.prepare();
        my = Community.myTab();
    }

    @Test
    public void aRecipeWithACoverIsPublishedListedAndDeleted() throws Exception {
        MyMenuListActivity recipes = Community.open(my, R.id.fbmenu, MyMenuListActivity.class);
        Device.run(recipes, 500);
        // c1 has no published recipes, so the list starts with no rows.
        assertEquals(0, Community.rows((ListView) recipes.findViewById(R.id.listViewmore)));

        ReleaseMenuActivity release = Community.open(recipes, R.id.remenu, ReleaseMenuActivity.class);
        type(release, R.id.menuname, "紫苏煎黄瓜");
        type(release, R.id.summary, "夏天的家常菜");
        type(release, R.id.ingredients, "黄瓜两根，紫苏一把");
        type(release, R.id.step, "黄瓜切片煎软，下紫苏翻炒");
        Community.click(release.findViewById(R.id.buttonok));
        // Without a cover the screen shows the toast and does not leave.
        assertEquals("请上传图片后重试", ShadowToast.getTextOfLatestToast());

        Community.click(release.findViewById(R.id.coverImg));
        Community.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Community.pickFromAlbum(release, "cucumber.jpg", 0xFF22AA44);
        // The cover upload must reach the server before sending, or the recipe would be sent
        // before its cover URL exists.
        Device.until(() -> server.lastRequest("/common/upload.json") != null, 5000);
        Device.run(release, 300);
        Community.click(release.findViewById(R.id.buttonok));

        // Sending opens a new MyMenuListActivity, so the original instance is skipped.
        MyMenuListActivity mine = (MyMenuListActivity) Device.runUntil(release,
                a -> a instanceof MyMenuListActivity && a != recipes, 5000);
        ListView list = mine.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowTexts(list).contains("紫苏煎黄瓜"), 5000);
        // A new recipe is listed with zero likes.
        assertTrue(Community.rowTexts(list).contains("0次赞"));
        JSONObject stored = Community.records(server, "custRecipes", "recipeName", "紫苏煎黄瓜").get(0);
        assertEquals("c1", stored.getString("userId"));
        assertTrue(stored.getString("coverImg"), stored.getString("coverImg").matches("http://.*/files/u\\d+\\.jpg"));

        // btn_save opens the edit screen, where the same button reads 取消.
        MyMenuListbjActivity edit = Community.open(mine, R.id.btn_save, MyMenuListbjActivity.class);
        assertEquals("取消", ((TextView) edit.findViewById(R.id.btn_save)).getText().toString());
        ListView editList = edit.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowOf(editList, "紫苏煎黄瓜") >= 0, 5000);
        // The row is found by its text, and its sc button deletes the recipe.
        Community.click(Community.row(editList, Community.rowOf(editList, "紫苏煎黄瓜")).findViewById(R.id.sc));
        Device.until(() -> Community.rows(editList) == 0, 5000);
        // The stored record's id is used to check that the server removed it.
        assertNull(Community.record(server, "custRecipes", stored.getString("id")));
    }

    @Test
    public void theFavouritesListTheCollectedRecipesOnly() throws Exception {
        // The same activity class is reused for the favourites list, opened from a different
        // button.
        MyMenuListActivity favourites = Community.open(my, R.id.Collectionmenu, MyMenuListActivity.class);
        ListView list = favourites.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rows(list) > 0, 5000);
        // Only one recipe, 口味虾, is collected by c1.
        assertEquals(1, Community.rows(list));
        assertTrue(Community.rowTexts(list).contains("口味虾"));
        assertEquals("我收藏的菜谱", ((TextView) favourites.findViewById(R.id.title)).getText().toString());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
