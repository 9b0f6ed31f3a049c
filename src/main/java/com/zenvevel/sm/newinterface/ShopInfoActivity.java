/*
 * Shows the details of either a merchant or an agent, chosen by the "flag" extra of the launching
 * intent, and rotates a banner of their showcase images. onCreate binds the views through init,
 * then ReloadTask posts a request whose code (10 for a merchant, 1 for an agent) selects the
 * matching JSON branch in onHandleHttpResult. Both branches fill the text views, store the license
 * values that the business and business1 click listeners pass on, and collect BannerInfo entries
 * before calling generateBanner. generateBanner builds one page and one dot per banner and starts
 * a scheduler whose ScrollTask advances currentItem and posts to mHandler, which moves the
 * ViewPager; MyPageChangeListener keeps the dots and currentItem in step with swipes.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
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

public class ShopInfoActivity extends BaseActivity {

	public ImageView merchantDoorImgUrl, shoptel;

	public TextView phoneno, merchantName, ShopTime, address,
			custPushMessageList;

	public LinearLayout business, ShopTime1,business1;

	public Button titleBackButton;

	/**
	 * BusinessLicense holds an image URL that is sent with flag "img"; BusinessLicense1 holds the
	 * agent introduction text that is sent with flag "text".
	 */
	String BusinessLicense, BusinessLicense1, flag;

    private ViewPager viewPager;
    private ScheduledExecutorService scheduledExecutorService;
    private BannerAdapter bannerAdapter;
	private GetUrlShowPhotoUtil getupu;
    private ArrayList<BannerInfo> banners;
    private List<ImageView> ivBanners;
    public ImageView merchantShowImgUrl;
    private LinearLayout llDots;
    private List<ImageView> ivDots;
    Intent intent;
	/**
	 * Written by ScrollTask on the scheduler thread and by onPageSelected on the main thread, then
	 * read by mHandler; volatile plus locking on viewPager keeps each side's latest value visible.
	 */
	private volatile int currentItem = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info);
		// Kept so ReloadTask can later read its "flag" and "id" extras.
		intent = getIntent();

        // init must run before the request and the listeners below, because both dereference the
        // bound views.
        init();
        // doInBackground does nothing, so the request is actually posted from onPostExecute on the
        // main thread.
        new ReloadTask().execute();
		titleBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		business.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopInfoActivity.this,
						BusinessLicenseActivity.class);
				intent.putExtra("BusinessLicense", BusinessLicense);
				intent.putExtra("flag", "img");
				startActivity(intent);

			}
		});
		business1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopInfoActivity.this,
						BusinessLicenseActivity.class);
				intent.putExtra("BusinessLicense", BusinessLicense1);
				intent.putExtra("flag", "text");
				startActivity(intent);

			}
		});
		shoptel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank or whitespace-only number shows a toast instead of dialling.
				if (phoneno.getText().toString() == null
						|| "".equals(phoneno.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "该商铺没有电话号码",
							Toast.LENGTH_SHORT).show();
				} else {
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phoneno.getText().toString()));
					startActivity(intent);
				}
			}
		});
		ExitApplication.getInstance().addActivity(this);
	}

	private void init() {
        viewPager = this.findViewById(R.id.vp_banner);
        viewPager.requestFocus();
        viewPager.setFocusable(true);
        viewPager.setFocusableInTouchMode(true);
		merchantDoorImgUrl = (ImageView) findViewById(R.id.merchantDoorImgUrl);
		shoptel = (ImageView) findViewById(R.id.shoptel);
		phoneno = (TextView) findViewById(R.id.phoneno);
		merchantName = (TextView) findViewById(R.id.merchantName);
		ShopTime = (TextView) findViewById(R.id.ShopTime);
		ShopTime1 = (LinearLayout) findViewById(R.id.ShopTime1);
		business = (LinearLayout) findViewById(R.id.business);
		business1 = (LinearLayout) findViewById(R.id.business1);
		address = (TextView) findViewById(R.id.address);
		custPushMessageList = (TextView) findViewById(R.id.custPushMessageList);
		titleBackButton = (Button) findViewById(R.id.titleBackButton);
	}

	@Override
	protected void onDestroy() {
		// Stopping the scheduler ends ScrollTask, and clearing the handler drops page moves
		// already queued, so nothing touches the ViewPager after destruction.
		if (null != scheduledExecutorService) {
			scheduledExecutorService.shutdown();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onHandleHttpResult(String content, int requestCode)
			throws JSONException {
		JSONObject mJSONObject = new JSONObject(content);
		// Code 10 is the merchant response; only the first element of merchantInfo is used.
		if (requestCode == 10) {
			JSONArray jsonArray = mJSONObject.getJSONArray("merchantInfo");
			JSONObject mJSONObject2 = jsonArray.getJSONObject(0);
			phoneno.setText(mJSONObject2.getString("cellphone"));
			merchantName.setText(mJSONObject2.getString("merchantName"));
			// For example, openTime "09:00" and closeTime "21:00" display as "09:00-21:00".
			ShopTime.setText(mJSONObject2.getString("openTime")+"-"+mJSONObject2.getString("closeTime"));
			address.setText(mJSONObject2.getString("address"));
			BusinessLicense = mJSONObject2.getString("merchantBLImgUrl");
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(mJSONObject2.getString("merchantDoorImgUrl"),
					merchantDoorImgUrl);

            banners = new ArrayList<BannerInfo>();
            // If merchantShowImgList or a field is missing, the loop stops, banners keeps the
            // entries added so far, and generateBanner still runs.
            try {
                JSONArray jsonArray2 = mJSONObject2.getJSONArray("merchantShowImgList");
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject goodInfo = jsonArray2.getJSONObject(i);

                    BannerInfo mBannerInfo = new BannerInfo();
                    mBannerInfo.setImgUrl(goodInfo.getString("merchantShowImgUrl")); // 商品图片路径
                    mBannerInfo.setId(goodInfo.getString("id"));
                    mBannerInfo.setUrl(goodInfo.getString("merchantShowImgUrl"));
                    banners.add(mBannerInfo);
                }
            } catch (Exception e) {
                String mString = e.getMessage().toString();
                System.out.println(mString);
            }
            generateBanner();
		} else {

				    // The agent branch shows business1 and hides the opening-hours row.
				    business1.setVisibility(View.VISIBLE);
					JSONObject jsonObject = mJSONObject.getJSONObject("agentInfo");
					merchantName.setText(jsonObject.getString("agentName"));
					phoneno.setText(jsonObject.getString("cellphone"));
					address.setText(jsonObject.getString("address"));
					ShopTime1.setVisibility(View.GONE);
					if (jsonObject.has("agentAnnounce")) {
						custPushMessageList.setText(jsonObject
								.getString("agentAnnounce"));
					}
					// Without agentIntroduce, business1 is made unclickable after its listener was
					// set in onCreate, so that listener stops firing.
					if (!(jsonObject.has("agentIntroduce"))) {
						business1.setClickable(false);
					} else {
						BusinessLicense1 = jsonObject
								.getString("agentIntroduce");
					}
			// Each image's imgType id decides its use: 2 sets the door photo, 1 the license URL,
			// and 3 adds a banner. URLs are domain, path and fileName joined, so "a/", "b/" and
			// "c.jpg" give "a/b/c.jpg".
			JSONArray mJSONArray = jsonObject.getJSONArray("agentImgs");

            banners = new ArrayList<BannerInfo>();

            for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject mJSONObject2 = mJSONArray.getJSONObject(i);
				JSONObject imgType = mJSONObject2.getJSONObject("imgType");
				if (imgType.getInt("id") == 2) {
					new GetUrlShowPhotoUtil().showPhotoByImgUrl(
							mJSONObject2.getString("domain")
									+ mJSONObject2.getString("path")
									+ mJSONObject2.getString("fileName"),
							merchantDoorImgUrl);
				}
				if (imgType.getInt("id") == 1) {
					BusinessLicense = mJSONObject2.getString("domain")
							+ mJSONObject2.getString("path")
							+ mJSONObject2.getString("fileName");
				}
                if (imgType.getInt("id") == 3) {
                    try {

                        BannerInfo mBannerInfo = new BannerInfo();
                        mBannerInfo.setImgUrl(mJSONObject2.getString("domain")
                                + mJSONObject2.getString("path")
                                + mJSONObject2.getString("fileName")); // 商品图片路径
                        mBannerInfo.setId(mJSONObject2.getString("id"));
                        mBannerInfo.setUrl(mJSONObject2.getString("domain")
                                + mJSONObject2.getString("path")
                                + mJSONObject2.getString("fileName"));
                        banners.add(mBannerInfo);
                    } catch (Exception e) {
                        String mString = e.getMessage().toString();
                        System.out.println(mString);
                    }
                }

            }
            generateBanner();
		}
	}


	/**
	 * 生成轮播图
	 */
	private void generateBanner() {

		try {

			// The lists are created once and reused, so they are cleared below to stop repeated
			// calls from appending to old pages and dots.
			if (ivBanners == null)
                ivBanners = new ArrayList<ImageView>();

            if (ivDots == null)
                ivDots = new ArrayList<ImageView>();

            ivBanners.clear();
            ivDots.clear();
            // The adapter wraps the same list object that is filled below, so the pages appear
            // once notifyDataSetChanged is called.
            bannerAdapter = new BannerAdapter(ivBanners);
            viewPager.setAdapter(bannerAdapter);
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
            llDots = (LinearLayout) findViewById(R.id.ll_dots);
            llDots.removeAllViews();
            // Removes page views left by the previous adapter before the new pages are built.
            viewPager.removeAllViews();

            // Dots are 8 units scaled by Common.mCurDensity; a density of 2.0 gives 16-pixel dots
            // with 10-pixel side margins.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams((int) (8 * Common.mCurDensity), (int) (8 * Common.mCurDensity));
            mParams.leftMargin = (int) (5 * Common.mCurDensity);
            mParams.rightMargin = (int) (5 * Common.mCurDensity);

            for (int i = 0; i < banners.size(); i++) {
                ImageView ivNew = new ImageView(mActivity);

                // Each page is tagged with its banner id.
                ivNew.setTag(banners.get(i).getId());
                ivNew.setScaleType(ImageView.ScaleType.FIT_XY);//图片填充,拉伸
                getupu = new GetUrlShowPhotoUtil();
                getupu.showPhotoByImgUrl(banners.get(i).getImgUrl(), ivNew);

                ivBanners.add(ivNew);

                // The same variable is reused for the dot that matches this page, so ivBanners and
                // ivDots keep equal sizes and indexes.
                ivNew = new ImageView(mActivity);
                ivNew.setPadding((int) (20 * Common.mCurDensity), 0, (int) (20 * Common.mCurDensity), 0);
                ivDots.add(ivNew);

                llDots.addView(ivNew, mParams);
            }
            // The first dot starts selected, which matches oldPosition starting at 0 in
            // MyPageChangeListener.
            if (ivDots.size() != 0)
                ivDots.get(0).setBackgroundResource(R.drawable.img_dot_selected); // 设置第一个选中
            for (int i = 1; i < ivDots.size(); i++) {
                ivDots.get(i).setBackgroundResource(R.drawable.img_dot_normal);
            }

            bannerAdapter.notifyDataSetChanged();

            // The previous scheduler is shut down so only one ScrollTask advances the pages at a
            // time.
            if (null != scheduledExecutorService) {
                scheduledExecutorService.shutdown();

            }
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // 每隔5秒更改轮播图
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 5, TimeUnit.SECONDS);

        } catch (Exception e) {
            System.out.println(e.getMessage().toString());
        }
	}
    /**
     * The handler is created with the activity on the main thread, so setCurrentItem runs there
     * even though ScrollTask posts from the scheduler thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };
    private class ReloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            String mClientPramas = (String) application.getmData().get("clientPramas");
            // The "savem" flag requests merchant data with code 10; any other flag requests agent
            // data with code 1, and each uses its own parameter builder.
            if (intent.getStringExtra("flag").equals("savem")) {
                post("https://custadv.example//custpushmessage/get_CustPushMessageListByMap.json", ProtocolUtil.getShopInfoCommonPramas(mClientPramas, intent.getStringExtra("id")), 10);
            } else {
                post("https://mcadv.example/mc/1/agent/getAgentInfoById.json", ProtocolUtil.getmShopInfoCommonPramas(mClientPramas, intent.getStringExtra("id")), 1);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (viewPager) {
                // Wraps around the banner count, so with 3 banners the sequence is 0, 1, 2, 0.
                currentItem = (currentItem + 1) % ivBanners.size();
                mHandler.obtainMessage().sendToTarget();
            }
        }
    }
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private int oldPosition = 0;

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Recording the selected page lets automatic scrolling continue from wherever the user
         * swiped to, and oldPosition tells which dot to reset.
         */
        public void onPageSelected(int position) {
            synchronized (viewPager) {
                currentItem = position;
            }
            ivDots.get(oldPosition).setBackgroundResource(R.drawable.img_dot_normal);
            ivDots.get(position).setBackgroundResource(R.drawable.img_dot_selected);
            oldPosition = position;
        }
    }
}
