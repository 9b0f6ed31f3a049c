/*
 * Shows product search results in a pull-to-refresh grid, 28 items per page. onCreate takes the
 * product name from the "title" extra, sets the pull labels and requests page 1. Pulling down or
 * up changes page and then starts a GetDataTask, which waits two seconds before calling
 * loadProducts. The response clears productInfos on page 1, appends the parsed products and
 * rebuilds or notifies the adapter. Tapping a product opens CommonWebViewActivity with the
 * product's URL.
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

public class SearchCompanyGoodsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    public static final String Tag = SearchCompanyGoodsActivity.class.getSimpleName();
    /**
     * Set to this in onCreate before anything reads it; it is used for inflating views, reading
     * strings, building adapters and starting activities.
     */
    private Activity mActivity;
    private TextView title;
    private ImageView rlBack;
    /**
     * Holds the products of every loaded page; it is cleared only when a page-1 response with
     * products arrives.
     */
    public ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
    private ProductAdapter productAdapter;
    private int page = 1; 
    private int totalPages = 1;
    private String productName;
    private LinearLayout ll_noresult;
    /**
     * The number of items requested per page, sent together with page in every request.
     */
    private int rows = 28;
    
    private PullToRefreshGridView mPullRefreshListView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.mActivity = this;
    	rootView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.p_activity_search_goodsresult, null);
    	setContentView(rootView);
    	initView();
    	// Must run after initView, because the loading-layout proxies come from
    	// mPullRefreshListView, which initView assigns.
    	initIndicator();
    	// The launching intent must carry "title"; SearchCompanyActivity supplies it as the typed
    	// text or the tapped hot term.
    	Bundle bundle = this.getIntent().getExtras();
    	title.setText(bundle.getString("title"));
    	productName = bundle.getString("title");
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
		title = (TextView)findViewById(R.id.title);
		rlBack = (ImageView)findViewById(R.id.titleBackButton);
		rlBack.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshGridView)findViewById(R.id.gridview);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e(Tag, "onPullDownToRefresh");
				// The page is reset before the delayed load, so the response clears the list,
				// takes the page == 1 branch and rebuilds the adapter.
				page = 1;
				new GetDataTask().execute();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e(Tag, "onPullUpToRefresh");
				// With totalPages 2 and page 2, page becomes 3, which is more than 2, so page
				// returns to 2 and the indicator ends without a request.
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
	
	/**
	 * doInBackground waits two seconds off the UI thread. onPostExecute then calls loadProducts on
	 * the UI thread, and an interrupt only cuts the wait short.
	 */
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
			loadProducts();
		}
	}
	
	private void loadProducts(){
		// POST_URLPRODUCTSEARCH routes the response to its case of onHandleHttpResult.
		post("https://agentadv.market.example/product/productSearch4home.json", ProtocolUtil.getGetCompanyProducts((String) application.getmData().get("clientPramas"),productName,page,rows), ProtocolUtil.POST_URLPRODUCTSEARCH);
	}
	
	private void initIndicator() {
		// The first proxy covers the pull-down header and the second covers the pull-up footer.
		// Both use the ready hint for pull and release, and the loading hint while refreshing.
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(mActivity
				.getString(R.string.xlistview_header_hint_ready));
		startLabels.setRefreshingLabel(mActivity
				.getString(R.string.xlistview_header_hint_loading));
		startLabels.setReleaseLabel(mActivity
				.getString(R.string.xlistview_header_hint_ready));

		ILoadingLayout endLabels = mPullRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(mActivity
				.getString(R.string.xlistview_header_hint_ready));
		endLabels.setRefreshingLabel(mActivity
				.getString(R.string.xlistview_header_hint_loading));
		endLabels.setReleaseLabel(mActivity
				.getString(R.string.xlistview_header_hint_ready));
	}

	@Override
	protected void onHandleHttpResult(String result, int statusCode)
			throws JSONException {
		switch (statusCode) {   
		case ProtocolUtil.POST_URLPRODUCTSEARCH:
			JSONObject json = new JSONObject(result);
			// The total is stored before products is checked, so the pull-up bound stays current
			// even when a page is empty.
			totalPages = json.getInt("totalPage");
			if (json.has("products")) {
				JSONArray jsonArray = json.getJSONArray("products");
				if (jsonArray.length() > 0) {
					mPullRefreshListView.setVisibility(View.VISIBLE);
					// Clearing here, rather than when the pull starts, keeps the old rows on
					// screen until the new first page has arrived.
					if (page == 1) {
					    productInfos.clear();
					}
				    for (int i = 0; i < jsonArray.length(); i++) {
				        ProductInfo product = new ProductInfo();
				        JSONObject jsonObject = jsonArray.getJSONObject(i);
				        product.setId(jsonObject.getString("id"));
				        product.setName(jsonObject.getString("name"));
				        product.setImgUrl(jsonObject.getString("imgUrl"));
				        product.setUrl(jsonObject.getString("url"));
				        productInfos.add(product);
				    }
				    // Page 1 creates the adapter; later pages rely on it and only notify it.
				    if (page == 1) {
				        productAdapter = new ProductAdapter(mActivity, productInfos);
				        mPullRefreshListView.setAdapter(productAdapter);
				    } else {
					    productAdapter.notifyDataSetChanged();
				    }
				} else if (page == 1) {
					ll_noresult.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				}
			}
			// Runs for every product-search response, with or without products, so the indicator
			// from either pull always ends.
			mPullRefreshListView.onRefreshComplete();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.titleBackButton:
					mActivity.finish();
				break;
				default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		// Acts only when the parent's id is R.id.gridview, and then indexes productInfos by the
		// clicked position.
		switch (parent.getId()) {
		case R.id.gridview:
			ProductInfo shopInfo = productInfos.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("title", shopInfo.getName());
            // The web view gets the product name as its title and the product URL with "&type=1"
            // appended.
            bundle.putString("url", shopInfo.getUrl() + "&type=1");
            Intent intent3 = new Intent(mActivity, CommonWebViewActivity.class);
            intent3.putExtras(bundle);
            mActivity.startActivity(intent3);
			break;			
		}
	}
}
