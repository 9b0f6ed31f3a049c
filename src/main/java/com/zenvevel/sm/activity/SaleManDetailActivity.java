/*
 * Shows one user's visit plan: onCreate reads factoryUserId, initData posts it with request code
 * 52, and onHandleHttpResult turns each factoryVistList entry into a MyWorksPlanInfo row for the
 * XListView. The title is built from the entries' realName, and the back button opens
 * ClientVistQueryActivity before closing.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.SaleManVistplanAdapter;
import com.zenvevel.sm.entity.MyWorksPlanInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleManDetailActivity extends BaseActivity implements OnClickListener {

	ArrayList<MyWorksPlanInfo> list = new ArrayList<MyWorksPlanInfo>();
	private TextView tv_saleman_workplan;
	private XListView xListView;
	private String factoryUserId;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_salemanplan);
		// Must be read before initData, which sends it in the query and later hands it to the
		// adapter.
		factoryUserId = (String) getIntent().getSerializableExtra("factoryUserId");
		initView();
		initData();

	}

	private void initData() {
		post("https://factoryadv.vendor.example/factoryvist/get_FactoryVistListByMap4Index.json",
				ProtocolUtil.getSaleManWorkplanPramas((String) application.getmData().get("clientPramas"),
						factoryUserId), 52);
	}

	@Override
	protected void onHandleHttpResult(String result, int noticetype) throws JSONException {
		// The base handler runs first; the reply is then parsed here.
		super.onHandleHttpResult(result, noticetype);
		JSONObject js = new JSONObject(result);

		if (noticetype == 52) {
			if (js.has("factoryVistList")) {
				JSONArray number = js.getJSONArray("factoryVistList");
				// getString throws on any missing field, which stops the loop and skips the title
				// and adapter setup below.
				for (int i = 0; i < number.length(); i++) {
					MyWorksPlanInfo myWorksPlanInfo = new MyWorksPlanInfo();
					JSONObject temp = number.getJSONObject(i);
					String vistDate = temp.getString("vistDate");
					String vistStatus = temp.getString("vistStatus");
					myWorksPlanInfo.setAgentUserId(temp.getString("agentUserId"));
					myWorksPlanInfo.setCreateTime(temp.getString("createTime"));
					myWorksPlanInfo.setId(temp.getString("agentUserId"));
					myWorksPlanInfo.setUpdateTime(temp.getString("updateTime"));
					myWorksPlanInfo.setVistDate(vistDate);
					myWorksPlanInfo.setVistStatus(vistStatus);
					myWorksPlanInfo.setAllVistItem(temp.getString("allVistItem"));
					myWorksPlanInfo.setIsSkipVistItem(temp.getString("IsSkipVistItem"));
					myWorksPlanInfo.setIsVistItem(temp.getString("IsVistItem"));
					myWorksPlanInfo.setRealName(temp.getString("realName"));
					// Overwritten on every entry, so the title shows the last entry's realName; an
					// empty array makes the title start with null.
					username=temp.getString("realName");
					list.add(myWorksPlanInfo);
				}
				tv_saleman_workplan.setText(username+"的工作计划");
			}
			// Set even when factoryVistList is absent; list is never cleared, so another reply
			// would append to earlier rows.
			SaleManVistplanAdapter adapter = new SaleManVistplanAdapter(mActivity, list, factoryUserId);
			xListView.setAdapter(adapter);
			xListView.setPullLoadEnable(true);
		}

	}

	private void initView() {
		tv_saleman_workplan = (TextView) findViewById(R.id.tv_saleman_workplan);
		xListView = (XListView) findViewById(R.id.xListView);
		ImageView back = (ImageView) findViewById(R.id.back222);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back222:
			// Back opens the visit query screen and then finishes this one.
			Intent intent =new Intent(this,ClientVistQueryActivity.class);
			startActivity(intent);
			finish();
			break;

		}

	}

}
