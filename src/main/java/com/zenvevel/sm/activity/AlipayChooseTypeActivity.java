package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式：a web page's online payment (JsCourier.AlipayPayment for the consumer or salesman,
 * onlinePayment for the merchant) comes here with extra "content", the order as JSON
 * (productName, totalMoney, productDesc, orderId, registeNo, type). The screen shows the order
 * and lets the user pick how to pay. Bank card hands the same content to AlipayBankActivity,
 * which runs the payment (PaaCreator) and shows its result. Paying in the Alipay client needs the
 * Alipay SDK, which this build does not have, so that choice says so instead of paying.
 */
public class AlipayChooseTypeActivity extends BaseActivity implements View.OnClickListener {

	private String content;
	private RadioGroup rgPayType;
	private boolean orderValid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_alipay_choosetype);
		content = getIntent().getStringExtra("content");

		rgPayType = (RadioGroup) findViewById(R.id.rg_paytype);
		findViewById(R.id.tv_paytype_back).setOnClickListener(this);
		findViewById(R.id.btn_paytype_pay).setOnClickListener(this);
		showOrder();
	}

	/** 显示订单：商品、描述、订单号、金额 */
	private void showOrder() {
		TextView tvProduct = (TextView) findViewById(R.id.tv_paytype_product);
		TextView tvDesc = (TextView) findViewById(R.id.tv_paytype_desc);
		TextView tvOrder = (TextView) findViewById(R.id.tv_paytype_order);
		TextView tvMoney = (TextView) findViewById(R.id.tv_paytype_money);
		try {
			JSONObject order = new JSONObject(content);
			String orderId = order.getString("orderId");
			String totalMoney = order.getString("totalMoney");
			tvProduct.setText(order.optString("productName", ""));
			tvDesc.setText(order.optString("productDesc", ""));
			tvOrder.setText("订单号：" + orderId);
			tvMoney.setText("应付金额：￥" + totalMoney);
			orderValid = orderId.length() > 0 && totalMoney.length() > 0;
		} catch (JSONException e) {
			orderValid = false;
		} catch (NullPointerException e) {
			orderValid = false;
		}
		if (!orderValid) {
			tvProduct.setText("订单信息有误，无法支付");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_paytype_back) {
			finish();
		} else if (id == R.id.btn_paytype_pay) {
			if (!orderValid) {
				showToast("订单信息有误，无法支付");
				return;
			}
			if (rgPayType.getCheckedRadioButtonId() == R.id.rb_paytype_alipay) {
				new AlertDialog.Builder(this)
						.setTitle("支付宝支付")
						.setMessage("当前版本未集成支付宝客户端支付，请选择银行卡支付")
						.setPositiveButton("确定", null)
						.show();
				return;
			}
			Intent intent = new Intent(this, AlipayBankActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
}
