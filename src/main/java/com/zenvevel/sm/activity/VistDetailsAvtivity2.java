/*
 * Shows the details of one business visit. onCreate reads the visit id, a return type, the query
 * date, a user id and the salesperson name from the launching Intent, binds the views, then posts
 * a request for that visit with tag 49. The result handler parses factoryVistItemList into
 * ExecuteVistinfo objects held in list and writes their text and two images into the views. The
 * back button reopens either the visit route map or the visit route list, hands the date, user id
 * and name back to it, and finishes this screen.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务拜访详情
 */
public class VistDetailsAvtivity2 extends BaseActivity implements android.view.View.OnClickListener {
    private ImageView back;
    private TextView tv_storeName;
    private TextView tv_storeAddress;
    private TextView tv_storeNumberphone;
    private TextView tv_username;
    private TextView tv_beginTime;
    private TextView tv_endTime;
    private TextView tv_address;
    private TextView tv_isOrder;
    private TextView tv_vistInfo;
    private ImageView storephoto;
    private ImageView displayphoto;
    private String id;
    /**
     * Read only by onClick: "1" goes back to the route map, "0" to the route list, and any other
     * value makes the back button do nothing.
     */
    private String type;
    /**
     * currentTime, factoryUserId and username are not used for this screen's own request; they are
     * only passed back to the previous screen so it can rebuild its query.
     */
    private String currentTime;
    private String factoryUserId;
    private String username;
    /**
     * Holds the parsed visit items; nothing in this class clears it, so each result appends to
     * what earlier results added.
     */
    List<ExecuteVistinfo> list = new ArrayList<ExecuteVistinfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_visit_details);
        id = (String) getIntent().getSerializableExtra("id");
        type = (String) getIntent().getSerializableExtra("type");            //type为1返回拜访路线地图界面  ====如果为0，返回拜访路线列表界面
        currentTime = (String) getIntent().getSerializableExtra("currentTime");//返回的时间条件
        factoryUserId = (String) getIntent().getSerializableExtra("factoryUserId");
        username = (String) getIntent().getSerializableExtra("username");//业务员姓名

        // Views are bound before the request is sent because the result handler writes straight
        // into these fields.
        inintView();
        inintdata();
    }

    private void inintView() {

        tv_storeName = (TextView) findViewById(R.id.tv_storeName);
        tv_storeAddress = (TextView) findViewById(R.id.tv_storeAddress);
        tv_storeNumberphone = (TextView) findViewById(R.id.tv_storeNumberphone);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_beginTime = (TextView) findViewById(R.id.tv_beginTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_isOrder = (TextView) findViewById(R.id.tv_isOrder);
        tv_vistInfo = (TextView) findViewById(R.id.tv_vistInfo);
        storephoto = (ImageView) findViewById(R.id.storephoto);
        displayphoto = (ImageView) findViewById(R.id.displayphoto);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    private void inintdata() {

        // The request body combines the shared "clientPramas" string from the application data
        // with the visit id; 49 is the tag passed along with the request.
        post("https://factory.example/factoryvistitem/get_FactoryVistItemListByMap.json",
                ProtocolUtil.getVisitDetailsPramas((String) application.getmData().get("clientPramas"), id),
                49);
    }

    @Override
    protected void onHandleHttpResult(String result, int tag) throws JSONException {
        // The response must be a JSON object. If factoryVistItemList is absent, list is left as it
        // is and the views keep their layout text. Every item must carry each key read below, or
        // getString throws JSONException and the rest of the result is not shown.
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.has("factoryVistItemList")) {
            JSONArray factoryVistItemList = jsonObject.getJSONArray("factoryVistItemList");
            for (int i = 0; i < factoryVistItemList.length(); i++) {
                ExecuteVistinfo vistinfo = new ExecuteVistinfo();
                JSONObject jsonObject2 = factoryVistItemList.getJSONObject(i);
                vistinfo.setMerchantName(jsonObject2.getString("merchantName"));
                vistinfo.setMerchantAddress(jsonObject2.getString("merchantAddress"));
                vistinfo.setMerchantCellphone(jsonObject2.getString("merchantCellphone"));
                vistinfo.setRealName(jsonObject2.getString("realName"));
                vistinfo.setBeginTime(jsonObject2.getString("beginTime"));
                vistinfo.setEndTime(jsonObject2.getString("endTime"));
                // The address is read from the key "adress", spelled as the response provides it.
                vistinfo.setAddress(jsonObject2.getString("adress"));
                vistinfo.setIsOrder(jsonObject2.getString("isOrder"));
                vistinfo.setStoreImg(jsonObject2.getString("storeImg"));
                vistinfo.setDisplayImg(jsonObject2.getString("displayImg"));
                vistinfo.setVistInfo(jsonObject2.getString("vistInfo"));
                list.add(vistinfo);
            }
        }
        // Every item is written into the same views, so with several items only the last one stays
        // visible, and with none nothing is set.
        for (int i = 0; i < list.size(); i++) {
            ExecuteVistinfo vistinfo = list.get(i);
            tv_storeName.setText("门店名称：" + vistinfo.getMerchantName());
            tv_storeAddress.setText("门店地址：" + vistinfo.getMerchantAddress());
            tv_storeNumberphone.setText("门店电话：" + vistinfo.getMerchantCellphone());
            tv_username.setText("业务员：" + vistinfo.getRealName());
            tv_beginTime.setText("进店时间：" + vistinfo.getBeginTime());
            tv_endTime.setText("离店时间：" + vistinfo.getEndTime());
            tv_address.setText("拜访定位：" + vistinfo.getAddress());
            // Only the value "10" reads as no order; any other isOrder value, such as "20", is
            // shown as having an order.
            if (vistinfo.getIsOrder().equals("10")) {
                tv_isOrder.setText("是否开单：无订单");
            } else {
                tv_isOrder.setText("是否开单：有订单");
            }
            tv_vistInfo.setText("拜访反馈：" + vistinfo.getVistInfo());
            // A separate GetUrlShowPhotoUtil instance loads each image URL into its own ImageView,
            // one for the store photo and one for the display photo.
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(vistinfo.getStoreImg(), storephoto);
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(vistinfo.getDisplayImg(), displayphoto);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Both branches pass the same three extras, so the target screen can repeat its
                // query for the same salesperson and date.
                if (type.equals("1")) {
                    Intent intent = new Intent(VistDetailsAvtivity2.this, SalemanVistRoadMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("factoryUserId", factoryUserId);
                    bundle.putString("currentTime", currentTime);
                    bundle.putString("username", username);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if (type.equals("0")) {
                    Intent intent = new Intent(VistDetailsAvtivity2.this, SalemanVistRoadListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("factoryUserId", factoryUserId);
                    bundle.putString("currentTime", currentTime);
                    bundle.putString("username", username);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
