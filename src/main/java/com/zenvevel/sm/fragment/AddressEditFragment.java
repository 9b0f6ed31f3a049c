/*
 * Screen for entering a delivery contact: it inflates an address form, looks up the name, phone
 * and address fields plus back and confirm buttons, and registers itself as the click listener for
 * each of them. onCreateView must run first, since initView searches the view it inflates. The
 * host activity is taken as an OnChangeFloorInterface.
 */
package com.zenvevel.sm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenvevel.sm.OnChangeFloorInterface;
import com.zenvevel.sm.R;

/**
 * 添加收货地址信息
 */
public class AddressEditFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText et_name;
	private EditText et_phone;
	private EditText et_address;
	private Button btn_back;
	private Button btn_sure_add;
	private Button btn_xx_add;
	private String Tag = "AddressEditFragment";
	private OnChangeFloorInterface mHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// mActivity and rootView are inherited fields; both are set here before initView, which
		// reads rootView.
		mActivity = getLifecycleActivity();
		// Inflated with no parent, and the layout's root must be a RelativeLayout for the cast to
		// succeed.
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.p_fragment_address_edit, null);
		// The host activity must implement OnChangeFloorInterface, or this cast throws
		// ClassCastException when the view is created.
		mHost = (OnChangeFloorInterface) mActivity;
		initView();



		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * 初始化
	 */
	private void initView() {
		et_name = (EditText) rootView.findViewById(R.id.p_save_name);
		et_name.setOnClickListener(this);

		et_phone = (EditText) rootView.findViewById(R.id.p_pho_num);
		et_phone.setOnClickListener(this);

		et_address = (EditText) rootView.findViewById(R.id.p_xx_add);
		et_address.setOnClickListener(this);


		btn_back = (Button) rootView.findViewById(R.id.titleBackButton);
		btn_back.setOnClickListener(this);

		btn_sure_add = (Button) rootView.findViewById(R.id.add_btn_gone);
		btn_sure_add.setOnClickListener(this);


		btn_xx_add = (Button) rootView.findViewById(R.id.sure_address);
		btn_xx_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			v.getId();

		} catch (Exception e) {

		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
