/*
 * Order list screen. On each onResume with a loaded user it requests getOrderList and turns the
 * result array into one text row per order, while mOrderIds keeps each order id at the same
 * position as its row. Tapping a row opens OrderDetailActivity with that id. statusWord maps the
 * server's order and pay status codes to labels, and the detail screen uses it too.
 */
package cn.solmetor.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmetor.kehu.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MyOrderActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    ListView mLV;

    /**
     * Index i holds the order id shown in list row i. The list is rebuilt together with the
     * adapter, so a tap position maps to the right order.
     */
    List<String> mOrderIds = new ArrayList<>();

    // 订单状态文字
    static String statusWord(String orderStatus, String payStatus) {
        // Labels: 9 awaiting dispatch, 0 dispatching, 1 accepted, 2 completed, 3 cancelled, 4 paid
        // or awaiting payment. Any other code falls through and is shown raw, so "7" displays as
        // "7".
        switch (orderStatus) {
            case "9":
                return "待派单";
            case "0":
                return "派单中";
            case "1":
                return "已接单";
            case "2":
                return "已完成";
            case "3":
                return "已取消";
            case "4":
                // Only status 4 reads payStatus. For example, ("4","1") gives paid and ("4","0")
                // gives awaiting payment. Calling equals on the literal means a null payStatus
                // simply counts as unpaid.
                return "1".equals(payStatus) ? "已支付" : "待支付";
        }
        return orderStatus;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myorder);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("我的订单");

        mLV = getViewById(R.id.myorder_lv);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        // position indexes mOrderIds directly, which relies on the adapter rows and mOrderIds
        // having the same order and length.
        mLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With REORDER_TO_FRONT, an existing detail activity is brought forward instead of
                // a new one being stacked.
                startActivity(new Intent(mApp, OrderDetailActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("orderid", mOrderIds.get(position)));
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        // super runs first so userModel is re-read before the null check. The list reloads every
        // time the screen returns, so changes made elsewhere appear.
        super.onResume();

        if (userModel != null) {
            mEngine.getOrderList(userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!response.isSuccessful()) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(response.body().string());
                        int status = jo.getInt("status");

                        if (status == 200) {
                            JSONArray ja = jo.getJSONArray("result");
                            List<String> items = new ArrayList<>();
                            // Cleared only after status 200, so on an error the old ids stay
                            // matched to the old adapter.
                            mOrderIds.clear();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject o = ja.getJSONObject(i);
                                mOrderIds.add(o.getString("order_id"));
                                // Example: start A, end B, time t and order_status 2 give "A → B",
                                // a newline, then "t", two spaces and the completed label.
                                items.add(o.getString("s_address") + " → " + o.getString("e_address") + "\n"
                                        + o.getString("time") + "  "
                                        + statusWord(o.getString("order_status"), o.getString("pay_status")));
                            }
                            // A new adapter replaces the old one entirely on every successful
                            // load.
                            mLV.setAdapter(new ArrayAdapter<>(MyOrderActivity.this, android.R.layout.simple_list_item_1, items));
                        } else if (status == 201) {
                            showToast("用户不存在");
                        } else {
                            showToast("获取订单异常");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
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
