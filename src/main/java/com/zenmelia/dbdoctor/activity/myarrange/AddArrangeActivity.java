/*
 * Lets the user pick one 20-minute slot between 07:00 and 23:00 on a NumberPicker and returns it
 * to the caller as a TimeModel. The slots already taken arrive as a serialized list under "data"
 * in getIntentData. createTimeList fills the 48 labels during initViews, before the picker is
 * bound to them. On save, the chosen index is checked against that list before the activity
 * finishes with RESULT_OK.
 */
package com.zenmelia.dbdoctor.activity.myarrange;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.model.TimeModel;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddArrangeActivity extends BaseVolleyActivity implements
		View.OnClickListener {

	private NumberPicker np_time_quantum;
	/**
	 * Holds three 20-minute slots for each hour from 07 to 22, 48 in all, and the index of each
	 * label is also its picker value.
	 */
	private String[] quantum = new String[48];

	/**
	 * Slots already taken, as passed in by the caller; checkSave scans it on every save attempt.
	 */
	private ArrayList<TimeModel> mList_time;

	public AddArrangeActivity() {
		super(R.layout.act_add_arrange);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		mList_time = (ArrayList<TimeModel>) getIntent()
				.getSerializableExtra("data");
	}

	@Override
	public void findIds() {
		np_time_quantum = (NumberPicker) findViewById(R.id.np_time_quantum);
	}

	@Override
	public void initViews() {

		titleBar = new TitleBar(this, getString(R.string.ui_add_arrange));
		titleBar.setIv_left(R.drawable.btn_return, this);
		titleBar.setTv_right(getString(R.string.ui_save), this);


		// Must run before the picker is configured, because setDisplayedValues needs all 48 labels
		// to be filled.
		createTimeList();

		np_time_quantum.setMinValue(0);
		np_time_quantum.setMaxValue(quantum.length - 1);
		np_time_quantum.setDisplayedValues(quantum);

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int i = cal.get(Calendar.HOUR_OF_DAY);
		// The current hour's first slot: hour i starts at index (i - 7) * 3, kept within 07:00-23:00.
		np_time_quantum.setValue(Math.max(0, Math.min((i - 7) * 3, quantum.length - 1)));
	}

	/**
	 * The loop index i is the hour offset from 07:00, and each pass writes three labels whose
	 * start and end are separated by a fixed run of spaces. Hours below 10 get a leading zero, so
	 * i = 0 yields "07:00 … 07:20". Index 8 is the one early slot whose end, 10:00, already has
	 * two digits.
	 */
	private void createTimeList() {

		for (int i = 0; i < quantum.length / 3; i++) {
			if (i < 3) {
				quantum[i * 3] = "0" + (i + 7) + ":00                              0" + (i + 7)
						+ ":20";
				quantum[i * 3 + 1] = "0" + (i + 7) + ":20                              0"
						+ (i + 7) + ":40";
				if ((i * 3 + 2) == 8) {
					quantum[i * 3 + 2] = "0" + (i + 7) + ":40                              "
							+ (i + 1 + 7) + ":00";
				} else {
					quantum[i * 3 + 2] = "0" + (i + 7) + ":40                              0"
							+ (i + 1 + 7) + ":00";
				}
			} else {
				quantum[i * 3] = (i + 7) + ":00                              " + (i + 7) + ":20";
				quantum[i * 3 + 1] = (i + 7) + ":20                              " + (i + 7)
						+ ":40";
				if (i == 15) {
					quantum[i * 3 + 2] = (i + 7) + ":40                              23:00";
				} else {
					quantum[i * 3 + 2] = (i + 7) + ":40                              "
							+ (i + 1 + 7) + ":00";
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the screen without setting a result.
		case R.id.ll_left:
			finish();
			break;
		case R.id.tv_right:
			if (checkSave()) {
				Intent intent = new Intent();
				TimeModel model=new TimeModel();
				// The saved type is the picker index plus 22, and the name swaps the space run for
				// a dash, so index 0 gives type "22" and name "07:00-07:20".
				model.setTimetype(""+(np_time_quantum.getValue()+22));
				model.setTypename(quantum[np_time_quantum.getValue()].replaceAll("                              ", "-"));
				intent.putExtra("time",model);
				setResult(RESULT_OK,intent);
				finish();
			}
			break;
		}
	}

	// 判断所选时段是否已经有人放号
	private boolean checkSave() {
		boolean flag = true;
		for (TimeModel model : mList_time) {
			// Compares each passed-in type with the index plus 22, as the slot is saved. The first
			// match shows a toast and blocks the save.
			if (model.getTimetype().equals("" + (np_time_quantum.getValue() + 22))) {
				showToast(getString(R.string.ui_can_not_choose));
				flag = false;
				break;
			}
		}
		return flag;
	}

}
