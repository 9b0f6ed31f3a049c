/*
 * Checks the logged-in user's notes list and the note publishing screen. setUp logs c1 in and
 * opens the notes list before each test. The publishing test fills the form, picks an album photo,
 * taps the place, and sends the note. It then checks the list of the new notes screen and the
 * record the server stored, including how the image URL is built. The other tests cover sending a
 * note without a photo and paging through the list until the last page.
 */
package com.zenvevel.sm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.newinterface.MyNotesActivity;
import com.zenvevel.sm.newinterface.ReleaseNotesActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My notes, paged; a note published with a photo from the album, the place and a product link. */
@RunWith(RobolectricTestRunner.class)
public class MyNotesTest {
    private StandInServer server;
    /**
     * The notes screen opened in setUp; after publishing, a new instance is told apart from this
     * one.
     */
    private MyNotesActivity notes;

    @Before
    public void setUp() throws Exception {
        server = Community.prepare();
        notes = Community.open(Community.myTab(), R.id.mynote, MyNotesActivity.class);
    }

    @Test
    public void aNoteWithAnAlbumPhotoPlaceAndProductShowsFirstInMyNotes() throws Exception {
        ListView list = notes.findViewById(R.id.listViewmore);
        // The first page of 10 notes fills 5 rows, two notes to a row.
        Device.until(() -> Community.rows(list) == 5, 5000);
        ReleaseNotesActivity release = Community.open(notes, R.id.releaseok, ReleaseNotesActivity.class);
        type(release, R.id.notetitle, "谢子龙影像馆");
        type(release, R.id.infoContent, "清水混凝土的建筑很有设计感");
        // The link has spaces around it; the stored productUrl is expected without them.
        type(release, R.id.product_url, " https://mall.example/page/product/camera.html ");

        // readdimg opens a dialog, and its 从相册选择 option starts the album pick that pickFromAlbum
        // answers.
        Community.click(release.findViewById(R.id.readdimg));
        Community.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Community.pickFromAlbum(release, "museum.jpg", 0xFF336699);
        LinearLayout thumbs = release.findViewById(R.id.releaseimg);
        // The thumbnail strip must reach two children once the picked photo has been added.
        Device.until(() -> thumbs.getChildCount() == 2, 5000);
        // Tapping addaddress fills the view with the current place, which is read back and
        // compared with the stored address.
        Community.click(release.findViewById(R.id.addaddress));
        String place = ((TextView) release.findViewById(R.id.addaddress)).getText().toString();
        assertTrue(place, place.contains("长沙市雨花区"));

        Community.click(release.findViewById(R.id.release));
        // Publishing opens a fresh MyNotesActivity, so the search skips the instance from setUp.
        Activity mine = Device.runUntil(release, a -> a instanceof MyNotesActivity && a != notes, 5000);
        ListView list2 = mine.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowTexts(list2).contains("谢子龙影像馆"), 5000);
        // The new note is in row 0, ahead of the older notes.
        assertEquals("谢子龙影像馆", ((TextView) Community.row(list2, 0).findViewById(R.id.infoTitle)).getText().toString());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        JSONObject note = Community.records(server, "custInfos", "infoTitle", "谢子龙影像馆").get(0);
        assertEquals("c1", note.getString("userId"));
        assertEquals("2", note.getString("infoType"));
        assertEquals(place, note.getString("address"));
        assertEquals("https://mall.example/page/product/camera.html", note.getString("productUrl"));
        // The image was uploaded before the note was saved, so imgUrl points to the uploaded file.
        assertTrue(note.getString("imgUrl"), note.getString("imgUrl").matches("http://.*/files/u\\d+\\.jpg"));
        JSONObject photo = note.getJSONArray("imgs").getJSONObject(0);
        // The full URL is the concatenation of domain, path and fileName from the first imgs
        // entry.
        assertEquals(note.getString("imgUrl"), photo.getString("domain") + photo.getString("path") + photo.getString("fileName"));
    }

    /** The screen's own check: a note without a photo is not sent. */
    @Test
    public void aNoteWithoutAPhotoIsNotSent() throws Exception {
        ReleaseNotesActivity release = Community.open(notes, R.id.releaseok, ReleaseNotesActivity.class);
        type(release, R.id.notetitle, "没有图片的笔记");
        Community.click(release.findViewById(R.id.release));
        // The check happens without a server call, so a short run is enough before reading the
        // toast.
        Device.run(release, 500);
        assertEquals("请上传图片后重试", ShadowToast.getTextOfLatestToast());
        // No record with the title shows that the note was never sent.
        assertTrue(Community.records(server, "custInfos", "infoTitle", "没有图片的笔记").isEmpty());
    }

    /** Ten notes a page, two a row: more adds the last two notes below, and past the last page it says so. */
    @Test
    public void myNotesPageToTheLastPage() throws Exception {
        ListView list = notes.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rows(list) == 5, 5000);
        // 我的笔记12 appears on the first page, so the newest note comes first.
        assertTrue(Community.rowTexts(list).contains("我的笔记12"));

        Community.more(list);
        // 12 notes at two to a row make 6 rows after the second page.
        assertEquals(6, Community.rows(list));
        List<String> texts = Community.rowTexts(list);
        assertTrue(texts.toString(), texts.contains("我的笔记12") && texts.contains("我的笔记1"));

        ShadowToast.reset();
        Community.click(list.findViewById(R.id.ui_list_footer_box));
        // A further tap shows a toast and adds no rows.
        Device.until(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals(6, Community.rows(list));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
