/*
 * Shows a paged list of promotions, each with its own products, plus a category grid that the sl
 * row shows or hides when tapped. onCreateView wires the list's refresh and load-more callbacks
 * and starts the first load. Each load goes through an AsyncTask that does nothing in the
 * background, whose onPostExecute posts an unfiltered request (type 10) or a category-filtered one
 * (type 11). onHandleHttpResult parses the reply into lsitmc and sets a new adapter. The page
 * counter, the totalPage string, the chosen category and the promotion list are fields shared by
 * the UI thread and the worker threads that the refresh callbacks start; those threads send codes
 * 0, 1 and 2 to handler.
 */
package com.zenvevel.sm.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.CategorylistbyAdapter;
import com.zenvevel.sm.adapter.CombinationAdapter;
import com.zenvevel.sm.entity.Category;
import com.zenvevel.sm.entity.CombinationEntity;
import com.zenvevel.sm.entity.McPromotionEntity;
import com.zenvevel.sm.entity.SaveMoneyProduct;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.ui.PullToRefreshLayout;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombinationbyFragment extends BaseFragment implements DynamicListView.DynamicListViewListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * 1-based page number sent with each request; set back to 1 on refresh or category change and
	 * raised by one per load-more that has pages left.
	 */
	int page=1;
	/**
	 * 0 while the category list is visible and 1 while it is gone; each tap on sl flips it.
	 */
	int comlistHidden=0;
	public DynamicListView savemoneylist;
	CombinationAdapter sAdapter;
	SaveMoneyProduct saveMoneyProduct;
	LinearLayout sl;
	public TextView title;
	public Button titleBackButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mActivity = getLifecycleActivity();
		rootView = (RelativeLayout) inflater.inflate(R.layout.combination, null);	
		sl = (LinearLayout) rootView.findViewById(R.id.sl);
		comlist=(ListView) rootView.findViewById(R.id.comlist);
		
		savemoneylist=(DynamicListView) rootView.findViewById(R.id.savemoneylist);
        savemoneylist.setDoMoreWhenBottom(false);
        savemoneylist.setOnRefreshListener(this);
        savemoneylist.setOnMoreListener(this);
        InitiationApplicationMid.setcmbyActivity(this);
        		
		// toggles the category list
		sl.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View arg0) {
		if (comlistHidden==0) {
		comlist.setVisibility(View.GONE);
		comlistHidden=1;
		}else{
		comlist.setVisibility(View.VISIBLE);
		comlistHidden=0;
		}
		}
		});
		
		// The first load is always the unfiltered type 10 request, because ReloadTask calls
		// reloadData from onPostExecute.
		page = 1;
		ReloadTask rt = new ReloadTask();
		rt.execute();
		
		return rootView;
	}
	/**
	 * Stores the chosen category and loads it as request type 11, starting again from page 1.
	 */
	public void sx(String sx) {
		// The category stays set after this call, so startReload sends every later refresh and
		// load-more as type 11 with it.
		promotionCategory = sx;
		page = 1;
		ReloadTask1 rt = new ReloadTask1();
		rt.execute();
	}
	
	public void reloadData1() {		
		String address = "https://api.shop.example/mcpromotion/get_McPromotionListByMapPage.json";
		// Same endpoint and paging as reloadData, with promotionCategory added; the tag 11 sends
		// the reply to the branch that leaves the category grid alone.
		String pramas = ProtocolUtil.getCombinationcPramas((String) application.getmData().get("clientPramas"),page, "2",promotionCategory,10);
		post(address, pramas, 11);
	}	
	
	public void reloadData() {
		
		String address = "https://api.shop.example/mcpromotion/get_McPromotionListByMapPage.json";
		String pramas = ProtocolUtil.getCombinationPramas((String) application.getmData().get("clientPramas"),page, "2",10);
		post(address, pramas, 10);
	}
	
	Category Cate;
	CombinationEntity combinationEntity;
	McPromotionEntity mcPromotionEntity;
	List<McPromotionEntity> lsitmc;
	List<Category> listCategory;
	List<CombinationEntity> list;
	String pagemax;
	ListView comlist;
	
	
	@Override
	protected void onHandleHttpResult(String result, int requestType) throws JSONException {
		// Type 10 rebuilds the category grid and then the promotions; any other type, such as 11,
		// parses only the promotions, so the grid from the last type 10 reply stays.
		JSONObject jsonObject = new JSONObject(result);
		if(requestType==10){			
		JSONObject pageList = jsonObject.getJSONObject("pageList");
		// Kept as a string and parsed again when more is requested. Load-more makes no request
		// until a response has set it.
		this.pagemax = pageList.getString("totalPage");
		JSONArray jsonArray=jsonObject.getJSONArray("promotionCategoryList");
		listCategory=new ArrayList<Category>();
		// four categories per row
		for (int i = 0; i < jsonArray.length(); i+=4) {	
				Cate=new Category();
				JSONObject singleJO=jsonArray.getJSONObject(i);
				Cate.setCategoryName(singleJO.getString("categoryName"));
				Cate.setPromotionCategoryId(singleJO.getString("promotionCategoryId"));
				if((i+1)<jsonArray.length()){
					JSONObject singleJO1=jsonArray.getJSONObject(i+1);
					Cate.setCategoryName2(singleJO1.getString("categoryName"));
					Cate.setPromotionCategoryId2(singleJO1.getString("promotionCategoryId"));
				}
				if((i+2)<jsonArray.length()){
				JSONObject singleJO1=jsonArray.getJSONObject(i+2);
				Cate.setCategoryName3(singleJO1.getString("categoryName"));
				Cate.setPromotionCategoryId3(singleJO1.getString("promotionCategoryId"));
				}
				if((i+3)<jsonArray.length()){
				JSONObject singleJO1=jsonArray.getJSONObject(i+3);
				Cate.setCategoryName4(singleJO1.getString("categoryName"));
				Cate.setPromotionCategoryId4(singleJO1.getString("promotionCategoryId"));
				}
				listCategory.add(Cate);
		}
		CategorylistbyAdapter clAdapter =new CategorylistbyAdapter (mActivity,listCategory);
		comlist.setAdapter(clAdapter);
		
		JSONArray combination = pageList.getJSONArray("rows");
		// The first page, or the first reply of all, starts a fresh list; later pages are appended
		// after the rows already held.
		if (page == 1 || lsitmc == null) lsitmc = new ArrayList<McPromotionEntity>();
		for (int i = 0; i < combination.length(); i++) {
				combinationEntity=new CombinationEntity();
				list = new ArrayList<CombinationEntity>();
				JSONObject promotion = combination.getJSONObject(i);
				JSONArray promotionProductList = promotion.getJSONArray("mcPromotionProductList");		
			    if (promotionProductList!=null){
			    mcPromotionEntity = new McPromotionEntity();
			    for (int j = 0; j < promotionProductList.length(); j++) {	
			    	combinationEntity=new CombinationEntity();
					JSONObject shouye = promotionProductList.getJSONObject(j);
					combinationEntity.setProductName(shouye.getString("productName"));
					// When originalPrice is an empty string the promotion price is stored in its
					// place, so both prices show the same value.
					if (shouye.getString("originalPrice").equals("")) {
						combinationEntity.setOriginalPrice(shouye.getString("promotionPrice"));
					}else {
					combinationEntity.setOriginalPrice(shouye.getString("originalPrice"));}
					combinationEntity.setPromotionPrice(shouye.getString("promotionPrice"));
					combinationEntity.setProductImgUrl(shouye.getString("productImgUrl"));
					combinationEntity.setUnitName(shouye.getString("unitName"));
					combinationEntity.setProductDetailUrl(shouye.getString("productDetailUrl"));						
					list.add(combinationEntity);
								      }
			   								}
				JSONObject shou = promotion.getJSONObject("mcPromotion");
				mcPromotionEntity.setShipType(shou.getString("shipType"));
				mcPromotionEntity.setPromotionName(shou.getString("promotionName"));
				// A missing or JSON-null merchant image is stored as an empty string, where
				// getString would fail on a missing key.
				if (shou.isNull("merchantImgUrl")) {
					mcPromotionEntity.setMerchantImgUrl("");
				}else{
				mcPromotionEntity.setMerchantImgUrl(shou.getString("merchantImgUrl"));
				}
				mcPromotionEntity.setMerchantId(shou.getString("merchantId"));
				mcPromotionEntity.setPromotionId(shou.getString("promotionId"));
				mcPromotionEntity.setMerchantName(shou.getString("merchantName"));
				// Each promotion gets the product list built for its own row, because list is
				// created anew for every row.
				mcPromotionEntity.setList(list);		
				lsitmc.add(mcPromotionEntity);
			                            } 
		// Page 1 starts the list again and later pages are added to it; each response sets a new
		// adapter over the whole list.
		sAdapter = new CombinationAdapter(getLifecycleActivity(),lsitmc);
		savemoneylist.setAdapter(sAdapter);												
		}else{
			
			// Same promotion parsing as the type 10 branch, without touching the category grid.
			JSONObject pageList = jsonObject.getJSONObject("pageList");
			this.pagemax = pageList.getString("totalPage");
			JSONArray combination = pageList.getJSONArray("rows");
			if (page == 1 || lsitmc == null) lsitmc = new ArrayList<McPromotionEntity>();
			for (int i = 0; i < combination.length(); i++) {
				combinationEntity=new CombinationEntity();
				list = new ArrayList<CombinationEntity>();
				JSONObject promotion = combination.getJSONObject(i);
				JSONArray promotionProductList = promotion.getJSONArray("mcPromotionProductList");		
			    if (promotionProductList!=null){
			    mcPromotionEntity = new McPromotionEntity();
			    for (int j = 0; j < promotionProductList.length(); j++) {	
			    	combinationEntity=new CombinationEntity();
					JSONObject shouye = promotionProductList.getJSONObject(j);
					combinationEntity.setProductName(shouye.getString("productName"));
					if (shouye.getString("originalPrice").equals("")) {
						combinationEntity.setOriginalPrice(shouye.getString("promotionPrice"));
					}else {
					combinationEntity.setOriginalPrice(shouye.getString("originalPrice"));}
					combinationEntity.setPromotionPrice(shouye.getString("promotionPrice"));
					combinationEntity.setProductImgUrl(shouye.getString("productImgUrl"));
					combinationEntity.setUnitName(shouye.getString("unitName"));
					combinationEntity.setProductDetailUrl(shouye.getString("productDetailUrl"));						
					list.add(combinationEntity);
								      }
			   								}
				JSONObject shou = promotion.getJSONObject("mcPromotion");
				mcPromotionEntity.setShipType(shou.getString("shipType"));
				mcPromotionEntity.setPromotionName(shou.getString("promotionName"));
				if (shou.isNull("merchantImgUrl")) {
					mcPromotionEntity.setMerchantImgUrl("");
				}else{
				mcPromotionEntity.setMerchantImgUrl(shou.getString("merchantImgUrl"));
				}
				mcPromotionEntity.setMerchantId(shou.getString("merchantId"));
				mcPromotionEntity.setPromotionId(shou.getString("promotionId"));
				mcPromotionEntity.setMerchantName(shou.getString("merchantName"));
				mcPromotionEntity.setList(list);		
				lsitmc.add(mcPromotionEntity);
			  }
			sAdapter = new CombinationAdapter(getLifecycleActivity(),lsitmc);
			savemoneylist.setAdapter(sAdapter);	
		 }
		}
	String promotionCategory;
	/**
	 * doInBackground does nothing; the task only moves reloadData into onPostExecute, which runs
	 * on the UI thread, so a load started from a worker thread sends its request from there.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {		
		@Override
		protected void onPostExecute(Void result) {
			reloadData();
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}	
	}
	private class ReloadTask1 extends AsyncTask<Void, Void, Void> {		
		@Override
		protected void onPostExecute(Void result) {
			reloadData1();
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}	
	}
	/**
	 * Chooses by whether sx has ever set a category: null sends type 10, otherwise type 11 with
	 * that category.
	 */
	private void startReload() {
		if (promotionCategory == null) {
			new ReloadTask().execute();
		} else {
			new ReloadTask1().execute();
		}
	}
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment; worker threads send codes here so notifyDataSetChanged, doneRefresh
	 * and doneMore run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 ends a refresh, code 1 ends a load-more, and any other code (2, from the
			// load-more paths) only shows the last-page toast without calling doneMore.
			if (msg.what == 0) {
				if (sAdapter != null) sAdapter.notifyDataSetChanged();
				savemoneylist.doneRefresh();
			} else if (msg.what == 1) {
				if (sAdapter != null) sAdapter.notifyDataSetChanged();
				savemoneylist.doneMore();
			} else {
				ToastUtil.showToast(application, "已经到达最后一页", 0);
			}
		}

	};
	
	@Override
	public boolean onRefreshOrMore(DynamicListView view, boolean doRefresh) {
		// A pull-down goes back to page 1; code 0 is sent as soon as the load is queued, not when
		// its reply arrives.
		if (doRefresh) {
			new Thread(new Runnable() {
				public void run() {
					Message message = new Message();
					message.what = 0;
					page = 1;
					startReload();
					handler.sendMessage(message);
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				public void run() {
					// Before any reply has set pagemax, code 1 just ends the load-more with no
					// request. Example: with totalPage "3", page 3 sends code 2, while page 2
					// moves to page 3 and loads it.
					if (pagemax == null) {
						handler.sendEmptyMessage(1);
					} else if (page >= Integer.parseInt(pagemax)) {
						handler.sendEmptyMessage(2);
					} else {
						page = page + 1;
						startReload();
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
		return false;
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The pull layout is finished at once with 0, while the reload goes on in its own thread.
		pullToRefreshLayout.refreshFinish(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Drops the held promotions and goes back to page 1 before reloading.
				lsitmc = new ArrayList<McPromotionEntity>();
				Message msg = new Message();
				msg.what = 0;
				page = 1;
				startReload();
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		pullToRefreshLayout.refreshFinish(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				lsitmc = new ArrayList<McPromotionEntity>();
				// Once the current page has reached totalPage, paging stops here, as in the
				// refresh list callback above.
				if (pagemax == null) {
					handler.sendEmptyMessage(1);
				} else if (page >= Integer.parseInt(pagemax)) {
					handler.sendEmptyMessage(2);
				} else {
					page = page + 1;
					startReload();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

}
