/*
 * Shows the agents that match a search key, loaded one page at a time into a pull-to-refresh list.
 * onCreate takes the key from the "title" extra, builds the views and requests page 1. Each
 * response is parsed into AgentInfo objects and appended to agentInfos. Pulling down waits two
 * seconds, then clears the list and reloads page 1. Pulling up waits two seconds, then requests
 * the next page while page stays within totalPages.
 */
package com.zenvevel.sm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.AgentAdapter;
import com.zenvevel.sm.entity.AgentInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAgentsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{
    private Handler mHandler;
    private TextView title;
    /**
     * Holds the agents from every page loaded so far; onRefresh empties it and each response
     * appends to it.
     */
    private ArrayList<AgentInfo> agentInfos = new ArrayList<AgentInfo>();
    private AgentAdapter agentAdapter;
    private Button btnBack;
    private XListView mListViewAgents;
    private String searchKey;
    private LinearLayout ll_noresult;
    /**
     * Page numbers start at 1, and totalPages is refreshed from each response, so onLoadMore
     * always checks against the latest count.
     */
    private int page = 1;
    private int totalPages = 1;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.p_activity_search_shopsresult, null);
		setContentView(rootView);
		initView();
    	// The launching intent must carry a "title" extra, which serves as both the header text
    	// and the search key.
    	Bundle bundle = this.getIntent().getExtras();
    	title.setText(bundle.getString("title"));
    	searchKey = bundle.getString("title");
    	// initView has already run at this point, so the list view exists before any response can
    	// reach it.
    	loadData();
    	ExitApplication.getInstance().addActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
    private void initView() {
    	btnBack = (Button) findViewById(R.id.btn_back);
    	btnBack.setOnClickListener(this);
    	mListViewAgents = (XListView) findViewById(R.id.listview_shops);
		mListViewAgents.setOnItemClickListener(this);
		mListViewAgents.setPullLoadEnable(true);
		mListViewAgents.setXListViewListener(this);
		mHandler = new Handler();
		title = (TextView) findViewById(R.id.title);
		ll_noresult = (LinearLayout) rootView.findViewById(R.id.ll_noresult);
    }
    
    private void loadData() {
    	
    	// POST_URLAGENTSEARCH routes the response to its case of onHandleHttpResult; the current page
    	// number goes into the request.
    	post("https://mcadv.market.example/mc/1/product/nearAgent.json",ProtocolUtil.getGetAgents((String) application.getmData().get("clientPramas"),searchKey,page), ProtocolUtil.POST_URLAGENTSEARCH);
    	
	}
    
	@Override
	protected void onHandleHttpResult(String result, int statusCode)
			throws JSONException {
		switch (statusCode) {
		case ProtocolUtil.POST_URLAGENTSEARCH:
			JSONObject json = new JSONObject(result);
			// The total is read before agentList is checked, so a page with no agents still
			// updates the bound that onLoadMore uses.
			totalPages = json.getInt("totalPages");
			if (json.has("agentList")) {
				JSONArray jsonArray = json.getJSONArray("agentList");
				if (jsonArray.length() > 0) {
					mListViewAgents.setVisibility(View.VISIBLE);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						AgentInfo agent = new AgentInfo();
						agent.setId(jsonObject.getString("id"));
						agent.setDistance(jsonObject.getDouble("distance"));
						// Every value except "N", including an absent-looking one such as "Y",
						// marks the agent as promoted.
						agent.setPromote(!jsonObject.getString("promote").equals("N"));
						agent.setAddress(jsonObject.getString("address"));
						agent.setName(jsonObject.getString("agentName"));
						// Only the first supplyInfos entry's message is used; an empty supplyInfos
						// array gives an empty message.
						agent.setMessage(jsonObject.has("supplyInfos") && jsonObject.getJSONArray("supplyInfos").length() > 0 ? jsonObject.getJSONArray("supplyInfos").getJSONObject(0).getString("message") : "");
						if (jsonObject.has("telephone"))
							agent.setTelphone(jsonObject.getString("telephone"));
						agent.setAgentUrl(jsonObject.getString("url"));
						if (jsonObject.has("telephone"))
							agent.setTelphone(jsonObject.getString("telephone"));
						agent.setAgentUrl(jsonObject.getString("url"));
						// The image URL joins domain, path and fileName from entries whose imgType
						// id is "2". If several entries match, the last one wins; if none match,
						// the image URL is never set.
						if (jsonObject.has("agentImgs")) {
							JSONArray array = jsonObject.getJSONArray("agentImgs");
							for (int j = 0;j < array.length(); j++) {
								JSONObject object = array.getJSONObject(j);
								if ("2".equals(object.getJSONObject("imgType").getString("id"))) {
									agent.setImgUrl(object.getString("domain") + object.getString("path") + object.getString("fileName"));
		}
							}
						}
						agentInfos.add(agent);
					}
					// Page 1 builds a new adapter over agentInfos. Later pages only notify the
					// existing adapter, so page 1 must have loaded rows before any later page
					// arrives.
					if (page == 1) {
						agentAdapter = new AgentAdapter(mActivity, agentInfos);
						mListViewAgents.setAdapter(agentAdapter);
					} else {
						agentAdapter.notifyDataSetChanged();
					}
					onLoad();
				} else if (page == 1) {
					ll_noresult.setVisibility(View.VISIBLE);
					mListViewAgents.setVisibility(View.GONE);
				}
			}
			onLoad();
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}

	}

	/* 停止加载 */
	private void onLoad() {
		mListViewAgents.stopRefresh();
		mListViewAgents.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// After two seconds the list is cleared and the adapter notified, so stale rows disappear
		// before the new page 1 arrives. The response then rebuilds the adapter because page is 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				agentInfos.clear();
				if (agentAdapter != null)
					agentAdapter.notifyDataSetChanged();
				loadData();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With totalPages 3 and page 3, page becomes 4, which is more than 3, so page is
				// set back to 3 and only the indicators stop.
				page++;
				if (page <= totalPages) {
					loadData();
				} else {
					page = totalPages;
					onLoad();
				}
			}
		}, 2000);

	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		
	}
}
