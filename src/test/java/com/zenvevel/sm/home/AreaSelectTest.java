/*
 * Opens the area picker with locationId -1 once the launched app has located the device, then taps
 * rows of its single list by name. Each test checks the result Intent the picker finishes with:
 * ids as strings, locationId as an int, and the joined address.
 */
package com.zenvevel.sm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AreaSelectActivity;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.standin.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The area picker over the region database, as its callers start it (extra locationId, -1 for
 * "where the device is"): it opens on the located city and answers the picked place's ids and names.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaSelectTest {
    private Activity picker;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        // The launcher's start locates the device (Changsha, Yuhua) first.
        Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 5000);
        Bundle extras = new Bundle();
        extras.putInt("locationId", -1);
        picker = Device.start(new Intent(RuntimeEnvironment.getApplication(), AreaSelectActivity.class).putExtras(extras));
    }

    @Test
    public void opensOnTheLocatedCityAndAnswersThePickedDistrict() throws Exception {
        // The opening list holds the located city's districts, so one tap finishes. locationId
        // 2920 equals districtId.
        tap("芙蓉区");

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Bundle got = shadowOf(picker).getResultIntent().getExtras();
        assertEquals(2920, got.getInt("locationId"));
        assertEquals("18", got.getString("provinceId"));
        assertEquals("275", got.getString("cityId"));
        assertEquals("2920", got.getString("districtId"));
        assertEquals("湖南省长沙市芙蓉区", got.getString("address"));
    }

    @Test
    public void aCityWithoutDistrictsIsPickedWhole() throws Exception {
        // Province, then city, then 全境 picks the city whole: locationId takes the city id 292 and
        // no districtId key is set.
        tap("广东省");
        tap("东莞市");
        tap("全境");

        Bundle got = shadowOf(picker).getResultIntent().getExtras();
        assertEquals(292, got.getInt("locationId"));
        assertEquals("292", got.getString("cityId"));
        assertFalse(got.containsKey("districtId"));
        assertEquals("广东省东莞市", got.getString("address"));
    }

    /**
     * Scans the adapter rather than the visible children, so rows off screen can still be tapped;
     * the click passes a null view, with position and id both i.
     */
    private void tap(String name) {
        ListView list = (ListView) picker.findViewById(R.id.listview_select);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((PositionInfo) list.getAdapter().getItem(i)).getPositionName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
