/*
 * Shows a month calendar that marks the days with schedule entries, plus a form for a consultation
 * fee and contact numbers. initViews requests the schedule list for the current month. The first
 * reply, whether it succeeds or fails, also triggers one fee request, whose reply fills the fee
 * and phone fields. A successful schedule reply sorts the day strings, rebuilds the grid through
 * createCalendar and refreshes the title. The arrows change the month and request it again, and
 * tapping a day that is not past opens ArrangeDetailActivity; a RESULT_OK return reloads the
 * month. Saving checks the fee against a range tied to the user's position id, and checks at least
 * one phone number, before calling setAdvisePrice.
 */
package com.zenmelia.dbdoctor.activity.myarrange;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.adapter.CalendarListAdapter;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.CalendarModel;
import com.zenmelia.dbdoctor.model.PriceModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.ValidateUtil;
import com.zenmelia.dbdoctor.utils.widget.MenuBar;
import com.zenmelia.dbdoctor.utils.widget.MyGridView;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ArrangeActivity extends BaseVolleyActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 日历
	private TextView tv_month;
	private ImageView iv_cal_left;
	private ImageView iv_cal_right;
	private MyGridView gv_calandar;
	private CalendarListAdapter mAdapter_calendar;

	/**
	 * year and month give the displayed month, 0-based as Calendar uses it; the _today fields stay
	 * at the day initViews ran and are used to flag today and past days.
	 */
	private int year, month, year_today, month_today, date_today;

	private TextView tv_money_limit;

	// 放号设置

	private EditText et_fee;

	private EditText et_mobile_phone;
	private ImageView iv_mobile_clear;

	private EditText et_landline_qunum;
	private EditText et_landline_telephone;
	private ImageView iv_landline_clear;

	private TextView tv_save;

	/**
	 * Backing list of the grid adapter; createCalendar refills it in place, so the same adapter
	 * stays bound.
	 */
	private ArrayList<CalendarModel> mList_calendar;

	/**
	 * Day-of-month strings with schedule entries for the displayed month, taken from the server;
	 * it is sorted numerically before createCalendar walks it.
	 */
	private ArrayList<String> paiban;

	private UserModel user;

	/**
	 * Shared with createCalendar, which moves it to other dates, so after the first rebuild it no
	 * longer holds the current time.
	 */
	private Calendar cal;

	private boolean needFee = true;// 只在调用了一次获取放号服务之后 再调用一次 读取放号费用

	public ArrangeActivity() {
		super(R.layout.act_my_arrange);
	}

	@Override
	public void findIds() {
		// 日历
		tv_month = (TextView) findViewById(R.id.tv_month);
		iv_cal_left = (ImageView) findViewById(R.id.iv_cal_left);
		gv_calandar = (MyGridView) findViewById(R.id.gv_calandar);
		iv_cal_right = (ImageView) findViewById(R.id.iv_cal_right);

		et_fee = (EditText) findViewById(R.id.et_fee);
		tv_money_limit=(TextView)findViewById(R.id.tv_money_limit);

		// 放号设置
		et_mobile_phone = (EditText) findViewById(R.id.et_mobile_phone);
		iv_mobile_clear = (ImageView) findViewById(R.id.iv_mobile_clear);

		et_landline_qunum = (EditText) findViewById(R.id.et_landline_qunum);
		et_landline_telephone = (EditText) findViewById(R.id.et_landline_telephone);
		iv_landline_clear = (ImageView) findViewById(R.id.iv_landline_clear);

		tv_save = (TextView) findViewById(R.id.tv_save);
	}

	@Override
	public void initViews() {

		titleBar = new TitleBar(this, "");
		titleBar.getTv_title().setBackgroundResource(R.drawable.ic_title);

		// The saved profile provides the user id for every request and the position id for the fee
		// range.
		user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);

		mList_calendar = new ArrayList<CalendarModel>();

		paiban = new ArrayList<String>();

		menuBar = new MenuBar(this, 2);

		iv_cal_left.setOnClickListener(this);
		iv_cal_right.setOnClickListener(this);
		iv_mobile_clear.setOnClickListener(this);
		iv_landline_clear.setOnClickListener(this);
		tv_save.setOnClickListener(this);

		cal = Calendar.getInstance();
		cal.setTime(new Date());

		year = cal.get(Calendar.YEAR);
		year_today = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);// 得到当前月份 月份是从0算起
		month_today = cal.get(Calendar.MONTH);
		date_today = cal.get(Calendar.DAY_OF_MONTH);

		tv_month.setText(year + "年" + (month + 1) + "月");

		tv_save.setOnClickListener(this);

		mAdapter_calendar = new CalendarListAdapter(this, mList_calendar);

		gv_calandar.setAdapter(mAdapter_calendar);
		gv_calandar.setOnItemClickListener(this);

		et_fee.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each correction below calls setText, which runs this watcher again on the
				// corrected text.
				if (!TextUtils.isEmpty(et_fee.getText().toString())) {
					String money = et_fee.getText().toString();
					// A leading zero not followed by a dot collapses the field to "0", so typing
					// "05" leaves "0".
					if (money.length() >= 2
							&& money.charAt(0) == '0'
							&& money.charAt(1) != '.') {
						et_fee.setText("0");
						et_fee.setSelection(et_fee.getText().toString()
								.length());
					}
					if (money.contains(".")) {
						int index = money.indexOf(".");
						// Keeps at most two digits after the dot, so "12.345" becomes "12.34".
						if (money.length() > index + 3) {
							et_fee.setText(money.substring(0, index + 3));
							et_fee.setSelection(et_fee.getText().toString()
									.length());
						}
					}
					// Anything above 1000 is clamped to "1000.00". The leading "0" lets a lone "."
					// parse as 0.
					if (Float.valueOf("0" + money) > 1000) {
						et_fee.setText("1000.00");
						et_fee.setSelection(et_fee.getText().toString()
								.length());
					}
				}

			}
		});
		// The month is sent 1-based and unpadded, e.g. month 2 goes as year + "-3". The reply
		// arrives in onTaskSuccess or onTaskFail.
		ProtocolBill.getPaibanList(this, user.getUserid(), year + "-" + (month + 1));
		
		
		// Shows the fee range for the position id; checkSave enforces the same bounds. Ids outside
		// 1 to 7 leave the label as it is.
		switch(user.getPositionid()){
			case "1":
				tv_money_limit.setText("上限800 下限600");
				break;
			case "2":
				tv_money_limit.setText("上限600 下限400");
				break;
			case "3":
				tv_money_limit.setText("上限400 下限200");
				break;
			case "4":
				tv_money_limit.setText("上限200 下限100");
				break;
			case "5":
				tv_money_limit.setText("上限400 下限200");
				break;
			case "6":
				tv_money_limit.setText("上限600 下限400");
				break;
			case "7":
				tv_money_limit.setText("上限1000 下限800");
				break;
		}
	}

	/**
	 * Rebuilds the grid as whole weeks that start on Sunday: trailing days of the previous month,
	 * every day of the displayed month, then days of the next month.
	 */
	private void createCalendar() {

		mList_calendar.clear();

		cal.set(year, month, 1);
		int day_of_month = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int first_day_of_week = cal.get(Calendar.DAY_OF_WEEK);

		cal.set(year, month, day_of_month);
		int last_day_of_week = cal.get(Calendar.DAY_OF_WEEK);

		// For January, month - 1 is -1, which Calendar's default lenient mode rolls back to
		// December of the previous year.
		cal.set(year, month - 1, 1);
		int day_of_last_month = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK is 1 for Sunday. A Sunday start shows a full week of the previous month;
		// otherwise first_day_of_week - 1 cells are shown, so a Wednesday (4) start gives three
		// cells ending on the previous month's last day.
		if (first_day_of_week == 1) {
			for (int i = 6; i >= 0; i--) {
				CalendarModel model = new CalendarModel();
				model.setHas_arrange(false);
				model.setLast_month(true);
				model.setNext_month(false);
				model.setDate(day_of_last_month - i);
				mList_calendar.add(model);
			}
		} else {
			for (int i = first_day_of_week - 2; i >= 0; i--) {
				CalendarModel model = new CalendarModel();
				model.setHas_arrange(false);
				model.setLast_month(true);
				model.setNext_month(false);
				model.setDate(day_of_last_month - i);
				mList_calendar.add(model);
			}
		}
		// Walks the sorted paiban list in step with the days, and j advances only on a match. An
		// entry such as "05" has its leading zero dropped by taking the second character, so "05"
		// and "5" both mark day 5.
		int j = 0;
		for (int i = 1; i <= day_of_month; i++) {
			CalendarModel model = new CalendarModel();
			if (j < paiban.size()) {
				String temp;
				if (paiban.get(j).charAt(0) == '0') {
					temp = paiban.get(j).substring(1, 2);
				} else {
					temp = paiban.get(j);
				}
				if (temp.equals("" + i)) {
					model.setHas_arrange(true);
					j++;
				} else {
					model.setHas_arrange(false);
				}
			} else {
				model.setHas_arrange(false);
			}
			// Flags today only while the displayed month is the current one.
			if (year == year_today && month == month_today && i == date_today) {
				model.setToday(true);
			} else {
				model.setToday(false);
			}
			model.setLast_month(false);
			model.setNext_month(false);
			model.setDate(i);
			mList_calendar.add(model);
		}
		// Next-month days are numbered from 1. 7 - last_day_of_week cells finish the last row on
		// Saturday, so a month ending on Saturday (7) adds none.
		j = 1;
		for (int i = last_day_of_week; i < 7; i++) {
			CalendarModel model = new CalendarModel();
			model.setHas_arrange(false);
			model.setLast_month(false);
			model.setNext_month(true);
			model.setDate(j);
			mList_calendar.add(model);
			j++;
		}
		// Adds one more week when fewer than 41 cells exist, e.g. 35 cells become 42, six rows of
		// seven.
		if (mList_calendar.size() < 41) {
			for (int i = 0; i < 7; i++) {
				CalendarModel model = new CalendarModel();
				model.setHas_arrange(false);
				model.setLast_month(false);
				model.setNext_month(true);
				model.setDate(j);
				mList_calendar.add(model);
				j++;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cal_left:
			// Stepping back from January (0) wraps to December of the previous year. The title and
			// grid change only when the reply arrives.
			if (month > 0) {
				month--;
			} else {
				month = 11;
				year--;
			}
			ProtocolBill.getPaibanList(this, user.getUserid(), year + "-" + (month + 1));
			break;
		case R.id.iv_cal_right:
			if (month < 11) {
				month++;
			} else {
				month = 0;
				year++;
			}
			ProtocolBill.getPaibanList(this, user.getUserid(), year + "-" + (month + 1));
			break;
		case R.id.iv_mobile_clear:
			et_mobile_phone.setText("");
			break;
		case R.id.iv_landline_clear:
			et_landline_qunum.setText("");
			et_landline_telephone.setText("");
			break;
		case R.id.tv_save:
			// The landline goes as area code, dash, number. If all three fields are filled, both
			// numbers are sent; with no mobile, only the landline is sent; otherwise only the
			// mobile is sent, and any partly filled landline is dropped.
			if (checkSave()) {
				if (et_mobile_phone.getText().length() != 0
						&& et_landline_qunum.getText().length() != 0
						&& et_landline_telephone.getText().length() != 0) {
					ProtocolBill.setAdvisePrice(
							this,
							user.getUserid(),
							et_fee.getText().toString().trim(),
							et_mobile_phone.getText().toString()
									.trim(),
							et_landline_qunum.getText().toString()
									.trim()
									+ "-"
									+ et_landline_telephone.getText()
											.toString().trim());
				} else if (et_mobile_phone.getText().length() == 0) {
					ProtocolBill.setAdvisePrice(
							this,
							user.getUserid(),
							et_fee.getText().toString().trim(),
							"",
							et_landline_qunum.getText().toString()
									.trim()
									+ "-"
									+ et_landline_telephone.getText()
											.toString().trim());
				} else {
					ProtocolBill.setAdvisePrice(
							this,
							user.getUserid(),
							et_fee.getText().toString().trim(),
							et_mobile_phone.getText().toString()
									.trim(), "");
				}
			}
			break;
		}
	}

	// 判断输入的手机号码和座机号码是否是有效（其中一个）
	private boolean checkSave() {
		boolean valid = false;
		// Returns false at the first failed rule: empty fee, then a fee outside the inclusive
		// range for the position id, then the phones. Position ids outside 1 to 7 skip the range
		// check.
		if (TextUtils.isEmpty(et_fee.getText().toString().trim())) {
			showToast(getString(R.string.ui_input_fee));
		} else {
			String money = et_fee.getText().toString();
			// The "0" prefix lets an entry such as ".5" parse as 0.5.
			float fee = Float.valueOf("0" + money);
			switch (user.getPositionid()) {
			case "1":
				if(fee<600||fee>800){
					showToast("根据您的职称，合理的价格区间\n应为600-800之间");
					return valid;
				}
				break;
			case "2":
				if(fee<400||fee>600){
					showToast("根据您的职称，合理的价格区间\n应为400-600之间");
					return valid;
				}
				break;
			case "3":
				if(fee<200||fee>400){
					showToast("根据您的职称，合理的价格区间\n应为200-400之间");
					return valid;
				}
				break;
			case "4":
				if(fee<100||fee>200){
					showToast("根据您的职称，合理的价格区间\n应为100-200之间");
					return valid;
				}
				break;
			case "5":
				if(fee<200||fee>400){
					showToast("根据您的职称，合理的价格区间\n应为200-400之间");
					return valid;
				}
				break;
			case "6":
				if(fee<400||fee>600){
					showToast("根据您的职称，合理的价格区间\n应为400-600之间");
					return valid;
				}
				break;
			case "7":
				if(fee<800||fee>1000){
					showToast("根据您的职称，合理的价格区间\n应为800-1000之间");
					return valid;
				}
				break;
			}
			// Only when the mobile is empty are the area code and the landline number both
			// validated; a filled mobile is validated alone, and the landline fields go unchecked.
			if (TextUtils.isEmpty(et_mobile_phone.getText().toString().trim())) {
				valid = ValidateUtil.isValidTelQunum(this, et_landline_qunum
						.getText().toString().trim());
				valid = valid
						&& ValidateUtil.isValidTelPhone(this,
								et_landline_telephone.getText().toString()
										.trim());
			} else {
				valid = ValidateUtil.isValidPhone(this, et_mobile_phone
						.getText().toString().trim());
			}
		}
		return valid;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only cells of the displayed month respond to taps.
		if (!mList_calendar.get(position).isLast_month()
				&& !mList_calendar.get(position).isNext_month()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("year", "" + year);
			map.put("month", "" + (month + 1));
			map.put("date", "" + mList_calendar.get(position).getDate());
			// Both Dates use the year/month/day constructor on the same kind of fields, so after()
			// orders the calendar days; a day is not after itself, so today stays selectable.
			Date today = new Date(year_today, month_today, date_today);
			Date date = new Date(year, month, mList_calendar.get(position)
					.getDate());
			boolean past;
			if (today.after(date)) {
				past = true;
			} else {
				past = false;
			}
			if (!past) {
				// The map carries the year, the 1-based month and the day. Request code 1 is
				// matched in onActivityResult to reload the month.
				startActivityForResult(ArrangeDetailActivity.class, map, 1);
			}

		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		super.onTaskSuccess(result);
		if (RequestCodeSet.RQ_GET_ADVISE_PRICE.equals(result.getRequest_code())) {
			PriceModel model = (PriceModel) result.getResult();
			et_fee.setText(model.getPrice().substring(0,
					model.getPrice().length()));
			if (!TextUtils.isEmpty(model.getMobile())) {
				et_mobile_phone.setText(model.getMobile());
			} else {
				// Falls back to the profile's mobile when the server returns none.
				et_mobile_phone.setText(user.getMobile());
			}
			String qunum = null, telephone = null;
			// Splits the stored telephone at its first dash into area code and number, the same
			// form save sends; with no dash, both values stay null.
			for (int i = 0; i < model.getTelephone().length(); i++) {
				if (model.getTelephone().charAt(i) == '-') {
					qunum = model.getTelephone().substring(0, i);
					telephone = model.getTelephone().substring(i + 1,
							model.getTelephone().length());
					break;
				}
			}
			et_landline_qunum.setText(qunum);
			et_landline_telephone.setText(telephone);
		} else if (RequestCodeSet.RQ_SET_ADVISE_PRICE
				.equals(result.getRequest_code())) {
			showToast(result.getError_msg());
		} else if (RequestCodeSet.RQ_GET_PAIBAN_LIST.equals(result.getRequest_code())) {
			// Clearing first means a month with no entries shows no marks and a toast.
			paiban.clear();
			ArrayList<String> temp_list = (ArrayList<String>) result
					.getResult();
			if (temp_list != null && temp_list.size() != 0) {
				paiban.addAll(temp_list);
			} else {
				showToast(R.string.err_data_no);
			}
			// A numeric order keeps createCalendar's single forward pass in step with the days.
			Collections.sort(paiban, new SortByTime());
			createCalendar();
			tv_month.setText(year + "年" + (month + 1) + "月");
			mAdapter_calendar.notifyDataSetChanged();
			if (needFee) {//获取放号费用
				ProtocolBill.getAdvisePrice(this, user.getUserid());
				needFee = false;
			}
		}
	}

	/**
	 * Orders the day strings by integer value, so "05" comes before "12".
	 */
	class SortByTime implements Comparator {
		public int compare(Object o1, Object o2) {
			int s1 = Integer.valueOf((String) o1);
			int s2 = Integer.valueOf((String) o2);
			if (s1 > s2)
				return 1;
			else if (s1 < s2)
				return -1;
			return 0;
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// A failed schedule request still triggers the one-time fee request, so the form is filled
		// even when the grid is not rebuilt.
		if (RequestCodeSet.RQ_GET_PAIBAN_LIST.equals(result.getRequest_code())) {
			if(needFee){//获取放号费用
				ProtocolBill.getAdvisePrice(this, user.getUserid());
				needFee = false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the displayed month after the detail screen returns RESULT_OK, so new marks
		// appear.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1) {
			ProtocolBill.getPaibanList(this, user.getUserid(), year + "-" + (month + 1));
		}
	}
}
