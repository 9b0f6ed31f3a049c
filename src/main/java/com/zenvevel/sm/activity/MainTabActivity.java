/*
 * Hosts the app's tab screens as six fragments in a list whose index is the position of the
 * matching button in the tabs radio group. The starting tab comes from the intent's string extra
 * "id", and onCreate adds only that fragment. Later button changes go through onCheckedChanged,
 * which adds a fragment on first use and shows it with showTab while hiding the rest. Each switch
 * slides left or right by comparing the new index with currentTab. Tab 4 opens LoginActivity
 * instead when autoLogin is 0, and the back key and the home1 button open ConsumerFragment as an
 * activity.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenvevel.sm.AgentHomeFragment;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.fragment.CombinationtabFragment;
import com.zenvevel.sm.fragment.CrowdFundingFragment;
import com.zenvevel.sm.fragment.CustomerLoginFragment;
import com.zenvevel.sm.fragment.MyFragment;
import com.zenvevel.sm.fragment.SaveMoneyFragment;
import com.zenvevel.sm.util.ExitApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Index into this list is the tab position used by onCheckedChanged, showTab and
     * getCurrentFragment.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index of the fragment shown now; it starts at 0 and is updated by onCreate and showTab.
     */
    private int currentTab;
    private RadioGroup tabGroup;
    private RadioButton rbHome1;

    private RadioButton rbHome;
    private RadioButton rbShop;
    private RadioButton rbMy;
    private RadioButton rbCart;
    Intent intent;
    /**
     * Time of the last back press that opened ConsumerFragment. It starts at 0, so the first press
     * always counts as being more than 2000 ms later.
     */
    private long exitTimeStampt = 0;
    public static final String Tag = "MainTabActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_agent, null);
        setContentView(rootView);


        intent = getIntent();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // After a restore the fragment manager brings back the tabs added before; they are dropped
        // so the new fragments below are not added on top of them.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            restored.remove(f);
        }
        restored.commit();
        // The order here fixes the tab indexes: 0 AgentHomeFragment, 1 SaveMoneyFragment, 2
        // CombinationtabFragment, 3 CrowdFundingFragment, 4 MyFragment, 5 CustomerLoginFragment.
        fragments.add(new AgentHomeFragment());
        fragments.add(new SaveMoneyFragment());
        fragments.add(new CombinationtabFragment());
        fragments.add(new CrowdFundingFragment());

        fragments.add(new MyFragment());
        fragments.add(new CustomerLoginFragment());

        tabGroup = (RadioGroup) findViewById(R.id.tabs_rg);

        rbHome1 = (RadioButton) rootView.findViewById(R.id.tab_rb_home1);
        // Tapping this button opens ConsumerFragment, which is started as an activity. This
        // happens besides any checked-change handling once the listener is set.
        rbHome1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainTabActivity.this, ConsumerFragment.class);
                startActivity(intent);
            }
        });
        rbHome = (RadioButton) rootView.findViewById(R.id.tab_rb_home);
        rbShop = (RadioButton) rootView.findViewById(R.id.tab_rb_shop);
        rbMy = (RadioButton) rootView.findViewById(R.id.tab_rb_my);
        rbCart = (RadioButton) rootView.findViewById(R.id.tab_rb_cart);

        // The "id" extra must hold an integer string from 0 to 5, because it is parsed several
        // times below and used as the fragment index. changeTab1 only checks a button for 0 to 4.
        changeTab1(Integer.parseInt(intent.getStringExtra("id")));
        // Tab 4 needs a login. With autoLogin 0 the login screen opens and the fragment is not
        // set up here.
        if (Integer.parseInt(intent.getStringExtra("id")) == 4) {
            if (UserInfo.getUserInfo().getAutoLogin() == 0) {
                Intent intent = new Intent(this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "unloginCustom1");
                intent.putExtras(bundle);
                startActivity(intent);
                // The listener is set only now, after changeTab1 above, so that check did not run
                // onCheckedChanged. No fragment is added on this path, and currentTab stays 0.
                tabGroup.setOnCheckedChangeListener(this);
                // Published in Common.mainTabActivity so other code can reach this activity.
                Common.mainTabActivity = this;
            } else {
                if (!fragments.get(Integer.parseInt(intent.getStringExtra("id"))).isAdded()) {
                    ft.add(R.id.tab_content, fragments.get(Integer.parseInt(intent.getStringExtra("id"))));
                    ft.commit();

                }
                // Setting currentTab here lets the first obtainFragmentTransaction compare against
                // the tab actually shown.
                currentTab = Integer.parseInt(intent.getStringExtra("id"));
                tabGroup.setOnCheckedChangeListener(this);
                Common.mainTabActivity = this;
            }
        } else {
            if (!fragments.get(Integer.parseInt(intent.getStringExtra("id"))).isAdded()) {
                ft.add(R.id.tab_content, fragments.get(Integer.parseInt(intent.getStringExtra("id"))));
                ft.commit();

            }
            currentTab = Integer.parseInt(intent.getStringExtra("id"));
            tabGroup.setOnCheckedChangeListener(this);
            Common.mainTabActivity = this;
        }
        ExitApplication.getInstance().addActivity(this);
    }


    /***
     * 切换tab
     */
    public void changeTab(int index) {
        // The index here is one below changeTab1's for the same button: 0 checks the home button,
        // which changeTab1 reaches with 1. Each case checks the button and then runs
        // onCheckedChanged directly with a null group.
        switch (index) {
            case 0:
                tabGroup.check(R.id.tab_rb_home);
                onCheckedChanged(null, R.id.tab_rb_home);
                break;
            case 1:
                tabGroup.check(R.id.tab_rb_shop);
                onCheckedChanged(null, R.id.tab_rb_shop);
                break;
            case 2:
                tabGroup.check(R.id.tab_rb_my);
                onCheckedChanged(null, R.id.tab_rb_my);
                break;
            case 3:
                tabGroup.check(R.id.tab_rb_cart);
                onCheckedChanged(null, R.id.tab_rb_cart);
                break;
        }
    }

    /**
     * Unlike changeTab, this only checks the button. A fragment switch follows only if the
     * checked-change listener is already set.
     */
    public void changeTab1(int index) {
        switch (index) {
            case 0:
                tabGroup.check(R.id.tab_rb_home1);

                break;
            case 1:
                tabGroup.check(R.id.tab_rb_home);
                break;
            case 2:
                tabGroup.check(R.id.tab_rb_shop);
                break;
            case 3:
                tabGroup.check(R.id.tab_rb_my);
                break;
            case 4:
                tabGroup.check(R.id.tab_rb_cart);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // changeTab checks the button (which calls this) and then calls this again: the first
        // switch's add must be applied before the second looks at isAdded.
        getSupportFragmentManager().executePendingTransactions();
        // Finds the position of the checked button among the group's children, and that position
        // is used as the fragment index.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            if (tabGroup.getChildAt(i).getId() == checkedId) {
                UserInfo userinfo = UserInfo.getUserInfo();
                String phonenum = userinfo.getPhoneNum();
                String levelDesc = userinfo.getLevelDesc();
                if (i == 4) {
                    if (UserInfo.getUserInfo() != null) {
                        if (UserInfo.getUserInfo().getPhoneNum() != null && !UserInfo.getUserInfo().getPhoneNum().equals("")) {
                            if (UserInfo.getUserInfo().getPassword() != null && !UserInfo.getUserInfo().getPassword().equals("")) {
                                if (UserInfo.getUserInfo().getAutoLogin() == 1) {
                                    UserInfo.getUserInfo().setPhoneNum(phonenum);
                                    UserInfo.getUserInfo().setLevelDesc(levelDesc);
                                }
                            }
                        }
                    }
                }
                // Without auto-login, choosing tab 4 opens the login screen and the current tab is
                // checked again instead of switching.
                if (i == 4) {
                    if (UserInfo.getUserInfo().getAutoLogin() == 0) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "unloginCustom1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Checking the previous tab's button fires this listener again, which
                        // switches back to that tab.
                        tabGroup.check(tabGroup.getChildAt(currentTab).getId());
                        return;
                    }

                }
                int autologin = UserInfo.getUserInfo().getAutoLogin();
                Fragment fragment = fragments.get(i);
                // Built before showTab updates currentTab, so the slide direction compares the new
                // index with the old one.
                FragmentTransaction ft = obtainFragmentTransaction(i);

                // 切换时停止上一个Fragment的UI交互
                getCurrentFragment().onPause();
                // Switching to any tab but 1 removes SaveMoneyFragment. Switching to tab 1 removes
                // fragment 0 instead, because the inner test is always true there. For example,
                // going from tab 1 to tab 2 removes fragment 1, and it is added again the next
                // time tab 1 is chosen.
                if(i!=1){
                    ft.remove(fragments.get(1));
                }else{
                    if(i!=0){
                        ft.remove(fragments.get(0));
                    }
                }


                // 已添加的Fragment重新启动，未添加的先添加
                if (fragment.isAdded()) {
                    // An added fragment stays in place and only has onStart called on it directly.
                    // A fragment that was removed earlier or never added is added to tab_content.
                    fragment.onStart();
                } else {

                    ft.add(R.id.tab_content, fragment);
                }

                // showTab commits its own transactions first, so they are queued ahead of this
                // transaction's removal and add.
                showTab(i); // 显示目标tab
                ft.commitAllowingStateLoss();
                break;
            }
        }

    }

    /**
     * 显示目标tab
     **/
    private void showTab(int idx) {
        // Uses one transaction per fragment: the fragment at idx is shown and all others,
        // including those not added, are hidden.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);

            if (idx == 4) {
                if (UserInfo.getUserInfo() != null) {
                    if (UserInfo.getUserInfo().getPhoneNum() != null && !UserInfo.getUserInfo().getPhoneNum().equals("")) {
                        if (UserInfo.getUserInfo().getPassword() != null && !UserInfo.getUserInfo().getPassword().equals("")) {
                            if (UserInfo.getUserInfo().getAutoLogin() == 1) {
                                idx = 4;
                            }
                        }
                    }
                }
            }
            if (idx == i) {
                ft.show(fragment); // 显示目标tab
            } else {
                ft.hide(fragment); // 隐藏其他tab
            }
            ft.commitAllowingStateLoss();
        }
        currentTab = idx; // 更新目标tab为当前tab
    }

    /**
     * 获取一个带动画的FragmentTransaction
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        // A higher index than currentTab slides left and anything else slides right. For example,
        // 1 to 3 uses slide_left, while 3 to 1 and 2 to 2 use slide_right.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 设置切换动画
        if (index > currentTab) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return ft;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }


    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK
                && e.getAction() == KeyEvent.ACTION_DOWN) {
            // A first back press, or one more than 2000 ms after the last counted press, opens
            // ConsumerFragment and consumes the key. A second press within 2000 ms, such as one
            // 1500 ms later, goes on to the default back handling.
            if (System.currentTimeMillis() - exitTimeStampt > 2000) {
                exitTimeStampt = System.currentTimeMillis();
                Intent intent = new Intent(this, ConsumerFragment.class);
                startActivity(intent);

                return true;
            }

        }
        return super.dispatchKeyEvent(e);
    }


}
