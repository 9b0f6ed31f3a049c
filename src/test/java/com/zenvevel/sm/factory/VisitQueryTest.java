/*
 * Follows a manager's visit queries under Robolectric, starting each test from the page of user
 * fac-m1. The first test picks a date in the statistics screen. It then goes from a salesman's row
 * to his plans, that day's route map, one visited store's details and the route's list. The second
 * test opens a plan's visit map from a JSON row built in the test, and the third rejects a route
 * plan through the review popup. The checks read screen text, the last request to a path and the
 * server's stored records.
 */
package com.zenvevel.sm.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ClientVisitQueryMapActivity;
import com.zenvevel.sm.activity.ClientVistQueryActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.LinePlanReviewMapActivity;
import com.zenvevel.sm.activity.SaleManDetailActivity;
import com.zenvevel.sm.activity.SalemanVistRoadListActivity;
import com.zenvevel.sm.activity.SalemanVistRoadMapActivity;
import com.zenvevel.sm.activity.VistDetailsAvtivity2;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Visit queries from the worker statistics down to one visit's details; a plan's visits; plan review. */
@RunWith(RobolectricTestRunner.class)
public class VisitQueryTest {
    private StandInServer server;
    private CommonWebViewActivity web;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        web = Field.page("fac-m1");
    }

    /** The statistics of a picked day, one salesman's plans, his route of that day and a visit's details. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void dayStatisticsLeadToAVisitsDetails() throws Exception {
        ClientVistQueryActivity query = Field.open(web, c -> c.vistSearch(""), ClientVistQueryActivity.class);
        // The statistics must show 李红梅 before the date is changed.
        Device.until(() -> Device.visibleTexts(query).contains("李红梅"), 5000);
        Field.click(query, R.id.tv_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 2024, 2, 4 is 4 March 2024, sent as 2024-03-04.
        picker.updateDate(2024, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the last statistics request carries the picked date; the opt calls
        // read it without throwing when a field is absent.
        Device.until(() -> "2024-03-04".equals(server.lastRequest("/factoryvist/get_FactoryVistListByMap4workerList.json")
                .optJSONObject("data").optString("vistDate")), 5000);
        Device.run(query, 500);
        ListView rows = query.findViewById(R.id.xListView);
        android.view.View row = null;
        // This scans the shown rows for the salesman's name and keeps the last match; rows without
        // tv_vist_name are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_vist_name);
            if (name != null && "李红梅".contentEquals(name.getText())) {
                row = rows.getChildAt(i);
            }
        }
        // The row shows 2 done, 3 planned and 1 to do, which fits planned minus done, 3 − 2 = 1.
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_vist_done)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_vist_plan)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_vist_todo)).getText().toString());
        // The two salesmen's names must appear in 2 shown rows in all.
        assertEquals(2, rowsNamed(rows, "李红梅") + rowsNamed(rows, "王建军"));

        row.performClick();
        SaleManDetailActivity detail = Field.follow(query, SaleManDetailActivity.class);
        // A longer wait of 8000 is given here, until the detail list shows the picked date.
        Device.until(() -> Device.visibleTexts(detail).contains("2024-03-04"), 8000);
        ((ListView) detail.findViewById(R.id.xListView)).findViewById(R.id.btn_road).performClick();
        SalemanVistRoadMapActivity road = Field.follow(detail, SalemanVistRoadMapActivity.class);
        assertEquals("2024-03-04", ((TextView) road.findViewById(R.id.tv_date)).getText().toString());
        BaiduMap map = Field.map(road, R.id.map_visitplan);
        // At least two markers must show, and the last one with isVist "20" is the one opened.
        Device.until(() -> Field.markers(map, "info").size() >= 2, 5000);
        Marker visited = null;
        for (Marker m : Field.markers(map, "info")) {
            if ("20".equals(((ExecuteVistinfo) m.getExtraInfo().getSerializable("info")).getIsVist())) {
                visited = m;
            }
        }
        map.performMarkerClick(visited);
        // lookforinmage in the marker's info window opens the visit's details.
        map.getInfoWindow().getView().findViewById(R.id.lookforinmage).performClick();
        VistDetailsAvtivity2 visit = Field.follow(road, VistDetailsAvtivity2.class);
        TextView feedback = visit.findViewById(R.id.tv_vistInfo);
        Device.until(() -> feedback.getText().toString().equals("拜访反馈：冷柜陈列需要调整"), 5000);
        assertEquals("门店名称：砂子塘便民超市", ((TextView) visit.findViewById(R.id.tv_storeName)).getText().toString());
        assertEquals("业务员：李红梅", ((TextView) visit.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("是否开单：有订单", ((TextView) visit.findViewById(R.id.tv_isOrder)).getText().toString());

        Field.click(road, R.id.listshow);
        SalemanVistRoadListActivity list = Field.follow(road, SalemanVistRoadListActivity.class);
        Device.until(() -> Device.visibleTexts(list).contains("电话：13807310005"), 5000);
        // Two of the route's store phones must be listed, and the phone chosen for the salesman in
        // StoresTest must not be.
        assertTrue(Device.visibleTexts(list).contains("电话：13807310006") && !Device.visibleTexts(list).contains("电话：13973100002"));
    }

    /** A plan's stores and their visits on the map, from the page's row of the plan. */
    @Test
    public void aPlansVisitsOnTheMap() throws Exception {
        // The plan row is built here, and the header must show its workerName and its three
        // counts.
        String plan = new JSONObject().put("factoryUserId", "fac-u2").put("vistId", "fac-v1").put("mainId", "fac-mn1")
                .put("workerName", "李红梅").put("vistItemSkipCount", "0").put("vistItemOrderCount", "2").put("vistItemCount", "3").toString();
        ClientVisitQueryMapActivity visits = Field.open(web, c -> c.bsc_userMerchantVist(plan), ClientVisitQueryMapActivity.class);
        assertEquals("李红梅 拜访门店总数:3个 已跳过:0个 已开单:2个",
                ((TextView) visits.findViewById(R.id.tv_infomation)).getText().toString());
        BaiduMap map = Field.map(visits, R.id.map_visitplan);
        Device.until(() -> server.lastRequest("/factoryvist/get_FactoryVistListByMap4searchAll4vist.json") != null, 5000);
        Device.run(visits, 1000);
        // Field.ask is given the same path and last request, and its reply must list 3 visits,
        // matching the row's vistItemCount.
        JSONObject reply = new JSONObject(Field.ask(server, "/factoryvist/get_FactoryVistListByMap4searchAll4vist.json",
                server.lastRequest("/factoryvist/get_FactoryVistListByMap4searchAll4vist.json")));
        assertEquals(3, reply.getJSONArray("factoryVistList").length());
        // The map must hold at least as many overlays as the 3 visits.
        assertTrue(map.getOverlays().size() >= 3);
    }

    /** The manager rejects a salesman's Monday route with a note. */
    @Test
    public void aRoutePlanIsRejectedWithANote() throws Exception {
        String check = new JSONObject().put("factoryUserId", "fac-u2").put("cycle", "20").put("mainId", "fac-mn1").toString();
        LinePlanReviewMapActivity review = Field.open(web, c -> c.bsc_userMerchantCheck(check), LinePlanReviewMapActivity.class);
        BaiduMap map = Field.map(review, R.id.map_visitplan);
        // The review is pressed only after the check request has gone out and at least 3 overlays
        // are on the map.
        Device.until(() -> server.lastRequest("/factoryusermerchant/get_FactoryUserMerchantListByMap4bscCheck.json") != null
                && map.getOverlays().size() >= 3, 5000);
        Field.click(review, R.id.btn_check);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioGroup) popup.getContentView().findViewById(R.id.rg_group)).check(R.id.rb_nopass);
        ((EditText) popup.getContentView().findViewById(R.id.tv_infomessage)).setText("周一门店太分散，请调整");
        // rb_nopass and the note are set in the popup before tv_makeTrue sends the review.
        popup.getContentView().findViewById(R.id.tv_makeTrue).performClick();
        Device.until(() -> "审核完成".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject main = server.collection("factoryRouteMains").get(0);
        // The rejected route main is stored with status "40", statusName 未通过 and the note.
        assertEquals("40", main.getString("status"));
        assertEquals("未通过", main.getString("statusName"));
        assertEquals("周一门店太分散，请调整", main.getString("checkNote"));
    }

    private static int rowsNamed(ListView rows, String name) {
        // This counts the shown rows whose tv_vist_name equals the name; contentEquals compares
        // the CharSequence without making a String.
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(R.id.tv_vist_name);
            n += t != null && name.contentEquals(t.getText()) ? 1 : 0;
        }
        return n;
    }
}
