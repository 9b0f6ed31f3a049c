package com.zenvevel.sm.newinterface;

import android.os.Bundle;

/**
 * Combo (组合购) detail, opened from CombinationAdapter with the promotion's "id" and "name".
 * CuXiaoDetailInfoActivity already is the promotion detail screen for these extras: it loads the
 * promotion by id (mcpromotion/getMcPromotion4Detail.json), lists the combo's products with their
 * quantities (CombinationcpInfoAdapter), totals them, shows comments and adds the combo to the
 * cart with the combination-detail parameters. This screen is that one with the combo title.
 */
public class CombinationInfoActivity extends CuXiaoDetailInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("组合购详情");
    }
}
