/*
 * Lists a member's upgrade records (UpdateMemberList) with their time and review status. Tapping a
 * row's details text opens a centred popup with that record's full profile and three photos. The
 * details listener is attached once, when a row view is first inflated. It finds its record
 * through the tag that getView resets on every bind, so a recycled view opens the record it
 * currently shows. The caller supplies widthScreen and heightScreen, which here only size that
 * popup.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.UpdateMemberList;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateMemberHistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    List<UpdateMemberList> list=new ArrayList<UpdateMemberList>();
    private int widthScreen,heightScreen;
    Activity mactivity;
    /**
     * The context drives the inflater, and the screen width and height given here set the popup
     * size later.
     */
    public UpdateMemberHistoryAdapter(Context context,List<UpdateMemberList> updateList, Activity activity, int widthScreen, int heightScreen) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.list = updateList;
        this.mactivity=activity;
        this.widthScreen=widthScreen;
        this.heightScreen=heightScreen;
    }

    @Override
    public int getCount() {
        // Turning a null list into an empty one makes the adapter report zero rows instead of
        // throwing.
        if (list == null) {
            list = new ArrayList<UpdateMemberList>();
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView update_time, update_status, update_details;
    }

    @Override
    public View getView(int position, View conversionView, ViewGroup arg2) {
        ViewHolder viewHolder;

        // Fetched before the view branch so that the tag set below refers to this position's
        // record.
        final UpdateMemberList list_item = (UpdateMemberList) getItem(position);
        if (conversionView == null) {
            viewHolder = new ViewHolder();
            conversionView = mInflater.inflate(R.layout.layout_menberupdate_history_item, null);
            viewHolder.update_time = (TextView) conversionView.findViewById(R.id.update_time);
            viewHolder.update_status = (TextView) conversionView.findViewById(R.id.update_status);
            viewHolder.update_details = (TextView) conversionView.findViewById(R.id.update_details);
            // Attached only to a newly inflated view. A recycled view keeps this listener and
            // merely gets a new tag in getView.
            viewHolder.update_details.setOnClickListener(new View.OnClickListener() {
            	private ImageView iv_negetiviephoto,iv_memberphoto,iv_positivephoto;
                // One field per listener, so per row view. Each tap replaces it with a new window,
                // and each window's tv_true dismisses that same window.
                public PopupWindow popupWindow = null;
                // Each tap inflates a new details layout and fills it from the tagged record
                // before showing it.
                @Override
                public void onClick(View v) {
                    // the row this view currently shows
                    UpdateMemberList list_item = (UpdateMemberList) v.getTag();
                    View popupView = mInflater.inflate(R.layout.layout_member_update_details, null);
                    TextView tv_true = (TextView) popupView.findViewById(R.id.tv_true);
                    TextView tv_username = (TextView) popupView.findViewById(R.id.tv_username);
                    TextView tv_address = (TextView) popupView.findViewById(R.id.tv_address);
                    TextView tv_cardnumber = (TextView) popupView.findViewById(R.id.tv_cardnumber);
                    TextView tv_sex = (TextView) popupView.findViewById(R.id.tv_sex);
                    TextView tv_telphone = (TextView) popupView.findViewById(R.id.tv_telphone);
                    TextView tv_bankcard = (TextView) popupView.findViewById(R.id.bankcard);
                    iv_positivephoto = (ImageView) popupView.findViewById(R.id.iv_positivephoto);
                    iv_negetiviephoto =  (ImageView) popupView.findViewById(R.id.iv_negetiviephoto);
                    iv_memberphoto =  (ImageView) popupView.findViewById(R.id.iv_memberphoto);
                    String positivePhoto = list_item.getPositivePhoto();
                    String negetivePhoto = list_item.getNegetivePhoto();
                    // Each photo URL is handed to its own loader, which fills the matching image
                    // view in the popup.
                    new GetUrlShowPhotoUtil().showPhotoByImgUrl(positivePhoto, iv_positivephoto);
                    new GetUrlShowPhotoUtil().showPhotoByImgUrl(negetivePhoto, iv_negetiviephoto);
                    new GetUrlShowPhotoUtil().showPhotoByImgUrl(list_item.getMemberPhoto(), iv_memberphoto);
                    tv_username.setText("姓名："+list_item.getRealName());
                    // Address, sex and the other strings compared with equals must be non-null. An
                    // address stored as the literal text "null" is shown with a not-known label.
                    if (list_item.getAddress().equals("null")) {
                        tv_address.setText("地址：地址不详");
                    } else {
                        tv_address.setText("地址：" + list_item.getAddress());
                    }
                    tv_cardnumber.setText("身份证号码：" + list_item.getCertificateCode());
                    // Codes "1" and "2" pick the two sex labels. Any other code leaves tv_sex as
                    // the layout inflated it.
                    if (list_item.getSex().equals("1")) {
                        tv_sex.setText("性别：男");
                    } else if (list_item.getSex().equals("2")) {
                        tv_sex.setText("性别：女");
                    }
                    tv_telphone.setText("电话号码：" + list_item.getCellphone());
                    tv_bankcard.setText("银行卡号：" + list_item.getCardNo());

                    // Sized from the screen with fixed margins: a 1080 by 1920 screen gives a 1040
                    // by 1700 pixel window.
                    final PopupWindow shown = new PopupWindow(popupView, widthScreen-40, heightScreen-220);
                    tv_true.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shown.dismiss();
                        }
                    });
                    popupWindow = shown;
                    // Shown in the centre of the window that holds the tapped view, with zero
                    // offset.
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                }
            });


            conversionView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) conversionView.getTag();
        }
        // Reset on each bind, because the details listener takes its record from this tag.
        viewHolder.update_details.setTag(list_item);
        for (int i = 0; i < list.size(); i++) {
           
        }
        String updateTime = list_item.getUpdateTime();
        viewHolder.update_time.setText("升级时间：" + updateTime);
        viewHolder.update_time.setTextColor(conversionView.getResources().getColor(R.color.black));

        String status = list_item.getStatus();
        // Codes "1" to "4" map to not reviewed, reviewed, pending and rejected, with rejected in
        // red. Any other code keeps the text and colour from the view's previous use.
        if (status.equals("1")) {
            viewHolder.update_status.setText("审核状态：未审核");
            viewHolder.update_status.setTextColor(conversionView.getResources().getColor(R.color.black));
        } else if (status.equals("2")) {
            viewHolder.update_status.setText("审核状态：已审核");
            viewHolder.update_status.setTextColor(conversionView.getResources().getColor(R.color.black));
        } else if (status.equals("3")) {
            viewHolder.update_status.setText("审核状态：待审核");
            viewHolder.update_status.setTextColor(conversionView.getResources().getColor(R.color.black));
        } else if (status.equals("4")) {
            viewHolder.update_status.setText("审核状态：已拒绝");
            viewHolder.update_status.setTextColor(conversionView.getResources().getColor(R.color.red));
        }

        return conversionView;
    }
}
