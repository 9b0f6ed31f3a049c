/*
 * Shows the user's saved addresses and lets them be added, edited or deleted. The list comes from
 * a query posted under ADDRESS_ADD; onHandleHttpResult refills addressInfos in place and notifies
 * the adapter, which holds that same list. Tapping a row or the add button opens
 * DetailAdressActivity for a result, and a RESULT_OK return triggers a new query plus a broadcast.
 * A long press stores the row index in currentIndex and asks for confirmation. removeAddress then
 * posts the delete under ADDRESS_REMOVE, and that reply runs the query again.
 */
package com.zenvevel.sm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.AddressAdapter;
import com.zenvevel.sm.entity.AddressInfo;
import com.zenvevel.sm.ui.CustomAlertDialog;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantSaveAdressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Request code of the address list query; its reply rebuilds the list.
     */
    private static final int ADDRESS_ADD = 35;
    /**
     * Request code of the delete call; its reply only triggers a fresh query.
     */
    private static final int ADDRESS_REMOVE = 36;
    private ListView address_lv;
    private AddressAdapter mAdapter;
    private Dialog mUpdateDlg;
    private Button btnAdd;
    private Button btnBack;
    /**
     * The adapter is built on this exact list, so it must be cleared and refilled, not replaced,
     * for notifyDataSetChanged to show new rows.
     */
    private ArrayList<AddressInfo> addressInfos=new ArrayList<>();
    /**
     * Row chosen by the last long press, or -1 when no deletion is pending.
     */
    private int currentIndex=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because initSearch builds the adapter with mActivity and the dialogs and
        // intents use it too.
        mActivity = this;
        rootView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.p_activity_address, null);
        setContentView(rootView);
        initView();
        initSearch();
        ExitApplication.getInstance().addActivity(this);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        address_lv = (ListView) findViewById(R.id.list_address);
        btnAdd = (Button) findViewById(R.id.sure_add);
        btnAdd.setOnClickListener(this);
        btnBack = (Button)findViewById(R.id.titleBackButton);
        btnBack.setOnClickListener(this);
    }

    private void initSearch() {
        getMyAddressList();
        mAdapter = new AddressAdapter(mActivity, addressInfos,address_lv);
        address_lv.setAdapter(mAdapter);
        address_lv.setOnItemClickListener(this);
        address_lv.setOnItemLongClickListener(this);
    }

    @Override
    protected void onHandleHttpResult(String responseText, int method) throws JSONException {
        JSONObject json = new JSONObject(responseText);
        if(method == ADDRESS_ADD){
            // The list is rebuilt from scratch on every query reply; an empty userAddresses array
            // leaves it empty and still refreshes the view.
            addressInfos.clear();
            JSONArray jAddresss = json.getJSONArray("userAddresses");
            if(jAddresss.length()>0){
                for(int i=0;i<jAddresss.length();i++){
                    AddressInfo address = new AddressInfo();
                    JSONObject obj = jAddresss.getJSONObject(i);
                    address.setAddressId(obj.getString("id"));
                    address.setName(obj.getString("realName"));
                    address.setCallphone(obj.getString("cellphone"));
                    // location is optional; without it the row keeps no location id or address
                    // text, while name, phone and default flag are still set.
                    JSONObject jLocation = obj.optJSONObject("location");
                    if(jLocation!=null){
                        address.setLocationId(jLocation.getInt("id"));
                        // The full address joins prefix, location name and addr: with prefix "A",
                        // name "B" and addr "C" the address is "ABC", the prefix part "AB" and the
                        // postfix part "C".
                        String addressStr = obj.getString("prefix")+jLocation.getString("name")+obj.getString("addr");
                        address.setPrefixAddr(obj.getString("prefix")+jLocation.getString("name"));
                        address.setPostfixAddr(obj.getString("addr"));
                        address.setAddress(addressStr);
                    }
                    address.setDefaultAddr(obj.getBoolean("defaultAddr"));
                    addressInfos.add(address);
                }
            }
            mAdapter.notifyDataSetChanged();
        }else if(method == ADDRESS_REMOVE){
            // The delete reply carries no list, so the list is fetched again.
            getMyAddressList();
        }
    }

    private void getMyAddressList(){
        post("https://merchant.shop.example/mc/1/user/queryUserAddress.json", ProtocolUtil.
                        getCommonPramas((String) application.getmData().get("clientPramas")),
                ADDRESS_ADD);
    }

    private void removeAddress(){
        // Does nothing when no row is selected; the index is reset after posting, so a repeat call
        // does nothing until another long press.
        if(currentIndex!=-1){
            AddressInfo address = addressInfos.get(currentIndex);
            post("https://merchant.shop.example/mc/1/user/removeUserAddress.json", ProtocolUtil.
                            getRemoveUserAddress((String) application.getmData().get("clientPramas"),address.getAddressId()),
                    ADDRESS_REMOVE);
            currentIndex = -1;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result, such as the default RESULT_CANCELED from backing out, leaves the list
        // untouched; on OK the list is reloaded and a broadcast with flag set to true announces
        // the new address.
        if (resultCode == RESULT_OK) {
            getMyAddressList();
            Intent intentNewAddress = new Intent();
            intentNewAddress.setAction("com.zenvevel.sm.Common.notice_new_address");
            intentNewAddress.putExtra("flag", true);
            sendBroadcast(intentNewAddress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure_add:
                Intent intent = new Intent(mActivity, DetailAdressActivity.class);
                Bundle bundle = new Bundle();
                // Same type as onItemClick uses, but without an address extra.
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
            case R.id.titleBackButton:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, DetailAdressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putSerializable("address", addressInfos.get(position));
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembered so the dialog's delete button knows which row to remove; cancelling leaves it
        // set until the next long press overwrites it.
        currentIndex=position;
        mUpdateDlg = new CustomAlertDialog.Builder(mActivity)
                .setTitle("请确认")
                .setMessage("是否删除本条地址？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       removeAddress();
                    }
                })
                .setNegativeButton(R.string.imi_common_button_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        }).create();
        mUpdateDlg.show();
        // Returning true consumes the long press, so the row's click handler does not also open
        // the detail screen.
        return true;
    }
}
