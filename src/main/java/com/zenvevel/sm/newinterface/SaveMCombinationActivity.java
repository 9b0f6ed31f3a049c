/*
 * Lists promotions page by page in a DynamicListView inside a PullToRefreshLayout, where each
 * McPromotionEntity holds the CombinationEntity products of one promotion. reloadData posts the
 * current page with the intent's "id" extra. onHandleHttpResult appends the parsed page to
 * shownList, clearing it first when page is 1, and binds a new adapter. Pull-down and load-more
 * callbacks start threads that set page and run ReloadTask, then report through handler messages:
 * 0 ends a refresh, 1 ends a load, and any other code shows a last-page toast. pagemax, taken from
 * the latest reply, bounds page.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.CombinationAdapter;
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

public class SaveMCombinationActivity extends BaseActivity implements  DynamicListView.DynamicListViewListener,PullToRefreshLayout.OnRefreshListener{
    public DynamicListView savemoneylist;
    List<McPromotionEntity> lsitmc;McPromotionEntity mcPromotionEntity;
    List<CombinationEntity>list; CombinationEntity combinationEntity;
    int page=1;    String pagemax;
    /**
     * shownList collects every page shown and backs each new CombinationAdapter; it is final, so
     * only its contents change.
     */
    private final List<McPromotionEntity> shownList=new ArrayList<McPromotionEntity>();
    /**
     * volatile because onRefreshOrMore sets it on a worker thread while onHandleHttpResult reads
     * and clears it on the main thread.
     */
    private volatile boolean listRefreshPending;
    public RelativeLayout loadmore_view;CombinationAdapter sAdapter;
    public RelativeLayout rl_search_zone; public RelativeLayout head_view;
    SaveMoneyProduct saveMoneyProduct;
    Intent intent;
    /**
     * This Handler is created with the activity on the main thread, so handleMessage runs there
     * and the worker threads below reach the list view only through messages.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg){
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
            }else{
                ToastUtil.showToast(application, "已经到达最后一页", Toast.LENGTH_SHORT);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combination1);
        intent=getIntent();
        savemoneylist=(DynamicListView)findViewById(R.id.savemoneylist);
        loadmore_view=(RelativeLayout)findViewById(R.id.loadmore_view);
        head_view=(RelativeLayout)findViewById(R.id.head_view);
        PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        new ReloadTask().execute();
    }

    public void reloadData(){
        String params = (String) application.getmData().get(
                "clientPramas");
        System.out.println(intent.getStringExtra("id"));
        // Page size 10 and code 10 are passed; onHandleHttpResult ignores the code and parses
        // every reply the same way.
        post("https://customer.shop.example//mcpromotion/get_McPromotionListByMapPage.json", ProtocolUtil.getSaveCombinationPramas(params,page,intent.getStringExtra("id"),10),10);
    }
    @Override
    protected void onHandleHttpResult(String content, int what) throws JSONException {
        JSONObject json = new JSONObject(content);
        JSONObject  json1 = json.getJSONObject("pageList");
        pagemax=json1.getString("totalPage");
        JSONArray jsonArray = json1.getJSONArray("rows");
        lsitmc=new ArrayList<McPromotionEntity>();
        // An empty page hides the header and load-more views, and nothing in this class shows them
        // again.
        if(jsonArray.length()==0){
            head_view.setVisibility(View.GONE);
            loadmore_view.setVisibility(View.GONE);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // list is created anew for each promotion, so products of different promotions are
            // never mixed.
            list=new ArrayList<CombinationEntity>();
            JSONObject childObj = jsonArray.getJSONObject(i);
            JSONArray jsonArray2 = childObj.getJSONArray("mcPromotionProductList");
            if(jsonArray2!=null){
            mcPromotionEntity=new McPromotionEntity();
            for (int j=0;j<jsonArray2.length();j++){
                combinationEntity=new CombinationEntity();
                JSONObject obj2 = jsonArray2.getJSONObject(j);
                combinationEntity.setProductName(obj2.getString("productName"));
                // An empty "originalPrice" falls back to "promotionPrice", so such a product
                // carries the promotion price in both fields.
                if(obj2.getString("originalPrice").equals("")){
                    combinationEntity.setOriginalPrice(obj2.getString("promotionPrice"));
                }else{
                    combinationEntity.setOriginalPrice(obj2.getString("originalPrice"));
                }
                combinationEntity.setPromotionPrice(obj2.getString("promotionPrice"));
                combinationEntity.setProductImgUrl(obj2.getString("productImgUrl"));
                combinationEntity.setUnitName(obj2.getString("unitName"));
                combinationEntity.setProductDetailUrl(obj2.getString("productDetailUrl"));
                list.add(combinationEntity);
            }
            }
            JSONObject obj = childObj.getJSONObject("mcPromotion");
            mcPromotionEntity.setShipType(obj.getString("shipType"));
            mcPromotionEntity.setPromotionName(obj.getString("promotionName"));
            // isNull is true for both a missing key and JSON null, and either case yields an empty
            // image address.
            if(obj.isNull("merchantImgUrl")){
                mcPromotionEntity.setMerchantImgUrl("");
            }else{
                mcPromotionEntity.setMerchantImgUrl(obj.getString("merchantImgUrl"));
            }
            mcPromotionEntity.setMerchantId(obj.getString("merchantId"));
            mcPromotionEntity.setPromotionId(obj.getString("promotionId"));
            mcPromotionEntity.setMerchantName(obj.getString("merchantName"));
            mcPromotionEntity.setList(list);
            lsitmc.add(mcPromotionEntity);
        }
        // Page 1 replaces what is shown, and later pages are appended; after two pages of 10 rows
        // shownList holds 20, and a refresh brings it back to 10.
        if(page==1){
            shownList.clear();
        }
        shownList.addAll(lsitmc);
         sAdapter = new CombinationAdapter(SaveMCombinationActivity.this, shownList);
        savemoneylist.setAdapter(sAdapter);
        					/*让listview自动展开*/
        this.setListViewHeightBasedOnChildren(savemoneylist);
        // Only the refresh path of onRefreshOrMore sets this flag; message 0 then notifies the
        // adapter and calls doneRefresh.
        if(listRefreshPending){
            listRefreshPending=false;
            handler.sendEmptyMessage(0);
        }
    }
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean refresh) {
                { if(refresh==true)
            {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        page=1;
                        listRefreshPending=true;
                        new ReloadTask().execute();
                        // The refresh is marked done once the response has been handled.
                    }
                }).start();
            }
            else
            {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // pagemax is null until a reply arrives. With pagemax "3", page 3 gets the
                        // last-page toast, while page 2 moves to 3 and requests it; a non-integer
                        // totalPage makes parseInt throw NumberFormatException.
                        if (pagemax == null || page >= Integer.parseInt(pagemax)) {
                            handler.sendEmptyMessage(2);
                        }else{
                            page++;
                            new ReloadTask().execute();
                            // Message 1 is sent right after the task starts, so doneMore runs
                            // before the new page's reply is handled; the reply's own setAdapter
                            // then shows the new rows.
                            handler.sendEmptyMessage(1);
                        }                    }
                }).start();
            }
        }
        // Returns false for both refresh and load-more.
        return false;
    }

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
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // The pull layout is marked finished immediately, before any request is sent.
        pullToRefreshLayout.refreshFinish(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // lsitmc is replaced here, but onHandleHttpResult builds a fresh one per reply,
                // and shownList keeps what is displayed.
                lsitmc=new ArrayList<>();
                if (pagemax == null || page >= Integer.parseInt(pagemax)) {
                    handler.sendEmptyMessage(2);
                }else{
                    page++;
                    new ReloadTask().execute();
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
// 下拉刷新操作
        pullToRefreshLayout.refreshFinish(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                lsitmc=new ArrayList<McPromotionEntity>();
                Message msg = new Message();
                msg.what = 0;
                // Unlike onRefreshOrMore, this path leaves listRefreshPending unset and sends
                // message 0 at once, before the page 1 reply arrives.
                page=1;
                new ReloadTask().execute();
                handler.sendMessage(msg);
            }
        }).start();
    }
}
