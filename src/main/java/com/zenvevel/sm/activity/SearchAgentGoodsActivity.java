/*
 * Shows paged product search results for a keyword in a pull-to-refresh grid and opens a tapped
 * product in a web view. onCreate takes the keyword from the "title" extra, then loadProducts
 * posts a search for the current page. onHandleHttpResult appends each page's products to
 * productInfos; it builds the adapter on page 1 and only notifies it on later pages. Pulling down
 * resets to page 1 and clears the list, while pulling up advances page within totalPages. Both
 * pulls go through GetDataTask, which waits before calling loadProducts, and every handled reply
 * that carries a product list ends the refresh animation.
 */
package com.zenvevel.sm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.ProductAdapter;
import com.zenvevel.sm.entity.ProductInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAgentGoodsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate before initIndicator reads string labels through it.
	 */
	private Activity mActivity;
	private PullToRefreshGridView mPullRefreshListView;
	private ImageView rlBack;
	private TextView title;
	private LinearLayout ll_noresult;
	private ProductAdapter productAdapter;
	public static final String Tag = "SearchAgentGoodsActivity";
	public ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
	private String productName;

	/**
	 * The 1-based page of the latest request; together with totalPages it bounds pull-up loading.
	 */
	private int page = 1;
	private int totalPages = 1;
	/**
	 * Passed unchanged to every search request; nothing in this class reassigns it.
	 */
	private int categoryId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.p_activity_search_goodsresult, null);
		setContentView(rootView);
		initView();
		initIndicator();
		Bundle data = this.getIntent().getExtras();
		title.setText(data.getString("title"));
		// The same extra serves both as the header text and as the search keyword sent by
		// loadProducts.
		productName = data.getString("title");
		loadProducts();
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
		title = (TextView) findViewById(R.id.title);
		rlBack = (ImageView) findViewById(R.id.titleBackButton);
		rlBack.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.gridview);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e(Tag, "onPullDownToRefresh");
						// Resetting to 1 makes the reply build a new adapter. Clearing and
						// notifying now empties the grid while the delayed load runs.
						page = 1;
						productInfos.clear();
						if (productAdapter != null) {
							productAdapter.notifyDataSetChanged();
						}
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e(Tag, "onPullUpToRefresh");
						// Example with totalPages 3: from page 2 this loads page 3. From page 3,
						// page becomes 4, which exceeds 3, so it is set back to 3 and the refresh
						// ends with no request.
						page++;
						if (page <= totalPages) {
							new GetDataTask().execute();
						} else {
							page = totalPages;
							mPullRefreshListView.onRefreshComplete();
						}
					}

				});
		ll_noresult = (LinearLayout) rootView.findViewById(R.id.ll_noresult);

	}

	private void loadProducts() {
		post("https://mc.mall.example/mc/1/product/search.json", ProtocolUtil
				.getGetProducts((String) application.getmData().get(
						"clientPramas"), productName, categoryId, page),
				ProtocolUtil.POST_URLPRODUCTSEARCH);
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread after the wait, so the request is sent from the
			// same thread as the first load in onCreate.
			loadProducts();
		}
	}

	private void initIndicator() {

		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(mActivity
				.getString(R.string.xlistview_header_hint_ready));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(mActivity
				.getString(R.string.xlistview_header_hint_loading));// 刷新时
		startLabels.setReleaseLabel(mActivity
				.getString(R.string.xlistview_header_hint_ready));// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(mActivity
				.getString(R.string.xlistview_header_hint_ready));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(mActivity
				.getString(R.string.xlistview_header_hint_loading));// 刷新时
		endLabels.setReleaseLabel(mActivity
				.getString(R.string.xlistview_header_hint_ready));// 上拉达到一定距离时，显示的提示
	}

	@Override
	protected void onHandleHttpResult(String result, int hadlerType)
			throws JSONException {
		if (hadlerType == ProtocolUtil.POST_URLPRODUCTSEARCH) {
			JSONObject token = new JSONObject(result);
			// totalPages is refreshed from every reply, so the pull-up limit follows the server's
			// current page count.
			totalPages = token.getInt("totalPages");
			if (token.has("productList")) {
				JSONArray mJsonArray = token.getJSONArray("productList");

				if (mJsonArray.length() > 0) {
					mPullRefreshListView.setVisibility(View.VISIBLE);
					for (int i = 0; i < mJsonArray.length(); i++) {
						ProductInfo productInfo = new ProductInfo();
						JSONObject mJsonObject = mJsonArray.getJSONObject(i);
						productInfo.setId(mJsonObject.getString("id"));
						productInfo.setName(mJsonObject.getString("name"));
						productInfo.setUrl(mJsonObject.getString("url"));
						if (mJsonObject.has("productImgs")) {
							JSONArray productImgs = mJsonObject
									.getJSONArray("productImgs");
							if (productImgs.length() > 0) {
								// Only the first image is used; its URL joins domain, path and
								// fileName with no separator.
								productInfo.setImgUrl(productImgs
										.getJSONObject(0).getString("domain")
										+ productImgs.getJSONObject(0)
												.getString("path")
										+ productImgs.getJSONObject(0)
												.getString("fileName"));
							}
						}
						productInfos.add(productInfo);
					}
					// Page 1 is either the first load or a pull-down, so a new adapter is attached
					// over productInfos. Later pages were appended to the same list and only need
					// a notify.
					if (page == 1) {
						productAdapter = new ProductAdapter(mActivity,
								productInfos);
						mPullRefreshListView.setAdapter(productAdapter);
					} else {
						productAdapter.notifyDataSetChanged();
					}
					mPullRefreshListView.onRefreshComplete();
				} else {
					// An empty first page means there are no results at all, so the grid is
					// swapped for the no-result view. An empty later page steps page back, so the
					// next pull-up asks for that page again.
					if (page == 1) {
						ll_noresult.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.GONE);
					} else {
						page--;
					}
					mPullRefreshListView.onRefreshComplete();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.titleBackButton:
				mActivity.finish();
				break;

			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only taps from the result grid open a product, passing its name and url to the web view.
		if (parent.getId() == R.id.gridview) {
			ProductInfo mInfo = productInfos.get(position);
			Bundle mBundle = new Bundle();
			mBundle.putString("title", mInfo.getName());
			mBundle.putString("url", mInfo.getUrl());
			Intent mIntent = new Intent(mActivity, CommonWebViewActivity.class);
			mIntent.putExtras(mBundle);
			mActivity.startActivity(mIntent);
		}

	}

}
