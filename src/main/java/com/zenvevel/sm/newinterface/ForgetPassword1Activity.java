/*
 * First step of password reset: the user types a phone number, and the next button stays gray and
 * disabled until the field has text. On tap the number is checked with Common.isMobileNO. A valid
 * number opens ForgetPassword2Activity with the number under "NO"; otherwise a long toast asks the
 * user to check it. Both the back button and btn_save just finish the screen.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ToastUtil;

/**
 * @TODO 忘记密码界面
 */

public class ForgetPassword1Activity extends BaseActivity {
    private EditText ed1;
    private Button bt1, titleBackButton;
    private TextView btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password1);
        init();
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.isMobileNO(ed1.getText().toString())) {
                    Intent intent = new Intent();
                    // The extra key "NO" is what ForgetPassword2Activity reads back as the phone
                    // number.
                    intent.putExtra("NO", ed1.getText().toString());
                    intent.setClass(ForgetPassword1Activity.this, ForgetPassword2Activity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(ForgetPassword1Activity.this, "输入的电话号码格式有误，请查证后重试", Toast.LENGTH_LONG);
                }
            }
        });
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Registered with ExitApplication in the same way as the other two reset screens.
        ExitApplication.getInstance().addActivity(this);
    }

    private void init() {
        ed1 = (EditText) findViewById(R.id.ed1);
        bt1 = (Button) findViewById(R.id.bt1);
        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        btn_save = (TextView) findViewById(R.id.btn_save);
        ed1.addTextChangedListener(textWatcher);
    }

    /**
     * Attached to ed1 in init, which must run before any text arrives, because the watcher reads
     * ed1 and bt1.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, so clearing the field disables the button again; the else-if
            // covers the only remaining case, a length of 0.
            if (ed1.getText().length() > 0) {
                bt1.setBackgroundResource(R.color.red);
                bt1.setEnabled(true);
            } else if (ed1.getText().length() == 0) {
                bt1.setBackgroundResource(R.color.gray1);
                bt1.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
