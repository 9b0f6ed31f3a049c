package com.zenvevel.sm.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the payment request ("PAA") of a bank-card order: the order's fields, the amount in fen,
 * the order time and a random nonce that makes each request unique.
 */
public class PaaCreator {

	private static final String TAG = "PaaCreator";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * @param productName goods name shown on the payment page
	 * @param amount      order total in yuan, e.g. "12.50"
	 * @param orderId     the shop's order number
	 * @param type        payment type of the order
	 * @param registeNo   registration number of the paying merchant
	 * @return the request, or null when the amount is not a number
	 */
	public static JSONObject randomPaa(String productName, String amount, String orderId, String type,
			String registeNo) {
		long fen;
		try {
			fen = new BigDecimal(amount.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP)
					.longValueExact();
		} catch (RuntimeException e) {
			Log.e(TAG, "bad amount: " + amount);
			return null;
		}
		StringBuilder nonce = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			nonce.append(Integer.toHexString(RANDOM.nextInt(16)));
		}
		JSONObject paa = new JSONObject();
		try {
			paa.put("orderNo", orderId);
			paa.put("orderAmount", fen);
			paa.put("orderCurrency", "156");
			paa.put("orderDatetime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
			paa.put("productName", productName);
			paa.put("payType", type);
			paa.put("registeNo", registeNo);
			paa.put("nonce", nonce.toString());
		} catch (JSONException e) {
			Log.e(TAG, "cannot build request", e);
			return null;
		}
		Log.d(TAG, "payment request " + paa);
		return paa;
	}
}
