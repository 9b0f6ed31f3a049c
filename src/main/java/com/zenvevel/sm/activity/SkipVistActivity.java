package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONException;

/**
 * Agent salesman skips a planned store visit. Same screen as the factory's
 * ManufactureSkipVistActivity (layout, reason choice, required reason text); what differs is the
 * agent backend and the agent screens it goes back to: back reopens StartExecuteVistActivity and
 * a successful skip opens the agent route map VistRoadMapActivity for the same weekday.
 * Extras: "info" (ExecuteVistinfo) and "weekday", as StartExecuteVistActivity(2) put them.
 */
public class SkipVistActivity extends ManufactureSkipVistActivity {

    private ExecuteVistinfo vistinfo;
    private String weekday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vistinfo = (ExecuteVistinfo) getIntent().getSerializableExtra("info");
        weekday = (String) getIntent().getSerializableExtra("weekday");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.back22:
                Intent intent = new Intent(this, StartExecuteVistActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", vistinfo);
                bundle.putString("weekday", weekday);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.maketrue:
                submit();
                break;
            default:
                // the reason-class dialog is the factory screen's
                super.onClick(v);
                break;
        }
    }

    /** 提交跳过拜访：原因必填，类别取所选文字 */
    private void submit() {
        String yy = ((EditText) findViewById(R.id.et_remark2)).getText().toString().trim();
        String selected = ((TextView) findViewById(R.id.txv_select)).getText().toString().trim();
        if (yy.equals("")) {
            showToast("跳过拜访原因不能为空！");
            return;
        }
        String skiptype;
        if (selected.equals("关门")) {
            skiptype = "1";
        } else if (selected.equals("搬迁")) {
            skiptype = "2";
        } else {
            // "其他" and any choice without a class of its own
            skiptype = "3";
        }
        String parmas = ProtocolUtil.getExecutestoreVisitpramas3(
                (String) application.getmData().get("clientPramas"),
                vistinfo.getVistItemId(), vistinfo.getId(), vistinfo.getIsVist(), yy, skiptype);
        post("https://api.example/agentvist/update.json", parmas, 45);
    }

    @Override
    protected void onHandleHttpResult(String content, int arg) throws JSONException {
        if (arg == 45) {
            showToast("提交成功");
            Intent intent = new Intent(this, VistRoadMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("weekday", weekday);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }
}
