/*
 * Shows a paged grid of products whose names match the "title" extra of the launching intent.
 * loadProducts posts a request tagged ProtocolUtil.POST_URLQUERYPRODUCT for the current page and
 * category; onHandleHttpResult appends the parsed products to productInfos and binds or notifies
 * the adapter. Pulling down resets to page 1 and pulling up advances the page; both reach
 * loadProducts through GetDataTask, which waits 2 s in the background and then loads on the main
 * thread. Tapping a product opens CommonWebViewActivity with that product's url and name.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	public static final String Tag = SearchGoodsActivity.class.getSimpleName();
	private TextView title;
	private LinearLayout ll_noresult;	//搜索为空
	private ImageView rlBack;
	private PullToRefreshGridView mPullRefreshListView;
	/**
	 * This class's own activity reference, set in onCreate before initIndicator and the adapters
	 * use it.
	 */
	private Activity mActivity;
	private ProductAdapter productAdapter;
	/**
	 * Shared with the adapter; onItemClick indexes it by position, and pull-down clears it in
	 * place so the adapter keeps the same list.
	 */
	public ArrayList<ProductInfo> productInfos=new ArrayList<ProductInfo>();// 商品信息
	private int page=1;
	/**
	 * Replaced by every reply; compared against page before each pull-up request.
	 */
	private int totalPages=1;
	/**
	 * Stays -1 within this class and is sent with every request.
	 */
	private int categoryId=-1;
	private String productName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		LayoutInflater mInflater = LayoutInflater.from(this);
		rootView = (RelativeLayout) mInflater.inflate(R.layout.p_activity_search_goodsresult, null);
		setContentView(rootView);
		initView();
		// Needs mPullRefreshListView from initView and mActivity from above, so it must come after
		// both.
		initIndicator();
		
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry a "title" extra; it is both the heading and the search
		// term.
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
	
	private void initView(){
		title = (TextView)findViewById(R.id.title);
		rlBack = (ImageView)findViewById(R.id.titleBackButton);
		rlBack.setOnClickListener(this);
		
		
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.gridview);
		// 设置item点击
		mPullRefreshListView.setOnItemClickListener(this);
		 // 给listview设置下拉刷新事件
        mPullRefreshListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<GridView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        Log.e(Tag,"onPullDownToRefresh");
                        // Reset and redraw before the delayed request, so the first page replaces
                        // the old rows rather than following them.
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
                    	Log.e(Tag,"onPullUpToRefresh");
                    	// With totalPages 2 and page 2, page becomes 3, which exceeds 2, so it
                    	// goes back to 2 and the footer is closed without a request.
                    	page = page + 1;
                    	if (page <= totalPages) {
            				new GetDataTask().execute();
            			} else {
            				page = totalPages;
            				mPullRefreshListView.onRefreshComplete();//刷新完毕
            			}
                    }
                });
        ll_noresult=(LinearLayout) rootView.findViewById(R.id.ll_noresult);
	}
	
	private void loadProducts(){
		String url = "https://customer.backend.example/1/product/list.json";

		// 请求码14：按名称搜索商品
		post(url, ProtocolUtil.getGetProducts((String) application.getmData().get("clientPramas"), productName, categoryId, page), ProtocolUtil.POST_URLQUERYPRODUCT);
	}
	
	/**
	 * 初始化下拉刷新控件时间文本的提示语言
	 */
	private void initIndicator() {
		// Both the header and the footer use the same ready and loading strings for their pull,
		// refreshing and release states.
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);// 下拉刷新时的显示
		// 下拉刷新的时候出现的文本
		startLabels.setPullLabel(mActivity.getString(R.string.xlistview_header_hint_ready));
		// 正在刷新时，显示的文本
		startLabels.setRefreshingLabel(mActivity.getString(R.string.xlistview_header_hint_loading));
		// 手指抬起时，显示的文本
		startLabels.setReleaseLabel(mActivity.getString(R.string.xlistview_header_hint_ready));
		
		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);// 上拉加载时的显示
		// 上拉的时候出现的文本
		endLabels.setPullLabel(mActivity.getString(R.string.xlistview_header_hint_ready));
		// 正在刷新时，显示的文本
		endLabels.setRefreshingLabel(mActivity.getString(R.string.xlistview_header_hint_loading));
		// 手指抬起时，显示的文本
		endLabels.setReleaseLabel(mActivity.getString(R.string.xlistview_header_hint_ready));
	}

	/**
	 * 解析商品搜索结果并刷新列表
	 */
	@Override
	protected void onHandleHttpResult(String ret, int requestCode) throws JSONException{
		if (requestCode == ProtocolUtil.POST_URLQUERYPRODUCT) {
			JSONObject objAll = new JSONObject(ret);
			// totalPages is read first and is required; getInt throws if it is missing.
			totalPages = objAll.getInt("totalPages"); 
			// When productList is absent, neither the grid nor the no-result panel changes.
			if (objAll.has("productList")) {
				JSONArray jsonArray = objAll.getJSONArray("productList");
				if (jsonArray.length() > 0) {
					mPullRefreshListView.setVisibility(View.VISIBLE);
					for (int j = 0; j < jsonArray.length(); j++) {
						ProductInfo info = new ProductInfo();
						JSONObject product = jsonArray.getJSONObject(j);
						info.setId(product.getString("id"));
						info.setName(product.getString("name"));
						info.setUrl(product.getString("url"));
						if (product.has("productImgs")) {// 取商品logo
							JSONArray productImgs = product.getJSONArray("productImgs");
							if (productImgs.length() > 0) {
								// Only the first image is used, built by concatenating domain,
								// path and fileName.
								info.setImgUrl(productImgs.getJSONObject(0).getString("domain")+productImgs.getJSONObject(0).getString("path")+productImgs.getJSONObject(0).getString("fileName"));
							}
						}
						productInfos.add(info);
					}
					// Page 1 binds a new adapter over productInfos; later pages notify the adapter
					// that already holds it.
					if (page == 1) {
						productAdapter = new ProductAdapter(mActivity, productInfos);
						mPullRefreshListView.setAdapter(productAdapter);
					}
					else{
						productAdapter.notifyDataSetChanged();
					}
					// Closes whichever indicator started this load, once the new rows are in
					// place.
					mPullRefreshListView.onRefreshComplete();
				} else if (page == 1) {
					ll_noresult.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown while finishing is caught and ignored.
		try {
			if (v.getId() == R.id.titleBackButton) {
				mActivity.finish();
			} 
		} catch (Exception e) {}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		if (adapter.getId() == R.id.gridview) {
			// The tapped position indexes productInfos directly.
			ProductInfo info = productInfos.get(position);
			Bundle bundle = new Bundle();
			 try {
				bundle.putString("title", info.getName());
				// The url gets "&title=" plus the name URL-encoded as UTF-8, so the name "A B" is
				// appended as "A+B".
				bundle.putString("url", info.getUrl()+"&title="+URLEncoder.encode(info.getName(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
	}
	
	/**
	 * Delays each pull-triggered load: doInBackground sleeps 2000 ms off the main thread (an
	 * interrupt just ends the wait early), and onPostExecute calls loadProducts back on the main
	 * thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loadProducts();
		}
	}
}
