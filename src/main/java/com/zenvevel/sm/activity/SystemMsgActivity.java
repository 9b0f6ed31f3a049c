/*
 * Shows push messages in a pull-to-refresh XListView, fetched from one of four endpoints chosen by
 * the "type" string extra. onCreate binds the views, then loadMessages sends the first request.
 * onHandleHttpResult parses the JSON into SystemMsgInfo lists and either installs a new adapter
 * (page 1) or notifies the existing one. page and totalPages are shared by the response handler,
 * onRefresh and onLoadMore, whose work runs 2000 ms later on mHandler. The back button finishes
 * the activity.
 */
package com.zenvevel.sm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.SystemMessageAdapter;
import com.zenvevel.sm.adapter.SystemMessageAdapter2;
import com.zenvevel.sm.entity.SystemMsgInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 *
 */
public class SystemMsgActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/* 消息 */
	private SystemMessageAdapter mAdapter;
	/* 推送消息 */
	private SystemMessageAdapter2 mAdapter2;
	/**
	 * Rows shown by mAdapter; the POST_URLPUSHMSG branch appends to it on later pages, while the
	 * code-26 branch replaces it on every non-empty response.
	 */
	private ArrayList<SystemMsgInfo> msgInfos;
	/**
	 * Rebuilt from pushMessageByUserList whenever that array is non-empty.
	 */
	private ArrayList<SystemMsgInfo> msgInfos2;
	private XListView mSystemMsgList;
	private Handler mHandler;
	/**
	 * 1-based page sent by loadData; onRefresh resets it to 1 and onLoadMore clamps it to
	 * totalPages.
	 */
	private int page = 1;
	/**
	 * Page count from the last POST_URLPUSHMSG response; until such a response arrives its
	 * starting value of 1 keeps onLoadMore from requesting anything.
	 */
	private int totalPages = 1;
	private String totalPages2;
	private LinearLayout ll_noresult;
	private String type;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Created on the thread running onCreate, so the runnables posted in onRefresh and
		// onLoadMore run on that thread and may touch views.
		mHandler = new Handler();
		rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.p_activity_system_msg, null);
		setContentView(rootView);

		// An absent extra yields null, which loadMessages handles like an unknown value: the paged
		// customer endpoint.
		type = (String) getIntent().getSerializableExtra("type");
		initView();
		loadMessages();
		ExitApplication.getInstance().addActivity(this);
	}

	/** Asks the source that the "type" extra picked; the first load and refresh both come here. */
	private void loadMessages() {
		if (type == null) {
			loadData();
		} else if (type.equals("mc")) {
			inMeassageData();
		} else if (type.equals("agent")) {
			agentMeassageData();
		} else if (type.equals("factory")) {
			factoryMeassageData();
		} else {
			loadData();
		}
	}

	private void initView() {
		Button backBtn = (Button) rootView.findViewById(R.id.titleBackButton);
		backBtn.setOnClickListener(this);
		mSystemMsgList = (XListView) rootView.findViewById(R.id.system_msg_list);
		// Pull-up loading is enabled for every type, but only the paged source can move past page
		// 1.
		mSystemMsgList.setPullLoadEnable(true);
		mSystemMsgList.setXListViewListener(this);
		ll_noresult = (LinearLayout) rootView.findViewById(R.id.ll_noresult);
	}

	/*************************************************
	 * 获取进件平台消息
	 *************************************************/
	private void inMeassageData() {
		// The three platform sources build identical parameters from the shared "clientPramas"
		// string and differ only in URL; none of them sends a page number.
		String strPramas = (String) application.getmData().get("clientPramas");
		String pramas = ProtocolUtil.getCommonPramas(strPramas);
		post("https://mcadv.example/mc/1/merchant/queryMcPushMsg.json", pramas, 26);
	}

	/*************************************************
	 * 获取代理商平台消息
	 *************************************************/
	private void agentMeassageData() {
		String strPramas = (String) application.getmData().get("clientPramas");
		String pramas = ProtocolUtil.getCommonPramas(strPramas);
		post("https://agentadv.example/agenthotsearch/queryAgentPushMsg.json", pramas, 26);
	}

	/*************************************************
	 * 获取厂商平台消息
	 *************************************************/
	private void factoryMeassageData() {
		String strPramas = (String) application.getmData().get("clientPramas");
		String pramas = ProtocolUtil.getCommonPramas(strPramas);
		post("https://factoryadv.example/factoryapp/queryFactoryPushMsg.json", pramas, 26);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {

	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.titleBackButton) {
			finish();
		}
	}
	/******************************************
	 * 请求网络数据
	 ******************************************/

	private void loadData() {
		String strPramas = (String) application.getmData().get("clientPramas");
		// Unlike the other sources, the parameters carry the current page, with 10 as the last
		// argument.
		String pramas = ProtocolUtil.getSaveMoneyCommonPramas(strPramas, page, 10);
		// POST_URLPUSHMSG routes to its own branch, the only branch that reads totalPages for
		// onLoadMore.
		post("https://custadv.example/1/index/getPushMsg.json", pramas, ProtocolUtil.POST_URLPUSHMSG);
	}

	@Override
	protected void onHandleHttpResult(String result, int type) throws JSONException {
		Log.d("00", result);
		JSONObject json;
		if (type == ProtocolUtil.POST_URLPUSHMSG) {
			json = new JSONObject(result);
			// getInt throws JSONException when totalPages is absent, which leaves the method
			// before any list or view is touched.
			totalPages = json.getInt("totalPages");
			if (json.has("pushMessageList")) {
				JSONArray array = json.getJSONArray("pushMessageList");
				if (array.length() > 0) {
					// Page 1 starts a fresh list and later pages append, e.g. a second page of 10
					// rows after a first of 10 leaves 20 rows; the null check covers a later page
					// arriving before any list exists.
					if (page == 1 || msgInfos == null) {
						msgInfos = new ArrayList<SystemMsgInfo>();
					}
					for (int i = 0; i < array.length(); i++) {
						SystemMsgInfo info = new SystemMsgInfo();
						JSONObject object = array.getJSONObject(i);
						info.setContent(object.getString("msgContent"));
						info.setTitle(object.getString("title"));
						info.setTime(object.getString("updateTime"));
						info.setUrl(object.getString("url"));
						msgInfos.add(info);
					}
					// Page 1 installs a new adapter, while later pages only notify the existing
					// one, which holds this same msgInfos object.
					if (page == 1) {
						mAdapter = new SystemMessageAdapter(mActivity, msgInfos);
						mSystemMsgList.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// An empty array switches to the no-result view only on page 1; an empty later
					// page leaves the rows already shown.
					if (page == 1) {
						ll_noresult.setVisibility(View.VISIBLE);
						mSystemMsgList.setVisibility(View.GONE);
					}

				}
			}

			if (json.has("pushMessageByUserList")) {
				JSONArray array = json.getJSONArray("pushMessageByUserList");
				if (array.length() > 0) {
					msgInfos2 = new ArrayList<SystemMsgInfo>();
					for (int i = 0; i < array.length(); i++) {
						SystemMsgInfo info = new SystemMsgInfo();
						JSONObject object = array.getJSONObject(i);
						info.setContent(object.getString("msgContent"));
						info.setTitle(object.getString("title"));
						info.setTime(object.getString("updateTime"));
						info.setUrl(object.getString("url"));
						msgInfos2.add(info);
					}
				}
			}
		}
		// Same parsing as POST_URLPUSHMSG except for totalPages, so for these sources totalPages keeps
		// its initial 1 and onLoadMore never asks for a second page.
		if (type == 26) {
			json = new JSONObject(result);
			if (json.has("pushMessageList")) {
				JSONArray array = json.getJSONArray("pushMessageList");
				if (array.length() > 0) {
					// Always a new list here, so a response never appends to earlier rows.
					msgInfos = new ArrayList<SystemMsgInfo>();
					for (int i = 0; i < array.length(); i++) {
						SystemMsgInfo info = new SystemMsgInfo();
						JSONObject object = array.getJSONObject(i);
						info.setContent(object.getString("msgContent"));
						info.setTitle(object.getString("title"));
						info.setTime(object.getString("updateTime"));
						info.setUrl(object.getString("url"));
						msgInfos.add(info);
					}
					if (page == 1) {
						mAdapter = new SystemMessageAdapter(mActivity, msgInfos);
						mSystemMsgList.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					if (page == 1) {
						ll_noresult.setVisibility(View.VISIBLE);
						mSystemMsgList.setVisibility(View.GONE);
					}

				}
			}
		}
	}

	/**
	 * Stops both the refresh header and the load-more footer; callers invoke it right after
	 * sending the request, not when the response arrives.
	 */
	private void onLoad() {
		mSystemMsgList.stopRefresh();
		mSystemMsgList.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Work is deferred 2000 ms. Resetting page to 1 makes the response build a new adapter
		// instead of notifying the old one, and refresh asks the source that the "type" extra
		// picked.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				if (msgInfos != null) {
					// Clears in place the list the current adapter holds.
					msgInfos.clear();
				}
				loadMessages();
				onLoad();
			}
		}, 2000);
	}


	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: with totalPages 3, page 2 becomes 3 and is requested, while page 3
				// becomes 4, exceeds 3, is set back to 3 and nothing is sent.
				page += 1;
				if (page <= totalPages) {
					// loadData is called whatever the type extra is.
					loadData();
					onLoad();
				} else {
					page = totalPages;
					onLoad();
				}
			}
		}, 2000);
	}

}
