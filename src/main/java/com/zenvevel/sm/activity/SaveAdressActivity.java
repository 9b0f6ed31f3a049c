/*
 * Shows the user's saved delivery addresses in a list and lets them open, add or delete one.
 * onCreate builds the views, then initSearch requests the list and attaches an adapter over the
 * shared addressInfos list. onHandleHttpResult refills that same list from the server's reply and
 * notifies the adapter. A long press records the row in currentIndex and asks for confirmation
 * before removeAddress sends the removal, and the removal's reply triggers a fresh query. Adding
 * and editing both go through DetailAdressActivity, and a successful return reloads the list and
 * broadcasts that addresses changed.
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

public class SaveAdressActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private ListView address_lv;
	/**
	 * Backing list shared with mAdapter; it is cleared and refilled in place rather than replaced,
	 * so the adapter keeps seeing the current rows.
	 */
	private ArrayList<AddressInfo> addressInfos = new ArrayList<AddressInfo>();
	private AddressAdapter mAdapter;
	private Dialog mUpdateDlg;
	private Button btnAdd,btnBack;
	/**
	 * -1 means no row is awaiting deletion. A long press sets it, and sending the removal request
	 * uses it and then resets it to -1.
	 */
	private int currentIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.p_activity_address, null);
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
		btnAdd = (Button)findViewById(R.id.sure_add);
		btnAdd.setOnClickListener(this);
		btnBack = (Button)findViewById(R.id.titleBackButton);
		btnBack.setOnClickListener(this);
	}

	private void initSearch() {

		getMyAddressList();
		
		// The adapter is built over addressInfos by reference, so rows filled in by a later query
		// reply appear once notifyDataSetChanged runs.
		mAdapter = new AddressAdapter(mActivity, addressInfos,address_lv);
		address_lv.setAdapter(mAdapter);
		address_lv.setOnItemClickListener(this);
		address_lv.setOnItemLongClickListener(this);
	}

	@Override
	protected void onHandleHttpResult(String result, int hadlerType)
			throws JSONException {

		JSONObject token = new JSONObject(result);

		// POST_URLQUERYUSERADDRESS is posted by getMyAddressList, POST_URLREMOVEUSERADDRESS by
		// removeAddress.
		if (hadlerType == ProtocolUtil.POST_URLQUERYUSERADDRESS) {
			// Clearing first makes each query reply replace the list rather than append to it, so
			// repeated reloads after edits or deletions leave no duplicate rows.
			addressInfos.clear();
			JSONArray mJsonArray = token.getJSONArray("userAddresses");
			if (mJsonArray.length() > 0) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					AddressInfo addressInfo = new AddressInfo();
					JSONObject mJsonObject = mJsonArray.getJSONObject(i);
					addressInfo.setAddressId(mJsonObject.getString("id"));
					addressInfo.setName(mJsonObject.getString("realName"));
					addressInfo.setCallphone(mJsonObject.getString("cellphone"));
					
					JSONObject location = mJsonObject.optJSONObject("location");
					if(location != null){
						addressInfo.setLocationId(location.getInt("id"));
						// The full address joins prefix, location name and addr with no separator,
						// e.g. prefix "X", name "Y" and addr "Z" give "XYZ". The prefix plus
						// location name and the addr are also stored apart. Without a location
						// object, none of these address fields is set for that row.
						String address = mJsonObject.getString("prefix") + location.getString("name")
								+ mJsonObject.getString("addr");
						addressInfo.setPrefixAddr(mJsonObject.getString("prefix") + location.getString("name"));
						addressInfo.setPostfixAddr(mJsonObject.getString("addr"));
						addressInfo.setAddress(address);
					}
					addressInfo.setDefaultAddr(mJsonObject.getBoolean("defaultAddr"));
					addressInfos.add(addressInfo);
				}
			}
			mAdapter.notifyDataSetChanged();
		}else if(hadlerType == ProtocolUtil.POST_URLREMOVEUSERADDRESS){
			// The list is reloaded from the server, so it matches the server's rows whatever
			// happened to the list since the request was sent.
			getMyAddressList();
			
		}
	}

	/**
	 * 获取我的收货地址列表
	 */
	private void getMyAddressList() {
		post("https://cust.mall.example/1/user/queryUserAddress.json", ProtocolUtil
				.getCommonPramas((String) application.getmData().get(
						"clientPramas")),
				ProtocolUtil.POST_URLQUERYUSERADDRESS);
	}
	
	/**
	 * 删除选中的收货地址
	 */
	private void removeAddress() {
		if(currentIndex != -1){
			// The index refers to addressInfos as it stood at the long press, and the server is
			// told which address to remove by that row's address id.
			AddressInfo mInfo = addressInfos.get(currentIndex);
			post("https://cust.mall.example/1/user/removeUserAddress.json", ProtocolUtil
					.getRemoveUserAddress((String) application.getmData().get(
							"clientPramas"),mInfo.getAddressId()),
					ProtocolUtil.POST_URLREMOVEUSERADDRESS);
			currentIndex = -1;
		}
		
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code counts, and both the add button and a row click start
		// DetailAdressActivity with request code 0. So a successful add or edit both reload the
		// list and send the broadcast with flag true.
		if (resultCode == RESULT_OK) {
			getMyAddressList();
			
			Intent intent = new Intent();
			intent.setAction("com.zenvevel.sm.Common.notice_new_address");
			intent.putExtra("flag", true);
			sendBroadcast(intent);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent(mActivity, DetailAdressActivity.class);
		Bundle mBundle = new Bundle();
		
		// The tapped row's AddressInfo travels as a Serializable extra under "address"; the add
		// button starts the same screen with no extras.
		mBundle.putSerializable("address", addressInfos.get(position));
		mIntent.putExtras(mBundle);
		startActivityForResult(mIntent, 0);		
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Stored before the dialog is shown so that the positive button's removeAddress can find
		// the row after the user confirms.
		currentIndex = position;
		
		mUpdateDlg = new CustomAlertDialog.Builder(mActivity)
				.setTitle("请确认").setMessage("是否删除本条地址？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						removeAddress();
					}
				})
				.setNegativeButton(R.string.imi_common_button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		mUpdateDlg.show();		
		
		// Returning true consumes the long press, so the list does not treat the release as a
		// click and call onItemClick.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.sure_add:
				startActivityForResult(new Intent(mActivity, DetailAdressActivity.class), 0);			
				break;
			case R.id.titleBackButton:
				finish();
				break;
			
			default:
				break;
			
		}
		
	}

	


}
