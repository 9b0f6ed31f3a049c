/*
 * Lists the user's work plans and either deletes one plan or opens the screen for making a new
 * plan. onCreate reads the "type" and "id" extras. When type is "1" it posts a delete for that id
 * as task 50, and otherwise it loads the list directly as task 46. Replies come back through
 * BaseActivity's onHandleHttpResult or onHandleFailResult, keyed by that task number. After a
 * delete succeeds or fails, the list is requested again. Choosing a date in the plan dialog passes
 * it as "currentTime" to ManufacturerMakeVisitPlanAMapctivity and closes this screen.
 */
package com.zenvevel.sm.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.ManufacturerMyWorkPlanAdapter;
import com.zenvevel.sm.entity.MyWorksPlanInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ManufacturerStoreVistAVCtivity中的我的工作计划
 */
public class ManufacturerMyWorksPlanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found in initView; the task 46 reply handler attaches a new adapter to it each time.
     */
    public XListView xListView;
    /**
     * The date picked in DateSelect, in year-MM-dd form, sent on as the "currentTime" extra.
     */
    public String currentTime;
    /**
     * Parsed plan rows. Each task 46 reply adds its rows here, and the adapter is built over the
     * whole list.
     */
    ArrayList<MyWorksPlanInfo> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_myplan);
        mActivity = this;
        // Both extras are read with getSerializableExtra and cast to String. A missing extra gives
        // null, which the check below allows for.
        String isoperation = (String) getIntent().getSerializableExtra("type");
        String id = (String) getIntent().getSerializableExtra("id");
        // The null test comes first, so a missing "type" falls through to the plain list load.
        if (isoperation!=null&&isoperation.equals("1")) {
            // Task id 50 has its own branch in onHandleHttpResult, which shows the success toast
            // and reloads the list once the reply arrives.
            post("https://api.vendor.example/factoryvist/del.json",
                    ProtocolUtil.getdeleteMyWorksPlanpramas((String) application.getmData().get("clientPramas"),id),
                    50);
        }else {
            initDate();
        }

        initView();
    }
    /**
     * Posts the list request as task 46, using the client parameters kept in the application's
     * data map.
     */
    private void initDate() {
        post("https://api.vendor.example/factoryvist/get_FactoryVistListByMap4Index.json",
                ProtocolUtil.getfactoryMyWorksPlanpramas((String) application.getmData().get("clientPramas")),
                46);
    }
   /**
    * Wires the plan and back buttons to onClick and turns on the list's pull-up loading.
    */
   private void initView(){
       //制定计划
       ((Button) findViewById(R.id.btn_makeplan)).setOnClickListener(this);
       //返回；
        ((ImageView) findViewById(R.id.back222)).setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.xListView);
        // 开启上拉加载
        xListView.setPullLoadEnable(true);

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //制定计划
            case R.id.btn_makeplan:
                DateSelect();
                break;
            case R.id.back222:
                // Back opens the store-visit screen explicitly and then closes this one.
                startActivity(new Intent(this,ManufacturerStoreVistAVCtivity.class));
                finish();
                break;
        }
    }
    @Override
    protected void onHandleHttpResult(String httpResult, int taskId) throws JSONException {
        JSONObject jsonObj = new JSONObject(httpResult);
        // Each factoryVistList element becomes one MyWorksPlanInfo. getString throws JSONException
        // when a key is absent, and that leaves this handler.
        if (taskId == 46) {
            if (jsonObj.has("factoryVistList")) {
                JSONArray jsonArray = jsonObj.getJSONArray("factoryVistList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    MyWorksPlanInfo myWorksPlanInfo = new MyWorksPlanInfo();
                    JSONObject explore_lowJson = jsonArray.getJSONObject(i);
                    // The local names don't match the fields. vistDate goes to VistDate and
                    // vistStatus goes to VistStatus.
                    String sale_time = explore_lowJson.getString("vistDate");
                    String startTime = explore_lowJson.getString("vistStatus");
                    String agentUserId = explore_lowJson.getString("agentUserId");
                    String createTime = explore_lowJson.getString("createTime");
                    String id = explore_lowJson.getString("id");
                    String updateTime= explore_lowJson.getString("updateTime");
                    myWorksPlanInfo.setAgentUserId(agentUserId);
                    myWorksPlanInfo.setCreateTime(createTime);
                    myWorksPlanInfo.setId(id);
                    myWorksPlanInfo.setUpdateTime(updateTime);
                    myWorksPlanInfo.setVistDate(sale_time);
                    myWorksPlanInfo.setVistStatus(startTime);
                    myWorksPlanInfo.setAllVistItem(explore_lowJson.getString("allVistItem"));
                    myWorksPlanInfo.setIsSkipVistItem(explore_lowJson.getString("IsSkipVistItem"));
                    myWorksPlanInfo.setIsVistItem(explore_lowJson.getString("IsVistItem"));
                    myWorksPlanInfo.setRealName(explore_lowJson.getString("realName"));
                    list.add(myWorksPlanInfo);
                }
            }
            // This line runs even when factoryVistList is absent, so the adapter is still set over
            // whatever the list already holds.
            ManufacturerMyWorkPlanAdapter adapter = new ManufacturerMyWorkPlanAdapter(mActivity, list);
            xListView.setAdapter(adapter);
        } else if (taskId == 50) {
            showToast("操作成功");
            initDate();
        }
    }
    @Override
    protected void onHandleFailResult(String httpResult, int taskId) throws JSONException {
        // The base handler runs first. Only a failed delete (task 50) reloads the list here.
        super.onHandleFailResult(httpResult, taskId);
        // A failed delete still reloads the list, so the plan stays shown.
        if (taskId == 50) {
            initDate();
        }
    }
    /**
     * 选择计划日期
     */
    private void DateSelect() {
        // The dialog opens on today's date.
        Calendar c = Calendar.getInstance();
        DatePickerDialog d = new DatePickerDialog(ManufacturerMyWorksPlanActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                String dayText = null;
                // Pads single-digit days, so 7 becomes "07" and 15 stays "15".
                if (dayOfMonth < 10) {
                    dayText = "0" + dayOfMonth;
                } else {
                    dayText = String.valueOf(dayOfMonth);
                }
                String monthText = null;
                // month 从0开始
                if (month + 1 < 10) {
                    monthText = "0" + (month + 1);
                } else {
                    monthText = String.valueOf(month + 1);
                }
                // With month "03" and day "07" this gives year + "-03-07".
                currentTime = year + "-" + monthText + "-" + dayText;
                Intent intent = new Intent(ManufacturerMyWorksPlanActivity.this, ManufacturerMakeVisitPlanAMapctivity.class);
                Bundle b = new Bundle();
                b.putString("currentTime", currentTime);
                intent.putExtras(b);
                startActivity(intent);
                // Finishing here keeps this screen off the back stack behind the plan-making
                // screen.
                finish();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.show();
    }
}
