/*
 * Drives the product stocking screens under Robolectric and checks their counts and rates against
 * what the server returns and receives. The first test opens the shop map from a page's product
 * call and narrows it with the area popup and then with the type grid. At each step it reads the
 * totals line, the rate and the markers' statuses. The second test starts the stocked-store list
 * with the same product, narrows it with the province, city and district buttons, then follows it
 * to its map. Each step waits with Device.until for the shown text before asserting, since the
 * screens fill in after their requests.
 */
package com.zenvevel.sm.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MyGoodsDistributeListActivity;
import com.zenvevel.sm.activity.MyGoodsDistributeMapActivity;
import com.zenvevel.sm.activity.MyShopsDistributeMapActivity;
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

/** How far a product is stocked, by region and by shop type. */
@RunWith(RobolectricTestRunner.class)
public class StockingTest {
    private StandInServer server;
    /**
     * The same product JSON goes to the page call in the first test and into the "content" extra
     * in the second, so both screens show the same product.
     */
    private final String product = "{\"productId\":\"fac-p1\",\"name\":\"湘味香辣豆干\"}";

    @Before
    public void setUp() throws Exception {
        // Each test uses the server returned by its own Device.prepare call, and lastRequest and
        // the checks below read that one.
        server = Device.prepare();
        // The type grid keeps its checks in a static map: a new device starts with none.
        com.zenvevel.sm.adapter.GridAdapter.getIsSelected().clear();
    }

    /** The page's product: the district's stores with the stocked ones marked, then only its supermarkets. */
    @Test
    public void stockingOfADistrictAndOfAShopType() throws Exception {
        MyShopsDistributeMapActivity shops = Field.open(Field.page("fac-m1"), c -> c.factoryGoodDist(product),
                MyShopsDistributeMapActivity.class);
        Device.run(shops, 1500);
        Field.click(shops, R.id.iv_shops_choose);
        // The area choice opens as a popup window, taken as the latest one the application shadow
        // has recorded. Province, city and district are then picked in that order, each through
        // its own button.
        PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        area.getContentView().findViewById(R.id.tv_provice).performClick();
        Field.chooseItem("湖南省");
        area.getContentView().findViewById(R.id.tv_city).performClick();
        Field.chooseItem("长沙市");
        area.getContentView().findViewById(R.id.tv_district).performClick();
        Field.chooseItem("雨花区");
        // tv_positive confirms the three picks in one step.
        area.getContentView().findViewById(R.id.tv_positive).performClick();
        TextView totals = shops.findViewById(R.id.tv_goodsName);
        // Only the end of the line is compared, so whatever the label starts with is ignored. The
        // line must report 6 stores in 雨花区, of which 3 are stocked.
        Device.until(() -> totals.getText().toString().endsWith("终端门店总数:6家 终端门店已进货数:3家"), 5000);
        // 3 stocked of 6 gives 3/6 = 50%, shown as a whole number with no decimal.
        assertEquals("铺货率:50%", ((TextView) shops.findViewById(R.id.tv_goods_rate)).getText().toString());
        BaiduMap map = Field.map(shops, R.id.map_visitplan);
        int stocked = 0;
        // This counts the markers whose ExecuteVistinfo status is "20". The count must equal the 3
        // stocked stores in the totals line, so the map and the text agree.
        for (Marker m : Field.markers(map, "info")) {
            stocked += "20".equals(((ExecuteVistinfo) m.getExtraInfo().getSerializable("info")).getStatus()) ? 1 : 0;
        }
        assertEquals(3, stocked);

        Field.click(shops, R.id.iv_industry_choose);
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = types.getContentView().findViewById(R.id.gridview);
        // Both counts must be 3. The adapter can hold the three types before the grid has laid out
        // its children, and getChildAt below needs the children.
        Device.until(() -> grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3, 5000);
        // Position 1 is the second of the three types, and the request that follows carries it as
        // merchantType fac-t2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        types.getContentView().findViewById(R.id.tv_positive).performClick();
        // After the type filter, the totals drop from 6 and 3 to 2 and 1.
        Device.until(() -> totals.getText().toString().endsWith("终端门店总数:2家 终端门店已进货数:1家"), 5000);
        // This reads the data object of the last request to that path, so it checks what was sent
        // rather than what was shown.
        assertEquals("fac-t2", server.lastRequest("/factoryproduct/getMerchantByProductId.json").getJSONObject("data").getString("merchantType"));
    }

    /** The list of the stocked stores, narrowed to a district picked by the server's regions; then its map. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void stockedStoresListedByRegion() throws Exception {
        // The list is started directly with the product as the "content" extra, not from a page.
        // The @Config qualifiers run this test on a 411dp by 891dp screen.
        MyGoodsDistributeListActivity list = (MyGoodsDistributeListActivity) Device.start(
                new Intent(RuntimeEnvironment.getApplication(), MyGoodsDistributeListActivity.class).putExtra("content", product));
        TextView rate = list.findViewById(R.id.tv_goods_rate);
        // The rate text starts with a space and keeps one decimal: 3 stocked of 7 stores is 3/7 ≈
        // 0.4286, shown as 42.9%.
        Device.until(() -> rate.getText().toString().equals(" 铺货率:42.9%"), 5000);
        assertEquals("门店总数:7家", ((TextView) list.findViewById(R.id.tv_goods_num)).getText().toString());
        assertEquals("铺货门店:3家", ((TextView) list.findViewById(R.id.tv_goods_rate_num)).getText().toString());
        // visibleTexts is turned into one string so the checks below can search it and print it on
        // failure. At least one stocked store must be listed, and neither of the two unstocked
        // ones may be.
        String rows = Device.visibleTexts(list).toString();
        assertTrue(rows, rows.contains("东塘好又多超市") || rows.contains("雨花亭便利店") || rows.contains("井湾子副食店"));
        assertTrue(rows, !rows.contains("砂子塘便民超市") && !rows.contains("侯家塘湘菜馆"));

        // The region buttons are used only after the location list request has gone out, since
        // that request supplies their choices.
        Device.until(() -> server.lastRequest("/location/get_LocationListByMap.json") != null, 5000);
        Device.run(list, 500);
        Field.click(list, R.id.btn_province);
        Field.chooseItem("湖南省");
        Field.click(list, R.id.btn_city);
        Field.chooseItem("长沙市");
        Field.click(list, R.id.btn_district);
        Field.chooseItem("岳麓区");
        Field.click(list, R.id.btn_query);
        // 岳麓区 has 1 store and none of it stocked, so the rate is 0% with no decimal.
        Device.until(() -> rate.getText().toString().equals(" 铺货率:0%"), 5000);
        assertEquals("门店总数:1家", ((TextView) list.findViewById(R.id.tv_goods_num)).getText().toString());
        JSONObject asked = server.lastRequest("/factoryproduct/getMerchantByProductId.json").getJSONObject("data");
        // The district is sent to the server as a code string, not as its name.
        assertEquals("2923", asked.getString("district"));

        Field.click(list, R.id.myGoodspublishMap);
        MyGoodsDistributeMapActivity map = Field.follow(list, MyGoodsDistributeMapActivity.class);
        // The map screen reached from the filtered list still shows 42.9, the product's figure
        // before the district filter.
        Device.until(() -> ((TextView) map.findViewById(R.id.tv_goods_rate)).getText().toString().contains("42.9"), 5000);
    }
}
