/*
 * Shows one topic's detail screen. onCreate reads the topic id from the launching intent, binds
 * views in innit and starts ReloadTask, whose posted reply is parsed in onHandleHttpResult to fill
 * author info, follow state, up to seven reader avatars, an image banner and the comment list.
 * Sending a comment from the bottom dialog runs ReloadTask2, and a successful reply triggers
 * another reload. The banner advances itself on a single-thread scheduler: ScrollTask moves
 * currentItem and mHandler switches the page on the main thread, while MyPageChangeListener keeps
 * currentItem and the dots in step with manual swipes. Fields such as userId, userFirendsId,
 * isFollow, title1, imaurl and con are set by each detail reply and read by the click handlers.
 */
package com.zenvevel.sm.newinterface;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.adapter.BannerAdapter;
import com.zenvevel.sm.adapter.NoteInfoAdapter;
import com.zenvevel.sm.entity.BannerInfo;
import com.zenvevel.sm.entity.RemakerInfo;
import com.zenvevel.sm.ui.CircleImageView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicsInfoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Topic id taken from the intent extra "id"; sent with both the detail request and the comment
	 * request.
	 */
	public String id;
	private LinearLayout llDots;
	private ArrayList<BannerInfo> banners;
	private BannerAdapter bannerAdapter;
	/**
	 * Replaced on every generateBanner call after the previous one is shut down, so only one
	 * ScrollTask keeps running; onDestroy stops the last one.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * ivDots and ivBanners are parallel to banners after generateBanner: index i of each belongs
	 * to banner i.
	 */
	private List<ImageView> ivDots;
	private List<ImageView> ivBanners;
	private ViewPager viewPager;
	private ProgressDialog dialog;
	public ListView listView;
	// 用户头像
	public ImageView ntifimg;
	// 用户名称
	public TextView ntifname;
	// 发布于
	public TextView ntiftime;
	// 发布时间
	public TextView ntiftime2;
	// 标题
	public TextView title;
	// 返回
	public Button titleBackButton;
	// 分享
	public Button share;
	// 发表评论
	public TextView ntiftx;
	// 话题内容
	public TextView ntifcon;
	// 阅读量
	public TextView ntifshouc;
	// 标题内容
	public TextView ntiftitle;
	// 评论数
	public TextView ntifzan;
	public TextView noteinfocoll;
	public TextView ntifheat;
	// 分享悬浮框
	private RewritePopwindow mPopwindow;
	public TextView ntifmess;
	// 关注
	public Button guanzhu;
	// 获取跳转的值
	public Intent intent;
	public List<RemakerInfo> listre;
	public RemakerInfo remakerInfo;
	private GetUrlShowPhotoUtil getupu;
	ImageView imageView;
	RelativeLayout photobar;
	//标题
	String title1;
	/**
	 * The eight avatar slots in order fimg to fimg7; only the first seven can be filled with
	 * readers.
	 */
	List<ImageView> listimg;
	ImageView fimg;
	ImageView fimg1;
	ImageView fimg2;
	ImageView fimg3;
	ImageView fimg4;
	ImageView fimg5;
	ImageView fimg6;
	public ImageView fimg7;
	ImageView img1;
	ImageView[] imageViews;
	int itemCount;
	String imaurl;
	String userId;
	String userFirendsId;
	public String refId;
	/**
	 * "Y" means the author is followed; it stays null until the first detail reply, and until then
	 * the follow button does nothing.
	 */
	String isFollow;
	/**
	 * Comment text read from the dialog just before ReloadTask2 runs, which reads this field
	 * rather than taking a parameter.
	 */
	String txhf;
	String con;
	List<String> idlist = new ArrayList<String>();
	// 头像序号 -> 用户id
	HashMap<String, String> id1 = new HashMap<String, String>();
	/**
	 * Number of avatar slots filled by the last reply, capped at 7.
	 */
	int imageCount = 0;
	List<ImageView> list = new ArrayList<ImageView>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_info);
		intent = this.getIntent();
		id = intent.getStringExtra("id");
		// Must run before the share and title setup below, which use the views assigned inside
		// innit.
		innit();
		
		// 初始化进度条
		dialog = new ProgressDialog(this);
		// 初始化分享相关内容
		share.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) share
				.getLayoutParams();
		// Pins the share button to the right edge; the cast requires its parent to be a
		// RelativeLayout.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		share.setLayoutParams(params);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id, title, image URL and preview passed here come from the latest detail
				// reply and are null before it arrives.
				shareweb(id,title1,imaurl,con);
				mPopwindow = new RewritePopwindow(TopicsInfoActivity.this,
					    itemsOnClick);
					// 显示窗口
				mPopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		title.setText("话题详情");
		
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// First detail load; its reply reaches onHandleHttpResult with request code 10.
		new ReloadTask().execute();
		ntiftx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LayoutInflater inflater = getLayoutInflater();
						final View layout = inflater.inflate(
								R.layout.dialog3, (ViewGroup) findViewById(R.id.dialog));

						final AlertDialog dialog = new AlertDialog.Builder(
								new ContextThemeWrapper(mActivity,
										R.style.Theme_Transparent)).setView(layout)
								.show();
						Window window = dialog.getWindow();
						WindowManager.LayoutParams wlp = window.getAttributes();
						// Stretches the comment dialog to full width with content height and
						// anchors it to the bottom of the screen.
						wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
						wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
						window.setAttributes(wlp);
						dialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
						layout.findViewById(R.id.fs).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										EditText etName = (EditText) layout
												.findViewById(R.id.etname);
										// The text is read at send time, not while typing, so
										// whatever is in the field on tap is what gets posted.
										txhf = etName.getText().toString();
										new ReloadTask2().execute();
										dialog.dismiss();
									}
								});
					}
				});
		// 添加activity到集合
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			// Stops the banner scheduler so ScrollTask no longer posts page switches once the
			// activity is gone.
			scheduledExecutorService.shutdown();
		}
		super.onDestroy();
	}
	
	private void innit() {
		viewPager = (ViewPager) findViewById(R.id.vp_banner);
		viewPager.requestFocus();
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams layoutparams = viewPager.getLayoutParams();
		// Makes the banner square: a screen 1080 px wide gives a pager 1080 px tall.
		layoutparams.height = width;
		photobar = (RelativeLayout) this.findViewById(R.id.photobar);
		guanzhu = (Button) findViewById(R.id.guanzhu);
		guanzhu.setOnClickListener(this);
		ntifimg = (ImageView) findViewById(R.id.ntifimg);
		ntifname = (TextView) findViewById(R.id.ntifname);
		ntiftime = (TextView) findViewById(R.id.ntiftime);
		ntiftime2 = (TextView) findViewById(R.id.ntiftime2);
		title = (TextView) findViewById(R.id.title);
		titleBackButton = (Button) findViewById(R.id.titleBackButton);
		share = (Button) findViewById(R.id.share);
		ntiftx = (TextView) findViewById(R.id.ntiftx);
		ntifcon = (TextView) findViewById(R.id.ntifcon);
		ntifshouc = (TextView) findViewById(R.id.ntifshouc);
		ntiftitle = (TextView) findViewById(R.id.ntiftitle);
		ntifzan = (TextView) findViewById(R.id.ntifzan);
		listView = (ListView) findViewById(R.id.listntif);

		// 头像
		fimg = (ImageView) findViewById(R.id.fimg);
		// All eight slots send clicks to this activity's onClick at first; slots filled by a reply
		// get their own listener later, which replaces this one.
		fimg.setOnClickListener(this);
		fimg1 = (ImageView) findViewById(R.id.fimg1);
		fimg1.setOnClickListener(this);
		fimg2 = (ImageView) findViewById(R.id.fimg2);
		fimg2.setOnClickListener(this);
		fimg3 = (ImageView) findViewById(R.id.fimg3);
		fimg3.setOnClickListener(this);
		fimg4 = (ImageView) findViewById(R.id.fimg4);
		fimg4.setOnClickListener(this);
		fimg5 = (ImageView) findViewById(R.id.fimg5);
		fimg5.setOnClickListener(this);
		fimg6 = (ImageView) findViewById(R.id.fimg6);
		fimg6.setOnClickListener(this);
		fimg7 = (ImageView) findViewById(R.id.fimg7);
		fimg7.setOnClickListener(this);
	}
	
	/**
	 * Closes the share popup and restores the window's background alpha to fully opaque.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mPopwindow.dismiss();
			mPopwindow.backgroundAlpha(TopicsInfoActivity.this, 1f);
			v.getId();
		}

	};
	
	
	public void shareweb(String id, String title, String imgurl, String con) {
	}
	@Override
	protected void onHandleHttpResult(String resultJson, int requestCode)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(resultJson);
		// Dispatch by request code: 1 shows a toast, 57 reloads, 22 handles the comment reply, and
		// any other code, including 10 from ReloadTask, is parsed as the topic detail.
		if (requestCode == 1) {
			ToastUtil.showToast(mActivity, "收藏成功", 1);
		} else {

			if (requestCode == 57) {
				new ReloadTask().execute();
			} else if (requestCode == 22) {
				// If resultCode equals the expected string, the comment is reported as posted and
				// the topic reloaded; otherwise the server's resultMsg is shown.
				if (jsonObject.getString("resultCode").equals("100000")) {
					ToastUtil.showToast(mActivity, "评论成功", 0);
					new ReloadTask().execute();
				} else {
					ToastUtil.showToast(mActivity,
							jsonObject.getString("resultMsg"), 0);
				}
			} else {
				// All three arrays must be present; getJSONArray throws JSONException otherwise,
				// which leaves this method before any view is updated.
				JSONArray jsonImg = jsonObject.getJSONArray("infoReadList");
				JSONArray jsonContent = jsonObject
						.getJSONArray("custInfoList");
				JSONArray jsons= jsonObject.getJSONArray("custInfoImgList");
				// Only the first entry of custInfoList is used for the topic itself.
				JSONObject js = jsonContent.getJSONObject(0);
				ntifname.setText(js.getString("mainNickName"));
				// Keeps the first ten characters, the date part of a timestamp string laid out as
				// yyyy-MM-dd HH:mm:ss.
				ntiftime2.setText(js.getString("createTime").substring(
						0, 10));
				ntiftime.setText("发布于    "+js.getString("mainNickName"));
				ntifcon.setText(Decoder(js.getString("infoContent")));
				// Share preview: content over 20 characters becomes its first 19 plus "...", so 25
				// characters become 22; 20 or fewer are kept whole.
				if (Decoder(js.getString("infoContent")).length()>20) {
					con = Decoder(js.getString("infoContent")).substring(0, 19)+"...";
				}else {
					con =Decoder(js.getString("infoContent"));
				} 
				ntiftitle.setText(js.getString("shortTitle"));
				title1 = Decoder(js.getString("shortTitle"));
				ntifzan.setText("评论" + js.getString("remarkCount"));
				ntifshouc.setText("阅读量" + js.getString("viewCount"));
				userId=js.getString("userId");
				userFirendsId = js.getString("userFirendsId");
				refId =js.getString("id");
				// 加载图片
				GetUrlShowPhotoUtil getupu = new GetUrlShowPhotoUtil();
				getupu.showPhotoByImgUrl1(js.getString("mainUserImgPath"), ntifimg);
				imaurl=js.getString("imgUrl");
				isFollow=js.getString("isFollow");
				// 关注状态
				if(	js.getString("isFollow").equals("Y")){
					guanzhu.setBackgroundResource(R.drawable.qxgz);
				}else{
					guanzhu.setBackgroundResource(R.drawable.gz);
				}

				try {
					imageViews = new ImageView[jsonImg.length()];
					listimg=new ArrayList<ImageView>();
					listimg.add(fimg);
					listimg.add(fimg1);
					listimg.add(fimg2);
					listimg.add(fimg3);
					listimg.add(fimg4);
					listimg.add(fimg5);
					listimg.add(fimg6);
					listimg.add(fimg7);
					// Caps the filled slots at seven, so fimg7 is never given a reader: 10 readers
					// fill 7 slots, 3 readers fill 3.
					if (jsonImg.length()>=7) {
						imageCount=7;
						}else {
							imageCount=jsonImg.length();
						}
					for (int j = 0; j < imageCount; j++) {
						JSONObject jsonImg1 = jsonImg.getJSONObject(j);
						GetUrlShowPhotoUtil getupu1 = new GetUrlShowPhotoUtil();
						getupu1.showPhotoByImgUrl1(jsonImg.getJSONObject(j).getString("userImgUrl"), listimg.get(j));
						listimg.get(j).setTag(jsonImg1.getString("userId"));
						String slotKey="";
						slotKey=""+j;
						String imgid = jsonImg1.getString("userId");
						id1.put(slotKey, imgid);
						// Replaces the layout id with the slot index so the click listener can
						// recover the index from the view alone.
						listimg.get(j).setId(j);
						listimg.get(j).setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < imageCount; i++) {
						// These listeners replace the activity's listener set in innit, but only
						// for slots 0 to imageCount-1; fimg7 keeps the activity's.
						listimg.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								intent = new Intent();
								intent.setClass(TopicsInfoActivity.this, FriendDetailsActivity.class);
								// A tap on slot 2 gives id 2, key "2", and that reader's user id
								// is passed on as "id".
								intent.putExtra("id", id1.get(""+v.getId()));
								startActivity(intent);
							}
						});
					}

				} catch (Exception e) {
					// Any failure while filling avatars is shown as a toast and skipped, so the
					// banner and comments below are still loaded.
					ToastUtil.showToast(this, e.getMessage().toString(), 1);
					String bs=e.getMessage().toString();
					System.out.println(bs);
				}
				//开启Banner
				try {
					// The banner list is rebuilt from scratch on every detail reply.
					banners=new ArrayList<BannerInfo>();
					for (int j = 0; j < jsons.length(); j++) {
						JSONObject jsonImg2 = jsons.getJSONObject(j);
						BannerInfo banner=new BannerInfo();
						// Both the image URL and the link are domain, path and fileName joined
						// with no separator.
						banner.setImgUrl(jsonImg2.getString("domain") + jsonImg2.getString("path") + jsonImg2.getString("fileName"));
						banner.setId(jsonImg2.getString("id"));
						banner.setUrl(jsonImg2.getString("domain") + jsonImg2.getString("path") + jsonImg2.getString("fileName"));
						banners.add(banner);
					}
					if (jsons.length() == 0) {
						// With no images the whole photo bar is hidden; generateBanner still runs,
						// with an empty list.
						photobar.setVisibility(View.GONE);
					}
				}catch (Exception e) {
					String bs=e.getMessage().toString();
					System.out.println(bs);
				}
				generateBanner();
				//加载评论
				listre=new ArrayList<RemakerInfo>();
				// Comments are rebuilt only when the topic has a "remarks" array; otherwise the
				// list keeps its previous adapter.
				if(js.has("remarks")){
					JSONArray jsons3= js.getJSONArray("remarks");
					for (int j = 0; j < jsons3.length(); j++) {
						JSONObject jsonImg3 = jsons3.getJSONObject(j);
						remakerInfo = new RemakerInfo();
						remakerInfo.setNickName(jsonImg3.getString("nickName"));
						remakerInfo.setRemarkContent(jsonImg3.getString("remarkContent"));
						remakerInfo.setRemarkUserId(jsonImg3.getString("remarkUserId"));
						remakerInfo.setUserImgPath(jsonImg3.getString("userImgPath"));
						remakerInfo.setRemarkCreateTime(jsonImg3.getString("remarkCreateTime"));
						listre.add(remakerInfo);
					}
					NoteInfoAdapter adpter1 = new NoteInfoAdapter(mActivity, listre);
					listView.setAdapter(adpter1);
					// Sizes the ListView to the sum of its rows so every comment shows at once
					// rather than scrolling inside the list.
					setListViewHeightBasedOnChildren(listView);
				}
			}
		}
	}
	
	public void addimg(String path) {
		// Builds seven round images with width 0 and weight 1, so they share the releaseimg row
		// equally.
		CircleImageView[] textView = new CircleImageView[7];
		for (int i = 0; i < 7; i++) {
			CircleImageView text = new CircleImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			text.setLayoutParams(params);
			textView[i] = text;
			new GetUrlShowPhotoUtil()
					.showPhotoByImgUrl(path, img1);
			LinearLayout linear = (LinearLayout) findViewById(R.id.releaseimg);
			linear.addView(text);
		}
	}
	
	 /**
	  * Null views and null adapters are left unchanged.
	  */
	 public static void setListViewHeightBasedOnChildren(ListView listView) {  
	        if (listView == null) {  
	            return;  
	        }  
	        // 获取listview的adapter  
	        ListAdapter listAdapter = listView.getAdapter();  
	        if (listAdapter == null) {  
	            return;  
	        }  
	        int totalHeight = 0;  
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
	            // listAdapter.getCount()返回数据项的数目  
	            View listItem = listAdapter.getView(i, null, listView);  
	            // 计算子项View 的宽高  
	            listItem.measure(0, 0);   
	            // 统计所有子项的总高度  
	            totalHeight += listItem.getMeasuredHeight();   
	        }  
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        // Rows plus dividers between them: 3 rows of 100 px with a 2 px divider give 300 + 2*2
	        // = 304; Math.max keeps an empty list at 0.
	        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));  
	        //listView.getDividerHeight()获取子项间分隔符占用的高度  
	        // params.height最后得到整个ListView完整显示需要的高度  
	        listView.setLayoutParams(params);  
	    }
	
	@Override
	public void onClick(View v) {
		int id2 = v.getId();
		// Handles the follow button and the fimg7 slot; filled avatar slots have their own
		// listeners and are not routed here.
		switch (id2) {
			case R.id.guanzhu:
				if (isFollow == null) {
					break;
				}
				// Following ("Y") unfollows by userFirendsId, otherwise follows by userId; either
				// way the topic is reloaded to refresh the button.
				if (isFollow.equals("Y")) {
					delfreloadData(userFirendsId);
					new ReloadTask().execute();
				}else {
					addfreloadData("", userId);
					new ReloadTask().execute();
				}
				break;
			case R.id.fimg7:
				intent = new Intent(this, FindFriendsActivity.class);
				intent.putExtra("flag", "0");
				startActivity(intent);
				break;
		}
	}
	
	// 自动轮播启动
	private int currentItem = 0;

 	// 切换当前显示的图片
 	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// ScrollTask runs off the main thread, so the page change is posted here to run on the
			// thread that created this Handler.
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	// 从后台装载图片
	private void generateBanner() {
		try {
			if (ivBanners == null) {
				ivBanners = new ArrayList<ImageView>();
			}
			if (ivDots == null) {
				ivDots = new ArrayList<ImageView>();
			}
			ivBanners.clear();
			ivDots.clear();
			// The adapter holds the ivBanners list, which is filled below; notifyDataSetChanged
			// then tells the pager about the new pages.
			bannerAdapter = new BannerAdapter(ivBanners);
			viewPager.setAdapter(bannerAdapter); // 设置填充ViewPager页面的适配器
			// 设置一个监听器，当ViewPager中的页面改变时调用
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			llDots = (LinearLayout) findViewById(R.id.ll_dots);
			llDots.removeAllViews();
			viewPager.removeAllViews();

			// Dots are 8 dp square with 5 dp side margins: at density 3.0 that is 24 px with 15 px
			// margins.
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					(int) (8 * Common.mCurDensity),
					(int) (8 * Common.mCurDensity));
			flp.leftMargin = (int) (5.0f * Common.mCurDensity);
			flp.rightMargin = (int) (5.0f * Common.mCurDensity);

			ImageView ivImage;
			ImageView ivDot;
			for (int i = 0; i < banners.size(); i++) {
				ivImage = new ImageView(mActivity);
				ivImage.setTag(banners.get(i).getId());
				ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
				getupu = new GetUrlShowPhotoUtil();
				getupu.showPhotoByImgUrl(banners.get(i).getImgUrl(),
						ivImage);
				ivBanners.add(ivImage);

				ivDot = new ImageView(mActivity);
				ivDot.setPadding((int) (20 * Common.mCurDensity), 0,
						(int) (20 * Common.mCurDensity), 0);
				ivDots.add(ivDot);
				llDots.addView(ivDot, flp);
			}
			if (ivDots.size() != 0) {
				// The first dot starts selected, matching page 0 and MyPageChangeListener's
				// starting oldPosition.
				ivDots.get(0).setBackgroundResource(
						R.drawable.img_dot_selected);
			}
			for (int i = 1; i < ivDots.size(); i++) {
				ivDots.get(i).setBackgroundResource(
						R.drawable.img_dot_normal);
			}
			bannerAdapter.notifyDataSetChanged();
			if (scheduledExecutorService != null) {
				// Shutting down the previous scheduler stops repeated reloads from stacking extra
				// scroll tasks.
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// First advance after 4 seconds, then one every 5 seconds.
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4,
					5, TimeUnit.SECONDS);
		} catch (Exception e) {
			System.out.println(e.getMessage().toString());
		}
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps to the first page: with 3 banners the order is 0, 1, 2, 0.
				currentItem = (currentItem + 1) % ivBanners.size();
				mHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot currently highlighted, so it can be reset when another page is
		 * selected.
		 */
		private int oldPosition = 0;

		// 页面正在滚动时回调函数
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		// 当新的页面被选中时回调方法
		@Override
		public void onPageSelected(int position) {
			synchronized (viewPager) {
				// A manual swipe resets currentItem so auto-scroll continues from the page now
				// shown.
				currentItem = position;
			}
			ivDots.get(oldPosition).setBackgroundResource(
					R.drawable.img_dot_normal);
			ivDots.get(position).setBackgroundResource(
					R.drawable.img_dot_selected);
			oldPosition = position;
		}

		// 当ViewPager的滚动状态改变时回调
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	// 刷新
	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Nothing runs in the background; the request is started from onPostExecute on the
			// main thread.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Client parameters stored in the application data map under "clientPramas" are sent
			// along with the topic id.
			String cppram = (String) application.getmData().get("clientPramas");
			// Request code 10 matches none of the special branches, so its reply is parsed as the
			// topic detail.
			post("https://custadv.app.example/custinfo/getInfoListAndRemarksByType.json",
					ProtocolUtil.getNoteInfoCommonPramas(cppram,id), 10);
		}
	}
	
	// 发表评论
		private class ReloadTask2 extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				String cppram = (String) application.getmData().get("clientPramas");
				// Sends the topic id, the typed text, the author's userId and "1"; the reply comes
				// back with request code 22.
				post("https://custadv.app.example/custinforemark/add.json",
						ProtocolUtil.getNotePlCommonPramas(cppram,
								id,txhf, userId,"1"),
						22);
			}
		}
	
}
