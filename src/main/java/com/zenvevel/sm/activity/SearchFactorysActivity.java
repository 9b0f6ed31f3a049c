/*
 * Shows a paged list of factories whose names match the "title" extra of the launching intent.
 * onCreate reads the search term and calls loadData, which posts a request tagged 15 for the
 * current page; onHandleHttpResult receives the reply, appends the parsed rows to factoryInfos2
 * and either binds a new adapter (page 1) or notifies the existing one, then closes the list's
 * refresh and load-more indicators. onRefresh and onLoadMore each wait 2 s on mHandler, then reset
 * or advance page and load again. The page and totalPage fields are shared by all of these
 * callbacks.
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
import com.zenvevel.sm.adapter.FactoryAdapter2;
import com.zenvevel.sm.entity.FactoryInfos;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFactorysActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private XListView mListViewShops;	//列表
	private Button btnBack;
	private TextView title;
	
	private String factoryName;
	private LinearLayout ll_noresult;	//搜索为空
	private FactoryAdapter2 factoryAdapter;
	/**
	 * The one list handed to the adapter; refresh clears it in place instead of replacing it, so
	 * the adapter keeps reading the same object.
	 */
	private ArrayList<FactoryInfos> factoryInfos2=new ArrayList<FactoryInfos>();
	private Handler mHandler;
	/**
	 * One-based page number sent with each request; totalPage is replaced by every reply, and
	 * starting at 1 makes a load-more before the first reply step back to page 1 without a
	 * request.
	 */
	private int page = 1;
	private int totalPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		LayoutInflater mInflater = LayoutInflater.from(this);
		rootView = (RelativeLayout) mInflater.inflate(R.layout.p_activity_search_shopsresult, null);
		setContentView(rootView);
		// Must run before the title is set below, because it assigns the title field.
		initView();
		
		// The launching intent must carry a "title" extra; it is used both as the heading and as
		// the search term.
		Bundle bundle = this.getIntent().getExtras();
		title.setText(bundle.getString("title"));
		factoryName = bundle.getString("title");
		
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
	
	private void initView(){
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		mListViewShops = (XListView) findViewById(R.id.listview_shops);
		mListViewShops.setOnItemClickListener(this);
		mListViewShops.setPullLoadEnable(true);
		mListViewShops.setXListViewListener(this);
		
		mHandler = new Handler();
		
		title = (TextView)findViewById(R.id.title);
		ll_noresult=(LinearLayout) rootView.findViewById(R.id.ll_noresult);
	}
	
	private void loadData(){
		String url = "https://agent.backend.example/factoryapp/get_FactorysByName.json";

		// 请求码15：按名称搜索工厂
		post(url, ProtocolUtil.getGetfactory((String) application.getmData().get("clientPramas"), factoryName, page), 15);
	}


	@Override
	protected void onHandleHttpResult(String ret, int requestCode) throws JSONException{
		if (requestCode == 15) {
			JSONObject objAll = new JSONObject(ret);
			// pageList is read as a string and parsed again; a non-numeric totalPage makes
			// parseInt throw.
			JSONObject obj = new JSONObject(objAll.getString("pageList"));
			String temp = obj.getString("totalPage");
			totalPage = Integer.parseInt(temp);
			JSONArray json = obj.getJSONArray("rows");					
			// Empty rows on a later page leave the list unchanged; empty rows on page 1 swap the
			// list for the no-result panel.
			if (json.length() > 0) {
				mListViewShops.setVisibility(View.VISIBLE);
				for (int i = 0; i < json.length(); i++) {
					JSONObject child = json.getJSONObject(i);
					
					FactoryInfos info = new FactoryInfos();
					info.setId(child.getString("id"));
					info.setAddress(child.getString("address"));
					info.setFactoryName(child.getString("factoryName"));
					info.setFactoryUrl(child.getString("factoryUrl"));
					info.setFactoryLevel(child.getString("mainBusiness"));
					info.setFactoryType(child.getString("telephone"));
					info.setTelephone(child.getString("legalPersonCellphone"));
					info.setUrl(child.getString("url"));
					// Only the first image is used, and its URL is the plain concatenation of
					// domain, path and fileName.
					if (child.has("factoryImgs")) {
						JSONArray imgArr = child.getJSONArray("factoryImgs");// 取工厂图片
						if (imgArr.length() > 0) {
							JSONObject imgObj = imgArr.getJSONObject(0);
							info.setFactoryImgs(imgObj.getString("domain")+imgObj.getString("path")+imgObj.getString("fileName"));
						}
					}
					factoryInfos2.add(info);
				}
				// The page 1 reply creates and binds the adapter; later pages only notify it,
				// since it already holds factoryInfos2.
				if (page == 1) {
					factoryAdapter = new FactoryAdapter2(mActivity, factoryInfos2);
					mListViewShops.setAdapter(factoryAdapter);
				}
				else{
					factoryAdapter.notifyDataSetChanged();
				}
			} else if (page == 1) {
				ll_noresult.setVisibility(View.VISIBLE);
				mListViewShops.setVisibility(View.GONE);
			}
			// Reached on both the empty and the non-empty path, so the indicator always closes
			// after a code-15 reply.
			onLoad();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Stops both the pull-down header and the load-more footer, whichever one is active.
	 */
	private void onLoad() {
		mListViewShops.stopRefresh();
		mListViewShops.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
					// Page is reset and the list emptied and redrawn before the request, so the
					// new first page is not appended to the old rows.
					page=1;
					factoryInfos2.clear();
					if (factoryAdapter != null) {
						factoryAdapter.notifyDataSetChanged();
					}
					loadData();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With totalPage 3 and page 3, page becomes 4, which exceeds 3, so it is set back
				// to 3 and only the footer is closed.
				page=page+1;
					if (page <= totalPage) {
						loadData();
					} else {
						page=totalPage;
						onLoad();
					}
			}
		}, 2000);	}
}
