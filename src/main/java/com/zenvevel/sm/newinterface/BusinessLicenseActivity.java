/*
 * Shows either a shop's license image or its introduction text, depending on the "flag" extra.
 * Both come from the "BusinessLicense" extra. With flag "img" the value is loaded as an image URL,
 * or a notice appears when it is absent. Any other flag retitles the screen as a shop introduction
 * and shows the value as text.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

public class BusinessLicenseActivity extends BaseActivity{

	public Intent intent;
	public Button titleBackButton;
	public ImageView bl;
	public TextView title;
	public TextView jj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_license);
		titleBackButton = (Button)findViewById(R.id.titleBackButton);
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BusinessLicenseActivity.this.finish();
			}
		});

		intent = getIntent();

		// The "flag" extra must be present, because equals is called on it directly.
		if(intent.getStringExtra("flag").equals("img")) {
			if(intent.getStringExtra("BusinessLicense")==null){
				jj=(TextView) findViewById(R.id.jj);
				jj.setVisibility(View.VISIBLE);
				jj.setText("该商铺还未上传执照");
			}else {
				GetUrlShowPhotoUtil getUrlShowPhotoUtil = new GetUrlShowPhotoUtil();
				// The value is passed as an image URL to the helper, which fills the R.id.bl view.
				getUrlShowPhotoUtil.showPhotoByImgUrl(intent.getStringExtra("BusinessLicense"),
						(ImageView) findViewById(R.id.bl));
			}
		}else{
			jj=(TextView) findViewById(R.id.jj);
			title = (TextView)findViewById(R.id.title);
			title.setText("店铺介绍");

			jj.setVisibility(View.VISIBLE);
			jj.setText(intent.getStringExtra("BusinessLicense"));

		}
	}
	
	

}
