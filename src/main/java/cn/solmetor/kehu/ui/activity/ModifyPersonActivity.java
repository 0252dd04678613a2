/*
 * Lets the user enter a contact phone number and passes it back to the calling screen. Tapping
 * save trims the input and shows a toast unless Util.isMobileNO accepts it. Otherwise it finishes
 * with result code 200 and the number in the "tel" extra. Back finishes without setting a result,
 * so the caller receives RESULT_CANCELED.
 */
package cn.solmetor.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.utils.Util;

public class ModifyPersonActivity extends BaseActivity {
    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVEvent;
    EditText mETTel;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modifyperson);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("联系电话");

        mTVEvent = getViewById(R.id.event);
        mTVEvent.setText("保存");
        mTVEvent.setVisibility(View.VISIBLE);

        mETTel = getViewById(R.id.modifyperson_et_tel);

    }


    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVEvent.setOnClickListener(this);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.event:

                String tel = mETTel.getText().toString().trim();

                if (!Util.isMobileNO(tel)) {
                    showToast("请输入正确号码");
                    return;
                }
                // 200 is a custom code, not RESULT_OK (-1), so the caller has to test for 200
                // before reading "tel".
                setResult(200, new Intent().putExtra("tel", tel));
                finish();

                break;
        }

    }
}
