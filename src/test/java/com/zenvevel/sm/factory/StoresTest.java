/*
 * Checks the terminal store screens and customer assignment under Robolectric, reading each map's
 * markers through the names helper. The first test waits for seven stores and for the type list
 * request, then filters by the third type. It then follows to the store list and checks its
 * counts. The second test narrows the customers to one district and assigns the customer left to a
 * salesman, which works only once a sub-company is chosen. Results are checked on screen and in
 * what the server received or stored.
 */
package com.zenvevel.sm.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ClientManagementMapActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.TerminalStoreListActivity;
import com.zenvevel.sm.activity.TerminalStoreMapActivity;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Terminal stores on the map and in a list, with counts and a type filter; customer management. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private StandInServer server;
    /**
     * This holds the page of user fac-u1, set in setUp and used by the first test; the second test
     * opens its own page as fac-m1.
     */
    private CommonWebViewActivity web;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        web = Field.page("fac-u1");
        // The type grid keeps its checks in a static map: a new device starts with none.
        com.zenvevel.sm.adapter.GridAdapter.getIsSelected().clear();
    }

    /** The stores on the map, filtered to 餐饮; the salesman's list with its counts. */
    @Test
    public void storesByTypeAndTheCountedList() throws Exception {
        TerminalStoreMapActivity stores = Field.open(web, c -> c.viewMerchant(), TerminalStoreMapActivity.class);
        BaiduMap map = Field.map(stores, R.id.map_visitplan);
        // Both conditions are awaited: the seven markers come from the store request, and the
        // merchant type request must have gone out so the grid has data when it opens.
        Device.until(() -> names(map).size() == 7 && server.lastRequest("/merchanttype/get_AllMerchantTypeListByMap.json") != null, 5000);
        Device.run(stores, 300);
        Field.click(stores, R.id.btn_searchstore);
        Device.run(stores, 500);
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = types.getContentView().findViewById(R.id.gridview);
        // getAdapter is checked for null first, because the popup grid may have no adapter yet
        // when the wait begins.
        Device.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3, 5000);
        // Position 2 is the last of the three types. The store request then carries fac-t3, and
        // only 侯家塘湘菜馆 is left on the map.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        types.getContentView().findViewById(R.id.tv_positive).performClick();
        Device.until(() -> names(map).size() == 1, 5000);
        assertEquals("侯家塘湘菜馆", names(map).get(0));
        assertEquals("fac-t3", server.lastRequest("/factoryapp/getAllMerchantCustByMap.json").getJSONObject("data").getString("merchantType"));

        Field.click(stores, R.id.btn_zdlist);
        TerminalStoreListActivity list = Field.follow(stores, TerminalStoreListActivity.class);
        TextView count = list.findViewById(R.id.tv_zdlistnum);
        // The list counts terminal stores and distributors separately, 4 and 2 here, each with 个
        // as the unit.
        Device.until(() -> count.getText().toString().equals("终端门店数:4个"), 5000);
        assertEquals("经销商数量:2个", ((TextView) list.findViewById(R.id.jxslistnum)).getText().toString());
        assertTrue(Device.visibleTexts(list).contains("雨花亭便利店"));
    }

    /** The manager filters the customers to a district and assigns one to a salesman of the sub-company. */
    @Test
    public void customersOfADistrictGetASalesman() throws Exception {
        ClientManagementMapActivity customers = Field.open(Field.page("fac-m1"), c -> c.merchantCustAssigne(),
                ClientManagementMapActivity.class);
        BaiduMap map = Field.map(customers, R.id.map_visitplan);
        // All 7 customers are shown before any region is chosen.
        Device.until(() -> names(map).size() == 7, 5000);

        Field.click(customers, R.id.btn_province);
        Field.chooseItem("湖南省");
        Field.click(customers, R.id.btn_city);
        Field.chooseItem("长沙市");
        Field.click(customers, R.id.btn_district);
        Field.chooseItem("岳麓区");
        // The district label must show the pick before the query is sent, so a pick that never
        // reached the screen fails here.
        assertEquals("岳麓区", ((TextView) customers.findViewById(R.id.txv_district)).getText().toString());
        Field.click(customers, R.id.btn_query);
        Device.until(() -> names(map).size() == 1, 5000);
        assertEquals("岳麓山副食店", names(map).get(0));

        // This opens the info window of the only marker. Pressing set_saleman before a sub-company
        // is chosen gives the toast that asks for one.
        map.performMarkerClick(Field.markers(map, "info").get(0));
        map.getInfoWindow().getView().findViewById(R.id.set_saleman).performClick();
        assertEquals("请选择分公司，才可分配业务员！", ShadowToast.getTextOfLatestToast());
        Field.click(customers, R.id.txv_select);
        // txv_select opens an alert, which is awaited with Device.until before a sub-company is
        // chosen from it.
        Device.until(() -> Field.alert() != null && Field.alert().isShowing(), 5000);
        Field.chooseItem("湘味食品长沙分公司");
        map.getInfoWindow().getView().findViewById(R.id.set_saleman).performClick();
        // Pressing set_saleman again now requests the salesman list. The Device.run pause follows,
        // before a salesman is chosen by phone number.
        Device.until(() -> server.lastRequest("/factoryuser/getSalesmanListByMap.json") != null, 5000);
        Device.run(customers, 500);
        Field.chooseItem("13973100002");
        Field.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.until(() -> "分配成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The first stored assignment must hold the store id, the user id fac-u2 and the real
        // name, which ties the phone number chosen to that user.
        JSONObject assigned = server.collection("factoryAssignments").get(0);
        assertEquals("fac-st7", assigned.getString("merchantId"));
        assertEquals("fac-u2", assigned.getString("factoryUserId"));
        assertEquals("李红梅", assigned.getString("realName"));
    }

    /**
     * Each info marker is named by its merchant name, or by its agent name when that is null, so
     * stores and distributors can both be named. The names keep the order Field.markers returns.
     */
    private static List<String> names(BaiduMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : Field.markers(map, "info")) {
            AgentListInfo info = (AgentListInfo) m.getExtraInfo().getSerializable("info");
            out.add(info.getMerchantName() != null ? info.getMerchantName() : info.getAgentName());
        }
        return out;
    }
}
