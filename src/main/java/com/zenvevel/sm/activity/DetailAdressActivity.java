/*
 * Runs a form for adding or editing a delivery address and submitting it to a server. onCreate
 * fills the form from an optional AddressInfo extra and reads a "type" extra. Tapping the region
 * row opens AreaSelectActivity, and onActivityResult stores the chosen locationId and its text. On
 * submit, onClick checks the fields and posts to one of four endpoints, chosen by type and by
 * whether addressId is set. onHandleHttpResult then finishes with RESULT_OK when the case id of
 * any of those four posts comes back.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AddressInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONException;

public class DetailAdressActivity extends BaseActivity implements View.OnClickListener {
	private EditText p_save_name,p_pho_num,p_xx_add;
	private TextView p_po_add,p_pp_add;
	private Button btnBack,sure_address;
	private RelativeLayout p_add_ly,add_gone;
	private String receiverName,address,callphone;
	private TextView title;
	private RelativeLayout bgtitle;
	private CheckBox agree_sure;
	/**
	 * -1 means no region is chosen yet. Submit refuses to post until the prefill or the area
	 * picker sets this field.
	 */
	private int locationId=-1;
	/**
	 * Only the value 1 selects the mc endpoints. Any other value, including the default -1, uses
	 * the user endpoints.
	 */
	private int type=-1;
	/**
	 * Stays null for a new address and leads to the add endpoints. A non-null value, taken from
	 * the prefill, leads to the edit endpoints.
	 */
	private String addressId=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.p_activity_save_add,null);
		setContentView(rootView);
		initView();
		Intent intent=this.getIntent();
		if(intent!=null){
			// When this extra is present the screen is in edit mode: every field, the
			// default-address checkbox and addressId come from it.
			AddressInfo addressInfo=(AddressInfo) intent.getSerializableExtra("address");
			if(null!=addressInfo){
				p_save_name.setText(addressInfo.getName());
				p_pho_num.setText(addressInfo.getCallphone());
				locationId=addressInfo.getLocationId();
				p_xx_add.setText(addressInfo.getPostfixAddr());
				p_po_add.setText(addressInfo.getPrefixAddr());
				agree_sure.setChecked(addressInfo.isDefaultAddr());
				addressId= addressInfo.getAddressId();
			}
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				// Bundle.getInt returns 0 when the key is absent, so an extras bundle without
				// "type" replaces -1 with 0, which still means the user endpoints.
				type=bundle.getInt("type");
			}
		}
		
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	private void initView() {
		p_save_name=(EditText) findViewById(R.id.p_save_name);
		p_pho_num=(EditText) findViewById(R.id.p_pho_num);
		p_xx_add=(EditText) findViewById(R.id.p_xx_add);
		p_po_add=(TextView) findViewById(R.id.p_po_add);
		p_pp_add=(TextView) findViewById(R.id.p_pp_add);
		add_gone=(RelativeLayout) findViewById(R.id.add_gone);
		add_gone.setOnClickListener(this);
		p_add_ly=(RelativeLayout) findViewById(R.id.p_add_ly);
		p_add_ly.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("绑定收货地址");
		btnBack = (Button) findViewById(R.id.titleBackButton);
		btnBack.setOnClickListener(this);
		sure_address=(Button) findViewById(R.id.sure_address);
		sure_address.setOnClickListener(this);
		agree_sure=(CheckBox) findViewById(R.id.agree_btn);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only AreaSelectActivity is started for a result, with request code 0, so any OK result
		// is treated as a region pick. It carries the new locationId and the text shown in the
		// region field.
		if (resultCode == RESULT_OK) {

			Bundle bdle = data.getExtras();
			locationId = bdle.getInt("locationId");
			String address=bdle.getString("address");
			p_po_add.setText(address);
		}
	}
	@Override
	protected void onHandleHttpResult(String result, int caseId) throws JSONException {
		if(caseId==ProtocolUtil.POST_URLADDUSERADDRESS){
			// All four case ids end the same way: the caller receives RESULT_OK and this screen
			// closes. Other case ids leave the screen open.
			setResult(RESULT_OK, new Intent(this, SaveAdressActivity.class));
			finish();
		}else if (caseId==ProtocolUtil.POST_URLUPDATEUSERADDRESS) {
			setResult(RESULT_OK, new Intent(this, SaveAdressActivity.class));
			finish();
		}else if (caseId==ProtocolUtil.POST_URLADDMERCHANTADDRESS) {
			setResult(RESULT_OK, new Intent(this, SaveAdressActivity.class));
			finish();
		}else if (caseId==ProtocolUtil.POST_URLEDITMERCHANTADDRESS) {
			setResult(RESULT_OK, new Intent(this, SaveAdressActivity.class));
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.p_add_ly:
				Intent intent = new Intent(mActivity, AreaSelectActivity.class);
				Bundle bnd = new Bundle();
				// Passes the current selection, or -1 if none, to the picker. The reply comes back
				// through onActivityResult.
				bnd.putInt("locationId", locationId);
				intent.putExtras(bnd);
				startActivityForResult(intent, 0);
				break;
			case R.id.titleBackButton:
				finish();
				break;
			// Checks run in a fixed order: name non-empty and at most 30 characters, phone
			// non-empty and a valid mobile number, region chosen, then detail non-empty and at
			// most 50 characters. The first failure shows a toast and returns without posting, so
			// a 31-character name stops at the second check.
			case R.id.sure_address:
				receiverName=p_save_name.getText().toString();
				if(Common.isEmpty(receiverName)){
					Common.showToast(mActivity, "收货人姓名不能为空!");
					p_save_name.setFocusable(true);
					return;
				}
				if(receiverName.length()>30){
					Common.showToast(mActivity, "收货人姓名不能超过30个字!");
					p_save_name.setFocusable(true);
					return;
				}
				callphone=p_pho_num.getText().toString();
				if(Common.isEmpty(callphone)){
					Common.showToast(mActivity, "手机号码不能为空!");
					p_pho_num.setFocusable(true);
					return;
				}
				if(!Common.isMobileNO(callphone)){
					showToast(mActivity.getString(R.string.check_phone));
					p_pho_num.setFocusable(true);
					return;
				}
				if(locationId==-1){
					Common.showToast(mActivity, "请选择所在地区!");
					return;
				}
				address=p_xx_add.getText().toString();
				if(Common.isEmpty(address)){
					Common.showToast(mActivity, "请填写详细地址!");
					p_xx_add.setFocusable(true);
					return;
				}
				if(address.length()>50){
					Common.showToast(mActivity, "详细地址不能超过50个字!");
					p_xx_add.setFocusable(true);
					return;
				}
				// The clientPramas string from the application data map is passed into each
				// request builder.
				String clientPramas = (String) application.getmData().get("clientPramas");
				// Both branches use the same two request builders. Only the URL and the case id
				// differ, and the case id decides which branch of onHandleHttpResult handles the
				// reply.
				if(type==1){
					// type 1 goes to the mc address endpoints
					if(null!=addressId){
						post("https://mcadv.shop.example/mc/1/user/editUserAddress.json", ProtocolUtil.getUpdateUserAddress(clientPramas,addressId,receiverName, locationId, address, callphone,agree_sure.isChecked()), ProtocolUtil.POST_URLEDITMERCHANTADDRESS);
					}else{
						post("https://mcadv.shop.example/mc/1/user/addUserAddress.json", ProtocolUtil.getAddUserAddress(clientPramas, receiverName, locationId, address, callphone,agree_sure.isChecked()), ProtocolUtil.POST_URLADDMERCHANTADDRESS);
					}
				}else{
					if(null!=addressId){
						post("https://custadv.shop.example/1/user/editUserAddress.json", ProtocolUtil.getUpdateUserAddress(clientPramas,addressId, receiverName, locationId, address, callphone,agree_sure.isChecked()), ProtocolUtil.POST_URLUPDATEUSERADDRESS);
					}else{
						post("https://custadv.shop.example/1/user/addUserAddress.json", ProtocolUtil.getAddUserAddress(clientPramas, receiverName, locationId, address, callphone,agree_sure.isChecked()), ProtocolUtil.POST_URLADDUSERADDRESS);
					}
				}
				break;
		}
	}
}
