/*
 * Runs a driver enrollment form that collects name, phone, sex, licence type, five document photos
 * and a local-licence choice, then sends them to the server in one request. The view-binding,
 * listener and logic hooks build the form, wire its listeners and fill the licence-type spinner
 * from the server. Tapping a photo label checks permissions and opens the image picker with a
 * request code from 1001 to 1005. onActivityResult maps that code to a type from 1 to 5, and
 * postImg uploads the picked file. The server path it returns goes into one of five URL fields.
 * submit checks those fields, the spinner's cartype and the checkboxes, signs the request with an
 * MD5 key and posts the enrollment.
 */
package cn.solmetor.kehu.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.model.CarTypeModel;
import cn.solmetor.kehu.utils.GsonUtil;
import cn.solmetor.kehu.utils.MD5;
import cn.solmetor.kehu.utils.SPUtils;
import cn.solmetor.kehu.utils.Util;

import com.bumptech.glide.Glide;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Depends on members that are used here but not declared here: getViewById, mEngine, mApp,
 * userModel and the toast and loading-dialog helpers.
 */
public class EnrollActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    EditText mETName;
    EditText mETTel;
    CheckBox mCBMan;
    CheckBox mCBWoMan;
    Spinner mSpnCarType;
    TextView mTVIdFrontstr;
    TextView mTVIdBackstr;
    TextView mTVDrivingIdFrontstr;
    TextView mTVDrivingIdBackstr;
    TextView mTVIdFront;
    ImageView mIVIdFront;
    RelativeLayout mLLIdFront;
    TextView mTVIdBack;
    ImageView mIVIdBack;
    RelativeLayout mLLIdBack;
    TextView mTVDrivingIdFront;
    ImageView mIVDrivingIdFront;
    RelativeLayout mLLDrivingIdFront;
    TextView mTVDrivingIdBack;
    ImageView mIVDrivingIdBack;
    RelativeLayout mLLDrivingIdBack;
    TextView mTVJSZ;
    ImageView mIVJSZ;
    RelativeLayout mLLJSZ;
    CheckBox mCBLocala;
    CheckBox mCBLocalb;
    CheckBox mCBLic;
    TextView mTVLic;
    TextView mTVSub;

    /**
     * Sent as the licence type until the spinner reports a selection, which then replaces it with
     * the chosen model's id.
     */
    String cartype = "1";

    /**
     * Server paths of the uploaded photos. An empty string means that photo has not been uploaded
     * yet, and submit refuses to send until all five are set.
     */
    String idFrontUrl = "";
    String idBackUrl = "";
    String drivingIdFrontUrl = "";
    String drivingIdBackUrl = "";
    String jszUrl = "";

    /**
     * Backing list of the spinner adapter; the adapter's addAll appends the loaded car types to
     * it.
     */
    List<CarTypeModel> list = new ArrayList<>();
    ArrayAdapter<CarTypeModel> adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_enroll);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("司机报名");
        mETName = getViewById(R.id.enroll_et_name);
        mETTel = getViewById(R.id.enroll_et_tel);
        mCBMan = getViewById(R.id.enroll_cb_man);
        mCBWoMan = getViewById(R.id.enroll_cb_woman);
        mSpnCarType = getViewById(R.id.enroll_spn_cartype);
        mTVIdFrontstr = getViewById(R.id.enroll_tv_idfrontstr);
        mTVIdBackstr = getViewById(R.id.enroll_tv_idbackstr);
        mTVDrivingIdFrontstr = getViewById(R.id.enroll_tv_drivingidfrontstr);
        mTVDrivingIdBackstr = getViewById(R.id.enroll_tv_drivingidbackstr);
        mTVIdFront = getViewById(R.id.enroll_tv_idfront);
        mIVIdFront = getViewById(R.id.enroll_iv_idfront);
        mLLIdFront = getViewById(R.id.enroll_ll_idfront);
        mTVIdBack = getViewById(R.id.enroll_tv_idback);
        mIVIdBack = getViewById(R.id.enroll_iv_idback);
        mLLIdBack = getViewById(R.id.enroll_ll_idback);
        mTVDrivingIdFront = getViewById(R.id.enroll_tv_drivingidfront);
        mIVDrivingIdFront = getViewById(R.id.enroll_iv_drivingidfront);
        mLLDrivingIdFront = getViewById(R.id.enroll_ll_drivingidfront);
        mTVDrivingIdBack = getViewById(R.id.enroll_tv_drivingidback);
        mIVDrivingIdBack = getViewById(R.id.enroll_iv_drivingidback);
        mLLDrivingIdBack = getViewById(R.id.enroll_ll_drivingidback);
        mTVJSZ = getViewById(R.id.enroll_tv_jsz);
        mIVJSZ = getViewById(R.id.enroll_iv_jsz);
        mLLJSZ = getViewById(R.id.enroll_ll_jsz);
        mCBLocala = getViewById(R.id.enroll_cb_locala);
        mCBLocalb = getViewById(R.id.enroll_cb_localb);
        mCBLic = getViewById(R.id.enroll_cb_lic);
        mTVLic = getViewById(R.id.enroll_tv_lic);
        mTVSub = getViewById(R.id.enroll_tv_sub);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        // Keeps the two sex boxes mutually exclusive by unchecking the other one. Unchecking a box
        // never checks the other, so both can end up unchecked, and submit then rejects the form
        // with an empty sex.
        mCBMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCBWoMan.setChecked(false);
                }
            }
        });
        mCBWoMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCBMan.setChecked(false);
                }
            }
        });

        mSpnCarType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the id from the adapter item at the selected position, so it relies on the
                // adapter having been assigned in processLogic before any selection arrives.
                cartype = adapter.getItem(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both the label and its surrounding layout are registered, but onClick only acts on the
        // label; the layout cases do nothing.
        mTVIdFront.setOnClickListener(this);
        mLLIdFront.setOnClickListener(this);

        mTVIdBack.setOnClickListener(this);
        mLLIdBack.setOnClickListener(this);

        mTVDrivingIdFront.setOnClickListener(this);
        mLLDrivingIdFront.setOnClickListener(this);

        mTVDrivingIdBack.setOnClickListener(this);
        mLLDrivingIdBack.setOnClickListener(this);

        mTVJSZ.setOnClickListener(this);
        mLLJSZ.setOnClickListener(this);

        // Same mutual exclusion as the sex boxes, applied to the local and non-local licence
        // choice; both unchecked leaves isbendi empty.
        mCBLocala.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCBLocalb.setChecked(false);
                }
            }
        });

        mCBLocalb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCBLocala.setChecked(false);
                }
            }
        });

        mTVLic.setOnClickListener(this);
        mTVSub.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The spinner starts empty and shows each CarTypeModel through its toString, since
        // ArrayAdapter renders items that way by default.
        adapter = new ArrayAdapter<CarTypeModel>(this,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnCarType.setAdapter(adapter);

        mEngine.loadCarType().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    // A non-2xx reply is sent to onFailure, which does nothing, so the spinner
                    // stays empty and cartype keeps its default.
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    String str = response.body().string();
                    JSONObject jo = new JSONObject(str);
                    int status = jo.getInt("status");
                    String msg = jo.getString("msg");
                    if (status == 200) {
                        List<CarTypeModel> mList = new ArrayList<>();
                        // The result is a JSON object whose keys become the model ids and whose
                        // values become the names, so each value must be a string for the cast
                        // below. TreeMap orders keys as strings, so "10" comes before "2".
                        TreeMap<String,Object> map = GsonUtil.jsonToTreeMap(jo.getString("result"));
                        Set<String> keySet = map.keySet();
                        Iterator<String> iter = keySet.iterator();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            mList.add(new CarTypeModel(key, (String) map.get(key)));
                        }
                        // Appending through the adapter updates the spinner right away; the loop
                        // above builds the whole list first so it is added in one call.
                        adapter.addAll(mList);
                    } else if (status == 100) {
                        // Status 100 and any status other than 200 only show a toast and add
                        // nothing to the spinner.
                        showToast("请求失败");
                    } else {
                        showToast("请求异常");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.enroll_tv_idfront:
                // From API 23 on, a missing camera or storage permission causes a request for both
                // permissions and a return. The picker does not open on that tap, so the label has
                // to be tapped again after the permissions are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int REQUEST_CODE_CONTACT = 101;
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                    //验证权限是否获取
                    for (String str : permissions) {
                        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            //如果没有授予权限
                            requestPermissions(permissions, REQUEST_CODE_CONTACT);
                            return;
                        }
                    }
                }
                // Request code 1001 ties the picker result to the front of the identity card,
                // which onActivityResult turns into upload type 1.
                ImageSelectorActivity.start(EnrollActivity.this, 1, 1,
                        true, true, false, 1001);
                break;
            case R.id.enroll_tv_idback:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int REQUEST_CODE_CONTACT = 101;
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                    //验证权限是否获取
                    for (String str : permissions) {
                        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            //如果没有授予权限
                            requestPermissions(permissions, REQUEST_CODE_CONTACT);
                            return;
                        }
                    }
                }
                // Request code 1002 maps to upload type 2, the back of the identity card.
                ImageSelectorActivity.start(EnrollActivity.this, 1, 1,
                        true, true, false, 1002);
                break;
            case R.id.enroll_tv_drivingidfront:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int REQUEST_CODE_CONTACT = 101;
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                    //验证权限是否获取
                    for (String str : permissions) {
                        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            //如果没有授予权限
                            requestPermissions(permissions, REQUEST_CODE_CONTACT);
                            return;
                        }
                    }
                }
                // Request code 1003 maps to upload type 3, the front of the driving permit.
                ImageSelectorActivity.start(EnrollActivity.this, 1, 1,
                        true, true, false, 1003);
                break;
            case R.id.enroll_tv_drivingidback:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int REQUEST_CODE_CONTACT = 101;
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                    //验证权限是否获取
                    for (String str : permissions) {
                        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            //如果没有授予权限
                            requestPermissions(permissions, REQUEST_CODE_CONTACT);
                            return;
                        }
                    }
                }
                // Request code 1004 maps to upload type 4, the back of the driving permit.
                ImageSelectorActivity.start(EnrollActivity.this, 1, 1,
                        true, true, false, 1004);
                break;
            case R.id.enroll_tv_jsz:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int REQUEST_CODE_CONTACT = 101;
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                    //验证权限是否获取
                    for (String str : permissions) {
                        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            //如果没有授予权限
                            requestPermissions(permissions, REQUEST_CODE_CONTACT);
                            return;
                        }
                    }
                }
                // Request code 1005 maps to upload type 5, the jsz photo, whose slot has no hint
                // label to hide.
                ImageSelectorActivity.start(EnrollActivity.this, 1, 1,
                        true, true, false, 1005);
                break;
            // Clicks on the photo containers fall through to this empty case and have no effect.
            case R.id.enroll_ll_idfront:
            case R.id.enroll_ll_idback:
            case R.id.enroll_ll_drivingidfront:
            case R.id.enroll_ll_drivingidback:
            case R.id.enroll_ll_jsz:
                break;
            case R.id.enroll_tv_lic:
                // Opens the agreement page in WebViewActivity with a url and a title extra.
                // REORDER_TO_FRONT brings an existing instance of that activity forward instead of
                // stacking a new one.
                startActivity(new Intent(mApp, WebViewActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://www.driver-service.example/index.php/Api/Static/rule_android")
                        .putExtra("title", "协议规则"));
                break;
            case R.id.enroll_tv_sub:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code from 1001 to 1005 becomes upload type 1 to 5. A cancelled picker, any
        // other result code or an unknown request code does nothing.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    // Only a result with exactly one path is uploaded; zero or several paths are
                    // ignored without a message.
                    if (images.size() == 1) {
                        String imgPath = images.get(0);
                        postImg(imgPath, 1);
                    }
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (images.size() == 1) {
                        String imgPath = images.get(0);
                        postImg(imgPath, 2);
                    }
                }
                break;
            case 1003:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (images.size() == 1) {
                        String imgPath = images.get(0);
                        postImg(imgPath, 3);
                    }
                }
                break;
            case 1004:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (images.size() == 1) {
                        String imgPath = images.get(0);
                        postImg(imgPath, 4);
                    }
                }
                break;
            case 1005:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (images.size() == 1) {
                        String imgPath = images.get(0);
                        postImg(imgPath, 5);
                    }
                }
                break;
        }
    }

    /**
     * Validates the picked file, uploads it as a multipart part and, on status 200, stores the
     * returned server path in the field chosen by type (1 to 5) and previews the local file.
     */
    private void postImg(final String imgs, final int type) {
        // A null or empty path returns at once, with no toast and no request.
        if (imgs == null || imgs.equals(""))
            return;
        final File file = new File(imgs);
        long size = 0;
        try {
            FileInputStream fis = new FileInputStream(file);
            // The size comes from available() on a freshly opened stream. A missing file or a read
            // error shows a toast and stops before any network call.
            size = fis.available();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("图片不存在");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            showToast("图片读取失败");
            return;
        }
        // The limit is 2 * 1024 * 1024 = 2097152 bytes. A file of exactly 2097152 bytes is
        // uploaded, while one of 2097153 bytes is rejected with a toast.
        if (size > 2 * 1024 * 1024) {
            showToast("上传的图片不能超过2M");
            return;
        }
        // The part is always labelled image/png whatever the file's real format, and is sent under
        // the form field "img" with the local file name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("img", file.getName(), requestBody);
        // The dialog is shown before the call is queued. It is dismissed on success below, or in
        // onFailure, which also receives non-2xx replies.
        showLoadingDialog();
        mEngine.upImg(part).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dismissLoadingDialog();
                try {
                    String str = response.body().string();
                    JSONObject jo = new JSONObject(str);
                    int status = jo.getInt("status");
                    String msg = jo.getString("msg");
                    if (status == 200) {
                        // Only the first entry of the result array is used as the stored server
                        // path.
                        String path = jo.getJSONArray("result").getString(0);
                        // The preview loads the local file rather than the server path, and hides
                        // the slot's hint text once a photo is in place.
                        if (type == 1) {
                            idFrontUrl = path;
                            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVIdFront);
                            mTVIdFrontstr.setVisibility(View.GONE);
                        } else if (type == 2) {
                            idBackUrl = path;
                            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVIdBack);
                            mTVIdBackstr.setVisibility(View.GONE);
                        } else if (type == 3) {
                            drivingIdFrontUrl = path;
                            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVDrivingIdFront);
                            mTVDrivingIdFrontstr.setVisibility(View.GONE);
                        } else if (type == 4) {
                            drivingIdBackUrl = path;
                            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVDrivingIdBack);
                            mTVDrivingIdBackstr.setVisibility(View.GONE);
                        } else if (type == 5) {
                            jszUrl = path;
                            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVJSZ);
                        }
                    } else if (status == 100) {
                        showToast("上传失败");
                    } else {
                        showToast("上传异常");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with one toast. Only when
     * every check passes does it send the enrollment with the stored upload paths and the signed
     * key.
     */
    private void submit() {
        // Agreeing to the terms is checked before anything else, so the other messages never
        // appear while the box is unchecked.
        if (!mCBLic.isChecked()) {
            showToast("报名需同意“示例平台”的相关协议");
            return;
        }
        String name = mETName.getText().toString().trim();
        String sex = "";
        String mobile = mETTel.getText().toString().trim();
        String uid = userModel.getUser_id();
        String sfz_imga = idFrontUrl;
        String sfz_imgb = idBackUrl;
        String jsimg = jszUrl;
        String xsimg_a = drivingIdFrontUrl;
        String xsimg_b = drivingIdBackUrl;
        String isbendi = "";
        // Sex is "1" for the man box, "2" for the woman box and empty when neither is checked; if
        // both were checked the woman box would win.
        if (mCBMan.isChecked())
            sex = "1";
        if (mCBWoMan.isChecked())
            sex = "2";
        // The local-licence flag is "1" or "0", and empty when neither box is checked.
        if (mCBLocala.isChecked())
            isbendi = "1";
        if (mCBLocalb.isChecked())
            isbendi = "0";
        // A missing stored fid falls back to "-1", which the first validation below treats as the
        // area not being open for enrollment.
        String fid = (String) SPUtils.get(mApp, "fid", "-1");
        // The key is an MD5 digest of the mobile number, the fixed constant and the fid, joined in
        // that order. For mobile "13800000000" and fid "5", the digest covers the mobile, then the
        // constant, then "5".
        String sign = mobile + "YOUR_SIGN_SALT" + fid;
        String key = MD5.getMessageDigest(sign.getBytes());
        // Checks run in this order: fid, name, sex, mobile, ID front, ID back, driving permit
        // front and back, jsz, local flag, then licence type.
        if (fid != null && fid.equals("-1")) {
            showToast("当前区域未开放报名");
            return;
        }
        if (name != null && name.equals("")) {
            showToast("姓名不能为空");
            return;
        }
        if (sex != null && sex.equals("")) {
            showToast("请选择性别");
            return;
        }
        // Util.isMobileNO decides if the phone number is acceptable; any mobile it rejects stops
        // submission here.
        if (!Util.isMobileNO(mobile)) {
            showToast("请填写正确的手机号");
            return;
        }
        if (sfz_imga != null && sfz_imga.equals("")) {
            showToast("请上传正面身份证");
            return;
        }
        if (sfz_imgb != null && sfz_imgb.equals("")) {
            showToast("请上传反面身份证");
            return;
        }
        if (xsimg_a != null && xsimg_a.equals("")) {
            showToast("请上传正面行驶证");
            return;
        }
        if (xsimg_b != null && xsimg_b.equals("")) {
            showToast("请上传反面行驶证");
            return;
        }
        if (jsimg != null && jsimg.equals("")) {
            showToast("请上传驾驶证");
            return;
        }
        if (isbendi != null && isbendi.equals("")) {
            showToast("请设置是否为本地驾证");
            return;
        }
        // cartype is empty only when the selected model had an empty id, since its default is "1".
        if (cartype != null && cartype.equals("")) {
            showToast("请选择准驾车型");
            return;
        }
        // The argument order must match the enroll signature; the key sent here was computed from
        // the trimmed mobile and the stored fid.
        mEngine.enroll(name, sex, mobile, uid, sfz_imga, sfz_imgb, jsimg,
                xsimg_a, xsimg_b, cartype, isbendi, key).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    String str = response.body().string();
                    JSONObject jo = new JSONObject(str);
                    int status = jo.getInt("status");
                    String msg = jo.getString("msg");
                    // Status 200 closes the form. Statuses 106, 201 and 100 each show their own
                    // message and leave the form open, and any other status shows a generic error.
                    if (status == 200) {
                        showToast("资料已提交");
                        finish();
                    } else if (status == 106) {
                        showToast("加盟商不存在");
                    } else if (status == 201) {
                        showToast("手机号已参与过报名");
                    } else if (status == 100) {
                        showToast("请求失败");
                    } else {
                        showToast("请求异常");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Transport errors and non-2xx replies end here without a message; the form stays
            // filled so it can be submitted again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
