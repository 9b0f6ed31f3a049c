package com.zenvevel.sm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.GoodsSearchActivity;
import com.zenvevel.sm.activity.MyPublishActivity;
import com.zenvevel.sm.fragment.CartsFragment;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URLEncoder;

/** My posts, goods search and cart pages load the stand-in's addresses with the bridge added. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        Web.reset();
    }

    private void configure(String code, String url) throws Exception {
        for (JSONObject c : server.collection("appConfig")) {
            if (code.equals(c.getString("configCode"))) {
                c.put("url", url);
            }
        }
    }

    /** My posts page opens at the configured address, publishes, and uploads a post's photo. */
    @Test
    public void myPostsPageLoadsWithTheBridgeAndUploadsAPostsPhoto() throws Exception {
        // Both addresses are configured before businessEntry, which waits until the configuration
        // reaches Common.
        configure("myInfoEntry", "https://mall.example/page/info/myPosts.html");
        configure("myInfoPublish", "https://mall.example/page/info/newPost.html");
        Web.businessEntry();
        // The screen is started with the entry address as Common now holds it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyPublishActivity.class).putExtra("url", Common.MYINFO_ENTRY_URL);
        MyPublishActivity posts = (MyPublishActivity) Device.start(open);
        // The screen appends ?type=1 to an address that has no query.
        assertEquals("https://mall.example/page/info/myPosts.html?type=1", Web.lastUrl(posts, R.id.MM_webview));
        // The publish button loads the configured publish address in the same WebView, again with
        // ?type=1.
        posts.findViewById(R.id.btnPublish).performClick();
        assertEquals("https://mall.example/page/info/newPost.html?type=1", Web.lastUrl(posts, R.id.MM_webview));

        // openInfoImg shows the choice dialog; picking the album row starts ACTION_PICK for a
        // result.
        Web.bridge(posts, R.id.MM_webview).openInfoImg();
        Web.tapDialogRow("从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(posts).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked picture's result makes the screen start a crop for a result, with its output
        // file given in EXTRA_OUTPUT.
        shadowOf(posts).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Web.picture("post.jpg", Color.MAGENTA)));
        ShadowActivity.IntentForResult crop = shadowOf(posts).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // That output file must lie under external storage.
        assertTrue(out.getPath(), out.getPath().startsWith(android.os.Environment.getExternalStorageDirectory().getPath()));
        // Plays the crop screen by writing a picture to that file before returning OK.
        Web.writePicture(new File(out.getPath()), Color.YELLOW);
        shadowOf(posts).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload is done once the WebView is handed a javascript: address.
        Device.until(() -> Web.lastUrl(posts, R.id.MM_webview).startsWith("javascript:"), 5000);

        String name = new File(out.getPath()).getName();
        JSONObject upload = server.lastRequest("/common/upload.json");
        assertEquals("resources/img/info/", upload.getString("filePath"));
        String url = "http://api.newapp.example/files/" + upload.getJSONArray("_files").getJSONObject(0).getString("stored");
        assertEquals("javascript:setImageUrl(\"" + name + "\",\"" + url.replace("/", "\\/") + "\")", Web.lastUrl(posts, R.id.MM_webview));
        assertTrue(Web.fetch(url).length > 100);
    }

    /** A category's goods search page loads with its title and the bridge; the page's goHome closes it. */
    @Test
    public void goodsSearchPageLoadsWithTheBridge() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsSearchActivity.class)
                .putExtra("title", "休闲零食").putExtra("type", 12).putExtra("url", "https://mall.example/page/goods/category.html?categoryId=12");
        Activity goods = Device.start(open);
        // The address already has a query, so the screen appends &type=1 and the title,
        // URL-encoded as UTF-8.
        assertEquals("https://mall.example/page/goods/category.html?categoryId=12&type=1&title=" + URLEncoder.encode("休闲零食", "utf-8"),
                Web.lastUrl(goods, R.id.wv_agree));
        assertEquals("休闲零食", ((TextView) goods.findViewById(R.id.title)).getText().toString());
        // goHome from the page finishes the screen.
        Web.bridge(goods).goHome();
        assertTrue(goods.isFinishing());
    }

    /** The cart page loads the configured cart address with the bridge. */
    @Test
    public void cartPageLoadsTheConfiguredCartWithTheBridge() throws Exception {
        configure("cartEntry", "https://mall.example/page/cart/myCart.html");
        Web.businessEntry();
        FragmentHost host = FragmentHost.host(CartsFragment.class);
        // The cart address is loaded with ?&type=1 appended.
        assertEquals("https://mall.example/page/cart/myCart.html?&type=1", Web.lastUrl(host, R.id.shop_vwebview));
        assertNotNull(Web.bridge(host, R.id.shop_vwebview));
        // The title bar shows the title_carts string.
        assertEquals(host.getString(R.string.title_carts), ((TextView) host.findViewById(R.id.title)).getText().toString());
    }
}
