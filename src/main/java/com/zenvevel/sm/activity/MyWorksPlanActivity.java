/*
 * Lists the user's visit plans and can delete one first. With extra type "0" it posts a delete for
 * extra id (function 49). That reply shows its message and then reloads the list. Otherwise it
 * loads the list directly (function 46). The list reply parses agentVistList into MyWorksPlanInfo
 * entries and sets them on an XListView.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.MyWorkPlanAdapter;
import com.zenvevel.sm.entity.MyWorksPlanInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWorksPlanActivity extends BaseActivity implements View.OnClickListener {
	public XListView xListView;
	ArrayList<MyWorksPlanInfo> list = new ArrayList<MyWorksPlanInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_myplan);
		mActivity = this;
		// Any other type value, or none at all, skips the delete and loads the list.
		String fromActivity = (String) getIntent().getSerializableExtra("type");
		String id = (String) getIntent().getSerializableExtra("id");
		if (fromActivity != null && fromActivity.equals("0")) {
			String url = "https://agentadv.shop.example/agentvist/del.json";
			String uid = (String) application.getmData().get("clientPramas");

			String postParamas = ProtocolUtil.getdeleteMyWorksPlanpramas(uid, id);
			// Handled as function 49 in onHandleHttpResult, which then calls initDate, so the list
			// is fetched after the delete.
			post(url, postParamas, 49);

		} else {
			initDate();

		}
		// onHandleHttpResult sets the adapter on xListView, which initView assigns.
		initView();
	}

	private void initDate() {

		String url = "https://agentadv.shop.example/agentvist/get_AgentVistListByMap4Index.json";
		String uid = (String) application.getmData().get("clientPramas");
		String postParamas = ProtocolUtil.getMyWorksPlanpramas(uid);
		// The reply is handled as function 46.
		post(url, postParamas, 46);

	}

	private void initView() {
		Button btn_makeplan = (Button) findViewById(R.id.btn_makeplan);
		btn_makeplan.setOnClickListener(this);
		ImageView back222 = (ImageView) findViewById(R.id.back222);
		back222.setOnClickListener(this);
		// 设置xListview
		xListView = (XListView) findViewById(R.id.xListView);
		// 设置加载更多
		xListView.setPullLoadEnable(true);

		new Handler();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both navigation buttons start another screen and finish this one.
		case R.id.btn_makeplan:
			Intent intent1 = new Intent(this, MakeVisitPlanAMapctivity.class);
			startActivity(intent1);
			finish();
			break;

		case R.id.back222:

			Intent intent2 = new Intent(this, StoreVistAVCtivity.class);
			startActivity(intent2);
			finish();
			break;

		}

	}

	@Override
	protected void onHandleHttpResult(String result, int funcID) throws JSONException {
		JSONObject jobj = new JSONObject(result);
		if (funcID == 46) {
			// Without agentVistList the adapter is still set over whatever list already holds.
			if (jobj.has("agentVistList")) {
				JSONArray jarr = jobj.getJSONArray("agentVistList");
				for (int i = 0; i < jarr.length(); i++)

				{
					MyWorksPlanInfo myWorksPlanInfo = new MyWorksPlanInfo();
					JSONObject jobjj = jarr.getJSONObject(i);
					String vistDate = jobjj.getString("vistDate");
					String vistStatus = jobjj.getString("vistStatus");

					myWorksPlanInfo.setAgentUserId(jobjj.getString("agentUserId"));
					myWorksPlanInfo.setCreateTime(jobjj.getString("createTime"));
					myWorksPlanInfo.setId(jobjj.getString("id"));
					myWorksPlanInfo.setUpdateTime(jobjj.getString("updateTime"));

					myWorksPlanInfo.setVistDate(vistDate);
					myWorksPlanInfo.setVistStatus(vistStatus);
					list.add(myWorksPlanInfo);

				}
			}
			// A new adapter is built on every list reply.
			MyWorkPlanAdapter adapter = new MyWorkPlanAdapter(mActivity, list);

			xListView.setAdapter(adapter);
		} else if (funcID == 49) {
			// resultMsg is required; if it is missing, getString throws before the toast and the
			// reload.
			String msg = jobj.getString("resultMsg");
			showToast(msg);
			initDate();
		}
	}
}
