/*
 * Shows a product listing split into a category pane and a product pane. onCreateView registers
 * this instance with InitiationApplicationMid and starts ReloadTask, whose onPostExecute posts the
 * product list request with the current search text and page. search() stores new text and sends
 * the same request again. onHandleHttpResult reads the category names and ids and the first page
 * of products, then passes them as fragment arguments to PmsArticleListFragment and
 * PmsActivityDetailFragment, replacing the center and right containers in a single transaction.
 */
package com.zenvevel.sm.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.entity.Category;
import com.zenvevel.sm.entity.McProductUnitList;
import com.zenvevel.sm.entity.MerchantTypeList;
import com.zenvevel.sm.newinterface.PmsActivityDetailFragment;
import com.zenvevel.sm.newinterface.PmsArticleListFragment;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeastFragment extends BaseFragment {
	private List<String> name;
	private List<String> id;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	public DynamicListView savemoneylist;
	public TextView title;
	public Button titleBackButton;
	LinearLayout sl;
	List<MerchantTypeList> list;
	int index = 0;
	Integer totalPage;
	/**
	 * page is never changed in this class, so every request made here asks for page 1.
	 */
	int page = 1;
	/**
	 * An empty search string is sent when no search has been made.
	 */
	String search = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mActivity = getLifecycleActivity();
		rootView = (RelativeLayout) inflater.inflate(R.layout.feast_fragment, null);
		InitiationApplicationMid.setFeastActivity(this);
		// Starting the task before manager is assigned works because onPostExecute runs on the
		// main thread, and it cannot run until this method has returned.
		new ReloadTask().execute();
		manager = getLifecycleActivity().getFragmentManager();
		Button feast_introduce = (Button) rootView.findViewById(R.id.feast_introduce);
		feast_introduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title","购物车");
				bundle.putString("url","https://www.baidu.com");
				Intent i = new Intent(getLifecycleActivity(), CommonWebViewActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		EditText searchBtn = (EditText) rootView.findViewById(R.id.product_name_search);
		// Returning false from this listener lets the system handle the editor action as usual.
		searchBtn.setOnEditorActionListener(new TextView.OnEditorActionListener(){//搜索框键盘操作事件
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchBtn.getText().toString();
				return false;
			}
		});
		return rootView;
	}
	
	/**
	 * 搜索
	 * @param search
	 */
	public void search(String search) {
		this.search = search;
		new ReloadTask().execute();
	}

	/**
	 * doInBackground does nothing, so the task only delays the post until onPostExecute, on the UI
	 * thread.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The client parameters come from the application's shared data map under
			// "clientPramas"; a missing entry gives null.
			String clientPrams = (String) application.getmData().get("clientPramas");
			// POST_FEAST_PRODUCTLIST must match the branch in onHandleHttpResult.
			post("https://mcadv.shop.example/mc/1//feast/productList.json", ProtocolUtil.getproductList(clientPrams,search,page,"",""), ProtocolUtil.POST_FEAST_PRODUCTLIST);
		}
	}

	private List<Category> categoryList = new ArrayList<Category>();

	@Override
	protected void onHandleHttpResult(String content, int requestCode) throws JSONException {
		// The reply is parsed before the request code is checked, so a malformed body throws
		// whatever the code is.
		JSONObject jsObj = new JSONObject(content);
		if (requestCode == ProtocolUtil.POST_FEAST_PRODUCTLIST) {
			// New lists are built for each reply, so a new search replaces the previous categories
			// instead of adding to them.
			name = new ArrayList<String>();
			id = new ArrayList<String>();
			JSONArray jsonArray = jsObj.getJSONArray("categoryList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jSObj = jsonArray.getJSONObject(i);
				name.add(jSObj.getString("name"));
				id.add(jSObj.getString("id"));
			}
			// The first page of products, in the productUnits format that the detail pane's own
			// page loads read too.
			JSONArray pageList = jsObj.getJSONArray("pageList");
			list = new ArrayList<MerchantTypeList>();
			for (int i = 0; i < pageList.length(); i++) {
				JSONObject product = pageList.getJSONObject(i);
				JSONArray units = product.getJSONArray("productUnits");
				List<McProductUnitList> unitList = new ArrayList<McProductUnitList>();
				for (int j = 0; j < units.length(); j++) {
					JSONObject unit = units.getJSONObject(j);
					McProductUnitList mcProductUnitList = new McProductUnitList();
					mcProductUnitList.setUnitNam(unit.getString("unitName"));
					mcProductUnitList.setRetailPrice(unit.getString("retailPrice"));
					mcProductUnitList.setPromotePrice(unit.getString("retailPrice"));
					mcProductUnitList.setUnitId(unit.getString("id"));
					unitList.add(mcProductUnitList);
				}
				MerchantTypeList merchantTypeList = new MerchantTypeList();
				merchantTypeList.setList(unitList);
				merchantTypeList.setProductName(product.getString("name"));
				merchantTypeList.setSpecialPrice(product.getString("specialPrice"));
				merchantTypeList.setPromoteType(product.getInt("promotionType"));
				merchantTypeList.setSpecification(product.getString("specification"));
				// Only the first image is used, and its URL is domain, then path, then fileName
				// joined together. An empty or missing imgs array throws JSONException and stops
				// the handler before any fragment is replaced.
				JSONObject img = product.getJSONArray("imgs").getJSONObject(0);
				merchantTypeList.setProductImgUrl(img.getString("domain") + img.getString("path") + img.getString("fileName"));
				merchantTypeList.setProductId(product.getString("id"));
				merchantTypeList.setProductDetailUrl(product.getString("url"));
				merchantTypeList.setCategoryId("0");
				// optInt gives 0 when promoteCnt is absent, while the getInt and getString fields
				// above throw instead.
				merchantTypeList.setPromoteCount(product.optInt("promoteCnt"));
				list.add(merchantTypeList);
			}
			totalPage = jsObj.getInt("totalPages");
			transaction = manager.beginTransaction();
			Bundle bundleLeft = new Bundle();
			// These casts hold because id and name were created as ArrayList instances just above.
			bundleLeft.putStringArrayList("id", (ArrayList<String>) id);
			bundleLeft.putStringArrayList("name", (ArrayList<String>) name);
			transaction = manager.beginTransaction();
			PmsArticleListFragment frag = new PmsArticleListFragment();
			frag.setArguments(bundleLeft);
			transaction.replace(R.id.center, frag, "center");
			Bundle bundleRight = new Bundle();
			bundleRight.putString("totalPage", String.valueOf(totalPage));
			bundleRight.putString("productName", search);
			// This cast requires each MerchantTypeList to be Parcelable so it can be stored in the
			// arguments bundle.
			bundleRight.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
			PmsActivityDetailFragment detailFrag = new PmsActivityDetailFragment();
			detailFrag.setArguments(bundleRight);
			transaction.replace(R.id.right, detailFrag, "detail");
			// commitAllowingStateLoss lets the replacement go through even when the reply arrives
			// after the activity has saved its state; the price is that the change can be missing
			// after a restore.
			transaction.commitAllowingStateLoss();
		}
	}
}
