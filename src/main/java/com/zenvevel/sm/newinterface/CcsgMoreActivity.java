/*
 * Shows a screen of news items: a timed, auto-scrolling image banner on top and eleven fixed item
 * slots below, each opening CcsgInfoActivity with the item's id when tapped. onCreate binds the
 * views and starts ReloadTask, whose onPostExecute posts one request through reloadData.
 * onHandleHttpResult then parses the JSON reply, fills the slots, stores their ids in list and
 * builds the banner with generateBanner. The banner scroll shares currentItem between a background
 * ScrollTask and the page-change listener; updates reach the ViewPager through mHandler on the
 * main thread.
 */
package com.zenvevel.sm.newinterface;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.adapter.BannerAdapter;
import com.zenvevel.sm.entity.BannerInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CcsgMoreActivity extends BaseActivity implements OnClickListener{
	
	private RewritePopwindow mPopwindow;
	private ProgressDialog dialog;
	public TextView title;
	public Button titleBackButton;
	public Button share;
	public ImageView bigImgUrl1;
	public ImageView bigImgUrl2;
	public ImageView bigImgUrl3;
	public ImageView bigImgUrl4;
	public ImageView bigImgUrl5;
	public ImageView bigImgUrl6;
	public ImageView bigImgUrl7;
	public ImageView bigImgUrl8;
	public ImageView bigImgUrl9;
	public ImageView bigImgUrl10;
	public ImageView bigImgUrl11;
	public TextView newsContent1;
	public TextView newsContent2;
	public TextView newsContent3;
	public TextView newsContent4;
	public TextView newsContent5;
	public TextView newsContent6;
	public TextView newsContent7;
	public TextView newsContent8;
	public TextView newsContent9;
	public TextView newsContent10;
	public TextView newsContent11;
	
	public TextView welcomeCount1;
	public TextView welcomeCount2;
	public TextView welcomeCount3;
	public TextView welcomeCount4;
	public TextView welcomeCount5;
	public TextView welcomeCount6;
	public TextView welcomeCount7;
	public TextView welcomeCount9;
	public TextView welcomeCount10;
	public TextView welcomeCount11;
	
	public TextView remarkCount1;
	public TextView remarkCount2;
	public TextView remarkCount3;
	public TextView remarkCount5;
	public TextView remarkCount6;
	public TextView remarkCount7;
	public TextView remarkCount9;
	public TextView remarkCount10;
	public TextView remarkCount11;
	private LinearLayout llDots;
	/**
	 * Reassigned for each banner image in generateBanner, so it only ever refers to the loader for
	 * the last banner built.
	 */
	private GetUrlShowPhotoUtil getupu ;
	
	public LinearLayout ccsginfo1;
	public LinearLayout ccsginfo2;
	public LinearLayout ccsginfo3;
	public LinearLayout ccsginfo4;
	public LinearLayout ccsginfo5;
	public LinearLayout ccsginfo6;
	public LinearLayout ccsginfo7;
	public LinearLayout ccsginfo8;
	public LinearLayout ccsginfo9;
	public LinearLayout ccsginfo10;
	public LinearLayout ccsginfo11;
	
	/**
	 * Item ids in slot order, filled in onHandleHttpResult; it stays null until a response
	 * arrives, and onClick relies on that to ignore item taps made before then.
	 */
	public List<String> list;
	
	private ArrayList<BannerInfo> banners;
	private BannerAdapter bannerAdapter;
	private ViewPager viewPager;
	private List<ImageView> ivBanners;
	private List<ImageView> ivDots;
	/**
	 * At most one executor is kept: generateBanner shuts down any previous one before it schedules
	 * a new one, and onDestroy stops the current one.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccsg_more);
		// innit must run first, because it assigns share, which the next lines use.
		innit();
		share.setVisibility(View.VISIBLE);
		// The cast requires the share button to sit directly inside a RelativeLayout, or it throws
		// ClassCastException.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) share.getLayoutParams();
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		share.setLayoutParams(rl);
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				shareweb("", "掌上供-纯粹时光更多", "", "");
				//实例化RewritePopwindow
				mPopwindow = new RewritePopwindow(CcsgMoreActivity.this, itemsOnClick);
				mPopwindow.showAtLocation(arg0,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		title=(TextView)findViewById(R.id.title);
		titleBackButton=(Button)findViewById(R.id.titleBackButton);
		titleBackButton.setOnClickListener(this);
		title.setText("纯粹时光");
		// The task's background step is empty, so its only effect is to call reloadData from
		// onPostExecute on the main thread.
		new ReloadTask().execute();
		ExitApplication.getInstance().addActivity(this);
	}
	
	public void shareweb(String sharetitle,String shareddesc,String sharelink,String shareimgurl) {
	}

	/**
	 * inittial control
	 */
	private void innit(){
		viewPager = (ViewPager) this.findViewById(R.id.vp_banner);
		viewPager.requestFocus();
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		// Banner height is the width divided by 3.33, for example 1080 / 3.33 ≈ 324.3, truncated
		// to 324 by intValue below.
		Double bannerheight = Common.mCurWidthPixels/3.33;
		System.out.println(Common.mCurWidthPixels);
		System.out.println(bannerheight);
		// This only shrinks the pager. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so
		// those heights are never replaced.
		if(viewPager.getLayoutParams().height>bannerheight){
			viewPager.getLayoutParams().height = bannerheight.intValue();
		}
		share = (Button)this.findViewById(R.id.share);
		newsContent1 = (TextView)this.findViewById(R.id.newsContent1);
		newsContent3 = (TextView)this.findViewById(R.id.newsContent3);
		newsContent2 = (TextView)this.findViewById(R.id.newsContent2);
		newsContent4 = (TextView)this.findViewById(R.id.newsContent4);
		newsContent5 = (TextView)this.findViewById(R.id.newsContent5);
		newsContent6 = (TextView)this.findViewById(R.id.newsContent6);
		newsContent7 = (TextView)this.findViewById(R.id.newsContent7);
		newsContent8 = (TextView)this.findViewById(R.id.newsContent8);
		newsContent9 = (TextView)this.findViewById(R.id.newsContent9);
		newsContent10 = (TextView)this.findViewById(R.id.newsContent10);
		newsContent11 = (TextView)this.findViewById(R.id.newsContent11);
		welcomeCount1 = (TextView)this.findViewById(R.id.welcomeCount1);
		welcomeCount3 = (TextView)this.findViewById(R.id.welcomeCount3);
		welcomeCount2 = (TextView)this.findViewById(R.id.welcomeCount2);
		welcomeCount5 = (TextView)this.findViewById(R.id.welcomeCount5);
		welcomeCount6 = (TextView)this.findViewById(R.id.welcomeCount6);
		welcomeCount7 = (TextView)this.findViewById(R.id.welcomeCount7);
		welcomeCount9 = (TextView)this.findViewById(R.id.welcomeCount9);
		welcomeCount10 = (TextView)this.findViewById(R.id.welcomeCount10);
		welcomeCount11 = (TextView)this.findViewById(R.id.welcomeCount11);
		remarkCount1 = (TextView)this.findViewById(R.id.remarkCount1);
		remarkCount3 = (TextView)this.findViewById(R.id.remarkCount3);
		remarkCount2 = (TextView)this.findViewById(R.id.remarkCount2);
		remarkCount5 = (TextView)this.findViewById(R.id.remarkCount5);
		remarkCount6 = (TextView)this.findViewById(R.id.remarkCount6);
		remarkCount7 = (TextView)this.findViewById(R.id.remarkCount7);
		remarkCount9 = (TextView)this.findViewById(R.id.remarkCount9);
		remarkCount10 = (TextView)this.findViewById(R.id.remarkCount10);
		remarkCount11 = (TextView)this.findViewById(R.id.remarkCount11);
		bigImgUrl1 = (ImageView)this.findViewById(R.id.bigImgUrl1);
		bigImgUrl3 = (ImageView)this.findViewById(R.id.bigImgUrl3);
		bigImgUrl2 = (ImageView)this.findViewById(R.id.bigImgUrl2);
		bigImgUrl4 = (ImageView)this.findViewById(R.id.bigImgUrl4);
		bigImgUrl5 = (ImageView)this.findViewById(R.id.bigImgUrl5);
		bigImgUrl6 = (ImageView)this.findViewById(R.id.bigImgUrl6);
		bigImgUrl7 = (ImageView)this.findViewById(R.id.bigImgUrl7);
		bigImgUrl8 = (ImageView)this.findViewById(R.id.bigImgUrl8);
		bigImgUrl9 = (ImageView)this.findViewById(R.id.bigImgUrl9);
		bigImgUrl10 = (ImageView)this.findViewById(R.id.bigImgUrl10);
		bigImgUrl11 = (ImageView)this.findViewById(R.id.bigImgUrl11);
		ccsginfo1 = (LinearLayout)this.findViewById(R.id.ccsginfo1);
		ccsginfo1.setOnClickListener(this);
		ccsginfo2 = (LinearLayout)this.findViewById(R.id.ccsginfo2);
		ccsginfo2.setOnClickListener(this);
		ccsginfo3 = (LinearLayout)this.findViewById(R.id.ccsginfo3);
		ccsginfo3.setOnClickListener(this);
		ccsginfo4 = (LinearLayout)this.findViewById(R.id.ccsginfo4);
		ccsginfo4.setOnClickListener(this);
		ccsginfo5 = (LinearLayout)this.findViewById(R.id.ccsginfo5);
		ccsginfo5.setOnClickListener(this);
		ccsginfo6 = (LinearLayout)this.findViewById(R.id.ccsginfo6);
		ccsginfo6.setOnClickListener(this);
		ccsginfo7 = (LinearLayout)this.findViewById(R.id.ccsginfo7);
		ccsginfo7.setOnClickListener(this);
		ccsginfo8 = (LinearLayout)this.findViewById(R.id.ccsginfo8);
		ccsginfo8.setOnClickListener(this);
		ccsginfo9 = (LinearLayout)this.findViewById(R.id.ccsginfo9);
		ccsginfo9.setOnClickListener(this);
		ccsginfo10 = (LinearLayout)this.findViewById(R.id.ccsginfo10);
		ccsginfo10.setOnClickListener(this);
		ccsginfo11 = (LinearLayout)this.findViewById(R.id.ccsginfo11);
		ccsginfo11.setOnClickListener(this);
		
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//为弹出窗口popupwindow实现监听类
	private OnClickListener itemsOnClick = new OnClickListener(){
		public void onClick(View v) {
			// Alpha is reset to 1f after dismissing, which undoes any dimming that was applied
			// while the popup was open.
			mPopwindow.dismiss();
			mPopwindow.backgroundAlpha(CcsgMoreActivity.this, 1f);
		}
	};
	/***
	 * 请求新闻列表
	 */
	public void reloadData() {
		// Request code 10 is passed through post; onHandleHttpResult ignores its requestCode
		// argument and parses every reply the same way.
		post("https://news.service.example/custnews/getNewsListAndRemarks.json",
				ProtocolUtil.getNewCcsgMorePramas((String) application.getmData()
						.get("clientPramas")), 10);
	}
	
	@Override
	protected void onHandleHttpResult(String result, int requestCode) {
		// A fresh list is assigned before parsing, so once any reply arrives list is non-null even
		// if parsing stops early, and it may then hold fewer than eleven ids.
		list = new ArrayList<String>();
		try {
			JSONObject obj = new JSONObject(result);
			// getJSONArray throws JSONException if a key is missing, and the outer catch then
			// skips all remaining slot filling. custNewsList4 feeds the banner; lists 5 to 9 feed
			// the slots.
			JSONArray jsonArray1 = obj.getJSONArray("custNewsList5");
			JSONArray config = obj.getJSONArray("custNewsList4");
			JSONArray custNewsList6 = obj.getJSONArray("custNewsList6");
			JSONArray custNewsList7= obj.getJSONArray("custNewsList7");
			JSONArray custNewsList8 = obj.getJSONArray("custNewsList8");
			JSONArray custNewsList9= obj.getJSONArray("custNewsList9");
			// Lists 5, 7 and 9 must each hold at least three objects, and lists 6 and 8 at least
			// one; otherwise getJSONObject throws.
			JSONObject rs1 = jsonArray1.getJSONObject(0);
			JSONObject rs2 = jsonArray1.getJSONObject(1);
			JSONObject rs3 = jsonArray1.getJSONObject(2);
			JSONObject rs41 = custNewsList6.getJSONObject(0);
			JSONObject rs51 = custNewsList7.getJSONObject(0);
			JSONObject rs52= custNewsList7.getJSONObject(1);
			JSONObject rs53 = custNewsList7.getJSONObject(2);
			JSONObject rs61 = custNewsList8.getJSONObject(0);
			JSONObject rs71 = custNewsList9.getJSONObject(0);
			JSONObject rs72 = custNewsList9.getJSONObject(1);
			JSONObject rs73 = custNewsList9.getJSONObject(2);
			// Index mapping used by onClick: 0 to 2 from custNewsList5, 3 from custNewsList6, 4 to
			// 6 from custNewsList7, 7 from custNewsList8, and 8 to 10 from custNewsList9.
			list.add(0, (String)rs1.get("id"));
			list.add(1, (String)rs2.get("id"));
			list.add(2, (String)rs3.get("id"));
			list.add(3, (String)rs41.get("id"));
			list.add(4, (String)rs51.get("id"));
			list.add(5, (String)rs52.get("id"));
			list.add(6, (String)rs53.get("id"));
			list.add(7, (String)rs61.get("id"));
			list.add(8, (String)rs71.get("id"));
			list.add(9, (String)rs72.get("id"));
			list.add(10, (String)rs73.get("id"));
			// Banner parsing has its own catch, so a bad banner entry keeps the earlier banners
			// and still lets generateBanner and the slot filling run.
			try {
				banners = new ArrayList<BannerInfo>();
				for(int i=0; i<config.length(); i++){
					JSONObject configJson = config.getJSONObject(i);
					BannerInfo banner = new BannerInfo();
					String imgURL = configJson.getString("bigImgUrl");
					banner.setImgUrl(imgURL);
					banner.setId(configJson.getString("id"));
					// Both the image URL and the link URL of a banner come from the same bigImgUrl
					// field.
					banner.setUrl(configJson.getString("bigImgUrl"));
					banners.add(banner);
				}
			}catch (Exception e) {
				String e1 = e.getMessage().toString();
				System.out.println(e1);
			}
			// banners is always assigned by this point, because its assignment is the first
			// statement in the inner try.
			generateBanner();
			newsContent1.setText(rs1.getString("newsTitle"));
			welcomeCount1.setText(rs1.getString("welcomeCount"));
			remarkCount1.setText(rs1.getString("remarkCount"));
			GetUrlShowPhotoUtil getupuhandler1 = new GetUrlShowPhotoUtil();
			getupuhandler1.showPhotoByImgUrl(rs1.getString("imgUrl"), bigImgUrl1);
			newsContent2.setText(rs2.getString("newsTitle"));
			welcomeCount2.setText(rs2.getString("welcomeCount"));
			remarkCount2.setText(rs2.getString("remarkCount"));
			GetUrlShowPhotoUtil getupuhandler2 = new GetUrlShowPhotoUtil();
			getupuhandler2.showPhotoByImgUrl(rs2.getString("imgUrl"), bigImgUrl2);
			newsContent3.setText(rs3.getString("newsTitle"));
			welcomeCount3.setText(rs3.getString("welcomeCount"));
			remarkCount3.setText(rs3.getString("remarkCount"));
			GetUrlShowPhotoUtil getupuhandler3 = new GetUrlShowPhotoUtil();
			getupuhandler3.showPhotoByImgUrl(rs3.getString("imgUrl"), bigImgUrl3);
			newsContent4.setText(rs41.getString("newsTitle"));
			// Raw display width in pixels; the wide image slots 4 and 8 use it to get the same
			// width / 3.33 height ratio as the banner.
			WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams imgparam = (LinearLayout.LayoutParams) bigImgUrl4.getLayoutParams();
			// Both variables refer to the single LayoutParams object held by the view, so the
			// height set on imgparam is what setLayoutParams applies.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) bigImgUrl4.getLayoutParams();
			imgparam.height = (int) (width/3.33);
			bigImgUrl4.setLayoutParams(param);
			System.out.println(width);
			System.out.println(imgparam.height);
			getupuhandler3 = new GetUrlShowPhotoUtil();
			// Wide slots load bigImgUrl rather than imgUrl and show no welcome or remark counts.
			getupuhandler3.showPhotoByImgUrl(rs41.getString("bigImgUrl"), bigImgUrl4);
			newsContent5.setText(rs51.getString("newsTitle"));
			welcomeCount5.setText(rs51.getString("welcomeCount"));
			remarkCount5.setText(rs51.getString("remarkCount"));
			GetUrlShowPhotoUtil getupuhandler4 = new GetUrlShowPhotoUtil();
			getupuhandler4.showPhotoByImgUrl(rs51.getString("imgUrl"), bigImgUrl5);
			newsContent6.setText(rs52.getString("newsTitle"));
			welcomeCount6.setText(rs52.getString("welcomeCount"));
			remarkCount6.setText(rs52.getString("remarkCount"));
			GetUrlShowPhotoUtil getupuhandler5 = new GetUrlShowPhotoUtil();
			getupuhandler5.showPhotoByImgUrl(rs52.getString("imgUrl"), bigImgUrl6);
			newsContent7.setText(rs53.getString("newsTitle"));
			welcomeCount7.setText(rs53.getString("welcomeCount"));
			remarkCount7.setText(rs53.getString("remarkCount"));
			GetUrlShowPhotoUtil getupuhandler6 = new GetUrlShowPhotoUtil();
			getupuhandler6.showPhotoByImgUrl(rs53.getString("imgUrl"), bigImgUrl7);
			
			LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) bigImgUrl8.getLayoutParams();
			param1.height = (int) (width/3.33);
			bigImgUrl8.setLayoutParams(param1);
			newsContent8.setText(rs61.getString("newsTitle"));
			getupuhandler3 = new GetUrlShowPhotoUtil();
			getupuhandler3.showPhotoByImgUrl(rs61.getString("bigImgUrl"), bigImgUrl8);
			newsContent9.setText(rs71.getString("newsTitle"));
			welcomeCount9.setText(rs71.getString("welcomeCount"));
			remarkCount9.setText(rs71.getString("remarkCount"));
			GetUrlShowPhotoUtil getupuhandler7 = new GetUrlShowPhotoUtil();
			getupuhandler7.showPhotoByImgUrl(rs71.getString("imgUrl"), bigImgUrl9);
			newsContent10.setText(rs72.getString("newsTitle"));
			welcomeCount10.setText(rs72.getString("welcomeCount"));
			remarkCount10.setText(rs72.getString("remarkCount"));
			GetUrlShowPhotoUtil getupuhandler8 = new GetUrlShowPhotoUtil();
			getupuhandler8.showPhotoByImgUrl(rs72.getString("imgUrl"), bigImgUrl10);
			newsContent11.setText(rs73.getString("newsTitle"));
			welcomeCount11.setText(rs73.getString("welcomeCount"));
			remarkCount11.setText(rs73.getString("remarkCount"));
			GetUrlShowPhotoUtil getupuhandler9 = new GetUrlShowPhotoUtil();
			getupuhandler9.showPhotoByImgUrl(rs73.getString("imgUrl"), bigImgUrl11);
		} catch (JSONException e) {
			String e1 = e.getMessage().toString();
			System.out.println(e1);
		}
		
	}
	
	/**
	 * timeing refresh banner
	 */
	private void generateBanner() {
		try {
			// The lists are created once and then cleared on each call, so repeated responses
			// rebuild the banner without stacking old entries.
			if (ivBanners == null) {
				ivBanners = new ArrayList<ImageView>();
			}
			if (ivDots == null) {
				ivDots = new ArrayList<ImageView>();
			}
			
			ivBanners.clear();
			ivDots.clear();
			
			// The adapter gets the list before the loop fills it; notifyDataSetChanged after the
			// loop then signals that the contents have changed.
			bannerAdapter = new BannerAdapter(ivBanners);
			viewPager.setAdapter(bannerAdapter);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			llDots = (LinearLayout) findViewById(R.id.ll_dots);// 获取小点的容器
			llDots.removeAllViews();
			// Clearing the dots container and the pager's child views keeps views from an earlier
			// build from staying on screen.
			viewPager.removeAllViews();// 把图片View，清掉，不然里面有可能是残留的view
			
			
			
			// 轮播图上的小点
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (8.0F * Common.mCurDensity),
					(int) (8.0F * Common.mCurDensity));
			
			params.leftMargin = (int)(5.0F * Common.mCurDensity) ;
			params.rightMargin = (int)(5.0F * Common.mCurDensity) ;
			
			for (int i = 0; i < banners.size(); i++) {
				// 图片
				ImageView iv_image = new ImageView(mActivity);
				// The banner id is kept in the view tag, so the shared click code below can read
				// it back from whichever view was tapped.
				iv_image.setTag(banners.get(i).getId());
				iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
				
				getupu = new GetUrlShowPhotoUtil();
				getupu.showPhotoByImgUrl(banners.get(i).getImgUrl(), iv_image);
				ivBanners.add(iv_image);
				
				// 点
				ImageView iv_dot = new ImageView(mActivity);
				iv_dot.setPadding((int)(20.0F * Common.mCurDensity), 0, (int)(20.0F * Common.mCurDensity), 0);
				ivDots.add(iv_dot);
				llDots.addView(iv_dot, params);// 给容器里添加点
				
				iv_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mActivity,CcsgInfoActivity.class);
						intent.putExtra("id",(String) v.getTag());
						mActivity.startActivity(intent);
					}
				});
			}
			// The first dot starts selected, which matches oldPosition = 0 in
			// MyPageChangeListener. The next loop starts at 1 so that it does not overwrite that
			// dot.
			if(ivDots.size() != 0){
				ivDots.get(0).setBackgroundResource(R.drawable.img_dot_selected);
			}
			//顺序呈现0,1……依次
			for (int i = 1; i < ivDots.size(); i++) {
				ivDots.get(i).setBackgroundResource(R.drawable.img_dot_normal);
			}
			bannerAdapter.notifyDataSetChanged();
			
			if (scheduledExecutorService != null) {
				// The previous executor is shut down so that only one scroll task advances the
				// pager after a rebuild.
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// The first scroll happens after 4 seconds and each later one 5 seconds after the
			// previous.
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 5,
					TimeUnit.SECONDS);	//开启一个周期执行的轮播任务
		} catch (Exception e) {
			System.out.println(e.getMessage().toString());
		}
	}
	
	
	// 轮播效果设置
		private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
			/**
			 * Remembers the dot to deselect; it starts at 0 because generateBanner marks dot 0 as
			 * selected.
			 */
			private int oldPosition = 0;
			@Override
			public void onPageSelected(int position) {
				// The lock on viewPager is shared with ScrollTask, so a swipe and a timed step do
				// not interleave their writes to currentItem.
				synchronized (viewPager) {
					currentItem = position;
				}

				// The old dot is reset before the new one is set, so selecting the same position
				// twice leaves that dot selected.
				ivDots.get(oldPosition).setBackgroundResource(
						R.drawable.img_dot_normal);

				ivDots.get(position).setBackgroundResource(
						R.drawable.img_dot_selected);

				oldPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
		}
	/**
	 * The page to show next. It is volatile because ScrollTask writes it on the executor thread
	 * and mHandler reads it on the main thread.
	 */
	private volatile int currentItem = 0;
	
	/**
	 * 时钟定时任务
	 * 周期性执行，改变图片，执行一次，改变currentItem目前的放的pic  % 适配的ivbanners
	 * 即currentItem = currenItem + 1
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps around the banner count: with three banners it goes 0, 1, 2, 0. The modulo
				// requires ivBanners to be non-empty.
				currentItem = (currentItem + 1) % ivBanners.size();
				// Runs on the executor thread, so it only sends a message; the actual page change
				// happens in mHandler.
				mHandler.obtainMessage().sendToTarget();
			}
			
		}
	}
	
	/**
	 * Created with no Looper argument during activity construction, so it handles messages on the
	 * main thread, where changing ViewPager pages is allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}

	};

	@Override
	public void onClick(View arg0) {
		int vID = arg0.getId();		//vID:获取的id
		// The back button always works; item taps do nothing until a response has created list.
		if (vID != R.id.titleBackButton && list == null) {
			return;
		}
		switch(vID){
		
		case R.id.titleBackButton:
			finish();
			break;
		// Slot ccsginfoN opens the id at index N - 1, following the order in which
		// onHandleHttpResult added the ids.
		case R.id.ccsginfo1:	
			Intent intent = new Intent();
			intent.setClass(CcsgMoreActivity.this,CcsgInfoActivity.class);
			intent.putExtra("id",list.get(0));
			startActivity(intent);
			break;
		case R.id.ccsginfo2:	
			Intent intent2 = new Intent();
			intent2.setClass(CcsgMoreActivity.this,CcsgInfoActivity.class);
			intent2.putExtra("id",list.get(1));
			startActivity(intent2);
			break;
		case R.id.ccsginfo3:	
			Intent intent3 = new Intent();
			intent3.setClass(CcsgMoreActivity.this,CcsgInfoActivity.class);
			intent3.putExtra("id",list.get(2));
			startActivity(intent3);
			break;
		case R.id.ccsginfo4:	
			Intent intent4 = new Intent();
			intent4.setClass(CcsgMoreActivity.this,CcsgInfoActivity.class);
			intent4.putExtra("id",list.get(3));
			startActivity(intent4);
			break;
		case R.id.ccsginfo5:	
			Intent intent5 = new Intent();
			intent5.setClass(CcsgMoreActivity.this,CcsgInfoActivity.class);
			intent5.putExtra("id",list.get(4));
			startActivity(intent5);
			break;
		case R.id.ccsginfo6:	
			Intent intent6 = new Intent();
			intent6.setClass(CcsgMoreActivity.this,CcsgInfoActivity.class);
			intent6.putExtra("id",list.get(5));
			startActivity(intent6);
			break;
		case R.id.ccsginfo7:	
			Intent intent7 = new Intent();
			intent7.setClass(CcsgMoreActivity.this,CcsgInfoActivity.class);
			intent7.putExtra("id",list.get(6));
			startActivity(intent7);
			break;
		case R.id.ccsginfo8:	
			Intent intent8 = new Intent();
			intent8.setClass(CcsgMoreActivity.this,CcsgInfoActivity.class);
			intent8.putExtra("id",list.get(7));
			startActivity(intent8);
			break;
		case R.id.ccsginfo9:	
			Intent intent9 = new Intent();
			intent9.setClass(CcsgMoreActivity.this,CcsgInfoActivity.class);
			intent9.putExtra("id",list.get(8));
			startActivity(intent9);
			break;
		case R.id.ccsginfo10:	
			Intent intent10 = new Intent();
			intent10.setClass(CcsgMoreActivity.this,CcsgInfoActivity.class);
			intent10.putExtra("id",list.get(9));
			startActivity(intent10);
			break;
		case R.id.ccsginfo11:	
			Intent intent11 = new Intent();
			intent11.setClass(CcsgMoreActivity.this,CcsgInfoActivity.class);
			intent11.putExtra("id",list.get(10));
			startActivity(intent11);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			// shutdownNow stops the scroll task so it does not keep posting page changes after the
			// activity is destroyed.
			scheduledExecutorService.shutdownNow();
		}
		super.onDestroy();
	}
	
	/**
	 * doInBackground does no work; onPostExecute runs on the main thread and starts the request.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			reloadData();
		}

	}
	
}
