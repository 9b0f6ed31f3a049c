/*
 * Reads an order as a JSON string from the "content" extra and builds a payment object from its
 * fields with PaaCreator.randomPaa. It then reports the outcome in a dialog whose OK button closes
 * the screen. A null payment object gives the order-error message; otherwise the message names
 * orderId as unpaid.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.util.PaaCreator;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayBankActivity extends BaseActivity {
	private String content;
	private String productName, totalMoney,bankTotalMoney, productDesc,orderId,registeNo,type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = (String) getIntent().getSerializableExtra("content");
		// Keys are read in order. The first missing key throws, which leaves that field and every
		// later one null, and the error is only printed.
		try {
			JSONObject jsonObject = new JSONObject(content);
			productName = jsonObject.getString("productName");
			totalMoney = jsonObject.getString("totalMoney");
			// bankTotalMoney takes the same value as totalMoney and is the amount passed to
			// randomPaa.
			bankTotalMoney = totalMoney;
			productDesc = jsonObject.getString("productDesc");
			orderId = jsonObject.getString("orderId");
			registeNo = jsonObject.getString("registeNo");
			type = jsonObject.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject paa = PaaCreator.randomPaa(productName,bankTotalMoney,orderId,type,registeNo);
		// No bank-card payment plug-in is in this build to take the request: the order stays unpaid.
		showAppayRes(paa == null ? "订单信息有误，无法支付" : "未支付：银行卡支付暂不可用，订单" + orderId + "未付款");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	public void showAppayRes(String res) {
        // The dialog's OK button finishes the activity, so the screen only ever shows this one
        // message.
        new AlertDialog.Builder(this).setMessage(res)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	AlipayBankActivity.this.finish();
                    }
                }).show();
    }
}
