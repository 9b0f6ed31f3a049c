package com.zenvevel.sm.activity;

import android.os.Bundle;

/**
 * 店面首页：a merchant's or factory's home page, a web page shown with the app's common browser
 * (JS bridge, photos, share and pay all come with it). Extras "title" (the shop's name or
 * "商户首页") and "url". The title bar shows the shop's name until the page sets its own title;
 * JsCourier.goHome closes this screen.
 */
public class ShopHomeActivity extends CommonWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("title") != null) {
			title.setText(extras.getString("title"));
		}
	}
}
