/*
 * Shows a shop's product catalogue in two fragments, with categories in R.id.center and products
 * in R.id.right, and keeps a running amount in the smshuzi label. The intent extra "flag" picks
 * one of two requests: "savem" posts with code 10 and the "id" extra, and any other value posts
 * with code 1, the "agentId" extra and the current search text. ReloadTask only sends the request.
 * onHandleHttpResult parses the reply into the name/id lists and a MerchantTypeList list, then
 * puts both fragments in one transaction. search sends the request again, while refresh and add
 * rewrite the amount shown.
 */
package com.zenvevel.sm.newinterface;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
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

public class SaveMAllActivity extends BaseActivity {
    private TextView smshuzi;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * url holds the image address found in the latest agent reply and is null until one is found;
     * search starts empty, so the first agent request is unfiltered.
     */
    String url; String search ="";
    /**
     * name and id are parallel lists: index i in both comes from the same category object, and
     * both are handed to ArticleListFragment.
     */
    private List<String> name;
    private List<String> id;
    public Intent intent;
    private Button button;
    /**
     * page is never changed in this class, so every request asks for page 1; totalPage is copied
     * from each reply into the product fragment's arguments.
     */
    List<MerchantTypeList>list;McProductUnitList mcProductUnitList;MerchantTypeList merchantTypeList;List<McProductUnitList>listmc;int page=1;String totalPage;
    private TextView smgwc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_mall);
        // The launching intent is kept in a field because both click handlers and ReloadTask read
        // its "flag", "id" and "agentId" extras later.
        intent=getIntent();
        // ReloadTask does no background work; its onPostExecute runs on the main thread after
        // onCreate returns, so the views below are found before the post is issued.
        new ReloadTask().execute();
        smshuzi=(TextView)findViewById(R.id.smshuzi);
        smshuzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "购物车");
                // The activity must be started with a "flag" extra; without it, equals is called
                // on null and the click throws NullPointerException.
                if(intent.getStringExtra("flag").equals("savem")){
                    bundle.putString("url", "https://customer.shop.example/page/cart/cart.html");
                }else{
                    bundle.putString("url","https://merchant.shop.example/page/Cart/cart.html");
                }
                // This local intent shadows the field, so the field still holds the launching
                // intent.
                Intent intent = new Intent(SaveMAllActivity.this, CommonWebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        smgwc=(TextView)findViewById(R.id.smgwc);
        // smgwc opens the same cart page as smshuzi but starts it through mActivity instead of
        // this.
        smgwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "购物车");
                if(intent.getStringExtra("flag").equals("savem")){
                    bundle.putString("url", "https://customer.shop.example/page/cart/cart.html");
                }else{
                    bundle.putString("url","https://merchant.shop.example/page/Cart/cart.html");
                }
                Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
        InitiationApplicationMid.setSmActivity(SaveMAllActivity.this);
        ExitApplication.getInstance().addActivity(SaveMAllActivity.this);
    }

    @Override
    protected void onHandleHttpResult(String content, int what) throws JSONException {
        JSONObject object;
        // list is recreated for every reply in either branch, so the product fragment receives
        // only the rows of the latest reply.
        list = new ArrayList<MerchantTypeList>();
        object = new JSONObject(content);
        // Code 10 is the reply to the "savem" request, and every other code is parsed as the agent
        // reply.
        if(what==10){
            JSONArray jsonArraycate = object.getJSONArray("merchantTypeList");
            JSONObject jsonObj2= object.getJSONObject("productByTypeList");
            // totalPage is read here as a string, whereas the agent branch converts the integer
            // "totalPages".
            totalPage=jsonObj2.getString("totalPage");
            name=new ArrayList<String>();
            id=new ArrayList<String>();
            for (int i = 0; i < jsonArraycate.length(); i++) {
                JSONObject childObj = jsonArraycate.getJSONObject(i);
                this.name.add(childObj.getString("categoryName"));
                this.id.add(childObj.getString("id"));
            }
            // Each row pairs an "mcProduct" object with its "mcProductUnitList"; every unit
            // becomes one McProductUnitList in a listmc created afresh per row, so products never
            // share a unit list.
            JSONArray  jsonArray = jsonObj2.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject childObj = jsonArray.getJSONObject(i);
                JSONObject obj1 = childObj.getJSONObject("mcProduct");
                JSONArray  jsonArray1 = childObj.getJSONArray("mcProductUnitList");
                merchantTypeList=new MerchantTypeList();
                listmc = new ArrayList<McProductUnitList>();
                for (int k = 0; k < jsonArray1.length(); k++) {
                    mcProductUnitList=new McProductUnitList();
                    JSONObject obj2 = jsonArray1.getJSONObject(k);
                    mcProductUnitList.setUnitNam(obj2.getString("unitName"));
                    mcProductUnitList.setRetailPrice(obj2.getString("retailPrice"));
                    mcProductUnitList.setPromotePrice(obj2.getString("promotePrice"));
                    mcProductUnitList.setUnitId(obj2.getString("unitId"));
                    listmc.add(mcProductUnitList);
                }
                merchantTypeList.setList(listmc);
                merchantTypeList.setProductName(obj1.getString("productName"));
                merchantTypeList.setProductImgUrl(obj1.getString("productImgUrl"));
                merchantTypeList.setProductId(obj1.getString("productId"));
                merchantTypeList.setProductDetailUrl(obj1.getString("productDetailUrl"));
                merchantTypeList.setCategoryId(obj1.getString("categoryId"));
                list.add(merchantTypeList);
            }
                Bundle bundle = new Bundle();
                // These casts hold because name and id were just built as ArrayList in this
                // method.
                bundle.putStringArrayList("id", (ArrayList<String>) id);
                bundle.putStringArrayList("name", (ArrayList<String>) name);
                bundle.putString("flag","savem");
                bundle.putString("merchantId",intent.getStringExtra("id"));
                // Both fragments go into a single transaction, so the category and product panes
                // change together.
                manager=getFragmentManager();
                transaction=manager.beginTransaction();
                ArticleListFragment fragment=new ArticleListFragment();
                fragment.setArguments(bundle);
                // Each reply replaces the category list in R.id.center and the products in R.id.right.
                transaction.replace(R.id.center, fragment, "center");
                Bundle bundle2=new Bundle();
                bundle2.putString("merchantId",intent.getStringExtra("id"));
                bundle2.putString("totalPage",totalPage);
                bundle2.putString("flag","savem");
                // The cast compiles for any element type, but the arguments can only be parcelled
                // if MerchantTypeList implements Parcelable.
                bundle2.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
                DetailFragment fragment1=new DetailFragment();
                fragment1.setArguments(bundle2);
                transaction.replace(R.id.right, fragment1, "detail");
                // commitAllowingStateLoss() still applies a response that arrives after the
                // activity state has been saved.
                transaction.commitAllowingStateLoss();

        }else{
            JSONArray jsonArraycate = object.getJSONArray("agentTypeList");
            // "totalPages" is read as an int and turned into a string, so 3 becomes "3", the same
            // form the savem branch passes on.
            totalPage=object.getInt("totalPages")+"";
            name=new ArrayList<String>();
            id=new ArrayList<String>();
            for (int i = 0; i < jsonArraycate.length(); i++) {
                JSONObject childObj = jsonArraycate.getJSONObject(i);
                this.name.add(childObj.getString("categoryName"));
                this.id.add(childObj.getString("id"));
            }
            JSONObject object1 =object.getJSONObject("agent");
            JSONArray jsonArrayimg=object1.getJSONArray("agentImgs");
            // Only images whose imgType id is 2 count. If several match, the last one wins, and if
            // none match, url keeps its earlier value.
            for (int i=0;i<jsonArrayimg.length();i++){
                JSONObject jsonObj3 = jsonArrayimg.getJSONObject(i);
                JSONObject jsonObj4= jsonObj3.getJSONObject("imgType");
                if(jsonObj4.getInt("id")==2){
                    // The three parts are joined with nothing between them, so domain "d/", path
                    // "p/" and fileName "f.jpg" give "d/p/f.jpg".
                    url=jsonObj3.getString("domain")+jsonObj3.getString("path")+jsonObj3.getString("fileName");
                }
            }
            // Sends the image address and agent name to the activity returned by
            // InitiationApplicationMid.getSmpActivity(); if that call returns null, this line
            // throws.
            InitiationApplicationMid.getSmpActivity().refresh(url,object.getJSONObject("agent").getString("agentName"));
            JSONArray  productlist= object.getJSONArray("productList");
            for (int j = 0; j < productlist.length(); j++) {
                JSONObject jsonObj5 = productlist.getJSONObject(j);
                JSONArray productUnits = jsonObj5.getJSONArray("productUnits");
                merchantTypeList=new MerchantTypeList();
                listmc = new ArrayList<McProductUnitList>();
                for (int i = 0; i < productUnits.length(); i++) {
                    mcProductUnitList=new McProductUnitList();
                    JSONObject objmyunit = productUnits.getJSONObject(i);
                    mcProductUnitList.setUnitNam(objmyunit.getString("unitName"));
                    mcProductUnitList.setRetailPrice(objmyunit.getString("retailPrice"));
                    mcProductUnitList.setPromotePrice(objmyunit.getString("retailPrice"));
                    // Agent units read their id from "id", where merchant units use "unitId".
                    mcProductUnitList.setUnitId(objmyunit.getString("id"));
                    listmc.add(mcProductUnitList);
                }
                merchantTypeList.setList(listmc);
                merchantTypeList.setProductName(jsonObj5.getString("name"));
                merchantTypeList.setSpecification(jsonObj5.getString("specification"));
                merchantTypeList.setPromoteType(jsonObj5.getInt("promotionType"));
                merchantTypeList.setSpecialPrice(jsonObj5.getString("specialPrice"));
                JSONArray jsimg=jsonObj5.getJSONArray("imgs");
                // The product image comes from the first "imgs" entry only; an empty array makes
                // getJSONObject(0) throw JSONException, which ends the handling of this reply.
                merchantTypeList.setProductImgUrl(jsimg.getJSONObject(0).getString("domain")+jsimg.getJSONObject(0).getString("path")+jsimg.getJSONObject(0).getString("fileName"));
                merchantTypeList.setProductId(jsonObj5.getString("id"));
                merchantTypeList.setProductDetailUrl(jsonObj5.getString("url"));
                // Agent products get the fixed category id "0" rather than a value from the reply.
                merchantTypeList.setCategoryId("0");
                // "promoteCnt" is optional, and when it is absent the count is 0.
                if(jsonObj5.has("promoteCnt")){
                    merchantTypeList.setPromoteCount(jsonObj5.getInt("promoteCnt"));
                }else{
                    merchantTypeList.setPromoteCount(0);
                }
                list.add(merchantTypeList);
            }
            JSONObject object3=object.getJSONObject("agent");
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("id", (ArrayList<String>) id);
            bundle.putStringArrayList("name", (ArrayList<String>) name);
            // Unlike the savem branch, the flag is "me" and merchantId comes from the reply's
            // agent object rather than the intent.
            bundle.putString("flag","me");
            bundle.putString("agent",intent.getStringExtra("agentId"));
            bundle.putString("merchantId",object3.getString("id"));
            manager=getFragmentManager();
            transaction=manager.beginTransaction();
            ArticleListFragment fragment=new ArticleListFragment();
            fragment.setArguments(bundle);
            transaction.replace(R.id.center, fragment, "center");
            Bundle bundle2=new Bundle();
            bundle2.putString("merchantId",object3.getString("id"));
            bundle2.putString("totalPage",totalPage);
            bundle.putString("agent",intent.getStringExtra("agentId"));
            bundle2.putString("flag","me");
            // The product fragment receives the search text together with the rows that search
            // returned.
            bundle2.putString("productName",search);
            bundle2.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
            DetailFragment fragment1=new DetailFragment();
            fragment1.setArguments(bundle2);
            transaction.replace(R.id.right, fragment1, "detail");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * shuzi must be a plain decimal string, or the BigDecimal constructor throws
     * NumberFormatException. It is shown with two decimals, rounded half up: "12.5" as " ￥12.50".
     */
    public void refresh(String shuzi){
        BigDecimal big = new BigDecimal(shuzi);
        big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
        smshuzi.setText(" ￥"+big);
    }
    /**
     * Adds dxmoney to the displayed amount, rounding both to two decimals half up first. For
     * example, " ￥12.50" plus "3.456" (3.46) gives " ￥15.96". The label must already hold that
     * format, as written by refresh or an earlier add, or BigDecimal throws NumberFormatException.
     */
    public void add(String dxmoney){
        BigDecimal noddmoney = new BigDecimal(dxmoney);
        noddmoney = noddmoney.setScale(2, BigDecimal.ROUND_HALF_UP);
        // trim removes the leading space, so the substring(1) below drops exactly the currency
        // sign: " ￥12.50" becomes "12.50".
        String greenmoney = smshuzi.getText().toString().trim();
        String greenmoneya=greenmoney.substring(1);
        BigDecimal big = new BigDecimal(greenmoneya);
        big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal bigres=big.add(noddmoney);
        smshuzi.setText(" ￥"+bigres);
    }
    @Override
    protected void onStart() {
        // These lifecycle overrides only log and then defer to BaseActivity.
        System.out.println("onStart");
        super.onStart();
    }
    @Override
    public void onPause() {
        super.onPause();
        System.out.println("onPause");
    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onResume");
    }
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            // Client parameters come from the application's shared data map under "clientPramas",
            // and both requests include them.
            String params = (String) application.getmData().get(
                    "clientPramas");
            if(intent.getStringExtra("flag").equals("savem")){
                // The last argument is the code that onHandleHttpResult branches on: 10 selects
                // the merchant parsing, and the 1 below selects the agent parsing.
                post("https://customer.shop.example/mcpromotion/getMcPromotionProuctListByJsonMapPage.json", ProtocolUtil.getSaveMoneyAllCommonPramas(params,intent.getStringExtra("id"),page,24),10);
            }else{
                post("https://merchant.shop.example/mc/1/agent/productList.json", ProtocolUtil.getproductList(params,search,page,"",intent.getStringExtra("agentId")),1);
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
    /**
     * Stores the filter and sends the request again; only the agent request passes search, and the
     * savem request ignores it.
     */
    public void search(String productName) {
        search=productName;
        new ReloadTask().execute();
    }
}
