package com.zenvevel.sm.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ProtocolUtil;

/**
 * 升级会员（新）：the upgrade application opened from the member data screen and the "my" tab
 * (no extras). Name, sex and the member photo are kept on the member data screen, so this form
 * asks only for the ID number, bank, card number, address and the two ID photos, and sends them
 * to user/upgrade_new.json. Everything else (photos, upload, result, history) is
 * UpdateMemberActivity's.
 */
public class UpdateMemberActivity2 extends UpdateMemberActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.ll_um_realname).setVisibility(View.GONE);
		findViewById(R.id.ll_um_sex).setVisibility(View.GONE);
		findViewById(R.id.ll_um_member).setVisibility(View.INVISIBLE);
	}

	@Override
	protected String checkForm() {
		return checkCommonFields();
	}

	@Override
	protected void submit() {
		post(ProtocolUtil.urlNewMemberUpgrade, ProtocolUtil.getNewmemberupdatePramas(
				(String) application.getmData().get("clientPramas"), text(etCardNo), frontPhoto,
				reversePhoto, text(etBank), text(etCertificate).toUpperCase(), text(etAddress)),
				ProtocolUtil.POST_URLMEMBERUPGRADE);
	}
}
