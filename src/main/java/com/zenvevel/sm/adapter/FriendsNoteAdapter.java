/*
 * Binds a list of NoteInfo items to rows that each show two note cards side by side, a left card
 * from the plain getters and a right card from the "2" getters. getView inflates the row, fills
 * both cards and loads their images through GetUrlShowPhotoUtil. It then attaches listeners that
 * open a detail screen for the tapped card, or ask the hosting BaseActivity to reload data when a
 * card's like area is tapped. Each listener reads its NoteInfo back from the tapped view's tag.
 * The fields leftid, rightid and flag are overwritten by every bind or like tap, so they hold the
 * most recent values only.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.NoteInfo;
import com.zenvevel.sm.newinterface.MenuInfoActivity;
import com.zenvevel.sm.newinterface.NoteInfoActivity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsNoteAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Each element fills one whole row, with a left entry and a right entry, so a list of n items
     * gives n rows and up to 2n cards.
     */
    private List<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
    /**
     * Used to inflate rows and start activities; the like handlers cast it to BaseActivity, so
     * those taps throw ClassCastException unless the adapter was built with a BaseActivity.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    private ListView mListView;
    private Bundle bundle;
    /**
     * Reassigned on every getView call with the user id of the row just bound, so it holds the id
     * from the latest bind rather than from any particular visible row.
     */
    private String leftid;
    private String rightid;
    /**
     * Set to "左" or "右" by the like handlers, recording which side was tapped last.
     */
    private String flag; //表示左或者右
    private String  zanleft1;
    private String  zanright1;
    public FriendsNoteAdapter(Activity context, List<NoteInfo> infos) {
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        this.noteInfos = infos;
    }

    public int getCount() {
        // A null list is replaced with an empty one, so the count becomes 0 and later getItem
        // calls work on an empty list instead of null.
        if (this.noteInfos == null) {
            this.noteInfos = new ArrayList<NoteInfo>();
        }
        return this.noteInfos.size();
    }

    public Object getItem(int position) {
        return this.noteInfos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call and the passed convertView is not reused; a fresh holder
     * is filled and stored as the row's tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.newlist, null);
        holder.zanleft = (LinearLayout) convertView.findViewById(R.id.zanleft);
        holder.zanright = (LinearLayout) convertView.findViewById(R.id.zanright);

        holder.left = (LinearLayout) convertView.findViewById(R.id.notelistleft);
        holder.right= (LinearLayout) convertView.findViewById(R.id.notelistRight);
        holder.notelistleft1 = (LinearLayout) convertView.findViewById(R.id.notelistleft1);
        holder.notelistright1= (LinearLayout) convertView.findViewById(R.id.notelistRight1);

        holder.infoTitleright = (TextView) convertView.findViewById(R.id.infoTitleright);
        holder.infoContentright = (TextView) convertView.findViewById(R.id.infoContentright);
        holder.bigimgright = (ImageView) convertView.findViewById(R.id.bigimgright);
        holder.usimgright = (ImageView) convertView.findViewById(R.id.usimgright);
        holder.nickNameright = (TextView) convertView.findViewById(R.id.nickNameright);
        holder.notecou2 = (TextView) convertView.findViewById(R.id.notecou2);

        holder.infoContent = (TextView) convertView.findViewById(R.id.infoContent);
        holder.notecou = (TextView) convertView.findViewById(R.id.notecou);
        holder.bigimgleft = (ImageView) convertView.findViewById(R.id.bigimgleft);
        holder.usimg = (ImageView) convertView.findViewById(R.id.usimg);
        holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
        holder.infoTitle = (TextView) convertView.findViewById(R.id.infoTitle);
        convertView.setTag(holder);
        /*****************************获取左侧*信息********************************************************/
        final NoteInfo noteinfo = this.noteInfos.get(position);
            holder.infoContent.setText(noteinfo.getInfoContent());
            holder.notecou.setText(noteinfo.getWelcomeCount());
            holder.nickName.setText(noteinfo.getNickName());
            holder.infoTitle.setText(noteinfo.getInfoTitle());
        /*****************************头像**********************************************************/
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(noteinfo.getImgUrl(), holder.bigimgleft);
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(noteinfo.getUserImgPath(), holder.usimg);
            leftid=noteinfo.getUserId();
         /*****************************获取右侧*信息********************************************************/
       if(noteinfo.getImgUrl2()!=null) {
           holder.infoContentright.setText(noteinfo.getInfoContent2());
           holder.notecou2.setText(noteinfo.getWelcomeCount2());
           holder.nickNameright.setText(noteinfo.getNickName2());
           holder.infoTitleright.setText(noteinfo.getInfoTitle2());
           /*****************************头像**********************************************************/
           new GetUrlShowPhotoUtil().showPhotoByImgUrl(noteinfo.getImgUrl2(), holder.bigimgright);
           new GetUrlShowPhotoUtil().showPhotoByImgUrl(noteinfo.getUserImgPath2(), holder.usimgright);
           rightid=noteinfo.getUserId2();
       }else {
           holder.notelistright1.setVisibility(View.GONE);
       }

        // The item is stored as the view's tag and read back inside the listener, so the listener
        // always acts on the item bound to this view.
        holder.left.setTag(noteinfo);
        holder.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    NoteInfo tag = (NoteInfo) v.getTag();
                    Intent intent = new Intent();
                    // Flag "1" opens MenuInfoActivity; any other value opens NoteInfoActivity with
                    // extra "flag" = "no". Both receive the left user id as "id". A null flag
                    // throws here, and the catch below logs the exception, so no activity is
                    // started.
                    if(tag.getFlag().equals("1")){
                        intent.setClass(mContext, MenuInfoActivity.class);
                    }else {
                        intent.putExtra("flag", "no");
                        intent.setClass(mContext, NoteInfoActivity.class);
                    }
                    intent.putExtra("id", tag.getUserId());
                    mContext.startActivity(intent);
                }catch (Exception e){
                    String message =String.valueOf(e.getMessage());
                    Log.e("FriendsNoteAdapter", message, e);

                }
            }
        });
        holder.right.setTag(noteinfo);
        holder.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteInfo tag = (NoteInfo)v.getTag();
                Intent intent=new Intent();
                // Same routing as the left card, but using the second entry's flag and user id.
                if(tag.getFlag2().equals("1")){
                    intent.setClass(mContext, MenuInfoActivity.class);
                }else{
                    intent.putExtra("flag","no");
                    intent.setClass(mContext,NoteInfoActivity.class);
                }
                intent.putExtra("id",tag.getUserId2());
                mContext.startActivity(intent);

            }
        });
        /* 赞右侧 */
        holder.zanright.setTag(noteinfo);
        holder.zanright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteInfo tag = (NoteInfo) v.getTag();
                flag="右";
                // Asks the hosting activity to reload with the right entry's user id and "1",
                // passing "1" as the last argument when its flag is "1" and "2" for any other
                // flag.
                if(tag.getFlag2().equals("1")){
                    ((BaseActivity)mContext).reloadData(tag.getUserId2(),"1","1");
                }else{
                    ((BaseActivity)mContext).reloadData(tag.getUserId2(),"1","2");
                }
            }
        });
        /*--------左侧赞-----------------*/
        holder.zanleft.setTag(noteinfo);
        holder.zanleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteInfo tag = (NoteInfo) v.getTag();
                flag="左";
                // Mirror of the right-side like handler, using the left entry's flag and user id.
                if(tag.getFlag().equals("1")){
                    ((BaseActivity)mContext).reloadData(tag.getUserId(),"1","1");
                }else{
                    ((BaseActivity)mContext).reloadData(tag.getUserId(),"1","2");
                }
            }
        });
        /*******************************************************************************************/
        return convertView;
    }

    /**
     * Unsuffixed fields belong to the left card; fields ending in "right" or "2" belong to the
     * right card.
     */
    class ViewHolder {
        TextView nickName,infoContent,notecou,infoTitle,nickNameright,infoTitleright,infoContentright,notecou2;
        ImageView bigimgleft,usimg,bigimgright,usimgright;
        LinearLayout left,right,notelistleft1,notelistright1,zanleft,zanright;
    }

    /**
     * Has no body; row taps are handled only by the per-view listeners set in getView.
     */
    @Override
    public void onClick(View v) {

    }
}
