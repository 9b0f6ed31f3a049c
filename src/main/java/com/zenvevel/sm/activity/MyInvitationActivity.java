/*
 * Shows the user's invitation history. onCreate binds the views, then posts the history request
 * with code 46. The reply is parsed in onHandleHttpResult into merchantInfo2 items, which are
 * appended to list and shown through a new MyInvitationAdapter. The audit status dialog and the
 * date picker only write the chosen value into their text views; nothing here sends the request
 * again with them. The back arrow starts MyWantTo_makeMoneyActivity and closes this screen.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.MyInvitationAdapter;
import com.zenvevel.sm.entity.merchantInfo2;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInvitationActivity extends BaseActivity implements View.OnClickListener {
    private XListView xListView;
    private TextView ed_invitionTime;
    private TextView ed_audit;
    /**
     * onHandleHttpResult only appends to this list, so every reply adds its rows after any earlier
     * ones.
     */
    List<merchantInfo2> list = new ArrayList<merchantInfo2>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_invitation);
        inintView();
        inintData();
    }

    private void inintData() {
        // The reply arrives with method 46, which onHandleHttpResult does not check before
        // parsing.
        post("https://customer.shop.example/1/user/findCustInviteHis.json",
                ProtocolUtil.getSelectMemberIncomePramas((String) application.getmData().get("clientPramas")),
                46);
    }

    @Override
    protected void onHandleHttpResult(String responseText, int method) throws JSONException {

        // The base handler runs first, then this one parses the same text.
        super.onHandleHttpResult(responseText, method);
        JSONObject json = new JSONObject(responseText);
        // Without findCustInviteHislist nothing is added and no adapter is set.
        if (json.has("findCustInviteHislist")) {
            JSONArray jsonArray = json.getJSONArray("findCustInviteHislist");
            for (int i = 0; i < jsonArray.length(); i++) {
                merchantInfo2 info = new merchantInfo2();
                // Every field is read with getString, so a missing key throws JSONException and
                // stops the loop; rows added before it stay in list, but no adapter is set for
                // that reply.
                JSONObject json2 = jsonArray.getJSONObject(i);
                info.setId(json2.getString("id"));
                info.setTime(json2.getString("time"));
                info.setDesc(json2.getString("desc"));
                info.setAddress(json2.getString("merchantAddr"));
                info.setStatus(json2.getString("status"));
                info.setUpdateTime(json2.getString("updateTime"));
                info.setCellphone(json2.getString("cellphone"));
                info.setPath(json2.getString("path"));
                info.setDomain(json2.getString("domain"));
                info.setFilename(json2.getString("filename"));
                info.setMerchantName(json2.getString("merchantName"));
                list.add(info);

            }
            // A new adapter is built over the whole list on each reply.
            MyInvitationAdapter myInvitationAdapter = new MyInvitationAdapter(MyInvitationActivity.this, list);
            xListView.setAdapter(myInvitationAdapter);
        }

    }

    private void inintView() {
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullLoadEnable(true);
        //返回箭头
        ((ImageView) findViewById(R.id.back)).setOnClickListener(MyInvitationActivity.this);
        //邀请时间选择
        ed_invitionTime = (TextView) findViewById(R.id.ed_invitionTime);
        ed_invitionTime.setOnClickListener(MyInvitationActivity.this);
        //审核状态选择
        ed_audit = (TextView) findViewById(R.id.ed_audit);
        ed_audit.setOnClickListener(this);
        //右侧箭头
        ((ImageView) findViewById(R.id.iv_stats)).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                //点击后跳转回之前链接的页面
                startActivity(new Intent(this, MyWantTo_makeMoneyActivity.class));
                finish();
                break;
            // The arrow and the status text open the same dialog.
            case R.id.iv_stats:
            case R.id.ed_audit: //审核状态弹出对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                //设置标题栏图标
                builder.setIcon(R.drawable.ic_launcher);
                //设置对话框标题栏
                builder.setTitle("审核状态");
                //使用数组设置数据
                final String[] cities = {"已审核", "未审核", "已拒绝"};
                builder.setItems(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index into cities, so the text shows that
                        // exact label.
                        ed_audit.setText(cities[which]);
                    }
                });
                builder.show();
                break;
            case R.id.ed_invitionTime:
                DateSelect();
                break;
        }

    }

    //邀请时间时间选择
    private void DateSelect() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            private String day;

            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // Days below 10 get a leading zero, so the day always has two digits; the month is
                // not padded.
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                // month is zero-based, hence the +1: month index 0 with day 5 gives text ending in
                // -1-05.
                ed_invitionTime.setText(year + "-" + (month + 1) + "-" + day);
            }
        };
        // The picker opens on the current date.
        DatePickerDialog dialog = new DatePickerDialog(this, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

}
