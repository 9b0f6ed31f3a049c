/*
 * Loads the product list for the agentId passed in the intent and splits it between two fragments:
 * a category list in R.id.center and a product pane in R.id.right. onCreate starts a ReloadTask
 * whose onPostExecute posts the request with the current search text and page. onHandleHttpResult
 * parses the JSON reply into category names and ids plus MerchantTypeList products, and rebuilds
 * both fragments from them. search() stores new text and sends the request again. refresh() and
 * add() keep a running total in smshuzi, shown as " ￥" plus a two-decimal amount; smshuzi and
 * smgwc both open the cart page in CommonWebViewActivity.
 */
package com.zenvevel.sm.newinterface;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.entity.McProductUnitList;
import com.zenvevel.sm.entity.MerchantTypeList;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PmsActivityMallActivity extends BaseActivity {
    private FragmentManager manager;
    private FragmentTransaction transaction;

    private Button button;
    private TextView smshuzi;
    private TextView smgwc;
    public Intent intent;
    /**
     * Products parsed from the latest reply. The list is replaced on each reply and handed to the
     * detail fragment.
     */
    List< MerchantTypeList > list;
    List<McProductUnitList> listmc;
    MerchantTypeList merchantTypeList;
    McProductUnitList mcProductUnitList;
    /**
     * Page count from the last reply, kept as text because it only travels on as a Bundle string.
     */
    String totalPage;

    String url;
    /**
     * Search text sent with every request; it is empty until search() is called.
     */
    String search = "";
    /**
     * Nothing in this class changes page, so every request asks for page 1.
     */
    int page=1;
    /**
     * name and id are parallel lists: entry i of each comes from the same agentTypeList item, and
     * the list fragment relies on that to map a tapped row to its id.
     */
    private List<String> name;
    private List<String> id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pms_activity_mall);
        intent=getIntent();
        // The request goes out from onPostExecute, which runs on the main thread only after
        // onCreate has returned.
        new ReloadTask().execute();
        smshuzi=(TextView)this.findViewById(R.id.smshuzi);
        // Tapping the total opens the cart page, with its title and url passed as extras.
        smshuzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras ;
                extras = new Bundle();
                extras.putString("title", "购物车");
                extras.putString("url", "https://mall.shop.example/page/Cart/cart.html");
                Intent intent = new Intent(PmsActivityMallActivity.this, CommonWebViewActivity.class);
                intent.putExtras(extras);
                startActivity(intent);

            }
        });
        smgwc=(TextView)this.findViewById(R.id.smgwc);
        // Opens the same cart page as the total, but launches it through mActivity.
        smgwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras ;
                extras = new Bundle();
                extras.putString("title", "购物车");
                extras.putString("url", "https://mall.shop.example/page/Cart/cart.html");
                Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
                intent.putExtras(extras);
                mActivity.startActivity(intent);
            }
        });
        InitiationApplicationMid.setPmsAcitvityMall(this);
        ExitApplication.getInstance().addActivity(this);
    }
    @Override
    protected void onHandleHttpResult(String result, int index)
            throws JSONException {
        // Every reply starts fresh list, name and id collections, so nothing builds up across
        // searches. Any missing key makes a get* call throw JSONException.
        list=new ArrayList< >();
        JSONObject js=new JSONObject(result);
        JSONArray categoryArray=js.getJSONArray("agentTypeList");
        // totalPages must be an int in the JSON. It is turned into a string for the detail
        // fragment's Bundle.
        totalPage=js.getInt("totalPages")+"";
        name=new ArrayList<String>();
        id = new ArrayList<String>();
        for(int i=0;i<categoryArray.length();i++){
            JSONObject jjss=categoryArray.getJSONObject(i);
            name.add(jjss.getString("categoryName"));
            id.add(jjss.getString("id"));
        }
        JSONArray listArray=js.getJSONArray("productList");
        for(int i=0;i<listArray.length();i++){
            JSONObject jjss=listArray.getJSONObject(i);
            JSONArray listProArray=jjss.getJSONArray("productUnits");
            merchantTypeList=new MerchantTypeList();
            // Each product gets its own new unit list. Reusing one list would make all products
            // share units.
            listmc=new ArrayList<>();
            for(int j=0;j<listProArray.length();j++){
                mcProductUnitList=new McProductUnitList();
                JSONObject jjarray=listProArray.getJSONObject(j);
                mcProductUnitList.setUnitNam(jjarray.getString("unitName"));
                mcProductUnitList.setRetailPrice(jjarray.getString("retailPrice"));
                mcProductUnitList.setPromotePrice(jjarray.getString("retailPrice"));
                mcProductUnitList.setUnitId(jjarray.getString("id"));
                listmc.add(mcProductUnitList);
            }
            merchantTypeList.setList(listmc);
            merchantTypeList.setProductName(jjss.getString("name"));
            merchantTypeList.setPromoteType(jjss.getInt("promotionType"));
            merchantTypeList.setSpecialPrice(jjss.getString("specialPrice"));
            merchantTypeList.setSpecification(jjss.getString("specification"));
            JSONArray jsonArray=jjss.getJSONArray("imgs");
            // The image URL joins domain, path and fileName of the first imgs entry with no
            // separator, so each part must carry its own slashes. An empty imgs array throws
            // JSONException here.
            merchantTypeList.setProductImgUrl(jsonArray.getJSONObject(0).getString("domain")+jsonArray.getJSONObject(0).getString("path")+jsonArray.getJSONObject(0).getString("fileName"));
            merchantTypeList.setProductId(jjss.getString("id"));
            merchantTypeList.setProductDetailUrl(jjss.getString("url"));
            merchantTypeList.setCategoryId("0");
            // promoteCnt is optional; when it is absent the count is 0.
            if(jjss.has("promoteCnt")) {
                merchantTypeList.setPromoteCount(jjss.getInt("promoteCnt"));
            }else{
                merchantTypeList.setPromoteCount(0);
            }
            list.add(merchantTypeList);
        }
        // The agent object's id becomes merchantId for both fragments.
        JSONObject js1=js.getJSONObject("agent");
        final Bundle args = new Bundle();
        args.putStringArrayList(
                "id", (ArrayList) id);
        args.putStringArrayList(
                "name", (ArrayList)name);
        args.putString(
                "flag", "me");
        args.putString("agent","");
        args.putString("merchantId",js1.getString("id"));
        manager = getFragmentManager();
        transaction = manager.beginTransaction();
        PmsArticleListFragment listFragment = new PmsArticleListFragment();
        listFragment.setArguments(args);
        // Each response replaces the list fragment tagged "center" and the fragment in R.id.right.
        transaction.replace(R.id.center, listFragment, "center");
        final Bundle args1 = new Bundle();
        args1.putString(
                "merchantId",js1.getString("id"));
        args1.putString(
                "totalPage", totalPage);
        args.putString("agent","");
        args1.putString(
                "flag", "me");
        args1.putString(
                "productName", search);
        // The parsed products reach the detail fragment through a raw ArrayList cast.
        args1.putParcelableArrayList("list", (ArrayList) list);
        PmsActivityDetailFragment dishFragment = new PmsActivityDetailFragment();
        dishFragment.setArguments(args1);
        transaction.replace(R.id.right, dishFragment, "detail");
        // commitAllowingStateLoss still commits a reply that arrives after the activity saved its
        // state. The change is then lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the amount with two decimals, rounded half up, so "12.5" becomes " ￥12.50" and
     * "0.30000000000000004" becomes " ￥0.30". Non-numeric text throws NumberFormatException.
     */
    public void refresh(String number) {
        BigDecimal bigDecimal=new BigDecimal(number);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        smshuzi.setText(" ￥"+bigDecimal);
    }

    /**
     * Adds number to the total on screen. The text is trimmed and its first character, the ￥ sign,
     * dropped before parsing, so the view must hold refresh()'s format or NumberFormatException
     * follows. Example: with " ￥12.50" shown, add("3.005") rounds 3.005 to 3.01 and shows "
     * ￥15.51".
     */
    public void add(String number){
        BigDecimal bigDecimal=new BigDecimal(number);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        String old= smshuzi.getText().toString().trim().substring(1);
        BigDecimal bigDecimal1=new BigDecimal(old);
        bigDecimal1 = bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP);
        smshuzi.setText(" ￥"+bigDecimal1.add(bigDecimal));
    }

    /**
     * Sends the request again with the new text. page stays 1, so results always start from the
     * first page.
     */
    public void search(String text) {
        search = text;
        new ReloadTask().execute();
    }

    /**
     * The lifecycle overrides only print to standard output and defer to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("onPause");
    }


    @Override
    protected void onStart() {
        System.out.println("onStart");
        super.onStart();
    }


    /**
     * The background step does nothing. The task only defers the request to onPostExecute, which
     * calls post() on the main thread.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");
            String url ="https://mall.shop.example/mc/1/agent/pmsActivityProductList.json";
            // Sends the search text, page, an empty string and the agentId extra, tagged with
            // index 1. onHandleHttpResult does not look at the index.
            post(url, ProtocolUtil.getproductList(clientPramas, search, page,"",intent.getStringExtra("agentId")),
                    1);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

}
