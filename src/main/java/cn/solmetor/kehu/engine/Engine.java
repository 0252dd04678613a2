/*
 * Declares the server endpoints as Retrofit calls, each path resolved against the base URL set in
 * App. Nearly all are form-encoded POSTs whose String arguments go out under the given field
 * names; loadCarType is a GET and upImg a multipart upload. Callers enqueue the returned Call and
 * parse the body themselves, because only a raw ResponseBody comes back. Where a sign field
 * exists, the caller builds it before the call.
 */
package cn.solmetor.kehu.engine;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 服务端接口，每个接口返回 JSON {status, msg, result}
 */
public interface Engine {

    /**
     * Each argument becomes one form parameter, and Retrofit leaves a null argument out of the
     * body. Every parameter is a String, so the compiler cannot catch two arguments passed in the
     * wrong order.
     */
    @FormUrlEncoded
    @POST("User/login")
    Call<ResponseBody> login(@Field("mobile") String mobile, @Field("password") String password,
                             @Field("device_token") String deviceToken, @Field("sign") String sign);

    /**
     * ForgetPwdActivity signs this request with the MD5 helper's digest of the mobile number
     * followed by a fixed key string.
     */
    @FormUrlEncoded
    @POST("User/sendIdenCode")
    Call<ResponseBody> sendIdenCode(@Field("mobile") String mobile, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("User/register")
    Call<ResponseBody> register(@Field("mobile") String mobile, @Field("password") String password,
                                @Field("nickname") String nickname, @Field("code") String code,
                                @Field("alipay") String alipay, @Field("device_token") String deviceToken,
                                @Field("sign") String sign);

    /**
     * Unlike sendIdenCode, this request has no sign field. ForgetPwdActivity sends the new
     * password as typed, after trimming.
     */
    @FormUrlEncoded
    @POST("User/forgetPwd")
    Call<ResponseBody> forgetPwd(@Field("mobile") String mobile, @Field("password") String password,
                                 @Field("code") String code);

    /**
     * The user is identified only by user_id.
     */
    @FormUrlEncoded
    @POST("User/updateNickName")
    Call<ResponseBody> updateNickName(@Field("user_id") String userId, @Field("nickname") String nickname);

    @FormUrlEncoded
    @POST("User/updateAlipay")
    Call<ResponseBody> updateAlipay(@Field("user_id") String userId, @Field("alipay") String alipay);

    @FormUrlEncoded
    @POST("User/getUserMoney")
    Call<ResponseBody> getUserMoney(@Field("user_id") String userId, @Field("sign") String sign);

    /**
     * DepositActivity calls this. On status 200, result holds the WeChat pay parameters that
     * WXPayUtil reads.
     */
    @FormUrlEncoded
    @POST("User/recharge")
    Call<ResponseBody> recharge(@Field("user_id") String userId, @Field("money") String money);

    @FormUrlEncoded
    @POST("User/tiXian")
    Call<ResponseBody> tiXian(@Field("user_id") String userId, @Field("money") String money);

    @FormUrlEncoded
    @POST("Order/getCharge")
    Call<ResponseBody> getCharge(@Field("user_id") String userId);

    /**
     * This is the only GET endpoint, and it takes no parameters.
     */
    @GET("Driver/loadCarType")
    Call<ResponseBody> loadCarType();

    /**
     * The caller builds the Part, including its form name and file name, so the server-side field
     * name is set outside this interface.
     */
    @Multipart
    @POST("Driver/upImg")
    Call<ResponseBody> upImg(@Part MultipartBody.Part img);

    /**
     * Twelve String fields in a fixed order. Callers must match the parameter list exactly,
     * because a swapped pair still compiles.
     */
    @FormUrlEncoded
    @POST("Driver/enroll")
    Call<ResponseBody> enroll(@Field("name") String name, @Field("sex") String sex, @Field("mobile") String mobile,
                              @Field("user_id") String userId, @Field("sfz_imga") String sfzImga,
                              @Field("sfz_imgb") String sfzImgb, @Field("jsimg") String jsimg,
                              @Field("xsimg_a") String xsimgA, @Field("xsimg_b") String xsimgB,
                              @Field("cartype") String cartype, @Field("isbendi") String isbendi,
                              @Field("sign") String sign);

    @FormUrlEncoded
    @POST("Driver/getDriverLoc")
    Call<ResponseBody> getDriverLoc(@Field("sj_id") String sjId);

    /**
     * location and moveLocation take the same five fields and differ only in the path.
     */
    @FormUrlEncoded
    @POST("Index/location")
    Call<ResponseBody> location(@Field("longitude") String longitude, @Field("latitude") String latitude,
                                @Field("province") String province, @Field("city") String city,
                                @Field("district") String district);

    @FormUrlEncoded
    @POST("Index/moveLocation")
    Call<ResponseBody> moveLocation(@Field("longitude") String longitude, @Field("latitude") String latitude,
                                    @Field("province") String province, @Field("city") String city,
                                    @Field("district") String district);

    /**
     * For each point, longitude comes before latitude: s_long then s_lat for the start, e_long
     * then e_lat for the end.
     */
    @FormUrlEncoded
    @POST("Order/makeOrder")
    Call<ResponseBody> makeOrder(@Field("order_type") String orderType, @Field("s_address") String sAddress,
                                 @Field("s_long") String sLon, @Field("s_lat") String sLat,
                                 @Field("e_address") String eAddress, @Field("e_long") String eLon,
                                 @Field("e_lat") String eLat, @Field("user_id") String userId,
                                 @Field("note") String note, @Field("sign") String sign,
                                 @Field("s_time") String sTime);

    /**
     * Shaped like makeOrder, but with mobile in place of order_type and driver_count in place of
     * s_time.
     */
    @FormUrlEncoded
    @POST("Order/makeDOrder")
    Call<ResponseBody> makeDOrder(@Field("mobile") String mobile, @Field("s_address") String sAddress,
                                  @Field("s_long") String sLon, @Field("s_lat") String sLat,
                                  @Field("e_address") String eAddress, @Field("e_long") String eLon,
                                  @Field("e_lat") String eLat, @Field("user_id") String userId,
                                  @Field("note") String note, @Field("driver_count") String driverCount,
                                  @Field("sign") String sign);

    /**
     * order_list is one string. How several orders are packed into it is left to the caller, and
     * cancelOrder takes it the same way.
     */
    @FormUrlEncoded
    @POST("Order/pushOrder")
    Call<ResponseBody> pushOrder(@Field("order_list") String orderList, @Field("user_id") String userId,
                                 @Field("sign") String sign);

    /**
     * OrderDetailActivity signs this with the digest of order_id, the key string and user_id,
     * joined in that order.
     */
    @FormUrlEncoded
    @POST("Order/getOrderInfo")
    Call<ResponseBody> getOrderInfo(@Field("order_id") String orderId, @Field("user_id") String userId,
                                    @Field("sign") String sign);

    @FormUrlEncoded
    @POST("Order/cancelOrder")
    Call<ResponseBody> cancelOrder(@Field("order_list") String orderList, @Field("user_id") String userId,
                                   @Field("sign") String sign);

    /**
     * MyOrderActivity reads the result as an array of order objects.
     */
    @FormUrlEncoded
    @POST("Order/getOrderList")
    Call<ResponseBody> getOrderList(@Field("user_id") String userId);

    /**
     * On status 200 this returns the same pay-parameter object as recharge, and it is passed to
     * WXPayUtil in the same way.
     */
    @FormUrlEncoded
    @POST("Order/wxPay")
    Call<ResponseBody> wxPay(@Field("order_id") String orderId, @Field("user_id") String userId);
}
