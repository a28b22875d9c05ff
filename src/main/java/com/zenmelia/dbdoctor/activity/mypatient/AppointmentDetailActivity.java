/*
 * Shows one appointment's patient and booking details. The AppointmentModel arrives in the "data"
 * extra, and initViews requests the full record by its adviseid. onTaskSuccess then fills the
 * photo and text views from the AppoinementDetailModel returned under RQ_GET_ADVISE_INFO. The only
 * click handled is the back button, which closes the screen.
 */
package com.zenmelia.dbdoctor.activity.mypatient;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.AppoinementDetailModel;
import com.zenmelia.dbdoctor.model.AppointmentModel;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

public class AppointmentDetailActivity extends BaseVolleyActivity implements View.OnClickListener {

    private AppointmentModel model;
    private ImageView iv_user_photo;
    private TextView tv_name, tv_sex, tv_age, tv_place, tv_start_time, tv_call_time, tv_money, tv_symptom;

    public AppointmentDetailActivity() {
        super(R.layout.act_appointment_detail);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        model = (AppointmentModel) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_call_time = (TextView) findViewById(R.id.tv_call_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_symptom = (TextView) findViewById(R.id.tv_symptom);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(AppointmentDetailActivity.this, getString(R.string.ui_appointment_detail));
        titleBar.setIv_left(R.drawable.btn_return, this);

        // Shows the launcher icon when the path is empty or loading fails. It caches in memory,
        // rounds corners with radius 200, and decodes as RGB_565 at 2 bytes per pixel instead of
        // 4. onTaskSuccess uses these options, so they must be set before the response comes.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(200)).bitmapConfig(Bitmap.Config.RGB_565).build();
        ProtocolBill.getAdviseInfo(AppointmentDetailActivity.this, model.getAdviseid());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        if (RequestCodeSet.RQ_GET_ADVISE_INFO.equals(result.getRequest_code())) {
            AppoinementDetailModel detail = (AppoinementDetailModel) result.getResult();
            // The photo URL is the server base, then "/app/", then the relative path from the
            // record.
            imageLoader.displayImage(AppConfig.SERVER_URL + "/app/" + detail.getPatientheadimg(), iv_user_photo, options);
            tv_name.setText(detail.getPatientrealname());
            // Only the code "1" shows the boy label. Any other value, null included, shows the
            // girl label.
            if ("1".equals(detail.getPatientusersex())) {
                tv_sex.setText(getString(R.string.ui_boy));
            } else {
                tv_sex.setText(getString(R.string.ui_girl));
            }
            tv_age.setText(detail.getPatientage());
            // Province and city are joined with no separator.
            tv_place.setText(detail.getProvincename() + detail.getCityname());
            tv_start_time.setText(detail.getBegintime());
            // The duration is shown with the unit "分钟" (minutes) appended.
            tv_call_time.setText(detail.getCallduration() + "分钟");
            tv_money.setText(detail.getOrderprice());
            tv_symptom.setText(detail.getPatientdescr());
        }
    }
}
