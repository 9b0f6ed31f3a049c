/*
 * Loads one note with its comments and lets the user like it, favourite it, follow its author, and
 * open its linked product or the reply screen. loadDetail posts the detail request, and
 * onHandleHttpResult routes each reply by request code. showDetail fills every view and resets the
 * shared fields (like count, author ids, follow state, collectId, productUrl) that the click
 * handlers read later. Favourite and follow replies reload the whole detail so the buttons show
 * the server's new state, while a like only raises the local counter. Photos go into a ViewPager
 * through BannerAdapter, with one dot per photo kept in step by the page listener.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.adapter.BannerAdapter;
import com.zenvevel.sm.adapter.NoteInfoAdapter;
import com.zenvevel.sm.entity.RemakerInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Note detail (笔记详情). Extras: "id" (the note id) and "flag" ("my" for one of the user's own
 * notes, which hides the follow button; "no" otherwise). Shows the author, the photos, title,
 * text, place and linked product, with like, favourite, follow and the comments; "写评论" opens
 * NoteHuifuActivity, which comes back here after a reply.
 * Request codes: 10 detail, 1 like, 3 add favourite, 2 remove favourite, 57 follow/unfollow.
 */
public class NoteInfoActivity extends BaseActivity implements View.OnClickListener {

    /** custinfo type of a note (recipes are 1), used for likes. */
    private static final String INFO_TYPE_NOTE = "2";
    /** custcollect type of a note (recipes are collected as 2). */
    private static final String COLLECT_TYPE_NOTE = "1";

    public TextView title, nickName, createTime, noteTitle, noteContent, address, showProduct;
    public TextView zan, isCollect, viewCount, remarkCount, reply;
    public Button titleBackButton, follow;
    public ImageView userImg;
    public ListView listView;
    public ScrollView sv;
    private ViewPager viewPager;
    private LinearLayout llDots;
    /**
     * Page views handed to BannerAdapter. showImages clears and refills this list, then notifies
     * the adapter.
     */
    private List<ImageView> ivBanners = new ArrayList<ImageView>();
    /**
     * Dot views in page order; onPageSelected highlights the dot whose index matches the page.
     */
    private List<ImageView> ivDots = new ArrayList<ImageView>();
    private BannerAdapter bannerAdapter;
    /**
     * Comments from the last detail reply, rebuilt on each load.
     */
    private List<RemakerInfo> listre = new ArrayList<RemakerInfo>();

    /**
     * Filled by each detail reply. userId and userFirendsId pick the follow or unfollow request,
     * isFollow picks the direction, collectId names the favourite to remove, and productUrl is the
     * linked page.
     */
    private String id, flag, userId, userFirendsId, isFollow, collectId, productUrl;
    /**
     * Like count shown on the like button. A successful like adds 1 here without reloading.
     */
    private int zanCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_info);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        flag = intent.getStringExtra("flag");
        init();
        title.setText("笔记详情");
        // The user's own note shows no follow button, so the follow handler is never reached for
        // it.
        if ("my".equals(flag)) {
            follow.setVisibility(View.GONE);
        }
        loadDetail();
        ExitApplication.getInstance().addActivity(this);
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        titleBackButton.setOnClickListener(this);
        sv = (ScrollView) findViewById(R.id.sv_note_info);
        userImg = (ImageView) findViewById(R.id.iv_note_avatar);
        nickName = (TextView) findViewById(R.id.tv_note_nickname);
        createTime = (TextView) findViewById(R.id.tv_note_time);
        follow = (Button) findViewById(R.id.btn_note_follow);
        follow.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_note_imgs);
        // The photos are square, as wide as the screen.
        viewPager.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        llDots = (LinearLayout) findViewById(R.id.ll_note_dots);
        bannerAdapter = new BannerAdapter(ivBanners);
        viewPager.setAdapter(bannerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Exactly one dot gets the selected picture: the one at the new page index. All
                // the others are reset to normal.
                for (int i = 0; i < ivDots.size(); i++) {
                    ivDots.get(i).setBackgroundResource(i == position
                            ? R.drawable.img_dot_selected : R.drawable.img_dot_normal);
                }
            }
        });
        noteTitle = (TextView) findViewById(R.id.tv_note_title);
        noteContent = (TextView) findViewById(R.id.tv_note_content);
        address = (TextView) findViewById(R.id.tv_note_address);
        showProduct = (TextView) findViewById(R.id.tv_note_product);
        showProduct.setOnClickListener(this);
        zan = (TextView) findViewById(R.id.tv_note_zan);
        zan.setOnClickListener(this);
        isCollect = (TextView) findViewById(R.id.tv_note_collect);
        isCollect.setOnClickListener(this);
        viewCount = (TextView) findViewById(R.id.tv_note_views);
        remarkCount = (TextView) findViewById(R.id.tv_note_remark_count);
        listView = (ListView) findViewById(R.id.lv_note_remarks);
        reply = (TextView) findViewById(R.id.tv_note_reply);
        reply.setOnClickListener(this);
    }

    /**
     * Reads the shared client parameter string from the application's data map anew for each
     * request.
     */
    private String clientPramas() {
        return (String) application.getmData().get("clientPramas");
    }

    private void loadDetail() {
        post(ProtocolUtil.noteInfo, ProtocolUtil.getNoteInfoCommonPramas(clientPramas(), id), 10);
    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode) throws JSONException {
        // Every reply is parsed first, so a body that is not JSON throws before any branch runs,
        // even for branches that ignore the body.
        JSONObject json = new JSONObject(result);
        switch (requestCode) {
            case 1:
                ToastUtil.showToast(mActivity, "点赞成功", 1);
                // For example, if 5 likes are shown, a like reply makes the label "赞 6". The
                // server count is read again only on the next detail load.
                zanCount += 1;
                zan.setText("赞 " + zanCount);
                break;
            case 3:
                ToastUtil.showToast(mActivity, "收藏成功", 1);
                // Reloads so the favourite button text and collectId come from the server.
                loadDetail();
                break;
            case 2:
                ToastUtil.showToast(mActivity, "删除收藏成功", 1);
                loadDetail();
                break;
            // Follow and unfollow share this code. The reload sets the button text and background
            // from the new isFollow.
            case 57:
                loadDetail();
                break;
            case 10:
                showDetail(json);
                break;
        }
    }

    /** Fills the screen from a custinfo detail reply (custInfoList, custInfoImgList). */
    private void showDetail(JSONObject json) throws JSONException {
        // Only the first entry of custInfoList is used, and an empty list throws JSONException.
        JSONObject js = json.getJSONArray("custInfoList").getJSONObject(0);
        nickName.setText(js.getString("mainNickName"));
        String time = js.getString("createTime");
        // Keeps only the first ten characters of a longer time string; shorter strings are shown
        // whole.
        createTime.setText(time.length() > 10 ? time.substring(0, 10) : time);
        new GetUrlShowPhotoUtil().showPhotoByImgUrl1(js.optString("mainUserImgPath"), userImg);
        // shortTitle wins when present; otherwise infoTitle is used, or empty text when neither
        // key exists.
        noteTitle.setText(js.has("shortTitle") ? js.getString("shortTitle") : js.optString("infoTitle"));
        noteContent.setText(Decoder(js.getString("infoContent")));
        String place = js.optString("address", "");
        address.setText(place);
        // A place that is blank or the literal text "null" hides the address line.
        address.setVisibility(TextUtils.isEmpty(place.trim()) || "null".equals(place) ? View.GONE : View.VISIBLE);
        productUrl = js.optString("productUrl", "");
        // The product link is hidden by the same test, so a tap on it always has a non-blank
        // address.
        showProduct.setVisibility(TextUtils.isEmpty(productUrl.trim()) || "null".equals(productUrl)
                ? View.GONE : View.VISIBLE);

        // parseCount turns a missing or non-numeric count into 0 instead of failing.
        zanCount = parseCount(js.optString("welcomeCount"));
        zan.setText("赞 " + zanCount);
        viewCount.setText(js.optString("viewCount", "0") + "次浏览");
        remarkCount.setText("评论(" + js.optString("remarkCount", "0") + ")");

        userId = js.optString("userId");
        userFirendsId = js.optString("userFirendsId");
        // The default "N" means a reply without isFollow shows the follow button, not the unfollow
        // one.
        isFollow = js.optString("isFollow", "N");
        if ("Y".equals(isFollow)) {
            follow.setText("取消关注");
            follow.setBackgroundResource(R.drawable.qxgz);
        } else {
            follow.setText("关注");
            follow.setBackgroundResource(R.drawable.gz);
        }
        // collectId is only overwritten when present, so a reply without it keeps the previous
        // value.
        if (js.has("collectId")) {
            collectId = js.getString("collectId");
        }
        // The button text itself records the favourite state, and onClick reads it back to choose
        // between remove and add.
        isCollect.setText("Y".equals(js.optString("isCollect")) ? "取消" : "收藏");

        // Photos come from the top level of the reply, not from the note entry.
        showImages(json.optJSONArray("custInfoImgList"));

        listre.clear();
        JSONArray remarks = js.optJSONArray("remarks");
        if (remarks != null) {
            for (int i = 0; i < remarks.length(); i++) {
                JSONObject obj = remarks.getJSONObject(i);
                RemakerInfo info = new RemakerInfo();
                // An empty or missing nickname shows as 游客, since optString returns empty text for
                // a missing key.
                info.setNickName("".equals(obj.optString("nickName")) ? "游客" : obj.optString("nickName"));
                // remarkContent is required. A comment without it throws, and the rest of
                // showDetail, including the list and scroll reset, is skipped.
                info.setRemarkContent(obj.getString("remarkContent"));
                info.setRemarkUserId(obj.optString("remarkUserId"));
                info.setUserImgPath(obj.optString("userImgPath"));
                info.setRemarkCreateTime(obj.optString("remarkCreateTime"));
                listre.add(info);
            }
        }
        listView.setAdapter(new NoteInfoAdapter(mActivity, listre));
        // The list sits inside the ScrollView, so its height is set from all its rows. The view is
        // then scrolled back to the top.
        setListViewHeightBasedOnChildren(listView);
        sv.smoothScrollTo(0, 0);
    }

    /** One page per photo (domain + path + fileName), with a dot each; hidden when none. */
    private void showImages(JSONArray imgs) throws JSONException {
        ivBanners.clear();
        ivDots.clear();
        llDots.removeAllViews();
        // A missing image array counts as zero photos.
        int n = imgs == null ? 0 : imgs.length();
        // The dot size is 8 scaled by Common.mCurDensity, for example 16 px at density 2, with
        // half of that as margin on each side.
        int dot = (int) (8 * Common.mCurDensity);
        for (int i = 0; i < n; i++) {
            JSONObject img = imgs.getJSONObject(i);
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            new GetUrlShowPhotoUtil().showPhotoByImgUrl(img.getString("domain")
                    + img.getString("path") + img.getString("fileName"), iv);
            ivBanners.add(iv);
            ImageView ivDot = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            lp.leftMargin = dot / 2;
            lp.rightMargin = dot / 2;
            // The first dot starts selected to match page 0, which setCurrentItem shows below.
            ivDot.setBackgroundResource(i == 0 ? R.drawable.img_dot_selected : R.drawable.img_dot_normal);
            ivDots.add(ivDot);
            llDots.addView(ivDot, lp);
        }
        bannerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        // The pager is hidden with no photos, and the dots are hidden unless there are at least
        // two.
        int visibility = n == 0 ? View.GONE : View.VISIBLE;
        viewPager.setVisibility(visibility);
        llDots.setVisibility(n > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Any failure, including a null string, yields 0. For example, " 12 " gives 12 and "abc" gives
     * 0.
     */
    private static int parseCount(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBackButton:
                finish();
                break;
            case R.id.tv_note_zan:
                // Sends a like for this note with the note's info type, and the reply is handled
                // under code 1.
                reloadData(id, "1", INFO_TYPE_NOTE);
                break;
            case R.id.tv_note_collect:
                // "取消" means the note is already a favourite: remove it by its collectId.
                if ("取消".equals(isCollect.getText().toString()) && collectId != null) {
                    post(ProtocolUtil.notedel, ProtocolUtil.getNoteInfoCommonPramas(clientPramas(), collectId), 2);
                } else {
                    post(ProtocolUtil.notecoll,
                            ProtocolUtil.getcollnoteCommonPramas(clientPramas(), id, COLLECT_TYPE_NOTE), 3);
                }
                break;
            case R.id.btn_note_follow:
                // Does nothing until a detail reply has set userId. After a reply, optString
                // leaves it non-null.
                if (userId == null) {
                    break;
                }
                // Unfollow goes by the friendship id, follow by the author's id; both answer 57.
                if ("Y".equals(isFollow)) {
                    delfreloadData(userFirendsId);
                } else {
                    addfreloadData("", userId);
                }
                break;
            case R.id.tv_note_product:
                // Opens the linked product page with only the address, so the web screen gets no
                // title extra.
                Bundle bundle = new Bundle();
                bundle.putString("url", productUrl);
                Intent toWeb = new Intent(this, CommonWebViewActivity.class);
                toWeb.putExtras(bundle);
                startActivity(toWeb);
                break;
            case R.id.tv_note_reply:
                // NoteHuifuActivity loads the note by id and, after the reply, reopens this screen.
                Intent intent = new Intent(this, NoteHuifuActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("flag", "no");
                startActivity(intent);
                // This screen closes because the reply screen reopens it afterwards, so the two do
                // not stack.
                finish();
                break;
        }
    }
}
