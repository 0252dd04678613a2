/*
 * Shows the signed-in user's phone number, nickname, membership level and Alipay account, and
 * opens screens that edit the nickname and the Alipay account. The labels are refilled from
 * userModel on every onResume rather than once at creation. This keeps them current each time the
 * user comes back from an edit screen. The title bar's save action is hidden on this screen.
 */
package cn.solmetor.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmetor.kehu.R;

public class PersonalActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVEvent;
    LinearLayout mLLNickName;
    LinearLayout mLLZFB;

    TextView mTVUName;
    TextView mTVNName;
    TextView mTVVipType;
    TextView mTVZFB;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("我的资料");

        mTVEvent = getViewById(R.id.event);
        mTVEvent.setText("保存");
        // GONE hides the save action and also removes it from the layout, so it takes no space in
        // the title bar.
        mTVEvent.setVisibility(View.GONE);

        mLLNickName = getViewById(R.id.personal_ll_nickname);
        mLLZFB = getViewById(R.id.personal_ll_zfb);

        mTVUName = getViewById(R.id.personal_tv_uname);
        mTVNName = getViewById(R.id.personal_tv_nickname);
        mTVVipType = getViewById(R.id.personal_tv_viptpye);
        mTVZFB = getViewById(R.id.personal_tv_zfb);

    }

    @Override
    protected void setListener() {

        mIVBack.setOnClickListener(this);
        mTVEvent.setOnClickListener(this);
        mLLNickName.setOnClickListener(this);
        mLLZFB.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


    @Override
    protected void onResume() {
        super.onResume();

        if (userModel != null)
        {
            mTVUName.setText(userModel.getMobile());
            mTVNName.setText(userModel.getNickname());

            // user_type codes map to labels: "0" non-member, "1" regular member, "2" partner, "3"
            // super member; a null or unrecognised code leaves the label empty.
            String vipType = userModel.getUser_type();

            String vip = "";

            if (vipType != null)
            {
                if (vipType.equals("0"))
                {
                    vip = vip + "非会员";
                }
                else if (vipType.equals("1"))
                {

                    vip = vip + "普通会员";
                }
                else if (vipType.equals("2"))
                {
                    vip = vip + "合作伙伴";
                }
                else if (vipType.equals("3"))
                {
                    vip = vip + "超级会员";
                }
            }

            mTVVipType.setText(vip);
            mTVZFB.setText(userModel.getAlipay());


        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.event:
                break;
            case R.id.personal_ll_nickname:
                // The nickname and Alipay edits each open their own screen, and REORDER_TO_FRONT
                // brings forward an existing instance if the task already holds one.
                startActivity(new Intent(mApp, UpdateUserNickNameActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.personal_ll_zfb:
                startActivity(new Intent(mApp, UpdateUserZFBActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
        }

    }
}
