/*
 * Shows an agent home screen with three parts: a paged header of fixed category shortcuts, a
 * banner carousel that rotates on its own, and a product grid that loads more pages when the user
 * reaches the bottom twice. onCreate builds the category list and the header, then starts two
 * tasks whose onPostExecute send the product and banner requests. Responses come back through
 * onHandleHttpResult, keyed by request code, which fills the grid adapter or rebuilds the
 * carousel. The carousel's timer thread and the page-change listener share currentItem under a
 * lock on viewPager, and a main-thread Handler applies it. Taps open CommonWebViewActivity with a
 * URL in the bundle, or open the search screen.
 */
package com.zenvevel.sm.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.adapter.BannerAdapter;
import com.zenvevel.sm.entity.AgentHomeProduct;
import com.zenvevel.sm.entity.BannerInfo;
import com.zenvevel.sm.ui.GridViewWithHeaderAndFooter;
import com.zenvevel.sm.ui.PageScrollView;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentHomeActivity extends BaseActivity implements View.OnClickListener {
    private RewritePopwindow mPopwindow;
    public TextView title;
    public Button titleBackButton, share;
    private GetUrlShowPhotoUtil photoUtil;
    private MyGridAdapter adapter;
    /**
     * Declared for a progress dialog; no shown code shows or dismisses it.
     */
    private ProgressDialog dialog;
    private LinearLayout llDots;
    private ViewPager vpButton, viewPager;
    private List<ImageView> ivBanners, ivDots;
    private BannerAdapter bannerAdapter;
    /**
     * Banners parsed from the latest ad-list response. Only entries whose show_status is "1" are
     * kept, and the list is replaced on each response.
     */
    private ArrayList<BannerInfo> banners;
    /**
     * Timer that advances the carousel. generateBanner replaces it each time the banners are
     * rebuilt, and onDestroy stops it.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Last parsed product page. It stays null until the first product response arrives, and the
     * scroll listener ignores the bottom of the grid until then.
     */
    private AgentHomeProduct productData;

    /**
     * One-based product page number sent by ReloadTask. The auto-load callback increments it
     * before starting a new request.
     */
    int page = 1;

    /**
     * Category shortcuts built by initData. init removes entries from this same list as it lays
     * them out, so the list is empty once the header exists.
     */
    private List<AgentHomeProduct.RowsBean> buttons = new ArrayList<>();
    /**
     * Index of the banner to show next. ScrollTask writes it on the timer thread and
     * onPageSelected writes it on the main thread, both while holding the viewPager lock.
     */
    private int currentItem = 0;
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there.
     * This lets the timer thread change the ViewPager page without touching the view from its own
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);//切换当前显示的图片
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before init, because init consumes the buttons list. title is assigned
        // inside init, so setText can only follow init.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_home);
        mActivity = this;
        initData();
        init();
        share = findViewById(R.id.share);
        share.setVisibility(View.GONE);

        title.setText("搜索商品/厂商");

        // Requests product page 1 for the grid; the response arrives with POST_AGENT_HOME_PRODUCT.
        new ReloadTask().execute();
        // Requests the banner list; the response arrives with POST_AD_AGENT.
        new ReloadTask3().execute();
    }


    String url = "";

    /**
     * Click handler meant for the popup window: it dismisses the popup and sets the window
     * background alpha back to fully opaque.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            mPopwindow.dismiss();
            mPopwindow.backgroundAlpha(mActivity, 1f);
            v.getId();
        }
    };


    /**
     * Fills buttons with twenty fixed categories. Each one has a string id, an image URL derived
     * from the same id, and a display name. The ids run 1–12 and then 70–77.
     */
    private void initData() {
        buttons.add(new AgentHomeProduct.RowsBean("1", getImgUrl(1), "食品生鲜"));
        buttons.add(new AgentHomeProduct.RowsBean("2", getImgUrl(2), "烟酒饮料"));
        buttons.add(new AgentHomeProduct.RowsBean("3", getImgUrl(3), "餐饮美食"));
        buttons.add(new AgentHomeProduct.RowsBean("4", getImgUrl(4), "酒店旅游"));
        buttons.add(new AgentHomeProduct.RowsBean("5", getImgUrl(5), "农业农资"));
        buttons.add(new AgentHomeProduct.RowsBean("6", getImgUrl(6), "花卉苗木"));
        buttons.add(new AgentHomeProduct.RowsBean("7", getImgUrl(7), "母婴用品"));
        buttons.add(new AgentHomeProduct.RowsBean("8", getImgUrl(8), "家居日用"));
        buttons.add(new AgentHomeProduct.RowsBean("9", getImgUrl(9), "美容护理"));
        buttons.add(new AgentHomeProduct.RowsBean("10", getImgUrl(10), "服装服饰"));
        buttons.add(new AgentHomeProduct.RowsBean("11", getImgUrl(11), "鞋靴箱包"));
        buttons.add(new AgentHomeProduct.RowsBean("12", getImgUrl(12), "内衣配饰"));

        buttons.add(new AgentHomeProduct.RowsBean("70", getImgUrl(70), "手机数码"));
        buttons.add(new AgentHomeProduct.RowsBean("71", getImgUrl(71), "家用电器"));
        buttons.add(new AgentHomeProduct.RowsBean("72", getImgUrl(72), "电脑办公"));
        buttons.add(new AgentHomeProduct.RowsBean("73", getImgUrl(73), "珠宝饰品"));
        buttons.add(new AgentHomeProduct.RowsBean("74", getImgUrl(74), "车辆维修"));

        buttons.add(new AgentHomeProduct.RowsBean("75", getImgUrl(75), "家具建材"));
        buttons.add(new AgentHomeProduct.RowsBean("76", getImgUrl(76), "玩具乐器"));
        buttons.add(new AgentHomeProduct.RowsBean("77", getImgUrl(77), "教育图书"));
    }

    /**
     * Builds a category icon URL by appending the numeric id and ".png" to a fixed image path, so
     * id 70 gives a path ending in "70.png".
     */
    private String getImgUrl(int categoryId) {
        return "http://zenvevel.qiniudn.com/resources/img/category/" + categoryId + ".png";
    }

    private void init() {
        findViewById(R.id.tv_gwc).setOnClickListener(this);
        findViewById(R.id.tv_glzx).setOnClickListener(this);
        findViewById(R.id.tv_cgdd).setOnClickListener(this);

        // vp_banner1 is the banner ViewPager. ScrollTask, the Handler and generateBanner all use
        // it, and it is also the lock object for currentItem.
        viewPager = (ViewPager) findViewById(R.id.vp_banner1);
        viewPager.requestFocus();
        viewPager.setFocusable(true);
        viewPager.setFocusableInTouchMode(true);

        // Caps the banner height at 0.40625 of the screen width. For a width of 1080 px the cap is
        // 438.75, and a taller layout height is cut to 438 by intValue. Heights at or below the
        // cap are left alone.
        Double maxHeight = Common.mCurWidthPixels * 0.40625;
        if (viewPager.getLayoutParams().height > maxHeight) {
            viewPager.getLayoutParams().height = maxHeight.intValue();
        }

        title = (TextView) findViewById(R.id.title);
        title.setOnClickListener(this);

        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        titleBackButton.setOnClickListener(this);

        gridView = findViewById(R.id.grid_view);

        PageScrollView headView = (PageScrollView) LayoutInflater.from(this).inflate(R.layout.item_viewpage, null, true);
        // list is the same object as buttons, not a copy, so remove(0) below takes categories out
        // of the field itself.
        List<AgentHomeProduct.RowsBean> list = buttons;

        // Builds at most five header pages, each with two rows of up to four shortcuts. With the
        // twenty categories, pages one and two get eight each, page three gets four in ll1 and
        // none in ll2, and the loop then stops at i = 3 because the list is empty.
        for (int i = 0; i < 5; i++) {
            if (list.isEmpty()) {
                break;
            }
            LinearLayout page = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_page1, null, true);

            LinearLayout ll1 = (LinearLayout) page.findViewById(R.id.ll1);
            LinearLayout ll2 = (LinearLayout) page.findViewById(R.id.ll2);
            for (int j = 0; j < 4; j++) {
                if (list.isEmpty()) {
                    break;
                }
                LinearLayout childView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_agent_home_button, null, true);
                AgentHomeProduct.RowsBean category = list.remove(0);
                TextView tvName = (TextView) childView.findViewById(R.id.text);
                ImageView ivImg = (ImageView) childView.findViewById(R.id.img);
                tvName.setText(category.getName());
                // The category id is stored as the view's tag so the shared click handler can read
                // it back and pass it to goCategory.
                childView.setTag(category.getId());
                Glide.with(this).load(category.getImgUrl()).into(ivImg);

                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goCategory((String) view.getTag());
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
                lp.weight = 1;

                ll1.addView(childView);
            }

            // Second row of the same page, filled from where the first row stopped.
            for (int j = 0; j < 4; j++) {
                if (list.isEmpty()) {
                    break;
                }
                LinearLayout childView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_agent_home_button, null, true);
                AgentHomeProduct.RowsBean category = list.remove(0);
                TextView tvName = (TextView) childView.findViewById(R.id.text);
                ImageView ivImg = (ImageView) childView.findViewById(R.id.img);
                tvName.setText(category.getName());
                childView.setTag(category.getId());
                Glide.with(this).load(category.getImgUrl()).into(ivImg);

                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goCategory((String) view.getTag());
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
                lp.weight = 1;

                ll2.addView(childView);
            }
            headView.addPage(page);

        }

        // The header must be added before setAdapter. The shortcut pager goes first, followed by
        // the item_page2 text view that sits above the product grid.
        gridView.addHeaderView(headView);
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_page2, null);
        gridView.addHeaderView(tv);
        // Starts with a null list, so the grid is empty until the first product response calls
        // setData.
        adapter = new MyGridAdapter(this, null, R.layout.item_agent_home_product);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AutoLoadListener(new AutoLoadCallBack() {
            @Override
            public void execute() {
                // Moves to the next page before the request, because ReloadTask reads page when it
                // sends.
                page++;
                new ReloadTask().execute();
            }
        }));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the clicked product's name as a query parameter, inserted as is, and also
                // as the title extra. The id extra carries the product id.
                AgentHomeProduct.RowsBean product = (AgentHomeProduct.RowsBean) adapter.getItem(i);

                String url = "https://agentadv.zenvevel.com//agent/procurementManage/factoryList.html?title=" + product.getName();
                Bundle bundle = new Bundle();
                bundle.putString("title", product.getName());
                bundle.putString("url", url);
                bundle.putString("id", product.getId());

                Intent intent = new Intent(AgentHomeActivity.this.mActivity, CommonWebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Opens the category page in the web view; the URL is the category id plus a fixed type=1
     * parameter.
     */
    private void goCategory(String categoryId) {
        String url = "https://agentadv.zenvevel.com//agent/procurementManage/category.html" + "?id=" + categoryId + "&type=1";
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    protected void onHandleHttpResult(String result, int requestCode) throws JSONException {
        Log.e("result" + requestCode, result);
        JSONObject jo = new JSONObject(result);
        // POST_AD_AGENT (banner list) and POST_AGENT_HOME_PRODUCT (product page) are the ones
        // passed to post() by ReloadTask3 and ReloadTask; the two must stay in step.
        if (requestCode == ProtocolUtil.POST_AD_AGENT) {
            Log.e("result", "gggggg");

            // Without a data array the carousel is left as it was.
            if (jo.has("data")) {
                JSONArray arr = jo.getJSONArray("data");
                banners = new ArrayList<BannerInfo>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    if ("1".equals(obj.getString("show_status"))) {
                        BannerInfo banner = new BannerInfo();
                        banner.setIsHtmlPage(obj.getString("is_html_page"));
                        banner.setImgUrl(obj.getString("img_url"));
                        banner.setId(obj.getString("param1_id"));
                        banner.setUrl(obj.getString("url"));
                        banners.add(banner);
                    }
                }

                // Rebuilds the carousel even when no entry passed the show_status filter, which
                // leaves an empty pager and no dots.
                generateBanner();

            }

        } else if (requestCode == ProtocolUtil.POST_AGENT_HOME_PRODUCT) {
            // The product page is a JSON string in pageList, parsed by Gson into AgentHomeProduct
            // with rows, page and totalPage.
            String jString = jo.getString("pageList");

            productData = new Gson().fromJson(jString, AgentHomeProduct.class);

            // Page 1 replaces the grid contents and later pages are appended. So a new page-1
            // response resets the grid, while page 2 and beyond extend it.
            if (productData.getPage() > 1) {
                adapter.addData(productData.getRows());
            } else {
                adapter.setData(productData.getRows());
            }
        }

    }


    @Override
    public void onClick(View view) {
        Intent intent;
        // The three bottom tabs open fixed web pages, the title opens company search, and the back
        // button closes this screen.
        switch (view.getId()) {
            case R.id.titleBackButton:
                finish();
                break;

            case R.id.tv_gwc:
                trans("https://agentadv.zenvevel.com//agent/procurementManage/shoppingCart.html?type=1");
                break;
            case R.id.tv_glzx:
                trans("https://agentadv.zenvevel.com//agent/login/agLoginSucceed.html?type=1");
                break;

            case R.id.tv_cgdd:
                trans("https://agentadv.zenvevel.com//agent/procurementManage/purchaseOrder.html?type=1");
                break;

            case R.id.title:
                intent = new Intent(mActivity, SearchCompanyActivity.class);
                mActivity.startActivity(intent);
                break;

            default:
                break;
        }
    }


    /**
     * Opens a URL in CommonWebViewActivity, passing it under the "url" key, which is the same key
     * goCategory and the banner clicks use.
     */
    private void trans(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * doInBackground does nothing, so the banner request is sent from onPostExecute on the main
     * thread after one pass through the task executor. The client parameters come from the
     * application's shared data map.
     */
    private class ReloadTask3 extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");
            post("https://admin.zenvevel.com/adApp/getAdList.json", ProtocolUtil.getAdListPramas(clientPramas, 3, 1), ProtocolUtil.POST_AD_AGENT);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

    }

    /**
     * Sends the product request for the current page, with 28 as the third argument. The key is
     * read when onPostExecute runs, not when the task is created.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");

            post("https://agentadv.zenvevel.com//product/get_ProductListByNewMapPage.json", ProtocolUtil.getAgentProductPramas(clientPramas, page, 28), ProtocolUtil.POST_AGENT_HOME_PRODUCT);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

    }

    public interface AutoLoadCallBack {
        void execute();
    }

    /**
     * Splits loading into two steps: the first stop at the bottom only shows a prompt, and a
     * second stop at the same position and screen height triggers the callback. The stored
     * position and y remember the first stop.
     */
    class AutoLoadListener implements AbsListView.OnScrollListener {
        private AutoLoadCallBack mCallback;              //自动加载数据的回调接口
        private int getLastVisiblePosition = 0;
        private int lastVisiblePositionY = 0;


        public AutoLoadListener(AutoLoadCallBack callBack) {
            this.mCallback = callBack;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 判断:
            // 1.scrollState == SCROLL_STATE_IDLE :停止滚动
            // 2.view.getLastVisiblePosition() == view.getCount() - 1 :拉到最底部
            // 3.改变标志位
            if (scrollState == SCROLL_STATE_IDLE) {

                // Needs a parsed page so it can compare page with totalPage, and acts only when
                // the last adapter position is on screen.
                if (productData != null && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Takes the bottom-most visible child; its on-screen y tells an unchanged
                    // second stop apart from a scrolled one.
                    View v = view.getChildAt(view.getChildCount() - 1);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);//获取在屏幕上的绝对坐标
                    int y = location[1];
                    //首次到达底部，仅提示再次滑动
                    if (view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y) {
                        // On the last page only the no-more toast is shown, and the stored state
                        // is left unchanged.
                        if (productData.getPage() == productData.getTotalPage()) {
                            Toast.makeText(mActivity, "没有更多内容", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Toast.makeText(view.getContext(), "再次滑动加载更多!", Toast.LENGTH_SHORT).show();
                        getLastVisiblePosition = view.getLastVisiblePosition();
                        lastVisiblePositionY = y;
                        return;
                    } else if (view.getLastVisiblePosition() == getLastVisiblePosition && lastVisiblePositionY == y) {
                        //触发加载更多
                        if (productData.getPage() == productData.getTotalPage()) {
                            Toast.makeText(mActivity, "没有更多内容", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Control falls through after this call, so the stored state is reset to
                        // zero and the next stop at the bottom starts over with a prompt.
                        mCallback.execute();
                    }
                }
                // Reached after a load, when the user stops away from the bottom, or when only one
                // of position and y matches, so any half-finished two-step sequence is cleared.
                getLastVisiblePosition = 0;
                lastVisiblePositionY = 0;
            }
        }

    }

    public void shareweb(String shareName, String title, String url, String Image) {
    }


    /**
     * Runs on the scheduled executor's thread. It advances currentItem with wrap-around and hands
     * the page change to mHandler on the main thread.
     */
    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (viewPager) {
                // The carousel may have no banners, and then there is nothing to rotate.
                if (ivBanners.isEmpty()) {
                    return;
                }
                // With three banners, index 2 becomes (2 + 1) % 3 = 0, so the carousel wraps back
                // to the first image.
                currentItem = (currentItem + 1) % ivBanners.size();
                mHandler.obtainMessage().sendToTarget();

            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow stops the rotation timer, and removing the handler's messages drops page
        // changes already posted, so neither one reaches the pager after the activity is gone.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 to match generateBanner, which marks the first dot as selected.
         */
        private int oldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected. position: Position index of the new selected page.
         */
        public void onPageSelected(int position) {
            // Shares the lock with ScrollTask so that the timer continues from the page the user
            // swiped to.
            synchronized (viewPager) {
                currentItem = position;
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


    /**
     * Rebuilds the carousel from banners: it clears the image and dot lists, attaches a new
     * adapter and page listener, adds one image and one dot per banner, and restarts the timer.
     * Any exception is caught and only its message is printed.
     */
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

            // The adapter is built before the image list is filled, and notifyDataSetChanged is
            // called further down once all images have been added.
            bannerAdapter = new BannerAdapter(ivBanners);
            viewPager.setAdapter(bannerAdapter);
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
            llDots = (LinearLayout) findViewById(R.id.ll_dots);
            llDots.removeAllViews();
            viewPager.removeAllViews();
            // Dots are 8 dp square with 5 dp side margins scaled by screen density. At a density
            // of 3.0 this gives 24 px dots and 15 px margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * Common.mCurDensity), (int) (8 * Common.mCurDensity));
            lp.leftMargin = (int) (5 * Common.mCurDensity);
            lp.rightMargin = (int) (5 * Common.mCurDensity);

            for (int i = 0; i < banners.size(); i++) {
                ImageView iv = new ImageView(mActivity);
                // The banner's link URL is kept as the tag so the shared click handler can open it
                // in the web view.
                iv.setTag(banners.get(i).getUrl());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                photoUtil = new GetUrlShowPhotoUtil();
                photoUtil.showPhotoByImgUrl(banners.get(i).getImgUrl(), iv);
                ivBanners.add(iv);
                ImageView ivDot = new ImageView(mActivity);
                ivDot.setPadding((int) (20 * Common.mCurDensity), 0, (int) (20 * Common.mCurDensity), 0);
                ivDots.add(ivDot);
                llDots.addView(ivDot, lp);

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("title", "");
                        bundle.putString("title1", "1");
                        bundle.putString("url", (String) v.getTag());

                        Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);

                    }
                });
            }

            //设置当前选中的点
            if (ivDots.size() != 0) {
                ivDots.get(0).setBackgroundResource(R.drawable.img_dot_selected);
            }

            for (int i = 1; i < ivDots.size(); i++) {
                ivDots.get(i).setBackgroundResource(R.drawable.img_dot_normal);
            }

            //立即刷新Banner
            bannerAdapter.notifyDataSetChanged();

            // shutdown stops the old executor from starting more runs, so two timers do not
            // advance the same pager.
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
            // First switch after 4 seconds, then one every 5 seconds at a fixed rate.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // 4秒后开始，每隔5秒切换一次图片显示
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 5, TimeUnit.SECONDS);
        } catch (Exception e) {
            System.out.println(e.getMessage().toString());
        }
    }


    /**
     * Pager adapter with one page per eight categories plus one. Each page is a TextView whose
     * text is "position=" followed by the index.
     */
    class ViewAdapter extends PagerAdapter {

        private Context context;

        private List<AgentHomeProduct.RowsBean> list;

        public ViewAdapter(Context context, List<AgentHomeProduct.RowsBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Integer division plus one: 20 items give 3 pages, 16 give 3, and an empty list gives
            // 1.
            return list.size() / 8 + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView textView = new TextView(context);
            textView.setText("position=" + position);
            return textView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 移除视图
            container.removeView((View) object);
        }
    }

    /**
     * Product grid adapter. Its list stays null until setData or addData, and getCount treats null
     * as empty.
     */
    class MyGridAdapter extends BaseAdapter {

        private Context context;
        private int layoutRes = R.layout.item_agent_home_product;
        private List<AgentHomeProduct.RowsBean> list;

        public MyGridAdapter(Context context, List<AgentHomeProduct.RowsBean> list, int layoutRes) {
            this.context = context;
            this.list = list;
            this.layoutRes = layoutRes;
        }

        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            }
            return list.size();

        }

        @Override
        public Object getItem(int i) {
            // Expects an index below getCount; it throws if the list is null or the index is out
            // of range.
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyViewHolder viewHolder = null;
            // Inflates and tags a holder only for new views; recycled views reuse the holder
            // already stored in their tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
                viewHolder = new MyViewHolder(view);
                view.setTag(viewHolder);
            }

            AgentHomeProduct.RowsBean product = list.get(i);
            MyViewHolder holder = (MyViewHolder) view.getTag();
            holder.tvName.setText(product.getName());
            Glide.with(context).load(product.getImgUrl()).into(holder.ivImg);

            return view;
        }

        /**
         * Replaces the list reference and redraws. A null argument empties the grid through
         * getCount.
         */
        public void setData(List<AgentHomeProduct.RowsBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Creates the backing list on the first append, then adds the new rows to the end of the
         * current list and redraws.
         */
        public void addData(List<AgentHomeProduct.RowsBean> list) {
            if (this.list == null) {
                this.list = new ArrayList<>();
            }
            this.list.addAll(list);
            notifyDataSetChanged();
        }

    }

    /**
     * Holds the image and name views of one grid cell, looked up once when the cell is inflated.
     */
    class MyViewHolder {
        public ImageView ivImg;
        public TextView tvName;

        public MyViewHolder(View view) {
            ivImg = view.findViewById(R.id.img);
            tvName = view.findViewById(R.id.text);
        }


    }

}
