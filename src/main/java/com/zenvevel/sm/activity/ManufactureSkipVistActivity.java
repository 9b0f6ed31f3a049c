/*
 * Lets the user skip a planned visit by choosing a reason class and typing a reason, then posts
 * both to the visit update endpoint. onCreate reads the visit record and weekday from the
 * launching intent, and these fields feed both the request and the back navigation. The chosen
 * class is kept only as the label text, which the submit branch maps to a code. The reply to
 * request 45 sends the user to the route map for the same weekday.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ManufactureSkipVistActivity extends BaseActivity implements
        View.OnClickListener {


    private EditText et_yy;
    private TextView txv_select;
    private ExecuteVistinfo vistinfo;
    private String weekday;
    /**
     * id holds the record's visit item id and isSkip its visit flag; both go into the update
     * request unchanged, next to vistId.
     */
    private String id, isSkip;
    private String vistId;
    private String skiptype;
    public String vistType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_skipvist);
        // This is a required extra: the next lines dereference it at once, so an intent without
        // "info" fails during onCreate.
        vistinfo = (ExecuteVistinfo) this.getIntent().getSerializableExtra("info");
        weekday = (String) this.getIntent().getSerializableExtra("weekday");
        id = vistinfo.getVistItemId();
        isSkip = vistinfo.getIsVist();
        vistId = vistinfo.getId();
        inintView();
    }

    private void inintView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_select).setOnClickListener(this);
        et_yy = (EditText) findViewById(R.id.et_remark2);
        txv_select = (TextView) findViewById(R.id.txv_select);

        // vistType is not assigned anywhere before this point, so the label always starts at the
        // first dialog reason, which submit maps to code "1" if the user never opens the dialog.
        if (vistType == null) {
            txv_select.setText("关门");
        }

        findViewById(R.id.maketrue).setOnClickListener(this);
        findViewById(R.id.back22).setOnClickListener(this);//返回按钮

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.back22:
                // Back starts a fresh execute screen carrying the same visit record and weekday
                // and finishes this one, instead of only popping the stack.
                Intent intent = new Intent(this,
                        ManufacturerStartExecuteVistActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", vistinfo);
                bundle.putString("weekday", weekday);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;

            //选择
            case R.id.btn_select:
                final String[] items = new String[]{"关门", "搬迁", "被打了", "其他"};
                new AlertDialog.Builder(this)
                        .setTitle("请选择")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Toast.makeText(ManufactureSkipVistActivity.this, "选择的为：" + items[which], Toast.LENGTH_SHORT).show();
                                String selectShop = items[which];
                                // The choice takes effect on tap, because the label changes here.
                                // The positive button only closes the dialog, and cancelling does
                                // not undo the choice.
                                vistType = selectShop;
                                txv_select.setText(vistType);
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            //提交按钮
            case R.id.maketrue:

                String yy = et_yy.getText().toString().trim();
                // The class code is read back from the label, not from vistType, so the default
                // label text also counts as a selection.
                String select_lay = txv_select.getText().toString().trim();
                // Only the typed reason is checked, and because of the trim a reason of only
                // spaces counts as empty.
                if (yy.equals("")) {
                    showToast("跳过拜访原因不能为空！");
                    return;
                }

                // "其他" and any reason without a class of its own are sent as class 3.
                if (select_lay.equals("关门")) {
                    skiptype = "1";
                } else if (select_lay.equals("搬迁")) {
                    skiptype = "2";
                } else {
                    skiptype = "3";
                }
                String url = "https://factoryadv.app-host.example/factoryvist/update.json";

                String parmas = ProtocolUtil
                        .getExecutestoreVisitpramas3((String) application.getmData().get("clientPramas"),
                                id, vistId, isSkip, yy, skiptype);
                // 45 tags this request so that onHandleHttpResult can pick out its reply.
                post(url, parmas, 45);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHandleHttpResult(String content, int arg)
            throws JSONException {
        // The body is parsed even though no field is read, so a reply that is not JSON throws here
        // before the toast and the navigation.
        JSONObject object = new JSONObject(content);
        if (arg == 45) {
            this.showToast("提交成功");
            // Only weekday is passed on to the route map; the visit record is not.
            Intent intent = new Intent(this,
                    ManufacturerVistRoadMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("weekday", weekday);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }

    }

}
