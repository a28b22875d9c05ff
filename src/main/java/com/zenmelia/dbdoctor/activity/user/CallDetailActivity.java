/*
 * Shows the details of one consultation call. The id from the launching intent goes to the server
 * through ProtocolBill.getAdviseInfo, and onTaskSuccess hands the returned AppoinementDetailModel
 * to initData, which fills the patient, time, price and rating views. getIntentData must run
 * before initViews, because the request uses adviseid. initViews must run before any reply
 * arrives, because initData uses the image options it builds.
 */
package com.zenmelia.dbdoctor.activity.user;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.AppoinementDetailModel;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

/**
 * Description:通话详情
 */
public class CallDetailActivity extends BaseVolleyActivity implements
		View.OnClickListener {
	private ImageView iv_user_photo;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_age;
	private TextView tv_place;
	private TextView tv_start_time;
	private TextView tv_call_time;
	private TextView tv_money;
	private LinearLayout ll_evaluate;
	private TextView tv_evaluate;

	/**
	 * Id sent with the info request; it is null when the intent carries no "data" extra.
	 */
	private String adviseid;

	public CallDetailActivity() {
		super(R.layout.act_call_detail);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		adviseid = (String) getIntent().getSerializableExtra("data");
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
		ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
	}

	@Override
	public void initViews() {
		titleBar = new TitleBar(this, getString(R.string.ui_call_detail));
		titleBar.setIv_left(R.drawable.btn_return, this);
		// Head images fall back to the launcher icon for an empty URI or a failed load, are kept
		// in the memory cache, and are drawn with a 200-pixel corner radius, decoded as RGB_565 at
		// two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(200))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ProtocolBill.getAdviseInfo(this, adviseid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		super.onTaskSuccess(result);
		// Only the advise-info reply fills the screen; other replies get just the base handling
		// above.
		if (RequestCodeSet.RQ_GET_ADVISE_INFO.equals(result.getRequest_code())) {
			AppoinementDetailModel order = (AppoinementDetailModel) result
					.getResult();
			initData(order);
		}
	}

	private void initData(AppoinementDetailModel detail) {
		// The URL is the server base, then "/app/", then the model's relative image path.
		imageLoader.displayImage(
				AppConfig.SERVER_URL + "/app/"
						+ detail.getPatientheadimg(), iv_user_photo, options);
		tv_name.setText(detail.getPatientrealname());
		// Only the string "1" shows the boy label; any other value, null included, shows the girl
		// label.
		if ("1".equals(detail.getPatientusersex())) {
			tv_sex.setText(getString(R.string.ui_boy));
		} else {
			tv_sex.setText(getString(R.string.ui_girl));
		}
		tv_age.setText(detail.getPatientage());
		tv_place.setText(detail.getProvincename() + detail.getCityname());
		tv_start_time.setText(detail.getBegintime());
		// The duration gets the 分钟 suffix, so "15" is shown as "15分钟".
		tv_call_time.setText(detail.getCallduration() + "分钟");
		tv_money.setText(detail.getOrderprice());
		ll_evaluate.setVisibility(View.VISIBLE);
		tv_evaluate.setText(detail.getContent());
		int score = 0;
		// An empty or null score counts as 0, which hides the rating row.
		if (!TextUtils.isEmpty(detail.getScore())) {
			score = Integer.valueOf(detail.getScore());
		}
		if (score > 0) {
			ll_evaluate.setVisibility(View.VISIBLE);
			// Adds one star icon per point, each with 10 pixels of side padding, to the end of the
			// row; a score of 3 adds three stars.
			ImageView[] images = new ImageView[score];
			for (int i = 0; i < images.length; i++) {
				images[i] = new ImageView(this);
				images[i].setImageResource(R.drawable.ic_evaluate);
				images[i].setPadding(10, 0, 10, 0);
				ll_evaluate.addView(images[i]);
			}
		} else {
			ll_evaluate.setVisibility(View.GONE);
		}
	}

}
