/*
 * Checks that c1 can publish a topic from the my tab, see it listed, and delete it in the edit
 * list. The topic is sent without a photo, with the place taken from the addaddress tap, and is
 * stored in custInfos with infoType "3". Deletion goes through the edit screen opened by btn_save,
 * which removes the record from the server.
 */
package com.zenvevel.sm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.newinterface.PostTopicsActivity;
import com.zenvevel.sm.newinterface.PostTopicsbjActivity;
import com.zenvevel.sm.newinterface.ReleaseTopicActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My topics: publish one, then delete it in the edit list. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Community.prepare();
    }

    @Test
    public void aPublishedTopicIsListedAndThenDeleted() throws Exception {
        PostTopicsActivity topics = Community.open(Community.myTab(), R.id.fbtopic, PostTopicsActivity.class);
        Device.run(topics, 500);
        // noteno is visible while c1 has no topics.
        assertEquals(View.VISIBLE, topics.findViewById(R.id.noteno).getVisibility());

        ReleaseTopicActivity release = Community.open(topics, R.id.releasenote, ReleaseTopicActivity.class);
        ((EditText) release.findViewById(R.id.notetitle)).setText("周末去哪儿爬山");
        ((EditText) release.findViewById(R.id.infoContent)).setText("岳麓山还是黑麋峰？");
        // Tapping addaddress fills in the current place; the stored address must contain 雨花区.
        Community.click(release.findViewById(R.id.addaddress));
        Community.click(release.findViewById(R.id.release));

        // Publishing opens a new topics screen, so the original instance is skipped.
        PostTopicsActivity mine = (PostTopicsActivity) Device.runUntil(release,
                a -> a instanceof PostTopicsActivity && a != topics, 5000);
        ListView list = mine.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowTexts(list).contains("周末去哪儿爬山"), 5000);
        JSONObject stored = Community.records(server, "custInfos", "infoTitle", "周末去哪儿爬山").get(0);
        // Topics are stored in the same collection as notes, told apart by infoType "3".
        assertEquals("3", stored.getString("infoType"));
        assertEquals("c1", stored.getString("userId"));
        assertTrue(stored.getString("address").contains("雨花区"));

        PostTopicsbjActivity edit = Community.open(mine, R.id.btn_save, PostTopicsbjActivity.class);
        ListView editList = edit.findViewById(R.id.listViewmore);
        Device.until(() -> Community.rowOf(editList, "周末去哪儿爬山") >= 0, 5000);
        // The topic's row is found by its title, and its sc button deletes it.
        Community.click(Community.row(editList, Community.rowOf(editList, "周末去哪儿爬山")).findViewById(R.id.sc));
        Device.until(() -> Community.rows(editList) == 0, 5000);
        // The stored id is used to check that the record is gone from the server.
        assertNull(Community.record(server, "custInfos", stored.getString("id")));
    }
}
