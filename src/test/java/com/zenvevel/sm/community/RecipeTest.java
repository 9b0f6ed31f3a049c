/*
 * Opens one recipe, crT, from the my tab through the home and the more-recipes list. It then likes
 * the recipe, favourites it, comments on it and follows its product link, checking the screen and
 * the stored records at each step. setUp adds the recipe, with a product link and four likes, to
 * the server from Community.prepare. The second test seeds a favourite first and takes it back.
 * openRecipe holds the shared route, so both tests reach the page the same way.
 */
package com.zenvevel.sm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.newinterface.MenuInfoActivity;
import com.zenvevel.sm.newinterface.MyMenuListActivity;
import com.zenvevel.sm.newinterface.NoteMoreActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** A recipe's page: like, favourite (then in the favourites), comment, the linked product. */
@RunWith(RobolectricTestRunner.class)
public class RecipeTest {
    /**
     * Seeded as the recipe's productUrl, and expected back as the url extra of the web page that
     * the product button opens.
     */
    private static final String PRODUCT = "https://mall.example/page/product/yutou.html";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Community.prepare();
        server.collection("custRecipes").add(new JSONObject().put("id", "crT").put("userId", "c3")
                .put("recipeName", "剁椒蒸芋头").put("coverImg", "http://img.shop.example/files/splash_ad.png")
                .put("imgUrl", "http://img.shop.example/files/splash_ad.png").put("food", "芋头、剁椒")
                .put("step", "芋头切块，铺上剁椒蒸二十分钟").put("summary", "软糯下饭").put("productUrl", PRODUCT)
                .put("welcomeCount", "4").put("viewCount", "0").put("remarkCount", "0")
                .put("createTime", "2024-06-30 12:00:00").put("updateTime", "2024-06-30 12:00:00"));
    }

    @Test
    public void aLoggedInUserLikesFavouritesAndCommentsARecipe() throws Exception {
        Activity my = Community.myTab();
        MenuInfoActivity recipe = openRecipe(my);
        TextView zan = recipe.findViewById(R.id.zan);
        // Shows the seeded welcomeCount; one like moves it to 5, both on screen and in the record.
        assertEquals("4", zan.getText().toString());

        Community.click(zan);
        Device.until(() -> "5".equals(zan.getText().toString()), 3000);
        assertEquals(5, Community.record(server, "custRecipes", "crT").optInt("welcomeCount"));

        TextView collect = recipe.findViewById(R.id.isCollect);
        assertEquals("收藏", collect.getText().toString());
        Community.click(collect);
        // The button text flips from 收藏 to 取消 once the favourite is stored, and back again when it
        // is removed.
        Device.until(() -> "取消".equals(collect.getText().toString()), 3000);
        List<JSONObject> mine = Community.records(server, "custCollects", "infoId", "crT");
        assertEquals(1, mine.size());
        assertEquals("c1", mine.get(0).getString("userId"));
        // collectType 2 is the value a recipe favourite is stored with; the second test seeds the
        // same value.
        assertEquals("2", mine.get(0).getString("collectType"));

        Community.click(recipe.findViewById(R.id.ntiftx));
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) box.findViewById(R.id.etname)).setText("周末就做");
        Community.click(box.findViewById(R.id.fs));
        ListView remarks = recipe.findViewById(R.id.listntif);
        Device.until(() -> Community.rowTexts(remarks).contains("周末就做"), 5000);
        // The comment row also shows the commenter's name, 社区达人 when the page is opened from the
        // my tab.
        assertTrue(Community.rowTexts(remarks).contains("社区达人"));
        // ntifmess holds the comment count, which goes from the seeded 0 to 1.
        assertEquals("1", ((TextView) recipe.findViewById(R.id.ntifmess)).getText().toString());

        Community.click(recipe.findViewById(R.id.show_product));
        Activity web = Device.runUntil(recipe, a -> a instanceof CommonWebViewActivity, 3000);
        assertEquals(PRODUCT, web.getIntent().getExtras().getString("url"));

        // The favourites list, opened from the same my tab, contains crT because of the favourite
        // stored above.
        MyMenuListActivity favourites = Community.open(my, R.id.Collectionmenu, MyMenuListActivity.class);
        ListView list = favourites.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowTexts(list).contains("剁椒蒸芋头"), 5000);
        assertEquals("我收藏的菜谱", ((TextView) favourites.findViewById(R.id.title)).getText().toString());
    }

    /** A favourite taken back is no longer held, and the button offers it again. */
    @Test
    public void aFavouriteIsTakenBack() throws Exception {
        // Seeds a favourite by c1 for crT, so the page opens with the button already on 取消.
        server.collection("custCollects").add(new JSONObject().put("id", "ccT").put("userId", "c1").put("infoId", "crT")
                .put("refId", "crT").put("collectType", "2"));
        MenuInfoActivity recipe = openRecipe(Community.myTab());
        TextView collect = recipe.findViewById(R.id.isCollect);
        assertEquals("取消", collect.getText().toString());

        Community.click(collect);
        Device.until(() -> "收藏".equals(collect.getText().toString()), 3000);
        // record returns null once no record with id ccT is left.
        assertNull(Community.record(server, "custCollects", "ccT"));
    }

    /** From the my tab back to the home, then more recipes, then the newest one (crT). */
    private static MenuInfoActivity openRecipe(Activity my) throws Exception {
        ConsumerFragment home = Community.open(my, R.id.tab_rb_home1, ConsumerFragment.class);
        NoteMoreActivity more = Community.open(home, R.id.chihuomore, NoteMoreActivity.class);
        ListView list = more.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowTexts(list).contains("剁椒蒸芋头"), 5000);
        // Row 0 is taken to be crT; the click goes on the row's notelistleft child.
        Community.click(Community.row(list, 0).findViewById(R.id.notelistleft));
        MenuInfoActivity recipe = (MenuInfoActivity) Device.runUntil(more, a -> a instanceof MenuInfoActivity, 5000);
        // Returns only after the step text shows, so callers can read the page straight away.
        Community.untilShown(recipe, "芋头切块，铺上剁椒蒸二十分钟");
        return recipe;
    }
}
