/*
 * Shows one crowdfunding promotion's detail page. On create it binds the views and posts a detail
 * request. The response, handled by onHandleHttpResult under any tag other than 61 or 15, fills
 * prices, stock, the countdown, comments, the banner carousel and an embedded web page, and stores
 * the ids later requests need. The plus and minus buttons change a local quantity and running
 * total. Add-to-cart posts under tag 61 and opens the cart page on success, and the shop link
 * posts under tag 15 and opens SaveMPurchaseActivity. A scheduler drives the banner auto-scroll,
 * and onDestroy stops it.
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
import android.view.Gravity;
import android.view.View;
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
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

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
import com.zenvevel.sm.entity.BannerInfo;
import com.zenvevel.sm.entity.RemakerInfo;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrowdFundingInfoActivity extends BaseActivity {
	public Button titleBackButton,share,button1,button2;
	public TextView title,merchantName,shuzi,shopinfo,smshuzi,productName,originalPrice,promotionPrice,datetime;
	public TextView msgContent,smgwc,more,plcount1,inventory;
	public ImageView jia,jian,promotionImgUrl,shipType;
	public Button gwcxx;
	public ListView ccsglist1;
	public WebView zcgweb;
	public RemakerInfo remakerInfo;
	private GetUrlShowPhotoUtil getupu;
	/**
	 * merchantId, productId, promotionId, productUnitId and recount stay null until the detail
	 * response sets them; the cart, shop and comment actions read them from here.
	 */
	public String merchantId,productUnitId,promotionId,endtime,url,productId,name,recount;
	public List<RemakerInfo> listre = new  ArrayList<RemakerInfo>();
	private ProgressDialog dialog;
	Intent intent;
	/**
	 * Running total for the current quantity, reset to one unit price by each detail response and
	 * shifted by one unit price per plus or minus tap.
	 */
	double money;
	/**
	 * quantity is kept as a string starting at "1" and parsed on every tap; it is sent as is in
	 * the cart request.
	 */
	String quantity = "1",promotionPrice1,userId,imaurl,title1;
	String con;
	private RewritePopwindow mPopwindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crowd_funding_info);
		// init must run first because it assigns share and gwcxx, which the next lines use.
		init();
		
		dialog = new ProgressDialog(this);
		share.setVisibility(View.VISIBLE);
		gwcxx.setVisibility(View.VISIBLE);
		// Pins the share button to the right edge of its RelativeLayout parent.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) share.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		share.setLayoutParams(layoutParams);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The intent field is read when the button is clicked, so it holds the value
				// assigned from getIntent further down; title1 and imaurl are filled only by the
				// detail response.
				shareweb(intent.getStringExtra("id"),title1,imaurl, "1");
				// 实例化分享弹窗
				mPopwindow = new RewritePopwindow(CrowdFundingInfoActivity.this, itemsOnClick);
				// 显示窗口
				mPopwindow.showAtLocation(arg0, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
		
		title = (TextView) findViewById(R.id.title);
		title.setText("商品详情");
		titleBackButton = (Button) findViewById(R.id.titleBackButton);
		// button1 and button2 look up the same views as share and gwcxx, so these calls change the
		// same buttons.
		button1 = (Button) findViewById(R.id.share);
		button1.setVisibility(View.VISIBLE);
		button2 = (Button) findViewById(R.id.gwcxx);
		button2.setVisibility(View.VISIBLE);
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
		// This must be assigned before ReloadTask runs, because its onPostExecute reads the "id"
		// extra from it.
		intent = getIntent();
		new ReloadTask().execute();
		jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap adds one unit price to the running total shown in smshuzi; before the
				// detail response sets promotionPrice1, taps are ignored.
				if (promotionPrice1 == null) {
					return;
				}
				// Example: with quantity "1", money 9.90 and unit price "9.90", a tap gives
				// quantity "2" and shows ￥19.80.
				quantity = (Integer.parseInt(quantity)+1)+"";
				shuzi.setText(quantity);
				money =  money+Double.parseDouble(promotionPrice1);
				smshuzi.setText("￥"+new DecimalFormat("#0.00").format(money));
			}
		});
		
		jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (promotionPrice1 == null) {
					return;
				}
				// Decrements stop at zero: from "1" a tap gives "0" and ￥0.00, and later taps
				// change nothing.
				if(Integer.parseInt(quantity)!=0){
					quantity = (Integer.parseInt(quantity)-1)+"";
					shuzi.setText(quantity);
					money =  money - Double.parseDouble(promotionPrice1);
					smshuzi.setText("￥"+new DecimalFormat("#0.00").format(money));
				}
			}
		});
		smgwc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// A user whose auto-login flag is 0 goes to the login screen with type
					// SAVEMONEY instead of posting the cart request.
					if(UserInfo.getUserInfo().getAutoLogin()==0){
						Intent intent = new Intent(CrowdFundingInfoActivity.this, LoginActivity.class);
						Bundle bundle = new Bundle();
				        bundle.putString("type", "SAVEMONEY");
				        intent.putExtras(bundle);
						startActivity(intent);
					}else{
						new ReloadTask1().execute();
					}
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CrowdFundingInfoActivity.this, RemakerActivity.class);
				intent.putExtra("title","评论"+recount);
				intent.putExtra("promotionId",promotionId);
				startActivity(intent);
			}
		});
		shopinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new ReloadTask2().execute();
			}
		});
		//点击查看购物车
		smshuzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle data = new Bundle();
				data.putString("title", "购物车");
				data.putString("url", "https://mall.example/page/cart/cart.html");
				Intent intent = new Intent(CrowdFundingInfoActivity.this, CommonWebViewActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			}
		});
	}
	/**
	 * Does no background work; onPostExecute posts the add-to-cart request on the main thread with
	 * the current quantity and the ids from the detail response, and its result comes back under
	 * tag 61.
	 */
	private class ReloadTask1 extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(
				Void... arg0) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			String clientPramas = (String) application.getmData().get("clientPramas");
			post("https://mall.example/custcart/add.json",
					ProtocolUtil.getCombinationDetaiCommonPramas(clientPramas, merchantId,quantity,productId,promotionId,productUnitId),61);
		}
	}
	/**
	 * Posts the detail request for the "id" extra; its result is handled by the final branch of
	 * onHandleHttpResult.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(
				Void... arg0) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			String clientPramas = (String) application.getmData().get("clientPramas");
			post("https://mall.example/mcpromotion/getMcZCPromotionById.json",
					ProtocolUtil.getCombinationInfoCommonPramas(clientPramas, intent.getStringExtra("id")),10);
		}
	}
	/**
	 * Closes the share popup and sets the window alpha back to 1.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mPopwindow.dismiss();
			mPopwindow.backgroundAlpha(CrowdFundingInfoActivity.this, 1f);
			
		}
	};
	/**
	 * Requests the merchant's info by merchantId; tag 15 in onHandleHttpResult reads the reply and
	 * opens the shop page.
	 */
	private class ReloadTask2 extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(
				Void... arg0) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			String clientPramas = (String) application.getmData().get("clientPramas");
			post("https://mall.example//custpushmessage/get_CustPushMessageListByMap.json",
					ProtocolUtil.getShopInfoCommonPramas(clientPramas, merchantId),15);
		}
	}
	/**
	 * Runs on the scheduler thread. It advances currentItem with wrap-around (with 3 images, 2
	 * goes to 0) and sends an empty message so mHandler calls setCurrentItem on the main thread.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Locks on viewPager, the same lock the page listener uses when it writes currentItem
			// after a swipe.
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % ivBanners.size();
				mHandler.obtainMessage().sendToTarget();
			}
		}
	}
	/**
	 * 轮播图分页切换
	 *
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot now highlighted, so the next selection can reset it to the normal
		 * image.
		 */
		private int oldPosition = 0;
		@Override
		public void onPageSelected(int position) {
			synchronized (viewPager) {
				currentItem = position;
			}
			ivDots.get(oldPosition).setBackgroundResource(R.drawable.img_dot_normal);
			ivDots.get(position).setBackgroundResource(R.drawable.img_dot_selected);
			oldPosition = position;
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	//轮播图片数据构造
	private BannerAdapter bannerAdapter;
	private ArrayList<BannerInfo> banners;
	
	private List<ImageView> ivBanners;
	private ViewPager viewPager;
	private List<ImageView> ivDots;//轮播图标
	
	/**
	 * Page index shared by ScrollTask, the page listener and mHandler.
	 */
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	
	// 切换到当前轮播页
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	
	private void init(){
		viewPager = (ViewPager) findViewById(R.id.vp_banner);
		viewPager.requestFocus();
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		final int width = wm.getDefaultDisplay().getWidth();
		// Sets the banner height to the screen width, making the carousel square.
		viewPager.getLayoutParams().height = width;
		merchantName = (TextView) findViewById(R.id.merchantName);
		shuzi 		= (TextView) findViewById(R.id.shuzi);
		shopinfo 	= (TextView) findViewById(R.id.shopinfo);
		ccsglist1 	= (ListView) findViewById(R.id.ccsglist1);
		smshuzi 	= (TextView) findViewById(R.id.smshuzi);
		jia 		= (ImageView) findViewById(R.id.jia);
		jian 		= (ImageView) findViewById(R.id.jian);
		more 		= (TextView) findViewById(R.id.more);
		plcount1 	= (TextView) findViewById(R.id.plcount1);
		productName = (TextView) findViewById(R.id.productName);
		promotionPrice 	= (TextView) findViewById(R.id.promotionPrice);
		originalPrice 	= (TextView) findViewById(R.id.originalPrice);
		datetime 	= (TextView) findViewById(R.id.datetime);
		msgContent 	= (TextView) findViewById(R.id.msgContent);
		smgwc 		= (TextView) findViewById(R.id.smgwc);
		inventory	= (TextView) findViewById(R.id.inventory);
		smgwc 		= (TextView) findViewById(R.id.smgwc);
		zcgweb 		= (WebView) findViewById(R.id.zcgweb);
		gwcxx 		= (Button) findViewById(R.id.gwcxx);
		gwcxx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle data = new Bundle();
				data.putString("title", "购物车");
				data.putString("url", "https://mall.example/page/cart/cart.html");
				Intent intent = new Intent(CrowdFundingInfoActivity.this, CommonWebViewActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			}
		});
		shipType 	= (ImageView) findViewById(R.id.shipType);
		share = (Button) findViewById(R.id.share);
	}


	/**
	 * 轮播图
	 */
	private LinearLayout llDots;
	
	/**
	 * Rebuilds the carousel from banners: it clears both image lists, sets a new adapter and
	 * listener, makes one image and one dot per banner, and restarts auto-scroll. Each promotion
	 * entry in the detail response calls it, so the last entry's images remain.
	 */
	private void generateBanner() {
		try {
			if (ivBanners == null) {
				ivBanners = new ArrayList<>();
			}
			if (ivDots == null) {
				ivDots = new ArrayList<>();
			}
			ivBanners.clear();
			ivDots.clear();
			bannerAdapter = new BannerAdapter(ivBanners);
			// 创建适配器并绑定
			viewPager.setAdapter(bannerAdapter);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			llDots = (LinearLayout) findViewById(R.id.ll_dots);
			llDots.removeAllViews();
			viewPager.removeAllViews();
			// Dots are 8 density units square with 5 units of margin on each side; at density 2
			// that is 16 px with 10 px margins.
			LinearLayout.LayoutParams pointParems = new LinearLayout.
					LayoutParams((int) (8 * Common.mCurDensity), (int) (8 * Common.mCurDensity));
			pointParems.leftMargin = (int) (5 * Common.mCurDensity);
			pointParems.rightMargin = (int) (5 * Common.mCurDensity);
			for (int i = 0; i < banners.size(); i++) {
				//  banner图片
				ImageView iv = new ImageView(mActivity);
				iv.setTag(banners.get(i).getId());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				getupu = new GetUrlShowPhotoUtil();
				getupu.showPhotoByImgUrl(banners.get(i).getImgUrl(), iv);
				
				ivBanners.add(iv);
				//  banner点
				ImageView iv1 = new ImageView(mActivity);
				iv1.setPadding((int) (20 * Common.mCurDensity), 0, (int) (20 * Common.mCurDensity), 0);
				ivDots.add(iv1);
				llDots.addView(iv1, pointParems);
				
			}
			// The first dot starts highlighted, matching page 0; the rest use the normal image.
			if (ivDots.size() != 0) {
				ivDots.get(0).setBackgroundResource(R.drawable.img_dot_selected);
			}
			for (int i = 1; i < ivDots.size(); i++) {
				ivDots.get(i).setBackgroundResource(R.drawable.img_dot_normal);
			}
			bannerAdapter.notifyDataSetChanged();
			// Stops any earlier scheduler, so only one ScrollTask keeps running after a rebuild.
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			// A single thread runs the scroll task, so ticks never overlap.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			//  4s后开始，每隔5s自动展播一次
			
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 5,
					TimeUnit.SECONDS);
			
		}catch (Exception e){
			System.out.println(e.getMessage().toString());
		}
	}
	
	
	/**
	 * shutdownNow stops the scroll task, and removing queued messages keeps mHandler from moving
	 * the pager after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Dispatches on the request tag: 61 is add-to-cart, 15 is merchant info, and any other tag is
	 * treated as the detail response.
	 */
	@Override
	protected void onHandleHttpResult(String strResult, int tag) throws JSONException {
		JSONObject jsonObject = new JSONObject(strResult);
		if (tag == 61) {
			// Success is judged by an exact match of resultMsg; any other message is shown as a
			// long toast.
			if (jsonObject.getString("resultMsg").equals("操作成功")) {
				Bundle data1 = new Bundle();
				data1.putString("title", "购物车");
				data1.putString("url", "https://mall.example/page/cart/cart.html");
				Intent intent = new Intent(CrowdFundingInfoActivity.this, CommonWebViewActivity.class);
				intent.putExtras(data1);
				startActivity(intent);
			}else{
				ToastUtil.showToast(mActivity, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG);
			}
		}else if(tag == 15){
			// Only the first merchantInfo entry is used.
			JSONArray merchantInfo = jsonObject.getJSONArray("merchantInfo");
			JSONObject resultObjs = merchantInfo.getJSONObject(0);
			name = resultObjs.getString("merchantName");
			url= resultObjs.getString("merchantShowImgUrl");
			Intent intent=new Intent();
			intent.setClass(mActivity, SaveMPurchaseActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("name", name);
			intent.putExtra("flag", "savem");
			intent.putExtra("id", merchantId);
			mActivity.startActivity(intent);
		}else{
			
			JSONArray merchantMessages = jsonObject.getJSONArray("merchantMessage");
			
			JSONArray zcPromotions = jsonObject.getJSONArray("zcPromotion");
			// Remarks are optional. Each one is appended to listre, and the "more" link becomes
			// visible only when at least one is present.
			if (jsonObject.has("remakes")) {
				JSONArray remakesArray = jsonObject.getJSONArray("remakes");
				for(int i = 0; i < remakesArray.length(); i ++){
					more.setVisibility(View.VISIBLE);
					JSONObject remAke = remakesArray.getJSONObject(i);
					remakerInfo = new RemakerInfo();
					remakerInfo.setNickName(remAke.getString("nickName"));
					remakerInfo.setRemarkContent(remAke.getString("remarkContent"));
					remakerInfo.setRemarkUserId(remAke.getString("userId"));
					remakerInfo.setUserImgPath(remAke.getString("userImgPath"));
					// Keeps the first 10 characters of createTime, the date part of a "yyyy-MM-dd
					// ..." value.
					remakerInfo.setRemarkCreateTime(remAke.getString("createTime").substring(0, 10));
					listre.add(remakerInfo);
				}
				// The header counts the remarks in this reply, while the "more" link shows the
				// server's remakeTotalCount.
				plcount1.setText("评论("+remakesArray.length()+"条评论)");
				recount = jsonObject.getString("remakeTotalCount");
				more.setText("查看全部"+jsonObject.getString("remakeTotalCount")+"条评论");
			}
			final CcsgInfoAdapter adapter = new CcsgInfoAdapter(mActivity, listre);
			ccsglist1.setAdapter(adapter);
			// Gives the list an explicit height so every remark row is shown.
			setListViewHeightBasedOnChildren(ccsglist1);
			
			// Only the first merchantMessage supplies msgContent.
			JSONObject resultObj2 = merchantMessages.getJSONObject(0);
			// Each promotion entry overwrites the same views and fields, so with several entries
			// the last one wins.
			for(int i =0;i<zcPromotions.length();i++){
				JSONObject resultObjs1 = zcPromotions.getJSONObject(i);
				inventory.setText(resultObjs1.getString("inventory"));
				originalPrice.setText("￥"+resultObjs1.getString("originalPrice"));
				originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				promotionPrice.setText("￥"+resultObjs1.getString("promotionPrice"));
				smshuzi.setText("￥"+resultObjs1.getString("promotionPrice"));
				promotionPrice1 = resultObjs1.getString("promotionPrice");
				money = Double.parseDouble(resultObjs1.getString("promotionPrice"));
				productName.setText(resultObjs1.getString("productName")+"（"+resultObjs1.getString("specification")+"）");
				merchantName.setText(resultObjs1.getString("merchantName"));
				title1 = resultObjs1.getString("productName");
				inventory.setText(resultObjs1.getString("inventory")+"份");
				datetime.setText(timeformat2(resultObjs1.getString("endDate")));
				productId = resultObjs1.getString("productId");
				promotionId = resultObjs1.getString("promotionId");
				productUnitId = resultObjs1.getString("buyUnit");
				merchantId = resultObjs1.getString("merchantId");
				// If productImgList is absent or malformed, banners keeps its earlier value before
				// generateBanner runs.
				try {
					JSONArray imgs = resultObjs1.getJSONArray("productImgList");
					//  轮播图片
					banners = new ArrayList<>();
					for (int j = 0; j < imgs.length(); j++) {
						JSONObject imgObj = imgs.getJSONObject(j);
						BannerInfo banner = new BannerInfo();
						banner.setImgUrl(imgObj.getString("productImgUrl"));
						// The share image is set only once, from the first image with a non-empty
						// URL.
						if (TextUtils.isEmpty(imaurl))
							imaurl = imgObj.getString("productImgUrl");
						banner.setId(imgObj.getString("id"));
						banner.setUrl(imgObj.getString("productImgUrl"));
						banners.add(banner);
					}
				}catch (Exception e){
					String tt = e.getMessage().toString();
					System.out.println(tt);
				}
				generateBanner();
				String sssstype = resultObjs1.getString("shipType");
				// shipType "2" shows the by drawable, and any other value shows zt.
				if (sssstype.equals("2")) {
					shipType.setBackgroundDrawable(getResources().getDrawable(R.drawable.by));
				}else{
					shipType.setBackgroundDrawable(getResources().getDrawable(R.drawable.zt));
				}
				// Exposes a JsCourier to the page's scripts as "jsCourier", then loads the product
				// description page for productId.
				zcgweb.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
				String url = "https://mall.example/mcpromotion/findByIdJsp?id="+productId;
				zcgweb.loadUrl(url);
				
			}
			msgContent.setText(resultObj2.getString("msgContent"));
		}
	}
	/**
	 * Formats the time left until endDateText as days, hours and minutes. It returns an empty
	 * string if either date fails to parse and 已结束 once the end time has passed.
	 */
	public String timeformat2(String endDateText)
	{
		String unit="";
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		//当前时间
		Date curDate=null;
		try {
			// Formatting and re-parsing the current time drops its milliseconds, so both dates
			// share the same precision.
			curDate = df.parse(df2.format(new Date()));
		} catch (Exception e) {
			return unit;
		}
		//格式得到设定的时间
		java.util.Date endDate=null;
		try {
			endDate = df.parse(endDateText);
		} catch (Exception e) {
			return unit;
		}
		
		// Example: 90,060,000 ms left gives day 1, hour 25 − 24 = 1 and min 1501 − 1440 − 60 = 1,
		// so the text is "1天1小时1分".
		long millisLeft=endDate.getTime()-curDate.getTime();
		long day=millisLeft/(24*60*60*1000);
		long hour=(millisLeft/(60*60*1000)-day*24);
		long min=((millisLeft/(60*1000))-day*24*60-hour*60);
		try{
			unit = day+"天"+hour+"小时"+min+"分";
			System.out.println(day+"天"+hour+"小时"+min+"分");
			
			// An end time that has passed replaces the text with 已结束.
			if(millisLeft<=0){
				unit = "已结束";
			}
		}catch (Exception e){
			return unit;
		}
		return unit;
	}
	/**
	 * Sets the list's height to the sum of its measured rows, plus the dividers between them, plus
	 * 170 px. Example: 3 rows of 100 px with 2 px dividers give 300 + 4 + 170 = 474. A null list
	 * or adapter leaves the height unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return ;
		}
		
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+170;
		//listView.getDividerHeight()获取子项间分隔符占用的高度
		//params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	public void shareweb(final String ids,final String titles,final String immages,final String phones) {
	}
}
