/*
 * Shows one questionnaire result for a patient. The TestModel and patient id arrive through the
 * intent, initViews requests the detail from the server, and onTaskSuccess fills five text views
 * from the returned TestDetailModel. getIntentData must run before initViews, because the request
 * reads both fields it sets. The score's text colour comes from per-questionnaire bands, and a
 * reply without a score only raises a toast.
 */
package com.zenmelia.dbdoctor.activity.mypatient;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.TestDetailModel;
import com.zenmelia.dbdoctor.model.TestModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.io.Serializable;
import java.util.Map;

public class ResultDetailActivity extends BaseVolleyActivity implements View.OnClickListener {
	private TextView tv_test_type, tv_test_time, tv_test_score, tv_test_result, tv_advice;
	private TestModel result;
	private String patientid;

	public ResultDetailActivity() {
		super(R.layout.act_result_detail);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		// The "data" extra must be a map holding a TestModel under "test" and a String under
		// "patientid"; initViews calls methods on the TestModel, so that entry is required.
		Map<String, Serializable> map = (Map<String, Serializable>) getIntent().getSerializableExtra("data");
		result = (TestModel) map.get("test");
		patientid = (String) map.get("patientid");
	}

	@Override
	public void findIds() {
		tv_test_type = (TextView) findViewById(R.id.tv_test_type);
		tv_test_time = (TextView) findViewById(R.id.tv_test_time);
		tv_test_score = (TextView) findViewById(R.id.tv_test_score);
		tv_test_result = (TextView) findViewById(R.id.tv_test_result);
		tv_advice = (TextView) findViewById(R.id.tv_advice);
	}

	@Override
	public void initViews() {
		titleBar = new TitleBar(this, getString(R.string.ui_result_detail));
		titleBar.setIv_left(R.drawable.btn_return, this);
		ProtocolBill.getResultInfo(this, patientid, result.getResult(), result.getQuestionnaireid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_left://返回键
				finish();
				break;
		}
	}


	@Override
	public void onTaskSuccess(BaseModel result) {
		super.onTaskSuccess(result);
		// The parameter shadows the result field, so here result is the server reply; replies with
		// any other request code get only the base class handling.
		if (RequestCodeSet.RQ_GET_RESULT_INFO.equals(result.getRequest_code())) {
			TestDetailModel detail = (TestDetailModel) result.getResult();

			if (!TextUtils.isEmpty(detail.getScore())) {
				int score = Integer.valueOf(detail.getScore());
				// questionnaire id selects the test type and the score colour bands
				switch (detail.getQuestionnaireid()) {
					case "1":
						tv_test_type.setText(R.string.ui_depression_cn);

						// Bands for "1" are 4 or less, 5 to 9, 10 to 14, 15 to 19, and 20 or more;
						// a score of 12 fails the first two tests and gets tcc66ff.
						if (score <= 4) {
							tv_test_score.setTextColor(getResources().getColor(R.color.t80ff00));
						} else if (score > 4 && score <= 9) {
							tv_test_score.setTextColor(getResources().getColor(R.color.t3366ff));
						} else if (score >= 10 && score <= 14) {
							tv_test_score.setTextColor(getResources().getColor(R.color.tcc66ff));
						} else if (score > 14 && score <= 19) {
							tv_test_score.setTextColor(getResources().getColor(R.color.tffcc66));
						} else {
							tv_test_score.setTextColor(getResources().getColor(R.color.tff0000));
						}

						break;
					case "2":
						tv_test_type.setText(R.string.ui_bipolar_cn);

						// Only the exact string "1" counts as a pass; anything else, including
						// null, gets tffcc66, and the parsed score is not used for this
						// questionnaire.
						if ("1".equals(detail.getIspass())) {
							tv_test_score.setTextColor(getResources().getColor(R.color.t80ff00));
						} else {
							tv_test_score.setTextColor(getResources().getColor(R.color.tffcc66));
						}
						break;
					case "3":
						tv_test_type.setText(R.string.ui_anxiety_cn);

						if (score < 6) {
							tv_test_score.setTextColor(getResources().getColor(R.color.t80ff00));
						} else if (score >= 6 && score <= 10) {
							tv_test_score.setTextColor(getResources().getColor(R.color.tffcc66));
						} else {
							tv_test_score.setTextColor(getResources().getColor(R.color.tff0000));
						}

						break;
					case "4":
						tv_test_type.setText(R.string.ui_obsession_cn);

						// Four bands: under 6, 6 to 15, 16 to 25, and above 25; a score of 20 gets
						// tffcc66.
						if (score < 6) {
							tv_test_score.setTextColor(getResources().getColor(R.color.t80ff00));
						} else if (score >= 6 && score <= 15) {
							tv_test_score.setTextColor(getResources().getColor(R.color.tcc66ff));
						} else if (score >= 16 && score <= 25) {
							tv_test_score.setTextColor(getResources().getColor(R.color.tffcc66));
						} else {
							tv_test_score.setTextColor(getResources().getColor(R.color.tff0000));
						}

						break;
					case "5":
						tv_test_type.setText(R.string.ui_insomnia_cn);

						// A questionnaire id outside "1" to "5" matches no case, so the type text
						// and score colour are left as the layout set them while the other fields
						// are still filled.
						if (score < 4) {
							tv_test_score.setTextColor(getResources().getColor(R.color.t80ff00));
						} else if (score >= 4 && score <= 6) {
							tv_test_score.setTextColor(getResources().getColor(R.color.tffcc66));
						} else {
							tv_test_score.setTextColor(getResources().getColor(R.color.tff0000));
						}

						break;
				}

				String time = "";
				// Drops the last five characters of adddate, so a 19-character value shows as its
				// first 14; an empty or null date leaves the time field blank.
				if (!TextUtils.isEmpty(detail.getAdddate()))
					time = detail.getAdddate().substring(0, detail.getAdddate().length() - 5);
				tv_test_time.setText(time);

				tv_test_score.setText(detail.getScore());
				tv_test_result.setText(detail.getResult());
				tv_advice.setText(detail.getSuggestion());
			} else {
				showToast(R.string.err_data_no);
			}
		}
	}

}
