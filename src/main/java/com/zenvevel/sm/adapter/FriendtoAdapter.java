/*
 * Binds a list of FriendxwEntity posts to rows showing the author's nickname and avatar, title,
 * content, publish time, view and comment counts, and up to three preview images. getView inflates
 * a row, fills it from the entity at that position and hides the image strip when the post has no
 * images. Tapping the row opens TopicsInfoActivity with the post's id. The entity is taken from
 * the view tag at tap time, not from the shared menuEntity field.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.FriendxwEntity;
import com.zenvevel.sm.newinterface.TopicsInfoActivity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendtoAdapter extends BaseAdapter implements View.OnClickListener {
    ImageView img1;
    private List<FriendxwEntity> enList = new ArrayList<FriendxwEntity>();
    private Activity mContext;
    private LayoutInflater mInflater;
    private Bundle bundle;
  /**
   * Reassigned to the current item on each getView call; the click listener reads the entity from
   * the view tag instead, so later binds do not change where an earlier row navigates.
   */
  FriendxwEntity menuEntity;
    public FriendtoAdapter(Activity context, List<FriendxwEntity> entities) {
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        this.enList = entities;
    }

    public int getCount() {
        // A null list is swapped for an empty one, so the count is 0 rather than a
        // NullPointerException.
        if (this.enList == null) {
            this.enList = new ArrayList<FriendxwEntity>();
        }
        return this.enList.size();
    }

    public Object getItem(int position) {
        return this.enList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh row on every call without reusing convertView, then fills a new holder and
     * stores it as the row's tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
             final ViewHolder holder = new ViewHolder();
             convertView = mInflater.inflate(R.layout.main_to_list, null);
             holder.info = (LinearLayout) convertView.findViewById(R.id.info);
             holder.mainUserImgPath  = (ImageView) convertView.findViewById(R.id.mainUserImgPath);
             holder. toimg1 = (ImageView) convertView.findViewById(R.id.toimg1);
             holder. toimg2 = (ImageView) convertView.findViewById(R.id.toimg2);
             holder. toimg3 = (ImageView) convertView.findViewById(R.id.toimg3);

            holder.infoTitle = (TextView) convertView.findViewById(R.id.infoTitle);
            holder. viewCount = (TextView) convertView.findViewById(R.id.viewCount);
            holder. infoContent = (TextView) convertView.findViewById(R.id.infoContent);
            holder.remarkCount = (TextView) convertView.findViewById(R.id.remarkCount);
            holder.updateTime=(TextView) convertView.findViewById(R.id.updateTime);
            holder.mainNickName=(TextView) convertView.findViewById(R.id.mainNickName);

             convertView.setTag(holder);
             menuEntity = new FriendxwEntity();
             menuEntity = this.enList.get(position);
        holder.mainNickName.setText(menuEntity.getMainNickName());
        // Shows only the first ten characters of the update time; a time string shorter than ten
        // characters makes substring throw, and a null one throws as well.
        holder.updateTime.setText("发布时间："+menuEntity.getUpdateTime().substring(0,10));
        holder.remarkCount.setText("评论："+menuEntity.getRemarkCount());
        holder.infoContent.setText(menuEntity.getInfoContent());
        holder.infoTitle.setText(menuEntity.getInfoTitle());
        holder.viewCount.setText("阅读量："+menuEntity.getViewCount());
        holder.infoContent.setText(menuEntity.getInfoContent());
             // A post with no images has its image strip set to GONE, so the row collapses around
             // the text.
             if(menuEntity.getImgs().size()==0){
                 LinearLayout releaseimg = (LinearLayout) convertView.findViewById(R.id.releaseimg);
                 releaseimg.setVisibility(View.GONE);
             }
             int imgsize=0;
        // Caps the number of images shown at three. With five images, imgsize is 3 and only
        // indices 0 to 2 are loaded; with two, toimg3 is left without an image.
        if(menuEntity.getImgs().size()>3){
            imgsize=3;
        }else{
            imgsize=menuEntity.getImgs().size();
        }
            if(imgsize==0){
                LinearLayout  releaseimg = (LinearLayout) convertView.findViewById(R.id.releaseimg);
                releaseimg.setVisibility(View.GONE);

            }else if(imgsize==1) {
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(menuEntity.getImgs().get(0), holder.toimg1);
        }else if(imgsize==2){
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(menuEntity.getImgs().get(0), holder.toimg1);
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(menuEntity.getImgs().get(1), holder.toimg2);
        }else if( imgsize==3){
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(menuEntity.getImgs().get(0),  holder.toimg1);
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(menuEntity.getImgs().get(1),  holder.toimg2);
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(menuEntity.getImgs().get(2),  holder.toimg3);
        }
        // The avatar is loaded with showPhotoByImgUrl1 instead of showPhotoByImgUrl, which the
        // content images use.
        new GetUrlShowPhotoUtil().showPhotoByImgUrl1(menuEntity.getMainUserImgPath(),holder. mainUserImgPath);
             holder.info.setTag(menuEntity);
             holder.info.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // The entity is read from the holder's info view tag, which was set to this
                     // row's item just above.
                     FriendxwEntity tag = (FriendxwEntity)holder.info.getTag();
                     Intent intent=new Intent(mContext, TopicsInfoActivity.class);
                     intent.putExtra("id",tag.getId());
                     mContext.startActivity(intent);
                 }
             });
             return convertView;
     }
     /**
      * Holds the row's views: the clickable container, the text fields, the avatar and the three
      * image slots.
      */
     class ViewHolder{
        LinearLayout  info;
         TextView   infoTitle,viewCount,infoContent,mainNickName,updateTime,remarkCount;
         ImageView mainUserImgPath,toimg1,toimg2,toimg3;
     }

    @Override
    public void onClick(View v) {

    }
}
