/*
 * Lists merchant promotions, each with its products, from one paged endpoint, plus a grid of
 * promotion categories that can filter the list. ReloadTask or ReloadTask1 starts request 10
 * (unfiltered) or 11 (filtered by promotionCategory), and onHandleHttpResult parses the reply into
 * lsitmc and sets a new adapter. The shared fields page and pagemax drive paging: refresh resets
 * page to 1, and load-more increments it until it reaches totalPage. Both listener paths do their
 * checks on a new thread and report to handler, which ends the list's refresh or more state or
 * shows a last-page toast.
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
import android.widget.Toast;

import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.CategorylistAdapter;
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

public class CombinationFragment extends BaseFragment implements DynamicListView.DynamicListViewListener, PullToRefreshLayout.OnRefreshListener {
	public Button titleBackButton;
	public TextView title;
	CombinationEntity combinationEntity;
	McPromotionEntity mcPromotionEntity;
	/**
	 * Product list of the promotion being parsed; a new one is made for each row.
	 */
	List<CombinationEntity> list;
	/**
	 * Every promotion shown so far; replaced on page 1, appended to on later pages, and wrapped by
	 * a new CombinationAdapter after each response.
	 */
	List<McPromotionEntity> lsitmc;
	CombinationAdapter sAdapter;
	public DynamicListView savemoneylist;
	SaveMoneyProduct saveMoneyProduct;
	// 分总页数
	String pagemax;
	// 当前页数
	int page = 1;
	ListView comlist;
	/**
	 * Null until sx is called; once set, every reload through reloadSelected stays filtered by it.
	 */
	String promotionCategory;
	Category Cate;
	List<Category> listCategory;

	LinearLayout comlistToggle;
	/**
	 * 0 while comlist is shown, 1 while it is hidden; flipped by each tap on comlistToggle.
	 */
	int comlistHidden = 0;

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mActivity = this.getLifecycleActivity();
		rootView = (RelativeLayout) inflater.inflate(R.layout.combination, null);

		comlist = (ListView) rootView.findViewById(R.id.comlist);

		savemoneylist = (DynamicListView) rootView.findViewById(R.id.savemoneylist);
		savemoneylist.setDoMoreWhenBottom(false);
		// Pull-down refresh and load-more from this list both arrive in onRefreshOrMore.
		savemoneylist.setOnRefreshListener(this);

		savemoneylist.setOnMoreListener(this);

		comlistToggle = (LinearLayout) rootView.findViewById(R.id.sl);

		InitiationApplicationMid.setcmActivity(this);
		comlistToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (comlistHidden == 0) {
					comlist.setVisibility(View.GONE);
					comlistHidden = 1;
				} else {
					comlist.setVisibility(View.VISIBLE);
					comlistHidden = 0;
				}
			}
		});
		// The first load asks for page 1 with no category filter.
		page = 1;
		new ReloadTask().execute();
		return rootView;
	}

	/**
	 * Sets the category filter and loads it as request 11, starting again from page 1.
	 */
	public void sx(String categoryId) {
		promotionCategory = categoryId;
		page = 1;
		new ReloadTask1().execute();
	}

	// 重新加载数据
	public void reloadData1() {
		// 请求服务器数据
		String url = "https://promo.shop.example/mcpromotion/get_McPromotionListByMapPage.json";

		// Same request as reloadData with promotionCategory added; it is handled under id 11,
		// which skips the category grid.
		String params = ProtocolUtil.getCombinationcPramas((String) application.getmData().get("clientPramas"), page, "", promotionCategory, 10);
		post(url, params, 11);
	}

	// 重新加载数据
	public void reloadData() {
		// 请求服务器数据
		String url = "https://promo.shop.example/mcpromotion/get_McPromotionListByMapPage.json";

		String params = ProtocolUtil.getCombinationPramas((String) application.getmData().get("clientPramas"), page, "", 10);
		// Id 10 makes onHandleHttpResult also rebuild the category grid from
		// promotionCategoryList.
		post(url, params, 10);
	}

	// 按当前分类（如有）加载当前页
	private void reloadSelected() {
		if (promotionCategory != null) {
			new ReloadTask1().execute();
		} else {
			new ReloadTask().execute();
		}
	}

	// 在主线程上触发按分类加载
	private class ReloadTask1 extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Nothing runs in the background; the request itself is started by post from
			// onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			reloadData1();
		}
	}

	// 在主线程上触发加载
	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			reloadData();
		}
	}

	@Override
	protected void onHandleHttpResult(String content, int requestId) throws JSONException {
		// 对返回内容解析
		JSONObject json = new JSONObject(content);

		// Only the unfiltered request carries the category list; any other id goes to the else
		// branch, which parses the rows alone.
		if (requestId == 10) {
			JSONObject json1 = json.getJSONObject("pageList"); // 得到分页列表对象
			pagemax = json1.getString("totalPage"); // 得到总页数
			JSONArray cate = json.getJSONArray("promotionCategoryList");
			listCategory = new ArrayList<Category>();
			// Categories are packed four per Category row for the grid: with 6 categories, i takes
			// 0 and 4, the first row gets categories 0 to 3, and the second gets 4 and 5 with its
			// third and fourth slots left unset.
			for (int i = 0; i < cate.length(); i=i+4) {
				Cate = new Category();
				JSONObject jsonobject = cate.getJSONObject(i);
				
				Cate.setCategoryName(jsonobject.getString("categoryName"));
				Cate.setPromotionCategoryId(jsonobject.getString("promotionCategoryId"));

				if ((i + 1) < cate.length()) {
					JSONObject jsonobject1 = cate.getJSONObject(i+1);
					Cate.setCategoryName2(jsonobject1.getString("categoryName"));
					Cate.setPromotionCategoryId2(jsonobject1.getString("promotionCategoryId"));
				}
				if ((i + 2) < cate.length()) {
					JSONObject jsonobject2 = cate.getJSONObject(i+2);
					Cate.setCategoryName3(jsonobject2.getString("categoryName"));
					Cate.setPromotionCategoryId3(jsonobject2.getString("promotionCategoryId"));
				}
				if ((i + 3) < cate.length()) {
					JSONObject jsonobject3 = cate.getJSONObject(i+3);
					Cate.setCategoryName4(jsonobject3.getString("categoryName"));
					Cate.setPromotionCategoryId4(jsonobject3.getString("promotionCategoryId"));
				}
				
				listCategory.add(Cate);
			}

			CategorylistAdapter cateAdapter = new CategorylistAdapter(mActivity, listCategory);

			comlist.setAdapter(cateAdapter);
			JSONArray jsons = json1.getJSONArray("rows");
			// A null list is also replaced, so a first response on a later page still has a list
			// to add to.
			if (page == 1 || lsitmc == null) lsitmc = new ArrayList<McPromotionEntity>();
			for (int i = 0; i < jsons.length(); i++) {
				combinationEntity = new CombinationEntity();
				list = new ArrayList<CombinationEntity>();
				JSONObject terminal = jsons.getJSONObject(i);
				JSONArray saveMoneyproduct = terminal.getJSONArray("mcPromotionProductList");

				// getJSONArray throws JSONException instead of returning null, so a missing
				// product list aborts the whole parse, and otherwise a new McPromotionEntity is
				// made for every row.
				if (saveMoneyproduct != null) {
					mcPromotionEntity = new McPromotionEntity();
					for (int j = 0; j < saveMoneyproduct.length(); j++) {
						combinationEntity = new CombinationEntity();
						JSONObject saveMoneyproductJSONObject = saveMoneyproduct.getJSONObject(j);
						combinationEntity.setProductName(saveMoneyproductJSONObject.getString("productName"));
						// An empty originalPrice falls back to the promotion price, so
						// originalPrice "" with promotionPrice "9.90" stores 9.90 in both fields.
						if (saveMoneyproductJSONObject.getString("originalPrice").equals("")) {
							combinationEntity.setOriginalPrice(saveMoneyproductJSONObject.getString("promotionPrice"));
						} else {
							combinationEntity.setOriginalPrice(saveMoneyproductJSONObject.getString("originalPrice"));
						}
						combinationEntity.setPromotionPrice(saveMoneyproductJSONObject.getString("promotionPrice"));
						combinationEntity.setProductImgUrl(saveMoneyproductJSONObject.getString("productImgUrl"));
						combinationEntity.setUnitName(saveMoneyproductJSONObject.getString("unitName"));
						combinationEntity.setProductDetailUrl(saveMoneyproductJSONObject.getString("productDetailUrl"));

						list.add(combinationEntity);
					}
				}

				JSONObject saveMoney = terminal.getJSONObject("mcPromotion");
				mcPromotionEntity.setShipType(saveMoney.getString("shipType"));
				mcPromotionEntity.setPromotionName(saveMoney.getString("promotionName"));
				// isNull is true for a missing key or a JSON null, and both become an empty image
				// URL; the other promotion fields use getString and throw if absent.
				if (saveMoney.isNull("merchantImgUrl")) {
					mcPromotionEntity.setMerchantImgUrl("");
				} else {
					mcPromotionEntity.setMerchantImgUrl(saveMoney.getString("merchantImgUrl"));
				}
				mcPromotionEntity.setMerchantId(saveMoney.getString("merchantId"));
				mcPromotionEntity.setPromotionId(saveMoney.getString("promotionId"));
				mcPromotionEntity.setMerchantName(saveMoney.getString("merchantName"));
				mcPromotionEntity.setList(list);
				lsitmc.add(mcPromotionEntity);
			}
			// 适配器
			sAdapter = new CombinationAdapter(getLifecycleActivity(), lsitmc);
			// Page 1 starts the list again and later pages are added to it; each response sets a
			// new adapter over the whole list.
			savemoneylist.setAdapter(sAdapter);

		} else {

			// Request 11 leaves the category grid as it was and parses only the rows, with the
			// same per-row steps as above.
			JSONObject json1 = json.getJSONObject("pageList"); // 得到分页列表对象
			pagemax = json1.getString("totalPage"); // 得到总页数
			JSONArray jsons = json1.getJSONArray("rows");
			if (page == 1 || lsitmc == null) lsitmc = new ArrayList<McPromotionEntity>();
			for (int i = 0; i < jsons.length(); i++) {
				combinationEntity = new CombinationEntity();
				list = new ArrayList<CombinationEntity>();
				JSONObject terminal = jsons.getJSONObject(i);
				JSONArray saveMoneyproduct = terminal.getJSONArray("mcPromotionProductList");

				if (saveMoneyproduct != null) {
					mcPromotionEntity = new McPromotionEntity();
					for (int j = 0; j < saveMoneyproduct.length(); j++) {
						combinationEntity = new CombinationEntity();
						JSONObject saveMoneyproductJSONObject = saveMoneyproduct.getJSONObject(j);
						combinationEntity.setProductName(saveMoneyproductJSONObject.getString("productName"));
						if (saveMoneyproductJSONObject.getString("originalPrice").equals("")) {
							combinationEntity.setOriginalPrice(saveMoneyproductJSONObject.getString("promotionPrice"));
						} else {
							combinationEntity.setOriginalPrice(saveMoneyproductJSONObject.getString("originalPrice"));
						}
						combinationEntity.setPromotionPrice(saveMoneyproductJSONObject.getString("promotionPrice"));
						combinationEntity.setProductImgUrl(saveMoneyproductJSONObject.getString("productImgUrl"));
						combinationEntity.setUnitName(saveMoneyproductJSONObject.getString("unitName"));
						combinationEntity.setProductDetailUrl(saveMoneyproductJSONObject.getString("productDetailUrl"));

						list.add(combinationEntity);
					}
				}

				JSONObject saveMoney = terminal.getJSONObject("mcPromotion");
				mcPromotionEntity.setShipType(saveMoney.getString("shipType"));
				mcPromotionEntity.setPromotionName(saveMoney.getString("promotionName"));
				if (saveMoney.isNull("merchantImgUrl")) {
					mcPromotionEntity.setMerchantImgUrl("");
				} else {
					mcPromotionEntity.setMerchantImgUrl(saveMoney.getString("merchantImgUrl"));
				}
				mcPromotionEntity.setMerchantId(saveMoney.getString("merchantId"));
				mcPromotionEntity.setPromotionId(saveMoney.getString("promotionId"));
				mcPromotionEntity.setMerchantName(saveMoney.getString("merchantName"));
				mcPromotionEntity.setList(list);
				lsitmc.add(mcPromotionEntity);
			}
			// 适配器
			sAdapter = new CombinationAdapter(getLifecycleActivity(), lsitmc);
			savemoneylist.setAdapter(sAdapter);

		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView v, boolean bRefresh) {
		// Refresh goes back to page 1 and reloads with the current filter, if any.
		if (bRefresh) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					// 刷新

					Message msg = new Message();
					// Message 0 tells handler to end the refresh; it is sent right after the load
					// is started, before its response arrives.
					msg.what = 0;
					page = 1;
					reloadSelected();
					handler.sendMessage(msg);
				}
			}).start();

		}

		else {

			new Thread(new Runnable() {
				@Override
				public void run() {
					// 判断是否达到最大页数
					if (pagemax == null) {
						// Without a totalPage from an earlier response, load-more is ended at once
						// with no request.
						handler.sendEmptyMessage(1);
					} else if (page >= Integer.parseInt(pagemax)) {
						// With totalPage "3" and page 3 the last-page toast is shown; with page 2,
						// page becomes 3 and that page is requested.
						handler.sendEmptyMessage(2);
					} else {
						page++;// 请求下一页
						reloadSelected();
						handler.sendEmptyMessage(1);
						// 调用处理函数，线程回调函数进行界面更新的工作
					}
				}
			}).start();

		}

		// Returns false in every branch.
		return false;
	}

	/**
	 * Message 0 ends a refresh, 1 ends a load-more, and anything else (2 here) shows the last-page
	 * toast without ending the list's more state.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (sAdapter != null) {
					sAdapter.notifyDataSetChanged();
				}
				savemoneylist.doneRefresh();

			} else if (msg.what == 1) {
				if (sAdapter != null) {
					sAdapter.notifyDataSetChanged();
				}
				savemoneylist.doneMore();
			} else {
				// 已经到达最后一页,提示用户
				ToastUtil.showToast(application, "已经到达最后一页", Toast.LENGTH_SHORT);
			}
		}

	};

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The pull layout is marked finished before the reload even starts.
		pullToRefreshLayout.refreshFinish(0);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The list is emptied before the page-1 reload is started.
				lsitmc = new ArrayList<McPromotionEntity>();

				Message msg = new Message();
				msg.what = 0;
				page = 1;
				reloadSelected();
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
				// lsitmc is emptied before the next page is asked for, so the response for that
				// page alone fills the list.
				lsitmc = new ArrayList<McPromotionEntity>();

				// 判断是否达到最大页数
				if (page >= Integer.parseInt(pagemax)) {
					handler.sendEmptyMessage(2);
				} else {
					page++;// 请求下一页
					reloadSelected();
					handler.sendEmptyMessage(1);
					// 调用处理函数，线程回调函数进行界面更新的工作
				}
			}
		}).start();
	}

}
