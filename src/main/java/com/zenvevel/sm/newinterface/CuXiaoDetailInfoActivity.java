/*
 * Shows the detail screen for a promotional bundle and lets the user pick a quantity and add it to
 * the cart. onCreate binds the views, reads "id", "name" and "personBuyNum" from the intent
 * extras, wires the click listeners and posts the detail request. Every server reply comes back
 * through onHandleHttpResult, which picks a branch by request tag: 61 for add-to-cart, 15 for shop
 * info, and any other tag for the promotion detail. The detail reply fills the prices, the bundle
 * contents, the banner pager, the comments and the web description, and sets merchantId,
 * promotionId, promotionPrice1 and mPersonLimitNum, which the click handlers read later. The
 * banner advances by itself on a single-thread scheduler that posts to a main-thread Handler, and
 * onDestroy stops it.
 */
package com.zenvevel.sm.newinterface;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.RemakerActivity;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.adapter.BannerAdapter;
import com.zenvevel.sm.adapter.CcsgInfoAdapter;
import com.zenvevel.sm.adapter.CombinationcpInfoAdapter;
import com.zenvevel.sm.entity.BannerInfo;
import com.zenvevel.sm.entity.CombinationIfoentity;
import com.zenvevel.sm.entity.RemakerInfo;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields act as shared state between the click listeners and the HTTP callback; promotionPrice1,
 * merchantId and promotionId stay null until the detail reply arrives.
 */
public class CuXiaoDetailInfoActivity extends BaseActivity{

	public Button titleBackButton,share,gwcxx;
	public TextView title,more,plcount1,count,countjg,shopinfo,shuzi,smshuzi,smgwc,tvEndDate,tvPersonLimitNum;
	public TextView productName1,productName2,productName3;
	public ImageView jian,jia;
    private RewritePopwindow mPopwindow ;
    public String productId,promotionId,merchantId,url,name;
    public String productUnitId;
    public TextView promotionName,promotionPrice,originalPrice,cbtinfos,merchantName;
    Intent intent;
    public WebView zcgweb;
    public RemakerInfo remakerInfo;
    public ListView ccsglist1,combinfo;
	private ViewPager viewPager; // 广告图片
	private List<ImageView> ivBanners;
	private BannerAdapter bannerAdapter;
	private GetUrlShowPhotoUtil getupu;
	private List<ImageView> ivDots;
	private LinearLayout llDots;
	private ArrayList<BannerInfo> banners;
	private ProgressDialog dialog;
	/**
	 * buyCount holds the chosen quantity as a decimal string, set to "0" in onCreate and parsed
	 * again on every plus or minus tap.
	 */
	String promotionPrice1,buyCount,imaurl,id,title1,promotionExplain;
	TextView text1;
	/**
	 * Running total for the chosen quantity; plus and minus add or subtract one promotionPrice1
	 * each time rather than recomputing price times count.
	 */
	double money;
	List<CombinationIfoentity> list;
	/**
	 * Per-person limit, "1" until the detail reply replaces it with personLimitNum.
	 */
	String mPersonLimitNum="1";
	/**
	 * Any item in the share popup dismisses it and sets the window alpha back to 1; the cancel
	 * case adds nothing beyond that.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			mPopwindow.dismiss();
			mPopwindow.backgroundAlpha(CuXiaoDetailInfoActivity.this, 1f);
			switch (v.getId()) {
			case R.id.item_popupwindows_cancel:
				break;
			}
		}
	};
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_cuxiao_detail_info);
		    // init must run first because it assigns share, gwcxx, shopinfo, jia, jian and the
		    // other views that the listeners below are attached to.
		    init();
		    tvEndDate=(TextView)findViewById(R.id.tv_end_date);
		    tvPersonLimitNum=(TextView)findViewById(R.id.tv_person_limit_num);
		    dialog = new ProgressDialog(this);
		    title=(TextView) findViewById(R.id.title);
			titleBackButton = ((Button)findViewById(R.id.titleBackButton));
			intent=getIntent();
			Bundle bundle = intent.getExtras();
			// getInt returns 0 when the key is absent; if the intent carries no extras at all,
			// bundle is null and this line throws.
			personBuyNum = bundle.getInt("personBuyNum");
			id=bundle.getString("id");
			buyCount="0";
		    share.setVisibility(View.VISIBLE);
		    gwcxx.setVisibility(View.VISIBLE);
		    // The cast requires share's parent to be a RelativeLayout; ALIGN_PARENT_RIGHT pins the
		    // button to the right edge of the title bar.
		    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) share.getLayoutParams();
		    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    share.setLayoutParams(layoutParams);
		    title1=bundle.getString("name");
		    share.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// imaurl is only set once the detail reply has been parsed, so it is null
						// if the user taps share before then.
						shareweb(id,title1,imaurl,"1");
						mPopwindow = new RewritePopwindow(CuXiaoDetailInfoActivity.this,itemsOnClick);
						mPopwindow.showAtLocation(arg0, Gravity.BOTTOM|Gravity.CENTER,0,0);
					}
		    });
		    title.setText("商品详情");
	    	// ReloadTask does nothing in the background; its onPostExecute runs on the UI thread
	    	// and calls reloadData to post the detail request.
	    	new ReloadTask().execute();
	    	shopinfo.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					new ReloadTask2().execute();
				}    	
	    	});
		    ExitApplication.getInstance().addActivity(this);
	    	jia.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Until the detail reply sets promotionPrice1, the plus button does nothing.
					if(promotionPrice1==null){
						return;
					}
					// The allowance left is the limit minus what was already bought. Example:
					// limit "3" and personBuyNum 1 give 2, so a tap at buyCount 2 stops with the
					// toast. If personBuyNum is at or above the limit, the first tap is already
					// blocked.
					if(Integer.parseInt(buyCount)>=Integer.parseInt(mPersonLimitNum)-personBuyNum){
						showToast("已达限购");
						return;
					}
					buyCount=""+(Integer.parseInt(buyCount)+1);
					shuzi.setText(buyCount);
					// Example: a price of "9.90" tapped twice gives money 19.8, which "#0.00"
					// shows as "￥19.80".
					money=money+Double.parseDouble(promotionPrice1);
					smshuzi.setText("￥"+new DecimalFormat("#0.00").format(money));
				}
	    	});
	    	jian.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Minus stops at zero. promotionPrice1 cannot be null past this check, because
					// buyCount only rises above 0 after the plus button's price check has passed.
					if(Integer.parseInt(buyCount)<=0){
						return;
					}
					buyCount=""+(Integer.parseInt(buyCount)-1);
					shuzi.setText(buyCount);
					money=money-Double.parseDouble(promotionPrice1);
					smshuzi.setText("￥"+new DecimalFormat("#0.00").format(money));
				}
	    	});
	    	smgwc.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// An auto-login value of 0 sends the user to LoginActivity with type
					// "SAVEMONEY"; any other value posts the add-to-cart request with the current
					// buyCount, which may be "0".
					if(UserInfo.getUserInfo().getAutoLogin()==0){
						Intent intent=new Intent(CuXiaoDetailInfoActivity.this,LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "SAVEMONEY");
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else{
						new ReloadTask1().execute();
					}
				}
	    	});
	    	// gwcxx and smshuzi both open the cart page in CommonWebViewActivity, passing "title"
	    	// and "url" extras.
	    	gwcxx.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					new Bundle();
					Bundle bundle = new Bundle();
					bundle.putString("title", "购物车");
					bundle.putString("url", "https://api.store.example/page/cart/cart.html");
					Intent intent = new Intent(CuXiaoDetailInfoActivity.this,CommonWebViewActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
	    	});
	    	smshuzi.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					new Bundle();
					Bundle bundle = new Bundle();
					bundle.putString("title", "购物车");
					bundle.putString("url", "https://api.store.example/page/cart/cart.html");
					Intent intent = new Intent(CuXiaoDetailInfoActivity.this,CommonWebViewActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
	    	});
	    	titleBackButton = ((Button)findViewById(R.id.titleBackButton));
		    titleBackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
		    });
		    // recount and promotionId both come from the detail reply; before it arrives the title
		    // reads "评论0" and promotionId is null.
		    more.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
			    	Intent intent=new Intent(CuXiaoDetailInfoActivity.this,RemakerActivity.class);
					intent.putExtra("title", "评论"+recount);
					intent.putExtra("promotionId", promotionId);
			    	startActivity(intent);
				}
		    });
		}
		public void shareweb(String id,String title,String imgurl,String con){

		}

	private class ReloadTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			reloadData();
		}

	}

	private class ReloadTask2 extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// clientPramas is read from the application's shared data map; merchantId is null
			// until the detail reply is parsed. Tag 15 routes the reply to the shop-info branch.
			String clientPramas = (String)application.getmData().get("clientPramas");
			post("https://api.store.example//custpushmessage/get_CustPushMessageListByMap.json",
					ProtocolUtil.getShopInfoCommonPramas(clientPramas, merchantId),15);
		}
	}

	private class ReloadTask1 extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
				// Tag 61 routes the reply to the add-to-cart branch, which opens the cart page on
				// success.
				String clientPramas = (String)application.getmData().get("clientPramas");
				post("https://api.store.example/custcart/add.json",
						ProtocolUtil.getCombinationDetaiCommonPramas(clientPramas, merchantId, buyCount, productId, promotionId, productUnitId),61);
			}
	}

	public void reloadData(){
		String clientPramas = (String)application.getmData().get("clientPramas");
		// The tag ProtocolUtil.POST_CUXIAO_DETAIL matches neither 61 nor 15, so the reply is
		// handled by the detail branch of onHandleHttpResult.
		post("https://api.store.example//mcpromotion/getMcPromotion4Detail.json",
				ProtocolUtil.getCuXiaoDetailPramas(clientPramas,id),ProtocolUtil.POST_CUXIAO_DETAIL);
	}

	@Override
	protected void onHandleHttpResult(String result, int reqTag)
			throws JSONException {
		Log.e("result", result);
		JSONObject json = new JSONObject(result);
		if(reqTag == 61){
			new Bundle();
			// Success is decided by an exact match on the resultMsg text; any other message is
			// shown as a toast.
			if(json.getString("resultMsg").equals("操作成功")){
				Bundle bundle = new Bundle();
				bundle.putString("title", "购物车");
				bundle.putString("url", "https://api.store.example/page/cart/cart.html");
				intent =new Intent(CuXiaoDetailInfoActivity.this,CommonWebViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else{
				ToastUtil.showToast(mActivity, json.getString("resultMsg"), 1);
			}
		}
		else if(reqTag == 15){//加载店铺信息
            // Only the first merchantInfo entry is used; an empty array throws a JSONException
            // here.
            JSONArray arrmc=json.getJSONArray("merchantInfo");
            JSONObject objectmc=arrmc.getJSONObject(0);
            name=objectmc.getString("merchantName");
            url=objectmc.getString("merchantShowImgUrl");
            Intent intentcpxq = new Intent();
    		intentcpxq.setClass(mActivity, SaveMPurchaseActivity.class);
    		intentcpxq.putExtra("url", url);
    		intentcpxq.putExtra("name", name);
    		intentcpxq.putExtra("flag", "savem");
    		intentcpxq.putExtra("id", merchantId);
    		mActivity.startActivity(intentcpxq);
		}
		else{
			// banners and list are recreated for each mcPromotionList entry, so the pager and the
			// bundle list show only the last entry's products, while the name TextViews are
			// appended for every entry.
			JSONArray arr=json.getJSONArray("mcPromotionList");
			for(int j=0;j<arr.length();j++){
				JSONObject object=arr.getJSONObject(j);
				JSONArray jsonArray=object.getJSONArray("mcPromotionProductList");
				banners = new ArrayList<BannerInfo>();
				list=new ArrayList<CombinationIfoentity>();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					// One TextView per product is added to productNamelist with zero height and
					// weight 1, so the names share that layout's height equally.
					text1=new TextView(this);
					text1.setTextColor(getResources().getColor(R.color.text_color2));
					text1.setTextSize(13);
					text1.setGravity(Gravity.CENTER_HORIZONTAL);
					text1.setSingleLine(true);
					text1.setEllipsize(TextUtils.TruncateAt.END);
			    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  
		                    0, 1.0f);
					lp.setMargins(0, 5, 0, 5); 
		            text1.setText(jsonObject.getString("productName"));
		            text1.setLayoutParams(lp);
		            LinearLayout productnamelist=(LinearLayout) findViewById(R.id.productNamelist);
		    		productnamelist.addView(text1);
					// The price fields are overwritten for each product, so the last product's
					// prices are shown and used as promotionPrice1.
					originalPrice.setText(jsonObject.getString("originalPrice"));
					promotionPrice.setText(jsonObject.getString("promotionPrice"));
					promotionPrice1=jsonObject.getString("promotionPrice");
					// The saving is computed exactly in BigDecimal from the strings, then cut to
					// two places with ROUND_DOWN. Example: 29.999 − 19.9 = 10.099, shown as
					// "10.09". A non-numeric price throws NumberFormatException.
					BigDecimal s=new BigDecimal(jsonObject.getString("originalPrice")).subtract(new BigDecimal(jsonObject.getString("promotionPrice")));
					cbtinfos.setText(s.setScale(2, BigDecimal.ROUND_DOWN)+"");
					originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					JSONObject obj = jsonArray.getJSONObject(i);
					BannerInfo banner=new BannerInfo();
					// The first product's image and explanation are kept; imaurl is what the share
					// button passes to shareweb.
					if(i==0){
						imaurl=obj.getString("productImgUrl");
						promotionExplain=obj.getString("promotionExplain");
					}
					banner.setImgUrl(obj.getString("productImgUrl"));
					banners.add(banner);
					CombinationIfoentity entity=new CombinationIfoentity();
					entity.setBuyNum(jsonObject.getString("buyNum"));
					entity.setProductName(jsonObject.getString("productName"));
					entity.setRetailPrice(jsonObject.getString("retailPrice"));
					entity.setUnitName(jsonObject.getString("unitName"));
					// countsl and jg sum buyNum and retailPrice × buyNum. Example: 2 × 5.00 and 1
					// × 3.50 give countsl 3 and jg 13.5, shown as "13.50".
					countsl=countsl+Integer.parseInt(jsonObject.getString("buyNum"));
					jg=jg+Double.parseDouble(jsonObject.getString("retailPrice"))*Integer.parseInt(jsonObject.getString("buyNum"));					
					list.add(entity);
				}
				CombinationcpInfoAdapter adapter = new CombinationcpInfoAdapter(this,list);
				combinfo.setAdapter(adapter);
				// The list is set to the full height of its rows so every item shows without
				// scrolling inside the list.
				CuXiaoDetailInfoActivity.setListViewHeightBasedOnChildren(combinfo);
				// generateBanner reads the banners list built just above.
				generateBanner();
				JSONObject obj = object.getJSONObject("mcPromotion");
				promotionName.setText(obj.getString("promotionName"));
				merchantName.setText(obj.getString("merchantName"));
				tvEndDate.setText(obj.getString("endDate"));
				// This value replaces the default limit checked by the plus button.
				mPersonLimitNum = obj.getString("personLimitNum");
				tvPersonLimitNum.setText("每人限购"+mPersonLimitNum+"份");
				merchantId=obj.getString("merchantId");
				promotionId=obj.getString("promotionId");
				countjg.setText(new DecimalFormat("#0.00").format(jg));
				count.setText(""+countsl);
				// JsCourier is registered as "jsCourier" before loadUrl, so the description page
				// built from promotionId with flag=2 can call it while it loads.
				zcgweb.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
				String url = "https://api.store.example/mcpromotion/findByIdJsp?id="+promotionId+"&flag=2";
				zcgweb.loadUrl(url);
				
		    	// The comments block is optional. "more" becomes visible only when at least one
		    	// comment is present; plcount1 shows how many were returned and "more" shows
		    	// remakeTotalCount.
		    	if(object.has("remakes")){
		    		JSONArray array=object.getJSONArray("remakes");
					for(int i1=0;i1<array.length();i1++){
						more.setVisibility(View.VISIBLE);
						JSONObject object1=array.getJSONObject(i1);
						remakerInfo=new RemakerInfo();
						remakerInfo.setNickName(object1.getString("nickName"));
						remakerInfo.setRemarkContent(object1.getString("remarkContent"));
						remakerInfo.setRemarkUserId(object1.getString("userId"));
						remakerInfo.setUserImgPath(object1.getString("userImgPath"));
						// Only the first ten characters of createTime are kept; a shorter string
						// throws StringIndexOutOfBoundsException.
						remakerInfo.setRemarkCreateTime(object1.getString("createTime").substring(0, 10));
						listre.add(remakerInfo); 
					}
					plcount1.setText("评论("+array.length()+"条评论)");
					recount=object.getString("remakeTotalCount");
					more.setText("查看全部"+object.getString("remakeTotalCount")+"条评论");
		    	}
				// The comments adapter is set even when there are no remakes, in which case listre
				// may be empty.
				CcsgInfoAdapter adapter1=new CcsgInfoAdapter(mActivity,listre);
				ccsglist1.setAdapter(adapter1);
				CuXiaoDetailInfoActivity.setListViewHeightBasedOnChildren(ccsglist1);
			}
		}
	}

	//动态设置listview高度
	public static void setListViewHeightBasedOnChildren(ListView listView) {   
	    // Sums the measured height of every row, adds divider × (count − 1) plus a fixed 120 px,
	    // and sets that as the list's height. Example: 3 rows of 100 px and a 2 px divider give
	    // 300 + 4 + 120 = 424. A null list or adapter leaves the layout unchanged.
	    if (listView == null) {
	        return;
	    }
	    // 获取ListView对应的Adapter
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {
	        return;
	    }

	    int totalHeight = 0;
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	        View listItem = listAdapter.getView(i, null, listView);
	        // A measure spec of 0 means UNSPECIFIED, so each row reports its natural height
	        // without regard to the list's width.
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight
	            + (listView.getDividerHeight() * (listAdapter.getCount() - 1)+120);
	    listView.setLayoutParams(params);
	}

	/**
	 * Runs on the scheduler thread: it moves the index on by one modulo the banner count (with 3
	 * banners, 2 becomes 0) and leaves the page change to the Handler on the main thread.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// The lock on viewPager is shared with onPageSelected, so an automatic step and a
			// manual swipe cannot update currentItem at the same time.
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % ivBanners.size();
				mHandler.obtainMessage().sendToTarget();
			}
		}

	}
	private int currentItem = 0; // 当前图片的索引号
	// 切换当前显示的图片
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		}
	};
	// 当ViewPager中页面的状态发生改变时调用
	private class MyPageChangeListener implements OnPageChangeListener {
		/**
		 * Remembers the previously selected page so its dot can be set back to normal.
		 */
		private int oldPosition = 0;
		public void onPageSelected(int position) { // 选中某页时
			synchronized (viewPager) {
				// Updating currentItem means the next automatic step continues from the page the
				// user swiped to.
				currentItem = position;//升级广告栏圆点图片 如果广告栏是5张 就有5个圆点
			}
			ivDots.get(oldPosition).setBackgroundResource(R.drawable.img_dot_normal);
			ivDots.get(position).setBackgroundResource(R.drawable.img_dot_selected);
			oldPosition = position;
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Rebuilds the pager and its dot row from banners, then restarts the auto-scroll; any
	 * exception is caught and its message printed.
	 */
	private void generateBanner() {
		try {
			if (ivBanners == null)
				ivBanners = new ArrayList<ImageView>();
			if (ivDots == null)
				ivDots = new ArrayList<ImageView>();
			ivBanners.clear();
			ivDots.clear();
			bannerAdapter = new BannerAdapter(ivBanners);
			viewPager.setAdapter(bannerAdapter);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			llDots = (LinearLayout) findViewById(R.id.ll_dots);
			llDots.removeAllViews();
			viewPager.removeAllViews();
			// Dots are 8 dp square with 5 dp side margins, scaled to pixels by Common.mCurDensity.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (8.0f * Common.mCurDensity),
					(int) (8.0f * Common.mCurDensity));
			params.leftMargin = (int) (5.0f * Common.mCurDensity);
			params.rightMargin = (int) (5.0f * Common.mCurDensity);
			// Each banner gets an ImageView filled from its URL by GetUrlShowPhotoUtil, paired
			// with one dot.
			for (int i = 0; i < banners.size(); i++) {
				ImageView iv = new ImageView(mActivity);
				iv.setTag(banners.get(i).getId());
				getupu=new GetUrlShowPhotoUtil();
				getupu.showPhotoByImgUrl(banners.get(i).getImgUrl(), iv);
				ivBanners.add(iv);
				ImageView vDot = new ImageView(mActivity);
				vDot.setPadding((int) (20.0f * Common.mCurDensity), 0,
						(int) (20.0f * Common.mCurDensity), 0);
				ivDots.add(vDot);
				llDots.addView(vDot, params);
			}
			//默认显示
			if (ivDots.size() != 0)
				ivDots.get(0).setBackgroundResource(R.drawable.img_dot_selected);
			for (int i = 1; i < ivDots.size(); i++) { 
				ivDots.get(i).setBackgroundResource(R.drawable.img_dot_normal);
			}
			bannerAdapter.notifyDataSetChanged();
			// Any previous scheduler is shut down before a new one starts, so repeated detail
			// replies do not leave several timers running. The first step comes after 4 s and then
			// one every 5 s.
			if(scheduledExecutorService != null){
			scheduledExecutorService.shutdown();}
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 5,
					TimeUnit.SECONDS);
		} catch (Exception s) {
			System.out.println(s.getMessage().toString());
		}
	}
	@Override
	protected void onDestroy() {
		// shutdownNow stops the scroll thread, and removing the Handler's messages drops any page
		// change still queued, so none reaches the pager after destroy.
		if(scheduledExecutorService != null){
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Running totals of bundle quantity and retail value, filled by the detail branch of
	 * onHandleHttpResult.
	 */
	int countsl=0;
	double jg=0;
	private void init() {
		viewPager = (ViewPager) findViewById(R.id.vp_banner);
		viewPager.requestFocus();
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		//广告栏高度设为屏幕宽度
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
		lp.height = width;
		more=(TextView) findViewById(R.id.more);
		plcount1=(TextView) findViewById(R.id.plcount1);
		count=(TextView) findViewById(R.id.count);
		countjg=(TextView) findViewById(R.id.countjg);
		promotionName=(TextView) findViewById(R.id.promotionName);
		promotionPrice=(TextView) findViewById(R.id.promotionPrice);
		shopinfo=(TextView) findViewById(R.id.shopinfo);
		merchantName=(TextView) findViewById(R.id.merchantName);
		originalPrice=(TextView) findViewById(R.id.originalPrice);
		cbtinfos=(TextView) findViewById(R.id.cbtinfos);
		jian=(ImageView) findViewById(R.id.jian);
		jia=(ImageView) findViewById(R.id.jia);
		shuzi=(TextView) findViewById(R.id.shuzi);
		smshuzi=(TextView) findViewById(R.id.smshuzi);
		smgwc=(TextView) findViewById(R.id.smgwc);
		share=(Button)findViewById(R.id.share);
		gwcxx=(Button)findViewById(R.id.gwcxx);
		combinfo=(ListView) findViewById(R.id.combinfo);
		ccsglist1=(ListView) findViewById(R.id.ccsglist1);
		zcgweb=(WebView) findViewById(R.id.zcgweb);
	}
    /**
     * Comments parsed from each detail reply are appended here; it backs the CcsgInfoAdapter.
     */
    public List<RemakerInfo> listre=new ArrayList<RemakerInfo>();
	/**
	 * Total comment count as a string, "0" until the reply supplies remakeTotalCount; used in the
	 * title passed to RemakerActivity.
	 */
	String recount="0";
	/**
	 * Quantity already bought, read from the extras and subtracted from the per-person limit.
	 */
	int personBuyNum;
}
