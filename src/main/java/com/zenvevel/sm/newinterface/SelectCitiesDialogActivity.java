/*
 * Drives a three-step picker whose only state is two fields: province and city stay null until
 * chosen. showLevel reads them to decide which level to list, onItemClick fills them in order, and
 * back clears them in reverse. The list rows come from locationDao.findByChildrens, keyed by 0 for
 * the top level or by the parsed id of the chosen province or city. The dialog ends through
 * finishPicked, finishCurrent or a cancel, and each of these sets a result before finish().
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.dao.LocationDao;
import com.zenvevel.sm.entity.PositionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * City switch dialog of the consumer home. Extra "address": the place in use, "province city
 * district" separated by spaces (or run together). The user either keeps the current place, which
 * answers RESULT_CURRENT with "address" = its city, or picks province, city and district from the
 * local region database, which answers RESULT_PICKED with "address" = city, "address1" = province
 * and "address2" = district (empty for a city without districts). City and province names go back
 * without their 市 / 省 suffix; the caller adds 市 when it looks the city up.
 */
public class SelectCitiesDialogActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Custom result codes, distinct from RESULT_OK and RESULT_CANCELED, so the caller can tell a
     * kept place from a fresh pick by resultCode alone.
     */
    public static final int RESULT_CURRENT = 1001;
    public static final int RESULT_PICKED = 1002;

    private LocationDao locationDao;
    private TextView title, current, path;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Backing list of the ArrayAdapter. It is final and refilled in place because the adapter
     * keeps this same list, so replacing it would leave the list view showing stale rows.
     */
    private final List<String> names = new ArrayList<String>();
    /**
     * Rows of the level on screen, in the same order as names, so one click position indexes both
     * lists.
     */
    private List<PositionInfo> items = new ArrayList<PositionInfo>();
    /**
     * Selection state: both are null on the province list, only province is set on the city list,
     * and both are set on the district list.
     */
    private PositionInfo province, city;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cities_dialog);
        address = getIntent().getStringExtra("address");
        locationDao = new LocationDao(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("选择城市");
        ((Button) findViewById(R.id.titleBackButton)).setOnClickListener(this);
        findViewById(R.id.tv_cities_close).setOnClickListener(this);
        current = (TextView) findViewById(R.id.tv_cities_current);
        path = (TextView) findViewById(R.id.tv_cities_path);
        listView = (ListView) findViewById(R.id.lv_cities);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // TextUtils.isEmpty accepts null, so trim never runs on null. A blank place hides the row
        // and leaves it without a click listener, which keeps finishCurrent from ever seeing a
        // blank address.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(address.trim())) {
            current.setVisibility(View.GONE);
        } else {
            current.setText("当前位置: " + address.trim());
            current.setOnClickListener(this);
        }
        showLevel();
    }

    /** Lists provinces, the chosen province's cities, or the chosen city's districts. */
    private void showLevel() {
        if (province == null) {
            items = locationDao.findByChildrens(0);
            path.setText("请选择省份");
        } else if (city == null) {
            // Ids are parsed as ints, so a non-numeric id throws NumberFormatException here.
            items = locationDao.findByChildrens(Integer.parseInt(province.getId()));
            path.setText(province.getPositionName() + " > 请选择城市");
        } else {
            items = locationDao.findByChildrens(Integer.parseInt(city.getId()));
            path.setText(province.getPositionName() + " > " + city.getPositionName() + " > 请选择区县");
        }
        // Rebuild names from items before notifying the adapter, which keeps both lists
        // index-aligned.
        names.clear();
        for (PositionInfo info : items) {
            names.add(info.getPositionName());
        }
        adapter.notifyDataSetChanged();
        // Jump back to the top so a new level does not open at the previous level's scroll
        // position.
        listView.setSelection(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PositionInfo picked = items.get(position);
        if (province == null) {
            province = picked;
            showLevel();
        } else if (city == null) {
            city = picked;
            // A city with no child rows ends the pick at once with an empty district instead of
            // showing an empty list.
            if (locationDao.findByChildrens(Integer.parseInt(city.getId())).isEmpty()) {
                finishPicked("");
            } else {
                showLevel();
            }
        } else {
            finishPicked(picked.getPositionName());
        }
    }

    private void finishPicked(String district) {
        Intent data = new Intent();
        // Province and city are both set on every path that reaches here, since the district level
        // and the childless-city case only occur after both picks.
        data.putExtra("address", strip(city.getPositionName(), "市"));
        data.putExtra("address1", strip(province.getPositionName(), "省"));
        data.putExtra("address2", district);
        setResult(RESULT_PICKED, data);
        finish();
    }

    /** Keeps the place in use: answers with its city part. */
    private void finishCurrent() {
        // Split on runs of whitespace: "广东省 深圳市 南山区" gives three parts, and the second, "深圳市", is
        // the city, which strip turns into "深圳".
        String[] parts = address.trim().split("\\s+");
        String cityPart = parts.length >= 2 ? parts[1] : parts[0];
        if (parts.length < 2) {
            int p = cityPart.indexOf("省");
            // A run-together place is cut after its province: "广东省深圳市南山区" becomes "深圳市南山区". The
            // length check keeps a name that ends in 省 whole rather than emptying it.
            if (p >= 0 && p + 1 < cityPart.length()) cityPart = cityPart.substring(p + 1);
            p = cityPart.indexOf("自治区");
            if (p >= 0 && p + 3 < cityPart.length()) cityPart = cityPart.substring(p + 3);
            p = cityPart.indexOf("市");
            // Keep up to the first 市, so "深圳市南山区" becomes "深圳市". The p > 0 check leaves a name
            // that starts with 市 as it is.
            if (p > 0) cityPart = cityPart.substring(0, p + 1);
        }
        Intent data = new Intent();
        data.putExtra("address", strip(cityPart, "市"));
        setResult(RESULT_CURRENT, data);
        finish();
    }

    private static String strip(String name, String suffix) {
        // The name must be longer than the suffix, so "市" alone comes back unchanged rather than
        // empty, and null comes back as null.
        if (name != null && name.length() > suffix.length() && name.endsWith(suffix)) {
            return name.substring(0, name.length() - suffix.length());
        }
        return name;
    }

    /** One level up; from the province list the dialog closes without a choice. */
    private void back() {
        // Clear the deepest choice first, so each press climbs exactly one level.
        if (city != null) {
            city = null;
            showLevel();
        } else if (province != null) {
            province = null;
            showLevel();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBackButton:
                back();
                break;
            case R.id.tv_cities_close:
                // Close leaves at any level with no choice, unlike the title back button, which
                // climbs one level.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_cities_current:
                finishCurrent();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and behaves like the title back button, climbing a
        // level instead of closing the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
