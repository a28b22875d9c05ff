package com.zenmelia.dbdoctor.activity.mypatient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.PatientDetailModel;
import com.zenmelia.dbdoctor.model.PatientListModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

/**
 * 患者详情
 */
public class PatientDetailActivity extends BaseVolleyActivity implements View.OnClickListener {

    private ImageView iv_user_photo;
    private TextView tv_name, tv_sex, tv_age, tv_place, tv_symptom, tv_test_result, tv_mood_log;
    private PatientListModel model;
    private PatientDetailModel patient;
    private UserModel user;

    public PatientDetailActivity() {
        super(R.layout.act_patient_detail);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        model = (PatientListModel) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_symptom = (TextView) findViewById(R.id.tv_symptom);
        tv_test_result = (TextView) findViewById(R.id.tv_test_result);
        tv_mood_log = (TextView) findViewById(R.id.tv_mood_log);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(this, getString(R.string.ui_patient_detail));
        titleBar.setIv_left(R.drawable.btn_return, this);
        titleBar.setIv_right(R.drawable.ic_title_talk, this);
        user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_launcher)// 设置图片加载或解码过程中发生错误时显示的图片
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(200)).bitmapConfig(Bitmap.Config.RGB_565).build();

        tv_test_result.setOnClickListener(this);
        tv_mood_log.setOnClickListener(this);
        ProtocolBill.getPatientInfo(this, user.getUserid(), model.getUserid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.rl_right:
                if (!"1".equals(user.getStatus())) {
                    showToast(getString(R.string.tip_to_rz));
                    return;
                }
                if (patient == null) {//患者信息未返回
                    return;
                }
                if ("1".equals(patient.getIsbind())) {
                    startActivityForResult(TalkActivity.class, patient.getPatientid(), 1);
                } else {
                    showToast(getString(R.string.tip_not_bind));
                }
                break;
            case R.id.tv_test_result:
                if (!"1".equals(user.getStatus())) {
                    showToast(getString(R.string.tip_to_rz));
                    return;
                }
                startActivity(TestResultActivity.class, model.getUserid());
                break;
            case R.id.tv_mood_log:
                if (!"1".equals(user.getStatus())) {
                    showToast(getString(R.string.tip_to_rz));
                    return;
                }
                if (patient == null) {//患者信息未返回
                    return;
                }
                if (!TextUtils.isEmpty(patient.getMoodurl())) {
                    startActivity(MoodActivity.class, patient.getMoodurl());
                } else {
                    showToast(getString(R.string.tip_url_null));
                }
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        if (RequestCodeSet.RQ_GET_PATIENT_INFO.equals(result.getRequest_code())) {
            patient = (PatientDetailModel) result.getResult();
            loadWebImage(iv_user_photo, patient.getHeadimg());
            tv_name.setText(patient.getUserrealname());
            if ("1".equals(patient.getUsersex())) {
                tv_sex.setText(getString(R.string.ui_boy));
            } else {
                tv_sex.setText(getString(R.string.ui_girl));
            }
            tv_place.setText(patient.getProvincename() + patient.getCityname());
            tv_age.setText(patient.getAge());
            tv_symptom.setText(patient.getDescr());
            if (patient.getUnReadCount() == 0) {
                titleBar.getTv_talk_num().setVisibility(View.GONE);
                titleBar.getTv_talk_num_two().setVisibility(View.GONE);
            } else {
                int num = patient.getUnReadCount();
                if (num > 99) {
                    titleBar.getTv_talk_num_two().setText("...");
                    titleBar.getTv_talk_num().setVisibility(View.GONE);
                    titleBar.getTv_talk_num_two().setVisibility(View.VISIBLE);
                } else if (num >= 10) {
                    titleBar.getTv_talk_num_two().setText(num + "");
                    titleBar.getTv_talk_num().setVisibility(View.GONE);
                    titleBar.getTv_talk_num_two().setVisibility(View.VISIBLE);
                } else {
                    titleBar.getTv_talk_num().setText(num + "");
                    titleBar.getTv_talk_num().setVisibility(View.VISIBLE);
                    titleBar.getTv_talk_num_two().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            //因为从聊天界面点过来的，会有未读消息减少，所以把所有的刷一遍
            ProtocolBill.getPatientInfo(this, user.getUserid(), model.getUserid());
            setResult(RESULT_OK);//通知我的模块刷新未读数
        }
    }
}
