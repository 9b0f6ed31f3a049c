/*
 * Shows one product and lets the user add a chosen sale unit and quantity to the cart. onCreate
 * reads the extras, builds the views in init and posts the detail request. The detail reply fills
 * the name, picture and detail link and turns each unit into a radio button carrying that unit as
 * its tag. Checking a button sets selectedUnit and calls showPrice, and the minus and plus buttons
 * also call showPrice, so the price and total follow the chosen unit and count. addToCart sends
 * the request only once a unit is chosen and the user is not treated as a guest.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.entity.McProductUnitList;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product detail (商品详情), opened from the shop product lists, the save-money list and the
 * activity product lists with the extras "title" and "id" (the product id). It loads the product
 * with its sale units, lets the user pick a unit and a quantity, and adds them to the cart.
 * Request codes: 10 loads the product, 11 adds to the cart.
 */
public class CommodityInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed addresses for adding to the cart and for the cart web page, while the product detail
     * request goes through ProtocolUtil.
     */
    private static final String CART_ADD_URL = "https://custadv.example/1/cart/add.json";
    private static final String CART_PAGE_URL = "https://custadv.example/page/cart/cart.html";

    public TextView title, productName, price, originalPrice, count, total, detail;
    public Button titleBackButton;
    public ImageView productImg;
    public RadioGroup units;
    private String productId;
    private String productDetailUrl;
    /**
     * Units of the last loaded product, rebuilt on each detail reply in the same order as the
     * radio buttons.
     */
    private List<McProductUnitList> unitList = new ArrayList<McProductUnitList>();
    /**
     * Null until a unit is checked. While it is null, addToCart refuses to post, and showPrice
     * shows empty prices with a zero total.
     */
    private McProductUnitList selectedUnit;
    /**
     * Starts at 1, and the minus button never takes it below 1, so the total is never for zero
     * items.
     */
    private int quantity = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_information);
        init();
        Bundle bundle = getIntent().getExtras();
        // A missing extras Bundle leaves both the title and the product id null. The title then
        // falls back to the default text, and the detail request is still sent, with a null id.
        String titleText = bundle == null ? null : bundle.getString("title");
        productId = bundle == null ? null : bundle.getString("id");
        title.setText(TextUtils.isEmpty(titleText) ? "商品详情" : titleText);
        // Set before loading so the counter reads 1 while the request is pending.
        count.setText(String.valueOf(quantity));
        loadProduct();
        ExitApplication.getInstance().addActivity(this);
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        titleBackButton.setOnClickListener(this);
        productImg = (ImageView) findViewById(R.id.iv_commodity_img);
        // The picture is square, as wide as the screen.
        productImg.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        productName = (TextView) findViewById(R.id.tv_commodity_name);
        price = (TextView) findViewById(R.id.tv_commodity_price);
        originalPrice = (TextView) findViewById(R.id.tv_commodity_original);
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        units = (RadioGroup) findViewById(R.id.rg_commodity_units);
        units.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's tag holds its unit, so the check itself selects the unit. A
                // cleared check (id -1) finds no view and leaves the previous selection in place.
                View checked = group.findViewById(checkedId);
                if (checked != null && checked.getTag() instanceof McProductUnitList) {
                    selectedUnit = (McProductUnitList) checked.getTag();
                    showPrice();
                }
            }
        });
        count = (TextView) findViewById(R.id.tv_commodity_count);
        total = (TextView) findViewById(R.id.tv_commodity_total);
        detail = (TextView) findViewById(R.id.tv_commodity_detail);
        detail.setOnClickListener(this);
        findViewById(R.id.tv_commodity_minus).setOnClickListener(this);
        findViewById(R.id.tv_commodity_plus).setOnClickListener(this);
        findViewById(R.id.tv_commodity_cart).setOnClickListener(this);
        findViewById(R.id.tv_commodity_add).setOnClickListener(this);
    }

    private void loadProduct() {
        // The shared client parameter string is read from the application's data map and handed to
        // ProtocolUtil unchanged.
        String clientPramas = (String) application.getmData().get("clientPramas");
        post(ProtocolUtil.getMerchantProductDetail,
                ProtocolUtil.getfjionInfoCommonPramas(clientPramas, productId), 10);
    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode) throws JSONException {
        JSONObject json = new JSONObject(result);
        // An add-to-cart reply only confirms. Its body is still parsed above, so a reply that is
        // not JSON throws before the toast.
        if (requestCode == 11) {
            showToast("已加入购物车");
            return;
        }
        // The product and its units, keyed as in the shop product lists.
        JSONObject product = json.getJSONObject("mcProduct");
        productName.setText(product.getString("productName"));
        new GetUrlShowPhotoUtil().showPhotoByImgUrl(product.getString("productImgUrl"), productImg);
        // optString with a default means a missing detail link hides the detail view instead of
        // throwing.
        productDetailUrl = product.optString("productDetailUrl", "");
        detail.setVisibility(TextUtils.isEmpty(productDetailUrl.trim()) ? View.GONE : View.VISIBLE);

        // Old units, buttons and selection are cleared first, so a repeated load neither
        // duplicates buttons nor keeps a unit from the previous reply.
        unitList.clear();
        units.removeAllViews();
        selectedUnit = null;
        JSONArray array = json.getJSONArray("mcProductUnitList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            McProductUnitList unit = new McProductUnitList();
            unit.setUnitId(obj.getString("unitId"));
            unit.setUnitNam(obj.getString("unitName"));
            unit.setRetailPrice(obj.getString("retailPrice"));
            unit.setPromotePrice(obj.getString("promotePrice"));
            unitList.add(unit);

            RadioButton rb = new RadioButton(this);
            // generateViewId gives each button a unique id, which RadioGroup.check needs and which
            // the listener uses to find the button again.
            rb.setId(View.generateViewId());
            // For a unit named 箱 with promote price 12.5, the label reads "箱  ￥12.5".
            rb.setText(unit.getUnitNam() + "  ￥" + unit.getPromotePrice());
            rb.setTag(unit);
            units.addView(rb);
        }
        if (!unitList.isEmpty()) {
            // The first unit is chosen; the check listener shows its price.
            units.check(units.getChildAt(0).getId());
        } else {
            // With no units nothing gets checked and the listener never fires, so showPrice is
            // called directly to show empty prices and a zero total.
            showPrice();
        }
    }

    /** Shows the chosen unit's price, the retail price struck through, and the total. */
    private void showPrice() {
        if (selectedUnit == null) {
            price.setText("");
            originalPrice.setText("");
            total.setText("合计:￥0.00");
            return;
        }
        price.setText("￥" + selectedUnit.getPromotePrice());
        // The retail price is shown only when its text differs from the promote price text, so
        // "10" and "10.00" would both appear.
        if (selectedUnit.getRetailPrice() != null
                && !selectedUnit.getRetailPrice().equals(selectedUnit.getPromotePrice())) {
            originalPrice.setText("￥" + selectedUnit.getRetailPrice());
        } else {
            originalPrice.setText("");
        }
        // Total is promote price times quantity, rounded half up to two places. For example,
        // "12.5" with quantity 3 gives 37.50. A price that is not a number blanks the total
        // instead of failing.
        try {
            BigDecimal sum = new BigDecimal(selectedUnit.getPromotePrice().trim())
                    .multiply(new BigDecimal(quantity)).setScale(2, BigDecimal.ROUND_HALF_UP);
            total.setText("合计:￥" + sum.toPlainString());
        } catch (NumberFormatException e) {
            total.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBackButton:
                finish();
                break;
            case R.id.tv_commodity_minus:
                if (quantity > 1) {
                    quantity--;
                    count.setText(String.valueOf(quantity));
                    showPrice();
                }
                break;
            case R.id.tv_commodity_plus:
                // There is no upper bound; each press raises the count by one and recomputes the
                // total.
                quantity++;
                count.setText(String.valueOf(quantity));
                showPrice();
                break;
            case R.id.tv_commodity_add:
                addToCart();
                break;
            case R.id.tv_commodity_cart:
                openWeb("购物车", CART_PAGE_URL);
                break;
            case R.id.tv_commodity_detail:
                // The detail view is hidden when the link is empty, so this tap only happens with
                // a link present.
                openWeb("商品详情", productDetailUrl);
                break;
        }
    }

    private void addToCart() {
        if (selectedUnit == null) {
            showToast("请选择规格");
            return;
        }
        // As on the other product pages, a guest is sent to log in first.
        if (UserInfo.getUserInfo().getAutoLogin() == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "SAVEMONEY");
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
        String clientPramas = (String) application.getmData().get("clientPramas");
        // Sends the chosen unit's id and the current quantity, and the reply is handled under
        // request code 11.
        post(CART_ADD_URL, ProtocolUtil.getcommodityaddCommonPramas(clientPramas,
                selectedUnit.getUnitId(), String.valueOf(quantity)), 11);
    }

    /**
     * Opens the shared web view screen with the given title and address as extras.
     */
    private void openWeb(String webTitle, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", webTitle);
        bundle.putString("url", url);
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
