/*
 * Lets the user pick a destination by keyword. Every text change starts a Baidu PoiSearch city
 * search in the city stored under "loccity", and the listener set in processLogic refills an
 * ArrayAdapter of PoiInfo rows. Tapping a row hands that PoiInfo back to the caller as the
 * "endPoiInfo" extra with result code 200, then closes the page. mPoiSearch is created in
 * processLogic and released in onDestroy, and all searches go through it.
 */
package cn.solmetor.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.utils.SPUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class SearchLocActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    EditText mETKeyword;
    ListView mLV;

    ArrayAdapter<PoiInfo> mAdapter;
    PoiSearch mPoiSearch;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchloc);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("选择目的地");

        mETKeyword = getViewById(R.id.searchloc_et_keyword);
        mLV = getViewById(R.id.searchloc_lv);
        // 每行：名称 + 地址
        mAdapter = new ArrayAdapter<PoiInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).address);
                return view;
            }
        };
        mLV.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mETKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, whitespace-only input counts as empty: it clears the list
                // and starts no search.
                String keyword = s.toString().trim();
                if (keyword.equals("")) {
                    mAdapter.clear();
                    return;
                }
                // Each keystroke starts a new search, and results arrive later through
                // onGetPoiResult. If no city was saved, the stored default "" is used as the city.
                mPoiSearch.searchInCity(new PoiCitySearchOption()
                        .city(String.valueOf(SPUtils.get(mApp, "loccity", ""))).keyword(keyword));
            }
        });
        mLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller reads the PoiInfo through result code 200 and the key "endPoiInfo",
                // so both must stay in step with that caller.
                setResult(200, new Intent().putExtra("endPoiInfo", mAdapter.getItem(position)));
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // Clearing first means a failed search or an emptied keyword leaves an empty list,
                // not rows from an older keyword.
                mAdapter.clear();
                // 关键字已清空时丢弃迟到的结果
                if (result.error == SearchResult.ERRORNO.NO_ERROR
                        && !mETKeyword.getText().toString().trim().equals("")) {
                    mAdapter.addAll(result.getAllPoi());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the search object before the activity is torn down, so no further results are
        // delivered to this page.
        mPoiSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
