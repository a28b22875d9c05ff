/*
 * Lets the user pick a year, a month and a day on three NumberPickers, where the month and the day
 * may also be "全部", and returns the choice as a map of strings. The day picker shows one of four
 * arrays, of 31, 30, 29 or 28 days, each followed by "全部"; type records which array, or 5 for a
 * whole month. The month listener swaps arrays by month, and the year listener does so for
 * February, with the shared leap flag linking the two. On confirm, onClick reads the day through
 * type and finishes with RESULT_OK.
 */
package com.zenmelia.dbdoctor.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseActivity;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:时间筛选
 */
public class ChooseTimeActivity extends BaseActivity implements View.OnClickListener {
	private NumberPicker np_year;
	private NumberPicker np_month;
	private NumberPicker np_date;
	/**
	 * Indexes 0 to 11 are months 1 to 12, matching the 0-based Calendar.MONTH, and index 12 is
	 * "全部".
	 */
	private String[] month = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "全部" };
	/**
	 * In every day array, day d sits at index d - 1 and "全部" is the last entry; here that entry is
	 * index 31.
	 */
	private String[] date1 = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31",
			"全部" };
	private String[] date2 = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "全部" };// 4,6,9,11
	private String[] date3 = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "全部" };// 2月闰年
	private String[] date4 = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "全部" };// 2月非闰年
	/**
	 * Whether the year shown on the year picker is a leap year; the month listener's February case
	 * reads it.
	 */
	private boolean leap = false;
	private int type = 1;// 1,2,3,4分别表示有31天、30天、29天、28天的月份,5表示全部

	public ChooseTimeActivity() {
		super(R.layout.act_choose_time);
	}

	@Override
	public void findIds() {
		np_year = (NumberPicker) findViewById(R.id.np_year);
		np_month = (NumberPicker) findViewById(R.id.np_month);
		np_date = (NumberPicker) findViewById(R.id.np_date);
	}

	@Override
	public void initViews() {
		titleBar = new TitleBar(this, getString(R.string.ui_choose_time));
		titleBar.setIv_left(R.drawable.btn_return, this);
		titleBar.setTv_right(getString(R.string.ui_confirm), this);
		// 初始化NumberPicker
		initNumberPicker();
	}

	private void initNumberPicker() {
		// 当前系统时间
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		// 当前年份是否是闰年
		int year = cal.get(Calendar.YEAR);
		// Leap if divisible by 400, or by 4 but not by 100; so 2000 and 2024 are leap years and
		// 1900 is not.
		leap = ((year % 100) == 0 && (year % 400) == 0)
				|| ((year % 100) != 0 && (year % 4) == 0);

		// 年
		np_year.setMaxValue(2100);
		// Only the upper bound 2100 is set for years; the picker starts on the current year.
		np_year.setValue(cal.get(Calendar.YEAR));
		np_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// 判断该年是否是闰年
				if ((((newVal % 100) == 0) && ((newVal % 400) == 0))
						|| (((newVal % 100) != 0) && ((newVal % 4) == 0))) {
					leap = true;
					// Index 1 is February, the only month whose length depends on the year.
					if (np_month.getValue() == 1) {
						type = 3;
						// Index 29 and up is day 30, day 31 or "全部", so the day drops to index 28,
						// day 29; date3 is longer than date4, so it goes in before the maximum
						// rises.
						if (np_date.getValue() > 28) {
							np_date.setValue(date3.length - 2);
						}
						np_date.setDisplayedValues(date3);
						np_date.setMaxValue(date3.length - 1);
					}
				} else {
					leap = false;
					if (np_month.getValue() == 1) {
						type = 4;
						// Index 28 and up lies past day 28, so the day drops to index 27; here the
						// maximum falls before the shorter date4 goes in.
						if (np_date.getValue() > 27) {
							np_date.setValue(date4.length - 2);
						}
						np_date.setMaxValue(date4.length - 1);
						np_date.setDisplayedValues(date4);
					}
				}
			}
		});

		// 月
		np_month.setMinValue(0);
		np_month.setMaxValue(month.length - 1);
		np_month.setDisplayedValues(month);
		np_month.setValue(cal.get(Calendar.MONTH));
		np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// For a real month, m is the month number, which is newVal + 1. For "全部" it stays 0,
				// which no case below matches, so type 5 and the "全部" day are kept.
				int m = 0;

				if (!month[newVal].equals("全部")) {
					m = Integer.valueOf(month[newVal]);
					np_date.setEnabled(true);
					// Plain numbers while the maximum changes, so the wheel never reads past the end
					// of a shorter array. Each case below sets its maximum before a shorter array.
					np_date.setDisplayedValues(null);
				} else {
					// A whole month shows "全部" on the day picker and disables it, so no single day
					// can be chosen.
					type = 5;
					np_date.setDisplayedValues(date1);
					np_date.setMaxValue(date1.length - 1);
					np_date.setValue(date1.length - 1);
					np_date.setEnabled(false);
				}

				np_date.setMinValue(0);
				switch (m) {
				case 1:
					type = 1;
					np_date.setDisplayedValues(date1);
					np_date.setMaxValue(date1.length - 1);
					break;
				case 2:
					// February relies on the leap flag that the year listener keeps for the shown
					// year.
					if (leap) {
						type = 3;
						if (np_date.getValue() > 28) {
							np_date.setValue(date3.length - 2);
						}
						np_date.setMaxValue(date3.length - 1);
						np_date.setDisplayedValues(date3);
					} else {
						type = 4;
						if (np_date.getValue() > 27) {
							np_date.setValue(date4.length - 2);
						}
						np_date.setMaxValue(date4.length - 1);
						np_date.setDisplayedValues(date4);
					}
					break;
				case 3:
					type = 1;
					np_date.setDisplayedValues(date1);
					np_date.setMaxValue(date1.length - 1);
					break;
				case 4:
					type = 2;
					// For a 30-day month, index 30 or 31 becomes index 29, so January 31 followed
					// by April gives April 30.
					if (np_date.getValue() > 29) {
						np_date.setValue(date2.length - 2);
					}
					np_date.setMaxValue(date2.length - 1);
					np_date.setDisplayedValues(date2);
					break;
				case 5:
					type = 1;
					np_date.setDisplayedValues(date1);
					np_date.setMaxValue(date1.length - 1);
					break;
				case 6:
					type = 2;
					if (np_date.getValue() > 29) {
						np_date.setValue(date2.length - 2);
					}
					np_date.setMaxValue(date2.length - 1);
					np_date.setDisplayedValues(date2);
					break;
				case 7:
					type = 1;
					np_date.setDisplayedValues(date1);
					np_date.setMaxValue(date1.length - 1);
					break;
				case 8:
					type = 1;
					np_date.setDisplayedValues(date1);
					np_date.setMaxValue(date1.length - 1);
					break;
				case 9:
					type = 2;
					if (np_date.getValue() > 29) {
						np_date.setValue(date2.length - 2);
					}
					np_date.setMaxValue(date2.length - 1);
					np_date.setDisplayedValues(date2);
					break;
				case 10:
					type = 1;
					np_date.setDisplayedValues(date1);
					np_date.setMaxValue(date1.length - 1);
					break;
				case 11:
					type = 2;
					if (np_date.getValue() > 29) {
						np_date.setValue(date2.length - 2);
					}
					np_date.setMaxValue(date2.length - 1);
					np_date.setDisplayedValues(date2);
					break;
				case 12:
					type = 1;
					np_date.setDisplayedValues(date1);
					np_date.setMaxValue(date1.length - 1);
					break;
				default:
					break;
				}
			}
		});

		// 日: the days of the current month, as the month picker would set them
		String[][] dates = { date1, date2, date3, date4 };
		// The current month's length of 31, 30, 29 or 28 days gives type 1 to 4, which maps to
		// dates[0] to dates[3]; a 30-day month gives type 2 and date2.
		type = 32 - cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		np_date.setDisplayedValues(dates[type - 1]);
		np_date.setMaxValue(dates[type - 1].length - 1);
		np_date.setMinValue(0);
		// The day of the month is 1-based and the index is 0-based, so the 15th is index 14.
		np_date.setValue(cal.get(Calendar.DATE) - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.tv_right:
			Intent intent = new Intent();
			Map<String, String> map = new HashMap<String, String>();
			// The year is sent as a decimal string; the month and day are the strings shown, so
			// either may be "全部".
			map.put("year", "" + np_year.getValue());
			map.put("month", month[np_month.getValue()]);

			// type picks the array that the day index refers to; type 5 sends "全部" whatever index
			// the picker holds.
			switch (type) {
			case 1:
				map.put("date", date1[np_date.getValue()]);
				break;
			case 2:
				map.put("date", date2[np_date.getValue()]);
				break;
			case 3:
				map.put("date", date3[np_date.getValue()]);
				break;
			case 4:
				map.put("date", date4[np_date.getValue()]);
				break;
			case 5:
				map.put("date", "全部");
				break;
			default:
				break;
			}

			// HashMap is Serializable, so the map can travel to the caller in the "data" extra.
			intent.putExtra("data", (Serializable) map);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
