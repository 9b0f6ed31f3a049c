/*
 * Lists MyWorksPlanInfo visit plans with their date, weekday, person, visit status and visit
 * counts, and offers two actions on each row. The adapter's own onClick handles the delete button:
 * it asks for confirmation and passes on only plans with status "10" to
 * ManufacturerMyWorksPlanActivity. The road button opens ManufacturerMakeVisitPlanAMapctivity for
 * the plan's date. Both actions finish the hosting Activity after starting the next one. getView
 * and getWeek share the item, date and weekday fields, so getWeek must run before weekday is read
 * for a row.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ManufacturerMakeVisitPlanAMapctivity;
import com.zenvevel.sm.activity.ManufacturerMyWorksPlanActivity;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.entity.MyWorksPlanInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ManufacturerMyWorkPlanAdapter extends EntityAdapter implements
        View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private Intent intent;
    private String id;
    public InitiationApplicationMid application;

    /**
     * The Activity is kept as mContext, and both button actions later finish it.
     */
    public ManufacturerMyWorkPlanAdapter(Activity context,
            ArrayList<?extends EntityInfo> infos) {
        super(context, infos);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // The cast is unchecked, so every element must be a MyWorksPlanInfo. The Infos field
        // initializer appears below this constructor but runs before its body, so this assignment
        // is the value that remains.
        this.Infos = (List<MyWorksPlanInfo>) infos;
    }

    private List<MyWorksPlanInfo> Infos = new ArrayList<>();
    /**
     * item, date and weekday hold the row currently being bound. Every getView call overwrites
     * them, so they are not tied to any one row.
     */
    private MyWorksPlanInfo item;
    private String date;
    private String weekday;

    @Override
    public int getCount() {
        // A null list is replaced by an empty one, so the adapter shows no rows instead of
        // throwing.
        if (Infos == null)
            Infos = new ArrayList<MyWorksPlanInfo>();
        return Infos.size();
    }

    @Override
    public Object getItem(int position) {
        return Infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        item = Infos.get(position);
        ViewHolder viewHolder;
        // Views are looked up only when a row is inflated. Text, tags and listeners are bound for
        // every row, including a recycled convertView.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(
                    R.layout.manufacture_myworksplan_item, null);

            viewHolder.datetime = (TextView) convertView
                    .findViewById(R.id.datetime);
            viewHolder.weekday = (TextView) convertView
                    .findViewById(R.id.weekday);
            viewHolder.tv_realname = (TextView) convertView
                    .findViewById(R.id.tv_realname);

            viewHolder.vist_status = (TextView) convertView
                    .findViewById(R.id.vist_status);
            viewHolder.tv_planvistnum = (TextView) convertView
                    .findViewById(R.id.tv_planvistnum);
            viewHolder.tv_openvistnum = (TextView) convertView
                    .findViewById(R.id.tv_openvistnum);

            viewHolder.tv_skipvistnum = (TextView) convertView
                    .findViewById(R.id.tv_skipvistnum);
            viewHolder.btn_delete = (Button) convertView
                    .findViewById(R.id.btn_delete);
            viewHolder.btn_road = (Button) convertView.findViewById(R.id.btn_road);
            // The layout's status text and colors are saved once for each inflated row. An unknown
            // status can then restore them on a recycled row that earlier showed a colored status.
            viewHolder.defaultStatusText = viewHolder.vist_status.getText();
            viewHolder.defaultStatusColors = viewHolder.vist_status.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

            date = item.getVistDate();
            // getWeek writes the weekday field that the next lines read, so the call has to come
            // first.
            getWeek(date);
            viewHolder.weekday.setTag(item);

            viewHolder.weekday.setText(weekday);
            viewHolder.datetime.setText(date);
            viewHolder.tv_realname.setText(item.getRealName());

            // Status codes 10, 20 and 30 each set a fixed label and color: red, green and gray.
            // Any other value, including null, falls back to the layout defaults saved at inflate
            // time.
            String status = item.getVistStatus();
            if ("10".equals(status)) {
                viewHolder.vist_status.setText("拜访状态:未拜访");
                viewHolder.vist_status.setTextColor(convertView.getResources()
                        .getColorStateList(R.color.red));
            } else if ("20".equals(status)) {
                viewHolder.vist_status.setText("拜访状态:执行中");
                viewHolder.vist_status.setTextColor(convertView.getResources()
                        .getColorStateList(R.color.green));
            } else if ("30".equals(status)) {
                viewHolder.vist_status.setText("拜访状态:已拜访");
                viewHolder.vist_status.setTextColor(convertView.getResources()
                        .getColorStateList(R.color.gray));
            } else {
                viewHolder.vist_status.setText(viewHolder.defaultStatusText);
                viewHolder.vist_status.setTextColor(viewHolder.defaultStatusColors);
            }
            viewHolder.tv_planvistnum.setText("计划拜访客户:"
                    + item.getAllVistItem());
            viewHolder.tv_openvistnum.setText("已拜访客户:"
                    + item.getIsVistItem());
            viewHolder.tv_skipvistnum.setText("跳过拜访:"
                    + item.getIsSkipVistItem());

            id = item.getId();
            // The position tag is read only when the delete dialog is confirmed, and the plan is
            // looked up in Infos at that moment.
            viewHolder.btn_delete.setTag(position);
            // The adapter itself is the delete listener, and its onClick tells buttons apart by
            // view id.
            viewHolder.btn_delete.setOnClickListener(this);
            
            
            
            
            viewHolder.btn_road.setTag(position);
            viewHolder.btn_road.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer position set above, unboxed back into an index into
                    // Infos.
                    int flag = (int) v.getTag();
                    MyWorksPlanInfo item = Infos.get(flag);
                    String curDate = item.getVistDate();// 时间

                    Intent intent = new Intent(mContext,
                            ManufacturerMakeVisitPlanAMapctivity.class);
                    // The plan's visit date is passed under currentTime, and then the plan list
                    // Activity is finished.
                    Bundle bundle = new Bundle();
                    bundle.putString("currentTime", curDate);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    ((Activity) ManufacturerMyWorkPlanAdapter.this.mContext)
                            .finish();
                }
            });
            

        return convertView;

    }

    class ViewHolder {
        TextView datetime, weekday, tv_realname;
        public TextView vist_status;
        public TextView tv_planvistnum;
        public TextView tv_openvistnum;
        public TextView tv_skipvistnum;
        Button btn_delete, btn_road;
        CharSequence defaultStatusText;
        ColorStateList defaultStatusColors;
    }

    // 根据日期获得星期
    private void getWeek(String sdate) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the matching character is
        // appended to the prefix. For example, 2 appends the character for Monday.
        String Week = "星期";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the stack trace is printed and the Calendar keeps the current
            // time, so the row shows today's weekday.
            c.setTime(sdf.parse(sdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {

            Week += "六";
        }

        // The result goes into the weekday field rather than a return value, and getView reads it
        // right after the call.
        weekday = Week;
    }

    @Override
    public void onClick(final View v) {
        // Only the delete button is routed here, because the road button has its own listener.
        if (v.getId() == R.id.btn_delete) {
            new AlertDialog.Builder(mContext)
                    .setTitle("系统提示")
                    .setMessage("请确认是否删除该计划！")

                    .setPositiveButton("确定",// 设置确定按钮
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The shared intent field is created only after the user
                                    // confirms.
                                    intent = new Intent(mContext,
                                            ManufacturerMyWorksPlanActivity.class);
                                    int flag = (int) v.getTag();
                                    
                                    // Only a plan with status "10" is passed on: its id and type
                                    // "1" go to ManufacturerMyWorksPlanActivity, and this Activity
                                    // is finished. Any other status only shows a message.
                                    if (Infos.get(flag).getVistStatus()
                                            .equals("10")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("type","1");
                                        bundle.putString("id", Infos.get(flag).getId());
                                        intent.putExtras(bundle);
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).finish();
                                    } else {

                                        showToast("该计划已在执行中或已拜访不能被删除!");

                                    }
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                // Cancel does nothing, and the dialog simply closes.
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                }
                            }).show();

        }
    }
}
