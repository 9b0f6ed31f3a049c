/*
 * Search entry screen. It sends a hot-search request on start and shows the returned terms in a
 * grid. The search button passes the typed text as the "title" extra, to SearchFactorysActivity in
 * company mode or to SearchCompanyGoodsActivity in goods mode. Tapping a hot term opens the screen
 * that matches its typeId. A drop-down popup holds a radio group that switches searchType and the
 * mode label.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class SearchCompanyActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	public static final String Tag = SearchCompanyActivity.class.getSimpleName();
	private TextView tvSearchType;
	private GridView gridView;
	private ArrayList<SearchInfo> list = new ArrayList<SearchInfo>();
	private Button btn_search, clear_input;
	private EditText et_search;
	/**
	 * It starts as false, so a search made before any choice in the popup opens
	 * SearchCompanyGoodsActivity.
	 */
	private boolean searchType = false;//搜索方式，false-搜商品，true-搜公司
	/**
	 * Index 0 labels radiobt1 and index 1 labels radiobt2, so the array resource needs at least
	 * two entries.
	 */
	private String[] mTextviewArray;
	private RelativeLayout rl_type;
	private SearchAdapter adapter;
	private RadioGroup radiogroup;
	private PopupWindow mPopupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.p_activity_search_main2, null);
		setContentView(rootView);
		// initView runs first so that the grid and the popup exist before the hot-search response
		// or any click reaches them.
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
    	tvSearchType = (TextView) findViewById(R.id.tv_search_type);
    	et_search = (EditText) findViewById(R.id.search_et);
		clear_input = (Button) findViewById(R.id.delete_input);
		clear_input.setOnClickListener(this);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		rl_type = (RelativeLayout) findViewById(R.id.rl_choice_type);
		rl_type.setOnClickListener(this);
    	gridView = (GridView) findViewById(R.id.gv_hotSearch);
    	gridView.setOnItemClickListener(this);
    	Button btnBack = (Button) findViewById(R.id.titleBackButton);
    	btnBack.setOnClickListener(this);
    	// mPopupWindow is still null at this point, so this call builds the popup rather than
    	// dismissing it.
    	getPopupWindowInstance();
    	mTextviewArray = getResources().getStringArray(R.array.search_company_type);
    }
    
	@Override
	protected void onHandleHttpResult(String result, int statusCode)
			throws JSONException {
		// POST_URLHOTSEARCH is the request sent by initSearch.
		switch (statusCode) {
		case ProtocolUtil.POST_URLHOTSEARCH:
			
			JSONObject json4 = new JSONObject(result);
			if (json4.has("agentHotSearchList")) {
				JSONArray jsonArray4 = json4.getJSONArray("agentHotSearchList");
				// Terms are appended to list in response order, which keeps grid positions equal
				// to list indexes for onItemClick. If the response has no agentHotSearchList, the
				// grid stays without an adapter.
				for (int i = 0; i < jsonArray4.length(); i++) {
					JSONObject jsonObject = jsonArray4.getJSONObject(i);					
					SearchInfo searchInfo = new SearchInfo();
					searchInfo.setSearch(jsonObject.getString("name"));
					searchInfo.setType(jsonObject.getInt("typeId"));
					searchInfo.setId(jsonObject.getString("id"));
					list.add(searchInfo);
				}
				// A new adapter is built for every response over the same accumulated list.
				adapter = new SearchAdapter(mActivity, list);
				gridView.setAdapter(adapter);
			}
			break;
		default:
			break;
		}
		
	}
	
	private void initSearch() {
		post("https://agentadv.market.example/agenthotsearch/get_AgentHotSearchListByMap.json", ProtocolUtil.getCommonPramas((String) application.getmData().get("clientPramas")), ProtocolUtil.POST_URLHOTSEARCH);
	}
	
	@Override
	public void onClick(View v) {
		int i = v.getId();
		Bundle bundle = new Bundle();
		switch (i) {
			case R.id.btn_search://搜索
				// If Common.isEmpty reports the typed text as empty, pressing search starts
				// nothing.
				if (!Common.isEmpty(et_search.getText().toString())) {
					if (searchType) {
						Intent intent = new Intent(mActivity, SearchFactorysActivity.class);
						// SearchCompanyGoodsActivity reads this extra as both its header and its
						// product name to search.
						bundle.putString("title", et_search.getText().toString());
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					} else {
						Intent intent = new Intent(mActivity, SearchCompanyGoodsActivity.class);
						bundle.putString("title", et_search.getText().toString());
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				}
				break;
			case R.id.delete_input:
				et_search.setText("");
				break;
			case R.id.rl_choice_type:
				// The popup is anchored directly below the type selector that was tapped.
				mPopupWindow.showAsDropDown(v);
				break;
			case R.id.titleBackButton:
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The grid's adapter was built on list, so the clicked position indexes it directly.
		SearchInfo search = list.get(position);
		Bundle bundle = new Bundle();
		int type = search.getType();
		// typeId 1 opens the goods search and 2 opens the company search; any other typeId does
		// nothing.
		switch (type) {
		case 1://商品搜索
			Intent intent = new Intent(mActivity, SearchCompanyGoodsActivity.class);
			bundle.putString("title", search.getSearch());
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			break;
		case 2:
			intent = new Intent(mActivity, SearchFactorysActivity.class);
			bundle.putString("title", search.getSearch());
			intent.putExtras(bundle);
			mActivity.startActivity(intent);	
			break;
		}			
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each choice updates both the label and searchType. The popup closes after any checked
		// change, including an id that neither case matches.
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

	/**
	 * Dismisses the popup if it already exists; otherwise it builds it for the first time.
	 */
	private void getPopupWindowInstance() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_company_search, null);
		radiogroup = (RadioGroup) popupWindow.findViewById(R.id.radiogroup_searchtype);
		radiogroup.setOnCheckedChangeListener(this);
		// 声明一个弹出框
		mPopupWindow = new PopupWindow(popupWindow, 550, 300);
	}
}
