/*
 * Runs the home tab: onCreateView inflates the layout, wires the views in init, then asks for the
 * banners and the first product page. Both replies come back through onHandleHttpResult, told
 * apart by request code. Banners rebuild the pager, its dots and the auto-scroll timer on a
 * main-looper handler. Product replies set page and totalPage and feed ProductAdapter, while the
 * scroll listener uses the same fields and the loading flag to ask for one next page at a time.
 * Taps build a Bundle for openWeb, except the title, which opens SearchCompanyActivity.
 */
package com.zenvevel.sm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.SearchCompanyActivity;
import com.zenvevel.sm.adapter.BannerAdapter;
import com.zenvevel.sm.entity.AgentHomeProduct;
import com.zenvevel.sm.fragment.BaseFragment;
import com.zenvevel.sm.ui.GridViewWithHeaderAndFooter;
import com.zenvevel.sm.ui.PageScrollView;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab (index 0) of the tab screen: the agent procurement home of AgentHomeActivity as a
 * fragment, on the same layout. Ad banners, category buttons in pages of eight, and the product
 * grid loaded page by page (28 rows) as the grid is scrolled to its end; the title opens the
 * goods/factory search, the bottom entries open the cart, management and order pages.
 * Request codes as in AgentHomeActivity: POST_AD_AGENT banners, POST_AGENT_HOME_PRODUCT products.
 */
public class AgentHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Base of every web page this tab opens; paths are appended to it as they are, so the double
     * slash stays in the final url.
     */
    private static final String AGENT_WEB = "https://agentadv.zenvevel.com//agent/";

    private ViewPager viewPager;
    private LinearLayout llDots;
    private final List<ImageView> ivBanners = new ArrayList<ImageView>();
    private final List<ImageView> ivDots = new ArrayList<ImageView>();
    private BannerAdapter bannerAdapter;
    private ProductAdapter adapter;
    /**
     * The page last requested or last reported by the server; it starts at 1, so the first
     * loadProducts asks for page 1.
     */
    private int page = 1;
    private int totalPage = 1;
    /**
     * True from loadProducts until a product reply or failure arrives, which keeps the scroll
     * listener from sending a second request meanwhile.
     */
    private boolean loading;
    /**
     * Shared by scrollTask and the page listener, so after a manual swipe the auto-scroll
     * continues from the swiped-to banner.
     */
    private int currentItem = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Next banner every 5 s while there is more than one.
            if (ivBanners.size() > 1) {
                // Wraps around: with 3 banners, item 2 becomes (2 + 1) % 3 = 0.
                currentItem = (currentItem + 1) % ivBanners.size();
                viewPager.setCurrentItem(currentItem);
            }
            // Reposts itself even with one banner or none, so it keeps ticking until showBanners
            // or onDestroyView removes it.
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_agent_home, container, false);
        // Must run before the two requests, because the result handlers use viewPager, llDots and
        // adapter set up here.
        init(inflater);
        loadBanners();
        loadProducts();
        return rootView;
    }

    private void init(LayoutInflater inflater) {
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText("搜索商品/厂商");
        title.setOnClickListener(this);
        // A tab has no screen to go back to, and nothing to share.
        rootView.findViewById(R.id.titleBackButton).setVisibility(View.GONE);
        rootView.findViewById(R.id.share).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_gwc).setOnClickListener(this);
        rootView.findViewById(R.id.tv_glzx).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cgdd).setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_banner1);
        // Only ever shrinks the pager: a width of 1080 px gives 438.75, cast to 438. An unknown
        // width (0) or a negative layout height such as MATCH_PARENT leaves it unchanged.
        double maxHeight = Common.mCurWidthPixels * 0.40625;
        if (maxHeight > 0 && viewPager.getLayoutParams().height > maxHeight) {
            viewPager.getLayoutParams().height = (int) maxHeight;
        }
        llDots = (LinearLayout) rootView.findViewById(R.id.ll_dots);
        // The adapter reads the same ivBanners list that showBanners refills before calling
        // notifyDataSetChanged.
        bannerAdapter = new BannerAdapter(ivBanners);
        viewPager.setAdapter(bannerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots and banners are added in pairs, so the dot index equals the banner
                // position.
                currentItem = position;
                for (int i = 0; i < ivDots.size(); i++) {
                    ivDots.get(i).setBackgroundResource(i == position
                            ? R.drawable.img_dot_selected : R.drawable.img_dot_normal);
                }
            }
        });

        GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.grid_view);
        // Two headers sit above the products: the paged category buttons, then the item_page2
        // view.
        gridView.addHeaderView(buildCategoryPages(inflater));
        gridView.addHeaderView(inflater.inflate(R.layout.item_page2, null));
        adapter = new ProductAdapter(mActivity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AgentHomeProduct.RowsBean product = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("title", product.getName());
                // The page gets the product name as its title parameter; the id travels as a
                // separate extra.
                bundle.putString("url", AGENT_WEB + "procurementManage/factoryList.html?title=" + product.getName());
                bundle.putString("id", product.getId());
                openWeb(bundle);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling stops with the last item visible, so one fling to
                // the end asks once, and loading blocks a repeat before the reply.
                if (scrollState == SCROLL_STATE_IDLE && !loading
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // With page 2 of totalPage 2 the toast shows; with page 1 of 3, page 2 is
                    // requested. The reply then overwrites page with the number the server
                    // returns.
                    if (page >= totalPage) {
                        showToast("没有更多内容");
                    } else {
                        page++;
                        loadProducts();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    /** Category buttons, eight to a page (two rows of four); a tap opens the category page. */
    private View buildCategoryPages(LayoutInflater inflater) {
        List<AgentHomeProduct.RowsBean> buttons = categories();
        PageScrollView pages = (PageScrollView) inflater.inflate(R.layout.item_viewpage, null);
        // The 20 categories give pages starting at 0, 8 and 16: two full pages and one with four
        // buttons.
        for (int start = 0; start < buttons.size(); start += 8) {
            LinearLayout page = (LinearLayout) inflater.inflate(R.layout.item_page1, null);
            LinearLayout[] rows = {(LinearLayout) page.findViewById(R.id.ll1),
                    (LinearLayout) page.findViewById(R.id.ll2)};
            for (int i = start; i < Math.min(start + 8, buttons.size()); i++) {
                AgentHomeProduct.RowsBean category = buttons.get(i);
                View button = inflater.inflate(R.layout.item_agent_home_button, null);
                ((TextView) button.findViewById(R.id.text)).setText(category.getName());
                Glide.with(this).load(category.getImgUrl()).into((ImageView) button.findViewById(R.id.img));
                // The tag carries the category id, which the click listener reads back into the
                // url.
                button.setTag(category.getId());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", AGENT_WEB + "procurementManage/category.html?id="
                                + v.getTag() + "&type=1");
                        openWeb(bundle);
                    }
                });
                // (i - start) / 4 picks the row: offsets 0–3 go to ll1, 4–7 to ll2. Zero width
                // with weight 1 splits a row evenly, so a last page of four fills only the first
                // row.
                rows[(i - start) / 4].addView(button, new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            pages.addPage(page);
        }
        return pages;
    }

    private static List<AgentHomeProduct.RowsBean> categories() {
        // Each id also names its icon file in the image url built below.
        String[][] data = {{"1", "食品生鲜"}, {"2", "烟酒饮料"}, {"3", "餐饮美食"}, {"4", "酒店旅游"},
                {"5", "农业农资"}, {"6", "花卉苗木"}, {"7", "母婴用品"}, {"8", "家居日用"},
                {"9", "美容护理"}, {"10", "服装服饰"}, {"11", "鞋靴箱包"}, {"12", "内衣配饰"},
                {"70", "手机数码"}, {"71", "家用电器"}, {"72", "电脑办公"}, {"73", "珠宝饰品"},
                {"74", "车辆维修"}, {"75", "家具建材"}, {"76", "玩具乐器"}, {"77", "教育图书"}};
        List<AgentHomeProduct.RowsBean> list = new ArrayList<AgentHomeProduct.RowsBean>();
        for (String[] d : data) {
            list.add(new AgentHomeProduct.RowsBean(d[0],
                    "http://zenvevel.qiniudn.com/resources/img/category/" + d[0] + ".png", d[1]));
        }
        return list;
    }

    private String clientPramas() {
        return (String) application.getmData().get("clientPramas");
    }

    private void loadBanners() {
        post("https://admin.zenvevel.com/adApp/getAdList.json",
                ProtocolUtil.getAdListPramas(clientPramas(), 3, 1), ProtocolUtil.POST_AD_AGENT);
    }

    private void loadProducts() {
        // Set before posting, so a scroll that ends while this request is in flight does not queue
        // another page.
        loading = true;
        post("https://agentadv.zenvevel.com//product/get_ProductListByNewMapPage.json",
                ProtocolUtil.getAgentProductPramas(clientPramas(), page, 28), ProtocolUtil.POST_AGENT_HOME_PRODUCT);
    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode) throws JSONException {
        JSONObject jo = new JSONObject(result);
        if (requestCode == ProtocolUtil.POST_AD_AGENT) {
            // A missing or non-array "data" keeps the banners already shown.
            JSONArray arr = jo.optJSONArray("data");
            if (arr != null) {
                showBanners(arr);
            }
        } else if (requestCode == ProtocolUtil.POST_AGENT_HOME_PRODUCT) {
            // Cleared before pageList is parsed, so a reply that fails to parse still lets the
            // next scroll try again.
            loading = false;
            AgentHomeProduct data = new Gson().fromJson(jo.getString("pageList"), AgentHomeProduct.class);
            totalPage = data.getTotalPage();
            page = data.getPage();
            // Page 1 replaces the grid, later pages are appended.
            adapter.setData(data.getRows(), data.getPage() > 1);
        }
    }

    @Override
    protected void onHandleFailResult(String result, int resId) throws JSONException {
        // Only product failures touch loading; a banner failure needs no cleanup here, and the
        // base class handles the rest.
        if (resId == ProtocolUtil.POST_AGENT_HOME_PRODUCT) {
            loading = false;
        }
        super.onHandleFailResult(result, resId);
    }

    /** Banners whose show_status is "1"; a tap opens the banner's page. */
    private void showBanners(JSONArray arr) throws JSONException {
        // The three collections are emptied together so each kept banner gets the dot at the same
        // index.
        ivBanners.clear();
        ivDots.clear();
        llDots.removeAllViews();
        // 8 dp dots with 5 dp side margins: at density 3 that is 24 px dots and 15 px margins.
        int dot = (int) (8 * Common.mCurDensity);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            // A missing status reads as "" from optString, so such banners are skipped and get no
            // dot.
            if (!"1".equals(obj.optString("show_status"))) {
                continue;
            }
            ImageView iv = new ImageView(mActivity);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // The target url rides on the view's tag and is read back when the banner is tapped.
            iv.setTag(obj.optString("url"));
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(obj.optString("img_url"), iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("title1", "1");
                    bundle.putString("url", (String) v.getTag());
                    openWeb(bundle);
                }
            });
            ivBanners.add(iv);
            ImageView ivDot = new ImageView(mActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            lp.leftMargin = (int) (5 * Common.mCurDensity);
            lp.rightMargin = (int) (5 * Common.mCurDensity);
            // The first kept banner's dot starts selected, matching the setCurrentItem(0) below.
            ivDot.setBackgroundResource(ivDots.isEmpty() ? R.drawable.img_dot_selected : R.drawable.img_dot_normal);
            ivDots.add(ivDot);
            llDots.addView(ivDot, lp);
        }
        bannerAdapter.notifyDataSetChanged();
        currentItem = 0;
        viewPager.setCurrentItem(0);
        // Removing first keeps repeated banner replies from stacking timers; the first advance
        // comes after 4 s, then every 5 s.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, 4000);
    }

    @Override
    public void onDestroyView() {
        // The handler outlives the view, so the task must stop before the pager it moves is gone.
        handler.removeCallbacks(scrollTask);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The title opens the native search; the three bottom entries open web pages with type=1.
        switch (v.getId()) {
            case R.id.title:
                startActivity(new Intent(mActivity, SearchCompanyActivity.class));
                break;
            case R.id.tv_gwc:
                openUrl(AGENT_WEB + "procurementManage/shoppingCart.html?type=1");
                break;
            case R.id.tv_glzx:
                openUrl(AGENT_WEB + "login/agLoginSucceed.html?type=1");
                break;
            case R.id.tv_cgdd:
                openUrl(AGENT_WEB + "procurementManage/purchaseOrder.html?type=1");
                break;
        }
    }

    private void openUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        openWeb(bundle);
    }

    /**
     * Every web entry of the tab ends here; the bundle keys become the extras of
     * CommonWebViewActivity.
     */
    private void openWeb(Bundle bundle) {
        Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** Product grid cells (picture and name) on item_agent_home_product. */
    private static class ProductAdapter extends BaseAdapter {
        private final Context context;
        private final List<AgentHomeProduct.RowsBean> list = new ArrayList<AgentHomeProduct.RowsBean>();

        ProductAdapter(Context context) {
            this.context = context;
        }

        /**
         * A replace clears first; null rows add nothing, so a replace with null empties the grid.
         * The grid is always redrawn.
         */
        void setData(List<AgentHomeProduct.RowsBean> rows, boolean append) {
            if (!append) {
                list.clear();
            }
            if (rows != null) {
                list.addAll(rows);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public AgentHomeProduct.RowsBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells get their name and image set again on every call, so they never keep
            // an earlier product's content.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_agent_home_product, parent, false);
            }
            AgentHomeProduct.RowsBean product = list.get(position);
            ((TextView) convertView.findViewById(R.id.text)).setText(product.getName());
            Glide.with(context).load(product.getImgUrl()).into((ImageView) convertView.findViewById(R.id.img));
            return convertView;
        }
    }
}
