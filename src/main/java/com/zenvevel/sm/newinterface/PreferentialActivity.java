/*
 * Lists promotions page by page with pull-to-refresh and load-more. The flag extra picks one of
 * two endpoints in loadData. Both replies arrive as type 1 in onHandleHttpResult, which rebuilds
 * or extends list and hands it to noteAdapter. page is the page being requested and loadedPage is
 * the last one parsed, so onRefreshOrMore and the parser must agree on both.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.PreferentialAdapter;
import com.zenvevel.sm.entity.PreferentianlEntity;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferentialActivity extends BaseActivity implements View.OnClickListener,DynamicListView.DynamicListViewListener {
	PreferentialAdapter noteAdapter;
	public DynamicListView listViewmore;

	Intent intent;
	public ImageView detailimg,smgwc;
	public TextView detailname, detailyj, detailcxj;
	List<PreferentianlEntity> list;
	int page = 1;
	/**
	 * Last page whose reply was parsed in full. It starts at 0, so a load-more before any reply
	 * asks for page 1.
	 */
	int loadedPage;
	String promotionId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferentiallist);
		intent = getIntent();
		// flag must be read before loadData, which branches on it.
		flag = intent.getStringExtra("flag");
		init();
		loadData();
	}


	private void init() {
		listViewmore = (DynamicListView) findViewById(R.id.listViewmore);
		listViewmore.setDoMoreWhenBottom(false);
		listViewmore.setOnRefreshListener(this);
		listViewmore.setOnMoreListener(this);

		// list is still null here; rows reach the adapter later through setData.
		noteAdapter = new PreferentialAdapter(mActivity, list);
		listViewmore.setAdapter(noteAdapter);
	}

	private void loadData() {
		String clientPramas = (String) application.getmData()
				.get("clientPramas");
		// The pmsActivity flag asks for the promotion list with an empty id; any other flag sends
		// the id extra.
		if("pmsActivity".equals(flag)){
			post("https://mcadv.shop.example/mc/1/agent/getPmsPromotionListByMapPage.json",
					ProtocolUtil.getpreferential(clientPramas, page,""), 1);
		}else {
			post("https://mcadv.shop.example/mc/1/agent/getAgentPromotionListByMapPage.json",
					ProtocolUtil.getpreferential(clientPramas, page,intent.getStringExtra("id")), 1);
		}


	}


	@Override
	protected void onHandleHttpResult(String result, int type)
			throws JSONException {

		// The reply type is not checked, since both requests in loadData use type 1.
		JSONObject jsob = new JSONObject(result);
		JSONArray jArray = jsob.getJSONArray("promotionList");

			// Page 1 starts a new list and closes both indicators, because either a refresh or the
			// first load may have sent it. A later page keeps the rows already shown and shows the
			// last-page toast when the array is empty.
			if (page == 1) {
				list = new ArrayList<PreferentianlEntity>();
				listViewmore.doneRefresh();
				listViewmore.doneMore();
			} else {
				if (list == null) {
					list = new ArrayList<PreferentianlEntity>();
				}
				if(jArray==null||jArray.length()==0){
					Toast.makeText(PreferentialActivity.this,"已经是最后一页",Toast.LENGTH_SHORT).show();
				}
				listViewmore.doneMore();
			}
			PreferentianlEntity preferentianlEntity;
			for (int i = 0; i < jArray.length(); i++) {
				preferentianlEntity = new PreferentianlEntity();
				JSONObject jsonObject = jArray.getJSONObject(i);
				preferentianlEntity.setPromotionId(jsonObject.getString("id"));
				preferentianlEntity.setAgenid(intent.getStringExtra("id"));
				JSONArray jArray1 = jsonObject.getJSONArray("promotionProducts");
				// Each product overwrites the same two fields, so only the last product's name and
				// image remain. For example, products A then B leave B shown.
				for (int u = 0; u < jArray1.length(); u++) {
					preferentianlEntity.setProductName( jArray1.getJSONObject(u)
							.getString("productName"));
					preferentianlEntity.setImgUrl(jArray1.getJSONObject(u)
							.getString("imgUrl"));
				}
			   JSONArray jArray2= jsonObject.getJSONArray("promotionRules");
				// Likewise, only the last rule's original and special prices are kept.
				for (int u = 0; u < jArray2.length(); u++) {
					preferentianlEntity.setOriginalPrice( jArray2.getJSONObject(u)
							.getString("originalPrice"));
					preferentianlEntity.setSpecialPrice(jArray2.getJSONObject(u)
							.getString("specialPrice"));
				}
				list.add(preferentianlEntity);
			}
			noteAdapter.setData(list);
			// Set only after every row is parsed. If parsing throws, loadedPage keeps its old
			// value and the next load-more asks for the same page again.
			loadedPage = page;

	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listview, boolean isRefresh) {
		// Refresh resets to page 1 and load-more asks for the page after the last one loaded.
		// onHandleHttpResult uses page to choose between reset and append.
		page = isRefresh ? 1 : loadedPage + 1;
			loadData();
		return false;
	}


	@Override
	public void onClick(View arg0) {

	}
	private String flag;

}
