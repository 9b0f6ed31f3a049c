/*
 * Shows a paged list of crowdfunding promotions from the server and lets the user open one, share,
 * or enter a distribution flow. onCreateView wires the views and starts a ReloadTask, whose
 * onPostExecute posts the list request with reqType 10. onHandleHttpResult turns the rows into
 * CrowdFundingEntity objects and either replaces or extends the shared list, depending on the ad
 * field. onRefreshOrMore sets ad and page before each request, so both must be set before the task
 * runs. The distribution entry uses reqType 62, needs a logged-in user, and opens one of two web
 * pages depending on the server's isDist flag.
 */
package com.zenvevel.sm.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.adapter.CrowdfundingAdapter;
import com.zenvevel.sm.entity.CrowdFundingEntity;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.newinterface.CrowdFundingInfoActivity;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrowdFundingFragment extends BaseFragment implements  AdapterView.OnItemClickListener,DynamicListView.DynamicListViewListener {

    /**
     * 1-based page number sent with each list request: refresh resets it to 1 and load-more
     * increments it before the request goes out.
     */
    int page = 1;
    /**
     * Created without a Looper argument, so it binds to the creating thread, the main thread for a
     * fragment. what 0 ends the list's refresh state, 1 ends its load-more state, 4 does nothing,
     * and any other value shows the last-page toast.
     */
    Handler handler1 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.what==0){
                if(sAdapter!=null) sAdapter.notifyDataSetChanged();
                savemoneylist.doneRefresh();
            }else if(msg.what==1){
                if(sAdapter!=null) sAdapter.notifyDataSetChanged();
                savemoneylist.doneMore();
            }else if(msg.what==4){
            }else{
                ToastUtil.showToast(application,"已经是最后一页" , 0);
            }
        };
    };

    /**
     * Holds only the row most recently parsed; each loop pass replaces it after the previous
     * entity is already in the list.
     */
    CrowdFundingEntity crowdFundingEntity;
    CrowdfundingAdapter sAdapter;
    public TextView title;
    public DynamicListView savemoneylist;
    /**
     * Shared by the adapter, the parsing loop and the countdown handler. A refresh replaces the
     * object, and a load-more appends to it in place.
     */
    private List<CrowdFundingEntity> list;
    public ImageView ivFenxiao;
    public ImageView imgzc;
    public Button share,titleBackButton;
    private RewritePopwindow mPopwindow;
    private ProgressDialog dialog;
    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Closes the popup and restores the window alpha to 1, fully opaque.
        public void onClick(View v) {
            mPopwindow.dismiss();
            mPopwindow.backgroundAlpha(getLifecycleActivity(), 1f);
            v.getId();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Cached because onHandleHttpResult starts the web page activities through mActivity.
        mActivity = getLifecycleActivity();
        rootView = (RelativeLayout) inflater.inflate(R.layout.crowdfunding, null);

        ivFenxiao = (ImageView) rootView.findViewById(R.id.iv_fenxiao);
        ivFenxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFenxiao();
            }
        });

        title = (TextView) rootView.findViewById(R.id.title);
        title.setText("一县一品,精选");

        titleBackButton=(Button)rootView.findViewById(R.id.titleBackButton);
        titleBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getLifecycleActivity(),ConsumerFragment.class) ;
                getLifecycleActivity().startActivity(intent);
            }
        });

        // 查询第一页数据
        new ReloadTask().execute() ;

        savemoneylist = (DynamicListView) rootView.findViewById(R.id.savemoneylist);
        savemoneylist.setOnItemClickListener(this);
        savemoneylist.setDoMoreWhenBottom(false); // 滚动到底部不执行更多操作
        savemoneylist.setOnRefreshListener(this);
        savemoneylist.setOnMoreListener(this);


        share =  (Button) rootView.findViewById(R.id.share);
        // The cast requires the button's parent to be a RelativeLayout; any other parent throws
        // ClassCastException here.
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)share.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        share.setLayoutParams(lp);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareweb();
                // A new popup is built on every tap, and mPopwindow then points at the newest one,
                // which is the one itemsOnClick dismisses.
                mPopwindow = new RewritePopwindow(getLifecycleActivity(), itemsOnClick) ;
                mPopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        list =  new ArrayList<CrowdFundingEntity>();
        return rootView;
    }
    public void shareweb(){

    }
    public void gotoFenxiao(){
        // A logged-in user triggers the distribution-info request with reqType 62. Otherwise
        // LoginActivity opens with type "fenxiao" and request code 100.
        if(checkLogin()){
            post("https://api.mall.example/1//user/getDistInfo.json", ProtocolUtil.getUserIdPramas(UserInfo.getUserInfo().getUserid()) , 62);
        }else{
            Intent intent=new Intent(getLifecycleActivity(),LoginActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("type", "fenxiao");
            intent.putExtras(bundle);
            getLifecycleActivity().startActivityForResult(intent,100);
        }
    }

    private boolean checkLogin() {
        // True only when user info exists, phone number and password are non-null and non-empty,
        // and the auto-login flag is 1; any other case counts as logged out.
        return UserInfo.getUserInfo()!=null&&UserInfo.getUserInfo().getPhoneNum()!=null
                &&!UserInfo.getUserInfo().getPhoneNum().equals("")
                &&UserInfo.getUserInfo().getPassword()!=null&&!UserInfo.getUserInfo().getPassword().equals("")
                &&UserInfo.getUserInfo().getAutoLogin()==1;
    }

    @Override
    protected void onHandleHttpResult(String strResult,int reqType) throws JSONException {
        // Both request types parse the reply as a JSON object before branching, so a reply that is
        // not an object throws JSONException for either.
        JSONObject jobjResult = new JSONObject(strResult);
        if(reqType==62){
            // getString throws when isDist is absent. "Y" opens the task page carrying the
            // shareCode, and any other value opens the step-one page.
            String isDist=jobjResult.getString("isDist");
            if("Y".equals(isDist)){
                Bundle bundle=new Bundle();
                bundle.putString("title", "做任务得现金");
                bundle.putString("ShareCode",jobjResult.getString("shareCode"));
                bundle.putString("url", "https://api.mall.example/page/fenXiao/fenXiao_Prolist.html");
                Intent intent=new Intent(mActivity,CommonWebViewActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }else{
                Bundle bundle=new Bundle();
                bundle.putString("title", "fenxiao_step1");
                bundle.putString("url", "https://api.mall.example/page/fenXiao/fenxiao_step1.html");
                Intent intent=new Intent(mActivity,CommonWebViewActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }


        }else{
            //获取查询结果
            JSONArray cursor = jobjResult.getJSONObject("pageList").getJSONArray("rows");
            // ad starts at 0, so the first load and every refresh begin a fresh list and drop old
            // rows. ad 1 keeps the current list and appends to it.
            if(ad==0){
                list =  new ArrayList<CrowdFundingEntity>();
            }
            for (int i = 0 ; i < cursor.length() ; i++){
                JSONObject row = cursor.getJSONObject(i);
                // Each row must carry all six keys read below; a missing key throws JSONException
                // partway through, and rows added before it stay in the list.
                crowdFundingEntity = new CrowdFundingEntity() ;
                crowdFundingEntity.setImgUrl(row.getString("imgUrl"));
                
                crowdFundingEntity.setEndDate(row.getString("endDate"));
                crowdFundingEntity.setShipType(row.getString("shipType"));
                crowdFundingEntity.setPromotionId(row.getString("promotionId"));
                crowdFundingEntity.setStartDate(row.getString("startDate"));
                crowdFundingEntity.setInventory(row.getString("inventory"));
                // Seeds the remaining time in milliseconds, for example about 3,600,000 for an end
                // date one hour ahead.
                crowdFundingEntity.setDateTime(timeformat2(row.getString("endDate")));
                list.add(crowdFundingEntity);
            }


            // The adapter is created and attached only when ad is 0 or none exists yet. For load
            // more, the rows were appended to the attached adapter's list object.
            if(ad==0||sAdapter==null){
                sAdapter =  new CrowdfundingAdapter(getLifecycleActivity(),list);
                savemoneylist.setAdapter(sAdapter);
            }
            // what 0 (refresh) or 1 (load more) notifies the adapter of the new rows.
            handler1.sendEmptyMessage(ad==0?0:1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
        Intent intent = new Intent(getLifecycleActivity(),CrowdFundingInfoActivity.class) ;
        // Reads the tapped row through the AdapterView, so the id extra is that entity's
        // promotionId.
        intent.putExtra("id", ((CrowdFundingEntity) arg0.getItemAtPosition(pos)).getPromotionId());
        getLifecycleActivity().startActivity(intent);
    }
  // 刷新剩余时间
    private Handler handler = new Handler(){
        // On what 1, each entity's remaining time is recomputed from its end date and reduced by
        // 1000. For example, 5000 becomes 4000, while anything at or below 1000 is set to 0.
        // sAdapter must already exist. When at least one entity had time left, message 1 is posted
        // to handler1 after 60,000 ms.
        public void handleMessage(android.os.Message msg) {
            if(msg.what==1){
                long millisLeft=0;
                boolean anyLeft=false;
                for (int i = 0; i < list.size(); i++) {
                    CrowdFundingEntity csmoneyEntity=list.get(i);
                    millisLeft=timeformat2(csmoneyEntity.getEndDate());
                    if (millisLeft > 1000) {
                        millisLeft = millisLeft - 1000;
                        csmoneyEntity.setDateTime(millisLeft);
                        anyLeft=true;
                    }else{
                        csmoneyEntity.setDateTime(0);
                    }
                }
                sAdapter.notifyDataSetChanged();
                if(anyLeft){
                    handler1.sendEmptyMessageDelayed(1, 60000);
                }
            }
        };
    };

    // 返回结束时间与当前时间相差的毫秒数
    public long timeformat2(String date) {
        // Parses the end date and the current time through the same seconds-precision pattern, so
        // the milliseconds of now are dropped. Returns end minus now: an end 90 seconds ahead
        // gives 90,000, and past dates give a negative value. Any parse failure, including a null
        // date, is caught and returns 0.
        long quot=0;
        SimpleDateFormat sdf1 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String date2 = sdf2.format(new Date());
        Date date3=null;
        Date date1=null;
        try {
            date1 = sdf1.parse(date);
            date3 = sdf1.parse(date2);
            quot = date1.getTime() - date3.getTime();
        } catch (Exception e) {
        }
        return quot;
    }
    /**
     * Selects how the next list reply is applied: 0 replaces the list and ends refresh, 1 appends
     * and ends load-more.
     */
    int ad = 0;
    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) { // 下拉刷新

            // Refresh resets ad and page to 1 before requesting. Message what 0 ends the refresh
            // animation once the request is sent.
            ad = 0;
            page = 1;
            new ReloadTask().execute() ;
            handler1.sendEmptyMessage(0);


        } else { // 上拉加载更多

            // Load-more moves to the next page, so two load-mores after a refresh request page 3.
            // Message 1 ends the load-more state as soon as the task starts.
            ad=1;
            page=page+1;
            new ReloadTask().execute();
            handler1.sendEmptyMessage(1);

        }
        return false;
    }

    /*
	 * 从服务器获取数据
	 */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // Returns at once; the request is issued from onPostExecute on the main thread, using
            // whatever page holds at that moment.
            return null ;
        }

        @Override
        protected void onPostExecute(Void dataList) {
            String clientPramas = (String) application.getmData().get("clientPramas");
            // Asks for page `page` with 10 rows under reqType 10, passing the clientPramas value
            // stored in the application's shared data map. Every reply other than reqType 62 is
            // parsed as this list.
            post("https://api.mall.example//mcpromotion/getMcZCPromotionListByJsonMapPage.json", ProtocolUtil.getSaveMoneyCommonPramas(clientPramas , page , 10), 10);
        }
    }
}
