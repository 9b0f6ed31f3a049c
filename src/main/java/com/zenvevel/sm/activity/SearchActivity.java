/*
 * Offers a search box with a goods/shops type selector, plus two grids of hot search terms loaded
 * from the server. initView wires the buttons and grids and builds the type popup once; initSearch
 * then requests the hot terms. onHandleHttpResult sorts those terms by type id into list and list2
 * and attaches a fresh adapter to each grid. The popup's radio buttons set searchType, which the
 * search button reads to choose between SearchGoodsActivity and SearchShopsActivity, passing the
 * typed text as "title". Tapping a hot term picks the screen from that term's own type instead.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.SearchAdapter;
import com.zenvevel.sm.entity.SearchInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener {
	private EditText et_search;
	private TextView  tvSearchType;
	private PopupWindow mPopupWindow;
	private Button clear_input,btn_search;
	private RelativeLayout rl_type;
	private String[] mTextviewArray;
	private RadioGroup radiogroup;
	private GridView gridView,gridView2;
	private SearchAdapter adapter,adapter2;
	private ArrayList<SearchInfo> list = new ArrayList<SearchInfo>();
	private ArrayList<SearchInfo> list2 = new ArrayList<SearchInfo>();
	public static final String Tag = "SearchActivity";
	/**
	 * false sends searches to SearchGoodsActivity and true to SearchShopsActivity; it starts
	 * false, the same value radiobt1 sets.
	 */
	private boolean searchType = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.p_activity_search_main, null);
		setContentView(rootView);
		initView();
		initSearch();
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
		tvSearchType = (TextView)findViewById(R.id.tv_search_type);
		et_search = (EditText)findViewById(R.id.search_et);
		clear_input = (Button)findViewById(R.id.delete_input);
		clear_input.setOnClickListener(this);
		btn_search = (Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		rl_type = (RelativeLayout)findViewById(R.id.rl_choice_type);
		rl_type.setOnClickListener(this);
		gridView = (GridView)findViewById(R.id.gv_hotSearch);
		gridView.setOnItemClickListener(this);
		gridView2 = (GridView)findViewById(R.id.gv_hotSearch2);
		gridView2.setOnItemClickListener(this);
		((Button)findViewById(R.id.titleBackButton)).setOnClickListener(this);
		// mPopupWindow is still null here, so this call builds the popup and registers the radio
		// listener before any tap on rl_type can show it.
		getPopupWindowInstance();
		mTextviewArray = getResources().getStringArray(R.array.search_type_array);
	}

	@Override
	protected void onHandleHttpResult(String result, int hadlerType)
			throws JSONException {

		// POST_URLHOTSEARCH is the handler type posted by initSearch.
		if (hadlerType == ProtocolUtil.POST_URLHOTSEARCH) {
			JSONObject token = new JSONObject(result);
			if(token.has("appHotSearch")){
				JSONArray mJsonArray = token.getJSONArray("appHotSearch");
				for(int i=0;i<mJsonArray.length();i++){
					JSONObject mJsonObject = mJsonArray.getJSONObject(i);
					SearchInfo info = new SearchInfo();
					info.setSearch(mJsonObject.getString("name"));
					JSONObject type = mJsonObject.getJSONObject("type");
					// Terms with type id 1 go to list for the first grid; every other id goes to
					// list2 for the second grid.
					if(type.getInt("id")==1){
						info.setType(type.getInt("id"));
						list.add(info);
					}else{
						info.setType(type.getInt("id"));
						list2.add(info);
					}
				}
				// Adapters are created only after the loop, so each grid receives all of its terms
				// at once.
				adapter = new SearchAdapter(mActivity, list);
				gridView.setAdapter(adapter);
				adapter2 = new SearchAdapter(mActivity, list2);
				gridView2.setAdapter(adapter2);
			}
		}
	}

	
	private void initSearch() {
		post("https://cust.mall.example/1/index/getHotSearch.json", ProtocolUtil
				.getCommonPramas((String) application.getmData().get(
						"clientPramas")),
						ProtocolUtil.POST_URLHOTSEARCH);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.delete_input:
				et_search.setText("");
				break;
			case R.id.btn_search:
				if(Common.isEmpty(et_search.getText().toString()))return;
				// Both branches pass the box text under "title"; only the target screen differs,
				// chosen by the type last picked in the popup.
				if(searchType){
					Intent mIntent = new Intent();
					Bundle data = new Bundle();
					mIntent.setClass(mActivity, SearchShopsActivity.class);
					data.putString("title", et_search.getText().toString());
					mIntent.putExtras(data);
					mActivity.startActivity(mIntent);
				}else{
					Intent mIntent = new Intent();
					Bundle data = new Bundle();				
					mIntent.setClass(mActivity, SearchGoodsActivity.class);
					data.putString("title", et_search.getText().toString());
					mIntent.putExtras(data);
					mActivity.startActivity(mIntent);
				}
				break;
			case R.id.rl_choice_type:
				// The popup drops down below the type selector; picking a radio button closes it
				// again in onCheckedChanged.
				mPopupWindow.showAsDropDown(v);
				break;
			case R.id.titleBackButton:
				finish();
				break;
		}
		
	}

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pisition, long id) {
		// 两个热搜网格共用此监听，按来源取对应的列表
		SearchInfo search = (arg0 == gridView2 ? list2 : list).get(pisition);
		Bundle data = new Bundle();
		// Routing follows the term's own type id, not the popup choice: 1 opens goods search, 2
		// opens shop search, and any other id starts nothing.
		switch (search.getType()) {
		case 1:
			Intent mIntent = new Intent();
			mIntent.setClass(mActivity, SearchGoodsActivity.class);
			data.putString("title", search.getSearch());
			mIntent.putExtras(data);
			mActivity.startActivity(mIntent);
			break;
		case 2:
			Intent intent = new Intent();
			intent.setClass(mActivity, SearchShopsActivity.class);
			data.putString("title", search.getSearch());
			intent.putExtras(data);
			mActivity.startActivity(intent);
			break;
		}
	}

	/**
	 * 选择搜索类型（商品或店铺）
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radiobt1:
			tvSearchType.setText(mTextviewArray[0]);
			searchType = false;
			break;
		case R.id.radiobt2:
			tvSearchType.setText(mTextviewArray[1]);
			searchType = true;
			break;
		}
		mPopupWindow.dismiss();
	}
	
	private void getPopupWindowInstance() {
		// Once the popup exists, calling this again only dismisses it, so the radio group and its
		// listener are set up a single time.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_search, null);
		radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup_searchtype);
		radiogroup.setOnCheckedChangeListener(this);
		// PopupWindow takes its size in pixels, so the popup is 550 by 300 pixels whatever the
		// screen density.
		mPopupWindow = new PopupWindow(view, 550, 300);
	}
	
	/**
	 * Sets a GridView's height to the sum of its row heights, measured by inflating items through
	 * its SearchAdapter; it returns early when no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
	    // 获取GridView对应的Adapter
	    SearchAdapter listAdapter = (SearchAdapter) gridView.getAdapter();
	    if (listAdapter == null) {
	        return;
	    }

	    int totalHeight = 0;
	 
	    // 每行三项，只取每行首项的高度
	    for (int i = 0; i < listAdapter.getCount(); i=i+3) {
	    	 View listItem = listAdapter.getView(i, null, gridView);
	        // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
	        listItem.measure(0, 0); // 计算子项View 的宽高
	        totalHeight += listItem.getMeasuredHeight();
	    }
    
	    ViewGroup.LayoutParams params = gridView.getLayoutParams();
	    params.height = totalHeight;
	    // The layout params are cast to MarginLayoutParams to set a 10-pixel margin on every side,
	    // and the same object is then reapplied with the new height.
	    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
	    mlp.setMargins(10, 10, 10, 10);
	    gridView.setLayoutParams(params);
	}
	
}
