/*
 * Tests the factory attendance screens, reached from a web page that Field.page builds for user
 * fac-u1: clock in, clock out and the required fields. Each flow takes a street photo, which is
 * uploaded at once, then leaves for a map screen and comes back to a new instance of the form
 * before saving. The tests check that the photo's stored name, the remark and the place survive
 * the trip and reach the add request and the kept record. The third test starts the punch-card
 * screen directly and checks that save refuses a missing photo or an empty remark.
 */
package com.zenvevel.sm.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ManufacturerAfterNoonRegistrationInforActivity;
import com.zenvevel.sm.activity.ManufacturerRegistrationInforActivity;
import com.zenvevel.sm.activity.Manufacturer_Attendance_PunchCardActivity;
import com.zenvevel.sm.activity.MapChioceActivity2;
import com.zenvevel.sm.activity.MapChioceActivity3;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Clocking in and out with the place, a street photo and a remark. */
@RunWith(RobolectricTestRunner.class)
public class ClockInTest {
    private StandInServer server;
    /**
     * The page each test starts from; the forms are opened through it by calling a method on what
     * Field.open passes to the lambda.
     */
    private CommonWebViewActivity web;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        web = Field.page("fac-u1");
    }

    /** Clock in: photo uploaded, a look at the map and back, remark; the post carries the upload and the place. */
    @Test
    public void clockInKeepsThePhotoThroughTheMapAndPostsIt() throws Exception {
        ManufacturerRegistrationInforActivity in = Field.open(web, c -> c.factoryVistAttends(""),
                ManufacturerRegistrationInforActivity.class);
        Field.takePhoto(in, R.id.rl2);
        Device.until(() -> server.lastRequest("/common/upload.json") != null, 5000);
        JSONObject upload = server.lastRequest("/common/upload.json");
        // The name under which the server stored the first uploaded file; the add request must
        // carry exactly this name.
        String stored = upload.getJSONArray("_files").getJSONObject(0).getString("stored");
        assertEquals("/factory/", upload.getString("filePath"));

        ((EditText) in.findViewById(R.id.et_remark)).setText("早会后出发拜访雨花片区");
        // Runs the form briefly so the typed remark is in place before the map is opened.
        Device.run(in, 300);
        Field.click(in, R.id.entering_address);
        MapChioceActivity2 map = Field.follow(in, MapChioceActivity2.class);
        Field.click(map, R.id.btn_save2);
        ManufacturerRegistrationInforActivity back = Field.follow(map, ManufacturerRegistrationInforActivity.class);
        // back is the form after the map, and it must still show the remark typed earlier.
        assertEquals("早会后出发拜访雨花片区", ((EditText) back.findViewById(R.id.et_remark)).getText().toString());
        TextView place = back.findViewById(R.id.location_address);
        Device.until(() -> place.getText().toString().contains("韶山中路"), 5000);

        Field.click(back, R.id.save);
        Device.until(back::isFinishing, 5000);
        // The data object of the last add request, checked against the upload and the place.
        JSONObject sent = server.lastRequest("/factoryattend/add.json").getJSONObject("data");
        assertEquals(stored, sent.getString("fileName"));
        assertEquals("湖南省长沙市雨花区韶山中路", sent.getString("address"));
        assertEquals(Device.LATITUDE, sent.getDouble("latitude"), 1e-6);
        List<JSONObject> kept = server.collection("factoryAttends");
        // The newest kept record is the one this save added; attendType 1 marks clock in, while
        // clock out posts 2.
        JSONObject rec = kept.get(kept.size() - 1);
        assertEquals("fac-u1", rec.getString("factoryUserId"));
        assertEquals("王建军", rec.getString("realName"));
        assertEquals(1, rec.getInt("attendType"));
        assertEquals("早会后出发拜访雨花片区", rec.getString("description"));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
    }

    /** Clock out goes through its own map screen and posts an afternoon record with the photo. */
    @Test
    public void clockOutKeepsThePhotoThroughTheMapAndPostsIt() throws Exception {
        ManufacturerAfterNoonRegistrationInforActivity out = Field.open(web, c -> c.factoryVistClockOut(""),
                ManufacturerAfterNoonRegistrationInforActivity.class);
        Field.takePhoto(out, R.id.rl2);
        Device.until(() -> server.lastRequest("/common/upload.json") != null, 5000);
        String stored = server.lastRequest("/common/upload.json").getJSONArray("_files").getJSONObject(0).getString("stored");
        Device.run(out, 300);
        Field.click(out, R.id.entering_address);
        MapChioceActivity3 map = Field.follow(out, MapChioceActivity3.class);
        Field.click(map, R.id.btn_save);
        // Unlike clock in, the remark goes into et_remark2 after coming back, and the longer run
        // lets the form settle before save.
        ManufacturerAfterNoonRegistrationInforActivity back = Field.follow(map, ManufacturerAfterNoonRegistrationInforActivity.class);
        ((EditText) back.findViewById(R.id.et_remark2)).setText("完成五家门店");
        Device.run(back, 1500);

        Field.click(back, R.id.save);
        Device.until(back::isFinishing, 5000);
        JSONObject sent = server.lastRequest("/factoryattend/add.json").getJSONObject("data");
        assertEquals(2, sent.getInt("attendType"));
        assertEquals(stored, sent.getString("fileName"));
        assertEquals("完成五家门店", sent.getString("description"));
        // Longitude is compared with Device.LONGITUDE to within 1e-6, as latitude is for clock in.
        assertEquals(Device.LONGITUDE, sent.getDouble("longitude"), 1e-6);
    }

    /**
     * From the punch-card screen (nothing in the app starts it: started as Android would), the
     * morning entry needs the photo and the remark; nothing is posted without them.
     */
    @Test
    public void photoAndRemarkAreRequired() throws Exception {
        Activity card = Device.start(new Intent(web, Manufacturer_Attendance_PunchCardActivity.class));
        Field.click(card, R.id.afternoon_registration);
        // getNextStartedActivity takes the afternoon intent off the shadow's queue, so the follow
        // after the morning click sees that screen instead.
        assertEquals(ManufacturerAfterNoonRegistrationInforActivity.class.getName(),
                shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        Field.click(card, R.id.morning_registration);
        ManufacturerRegistrationInforActivity in = Field.follow(card, ManufacturerRegistrationInforActivity.class);
        ((EditText) in.findViewById(R.id.et_remark)).setText("备注");
        Field.click(in, R.id.save);
        // Remark set but no photo: the save is refused with the photo message.
        assertEquals("街景照片未提交!", ShadowToast.getTextOfLatestToast());
        Field.takePhoto(in, R.id.rl2);
        ((EditText) in.findViewById(R.id.et_remark)).setText("");
        Field.click(in, R.id.save);
        // Photo taken but remark empty: the save is refused with the remark message.
        assertEquals("备注信息不能为空!", ShadowToast.getTextOfLatestToast());
        Device.run(in, 500);
        // Neither refusal posts an add request, and the form stays open.
        assertNull(server.lastRequest("/factoryattend/add.json"));
        assertTrue(!in.isFinishing());
    }
}
