/*
 * Order detail screen. processLogic takes the order id from the launching intent, and each
 * onResume sends a signed getOrderInfo request, fills the text views and shows the pay button only
 * for status 4 orders not yet paid. The pay button calls wxPay and hands a status 200 result to
 * WXPayUtil to open WeChat payment. Returning to this screen runs onResume again, which refreshes
 * the shown status.
 */
package cn.solmetor.kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.pay.WXPayUtil;
import cn.solmetor.kehu.utils.MD5;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OrderDetailActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVSAddress;
    TextView mTVEAddress;
    TextView mTVTime;
    TextView mTVFare;
    TextView mTVDriver;
    TextView mTVStatus;
    TextView mTVPay;

    /**
     * Set once in processLogic from the "orderid" extra, and null if the extra is absent.
     */
    String orderid;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderdetail);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("订单详情");

        mTVSAddress = getViewById(R.id.orderdetail_tv_saddress);
        mTVEAddress = getViewById(R.id.orderdetail_tv_eaddress);
        mTVTime = getViewById(R.id.orderdetail_tv_time);
        mTVFare = getViewById(R.id.orderdetail_tv_fare);
        mTVDriver = getViewById(R.id.orderdetail_tv_driver);
        mTVStatus = getViewById(R.id.orderdetail_tv_status);
        mTVPay = getViewById(R.id.orderdetail_tv_pay);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVPay.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Runs inside onCreate, before the first onResume, so the id is ready for the first
        // request.
        orderid = getIntent().getStringExtra("orderid");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // super.onResume has already re-read userModel. With no saved user nothing is requested,
        // and the views keep their layout contents.
        if (userModel != null) {
            // The sign is the digest of order id, key string and user id joined in that order. For
            // example, order 12 and user 5 sign the bytes of "12", then the key, then "5".
            mEngine.getOrderInfo(orderid, userModel.getUser_id(),
                    MD5.getMessageDigest((orderid + "YOUR_SIGN_KEY" + userModel.getUser_id()).getBytes()))
                    .enqueue(new Callback<ResponseBody>() {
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
                                    JSONObject o = jo.getJSONObject("result");
                                    // getString throws JSONException for a missing key, which
                                    // stops filling the remaining views partway.
                                    String orderStatus = o.getString("order_status");
                                    String payStatus = o.getString("pay_status");

                                    mTVSAddress.setText(o.getString("s_address"));
                                    mTVEAddress.setText(o.getString("e_address"));
                                    mTVTime.setText(o.getString("time"));
                                    // fare is shown exactly as returned, with the yuan unit
                                    // appended.
                                    mTVFare.setText(o.getString("fare") + "元");
                                    mTVDriver.setText(o.getString("sj_name"));
                                    // Reuses the list screen's mapping so both screens show the
                                    // same label.
                                    mTVStatus.setText(MyOrderActivity.statusWord(orderStatus, payStatus));
                                    // Pay is visible only for order_status 4 with any pay_status
                                    // other than 1, the same case that statusWord labels awaiting
                                    // payment.
                                    mTVPay.setVisibility(orderStatus.equals("4") && !payStatus.equals("1") ? View.VISIBLE : View.GONE);
                                } else if (status == 201) {
                                    showToast("用户不存在");
                                } else if (status == 301) {
                                    showToast("订单不存在");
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
            case R.id.orderdetail_tv_pay:
                // Sends the same kind of request as recharge, and its status 200 result carries
                // the fields WXPayUtil reads.
                mEngine.wxPay(orderid, userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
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
                                // A false return means the request never reached WeChat.
                                if (!WXPayUtil.pay(OrderDetailActivity.this, jo.getJSONObject("result"))) {
                                    showToast("未安装微信，无法支付");
                                }
                            } else if (status == 402) {
                                showToast("订单已支付");
                            } else if (status == 201) {
                                showToast("用户不存在");
                            } else if (status == 301) {
                                showToast("订单不存在");
                            } else {
                                showToast("支付异常");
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
                break;
        }
    }
}
