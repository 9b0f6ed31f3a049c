/*
 * Shows promotion bundles in a paged list, with a collapsible grid of promotion categories above
 * it, and loads both from one paged endpoint. Loading starts in onCreateView and in sx. Each
 * request goes out through post with marker 10 (unfiltered, and the reply also carries categories)
 * or 11 (filtered by the category that sx stored). onHandleHttpResult parses the reply into lsitmc
 * and sets a fresh adapter. Pull gestures from DynamicListView and PullToRefreshLayout run on
 * worker threads that change page, call reloadSelected and post a code to handler, which ends the
 * gesture or shows the last-page toast. page, pagemax, promotionCategory and lsitmc are shared by
 * the gesture threads and the reply parser.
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
import com.zenvevel.sm.adapter.CategorylistztAdapter;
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

/**
 * Implements both list listener interfaces, so DynamicListView and PullToRefreshLayout gestures
 * both end in reloadSelected and handler.
 */
public class CombinationztFragment extends BaseFragment implements DynamicListView.DynamicListViewListener,
        PullToRefreshLayout.OnRefreshListener {
    LinearLayout sl;
    ListView comlist;
    public DynamicListView savemoneylist;
    CombinationEntity combinationEntity;
    Category Cate;
    List<Category> listCategory;
    List<McPromotionEntity> lsitmc;
    List<CombinationEntity> list;
    McPromotionEntity mcPromotionEntity;
    SaveMoneyProduct saveMoneyProduct;
    CombinationAdapter sAdapter;
    /**
     * Page number sent with each request: 1 on every reload from the top, raised by one per
     * successful load-more.
     */
    int page = 1;
    /**
     * totalPage from the latest reply, kept as text and parsed on each load-more; null until a
     * first reply arrives.
     */
    String pagemax;
    /**
     * 0 while comlist is shown and 1 while it is gone; flipped by the click listener on sl.
     */
    int comlistHidden = 0;
    public TextView title;
    public Button titleBackButton;
    /**
     * Category id stored by sx; while it is null, reloadSelected uses the unfiltered request.
     */
    String promotionCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mActivity = getLifecycleActivity();
        rootView  = (RelativeLayout) inflater.inflate(R.layout.combination, null);
        sl=(LinearLayout)rootView.findViewById(R.id.sl);
        comlist=(ListView)rootView.findViewById(R.id.comlist);

        savemoneylist = (DynamicListView)rootView.findViewById(R.id.savemoneylist);
        // With these listeners set, refresh and load-more on this list both call onRefreshOrMore.
        savemoneylist.setDoMoreWhenBottom(false);
        savemoneylist.setOnRefreshListener(this);
        savemoneylist.setOnMoreListener(this);

        InitiationApplicationMid.setcmztActivity(CombinationztFragment.this);
        page = 1;
        // The first load runs through ReloadTask so that reloadData is called from onPostExecute;
        // page is 1, so the reply starts a new promotion list.
        new ReloadTask().execute();

        // Tapping sl collapses or expands the category grid.
        sl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(comlistHidden==0){
                    comlist.setVisibility(View.GONE);
                    comlistHidden=1;
                }else{
                    comlist.setVisibility(View.VISIBLE);
                    comlistHidden=0;
                }
            }
        });

        return rootView;
    }
    /**
     * Filters promotions by the given category id: it keeps the id for later reloads, goes back to
     * page 1 and requests with marker 11, whose reply leaves the category grid untouched.
     */
    public void sx(String mPromotionCategory)
    {
        promotionCategory=mPromotionCategory;
        page = 1;
        new ReloadTask1().execute();
    }
    public void reloadData1(){
        String url = "https://api.shop.example/mcpromotion/get_McPromotionListByMapPage.json";
        // Same request as reloadData plus the category id; marker 11 makes onHandleHttpResult skip
        // the category list.
        String params = ProtocolUtil.getCombinationcPramas((String) application.getmData().get("clientPramas"), page, "1", promotionCategory, 10);
        this.post(url, params, 11);
    }
    public void reloadData(){
        String url = "https://api.shop.example/mcpromotion/get_McPromotionListByMapPage.json";
        String params = ProtocolUtil.getCombinationPramas((String) application.getmData().get("clientPramas"), page, "1", 10);
        // Marker 10 makes onHandleHttpResult also rebuild the category grid from
        // promotionCategoryList.
        this.post(url, params, 10);
    }

    /**
     * Does nothing in doInBackground; it only defers reloadData1 to onPostExecute, which AsyncTask
     * runs on the main thread.
     */
    private class ReloadTask1 extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            reloadData1();
        }
    }
    /**
     * Like ReloadTask1, but onPostExecute calls the unfiltered reloadData.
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

    // Reloads the current page with the chosen category, if any.
    private void reloadSelected() {
        // Until sx has been called, every reload uses the unfiltered marker-10 request.
        if (promotionCategory == null) {
            new ReloadTask().execute();
        } else {
            new ReloadTask1().execute();
        }
    }

    @Override
    protected void onHandleHttpResult(String content, int marker) throws JSONException {
        JSONObject object=new JSONObject(content);
        if(marker==10){
            JSONObject pageList=object.getJSONObject("pageList");
            // totalPage stays a string here and is parsed only when a load-more checks it.
            pagemax=pageList.getString("totalPage");
            //获取分类
            JSONArray promotionCategoryList=object.getJSONArray("promotionCategoryList");
            listCategory=new ArrayList<Category>();
            // Packs four categories into each Category, one per slot: 10 categories give entries
            // at i = 0, 4 and 8, and the last entry fills only its first two slots.
            for(int i=0;i<promotionCategoryList.length();i+=4){
                Cate=new Category();
                JSONObject jsonObject=promotionCategoryList.getJSONObject(i);
                Cate.setCategoryName(jsonObject.getString("categoryName"));
                Cate.setPromotionCategoryId(jsonObject.getString("promotionCategoryId"));
                if(i+1<promotionCategoryList.length()){
                    JSONObject jsonObject2=promotionCategoryList.getJSONObject(i+1);
                    Cate.setCategoryName2(jsonObject2.getString("categoryName"));
                    Cate.setPromotionCategoryId2(jsonObject2.getString("promotionCategoryId"));
                }
                if(i+2<promotionCategoryList.length()){
                    JSONObject jsonObject3=promotionCategoryList.getJSONObject(i+2);
                    Cate.setCategoryName3(jsonObject3.getString("categoryName"));
                    Cate.setPromotionCategoryId3(jsonObject3.getString("promotionCategoryId"));
                }
                if(i+3<promotionCategoryList.length()){
                    JSONObject jsonObject4=promotionCategoryList.getJSONObject(i+3);
                    Cate.setCategoryName4(jsonObject4.getString("categoryName"));
                    Cate.setPromotionCategoryId4(jsonObject4.getString("promotionCategoryId"));
                }
                listCategory.add(Cate);
            }
            // The grid is rebuilt from every marker-10 reply, whatever the page.
            CategorylistztAdapter categroypAdapter =new CategorylistztAdapter(mActivity, listCategory);
            comlist.setAdapter(categroypAdapter);

            //促销组合
            JSONArray rows=pageList.getJSONArray("rows");
            // The promotion list is started afresh on page 1 and extended on later pages, and its
            // adapter is rebuilt from each reply.
            if(page==1||lsitmc==null){
                lsitmc=new ArrayList<McPromotionEntity>();
            }
            for(int a=0;a<rows.length();a++){
                combinationEntity =new CombinationEntity();
                // Each row gets its own product list, which becomes that promotion's list below.
                list=new ArrayList<CombinationEntity>();
                JSONObject jsonObjectc=rows.getJSONObject(a);
                JSONArray mcPromotionProductList=jsonObjectc.getJSONArray("mcPromotionProductList");
                // getJSONArray throws rather than returning null, so this branch runs for every
                // row that gets this far, and a new mcPromotionEntity is made per row.
                if(mcPromotionProductList!=null){
                    mcPromotionEntity=new McPromotionEntity();
                    for(int i=0;i<mcPromotionProductList.length();i++){
                        combinationEntity =new CombinationEntity();
                        JSONObject jsonObject2=mcPromotionProductList.getJSONObject(i);
                        combinationEntity.setProductName(jsonObject2.getString("productName"));
                        // An empty originalPrice falls back to promotionPrice: "" and "9.90" give
                        // 9.90 in both fields.
                        if(jsonObject2.getString("originalPrice").equals("")){
                            combinationEntity.setOriginalPrice(jsonObject2.getString("promotionPrice"));
                        }else{
                            combinationEntity.setOriginalPrice(jsonObject2.getString("originalPrice"));
                        }
                        combinationEntity.setPromotionPrice(jsonObject2.getString("promotionPrice"));
                        combinationEntity.setProductImgUrl(jsonObject2.getString("productImgUrl"));
                        combinationEntity.setUnitName(jsonObject2.getString("unitName"));
                        combinationEntity.setProductDetailUrl(jsonObject2.getString("productDetailUrl"));
                        list.add(combinationEntity);
                    }
                }
                JSONObject mcPromotion=jsonObjectc.getJSONObject("mcPromotion");
                mcPromotionEntity.setShipType(mcPromotion.getString("shipType"));
                mcPromotionEntity.setPromotionName(mcPromotion.getString("promotionName"));
                // A JSON null becomes an empty string here; getString would otherwise return the
                // text "null".
                if(mcPromotion.isNull("merchantImgUrl")){
                    mcPromotionEntity.setMerchantImgUrl("");
                }else{
                    mcPromotionEntity.setMerchantImgUrl(mcPromotion.getString("merchantImgUrl"));
                }
                mcPromotionEntity.setMerchantId(mcPromotion.getString("merchantId"));
                mcPromotionEntity.setPromotionId(mcPromotion.getString("promotionId"));
                mcPromotionEntity.setMerchantName(mcPromotion.getString("merchantName"));
                mcPromotionEntity.setList(list);
                lsitmc.add(mcPromotionEntity);
            }
            // A new adapter is set after every reply, so the list shows lsitmc as it stands once
            // this page has been added.
            sAdapter =new CombinationAdapter(getLifecycleActivity(), lsitmc);
            savemoneylist.setAdapter(sAdapter);
        }else{
            // Filtered (marker 11) reply: same promotion parsing as above, but the category grid
            // keeps what it had.
            JSONObject pageList=object.getJSONObject("pageList");
            pagemax=pageList.getString("totalPage");
            //促销组合
            JSONArray rows=pageList.getJSONArray("rows");
            if(page==1||lsitmc==null){
                lsitmc=new ArrayList<McPromotionEntity>();
            }
            for(int a=0;a<rows.length();a++){
                combinationEntity =new CombinationEntity();
                list=new ArrayList<CombinationEntity>();
                JSONObject jsonObjectc=rows.getJSONObject(a);
                JSONArray mcPromotionProductList=jsonObjectc.getJSONArray("mcPromotionProductList");
                if(mcPromotionProductList!=null){
                    mcPromotionEntity=new McPromotionEntity();
                    for(int i=0;i<mcPromotionProductList.length();i++){
                        combinationEntity =new CombinationEntity();
                        JSONObject jsonObject2=mcPromotionProductList.getJSONObject(i);
                        combinationEntity.setProductName(jsonObject2.getString("productName"));
                        if(jsonObject2.getString("originalPrice").equals("")){
                            combinationEntity.setOriginalPrice(jsonObject2.getString("promotionPrice"));
                        }else{
                            combinationEntity.setOriginalPrice(jsonObject2.getString("originalPrice"));
                        }
                        combinationEntity.setPromotionPrice(jsonObject2.getString("promotionPrice"));
                        combinationEntity.setProductImgUrl(jsonObject2.getString("productImgUrl"));
                        combinationEntity.setUnitName(jsonObject2.getString("unitName"));
                        combinationEntity.setProductDetailUrl(jsonObject2.getString("productDetailUrl"));
                        list.add(combinationEntity);
                    }
                }
                JSONObject mcPromotion=jsonObjectc.getJSONObject("mcPromotion");
                mcPromotionEntity.setShipType(mcPromotion.getString("shipType"));
                mcPromotionEntity.setPromotionName(mcPromotion.getString("promotionName"));
                if(mcPromotion.isNull("merchantImgUrl")){
                    mcPromotionEntity.setMerchantImgUrl("");
                }else{
                    mcPromotionEntity.setMerchantImgUrl(mcPromotion.getString("merchantImgUrl"));
                }
                mcPromotionEntity.setMerchantId(mcPromotion.getString("merchantId"));
                mcPromotionEntity.setPromotionId(mcPromotion.getString("promotionId"));
                mcPromotionEntity.setMerchantName(mcPromotion.getString("merchantName"));
                mcPromotionEntity.setList(list);
                lsitmc.add(mcPromotionEntity);
            }
            sAdapter =new CombinationAdapter(getLifecycleActivity(), lsitmc);
            savemoneylist.setAdapter(sAdapter);
        }
    }


    // 刷新加载全！！
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        // Both paths run on a new thread and report through handler: code 0 ends a refresh, 1 ends
        // a load-more and 2 shows the last-page toast.
        if(isRefresh){
            //refresh
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what =0;
                    page = 1;
                    // The message is sent as soon as the reload is started, not when its reply
                    // arrives; the reply sets its own adapter when it comes.
                    reloadSelected();
                    handler.sendMessage(message);
                }
            }).start();
        }else {
            //more
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // No reply has set pagemax yet, so the load-more is just ended with code 1 and
                    // page stays as it is.
                    if (pagemax == null) {
                        handler.sendEmptyMessage(1);
                    } else if (page >= Integer.parseInt(pagemax)) {
                        //已经到了最后一页
                        handler.sendEmptyMessage(2);
                    }else {
                        // With page 2 and totalPage "5", page becomes 3 and page 3 is requested;
                        // with page 5, the branch above shows the toast instead.
                        page++;
                        reloadSelected();
                        handler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }
        return false;
    }

    //处理数据!
    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            // The Handler is built with no Looper argument, so it runs on the thread that created
            // the fragment. Codes 0 and 1 refresh the current adapter and end the matching
            // gesture; any other code only shows the toast and does not call doneMore.
            if(msg.what==0){
                if(sAdapter!=null){
                    sAdapter.notifyDataSetChanged();
                }
                savemoneylist.doneRefresh();
            }else if(msg.what==1){
                if(sAdapter!=null){
                    sAdapter.notifyDataSetChanged();
                }
                savemoneylist.doneMore();
            }else{
                ToastUtil.showToast(application, "已经到达最后一页", Toast.LENGTH_SHORT);
            }
        };
    };
    // 刷新加载全！！


    //刷新加载部分
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // refreshFinish(0) is called at once, before the worker thread even starts the reload.
        pullToRefreshLayout.refreshFinish(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clears the current promotion list before resetting to page 1 and reloading.
                lsitmc=new ArrayList<McPromotionEntity>();
                Message message = new Message();
                message.what =0;
                page = 1;
                reloadSelected();
                handler.sendMessage(message);
            }
        }).start();

    }
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.refreshFinish(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // lsitmc is replaced before the page check. The next reply has page above 1 and a
                // non-null list, so it appends to this empty list, and the new adapter holds only
                // that page's promotions.
                lsitmc=new ArrayList<McPromotionEntity>();
                // Reaching or passing totalPage counts as the last page. In every other case
                // the page is advanced and the next page is fetched.
                if(page>=Integer.parseInt(pagemax)){
                    handler.sendEmptyMessage(2);
                }else{
                    page++;
                    reloadSelected();
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }
    //刷新加载部分
}
