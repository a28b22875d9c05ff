/*
 * Drives the schedule tab (month calendar grid, fee and contact fields, per-day slot screen and
 * slot picker) while logged in as seeded doctors, and checks both the views and the server's
 * "slots" and "prices" tables. The helpers idle the main looper before reading GridView children,
 * map dates to grid positions through CalendarModel's month flags, and read each slot's label and
 * delete mark. All dates come from day(offset) relative to today, so the assertions hold in any
 * month.
 */
package com.zenmelia.dbdoctor.myarrange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.dbdoctor.AppTestCase;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.myarrange.AddArrangeActivity;
import com.zenmelia.dbdoctor.activity.myarrange.ArrangeActivity;
import com.zenmelia.dbdoctor.activity.myarrange.ArrangeDetailActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientActivity;
import com.zenmelia.dbdoctor.model.CalendarModel;

import org.junit.Test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The schedule tab (calendar, fee and contacts, day slots, add slot). */
public class ArrangeTest extends AppTestCase {

	private static View child(Activity act, int grid, int pos) {
		// Idling first lets pending UI posts lay out the grid. getChildAt counts only visible
		// children, so the first visible position is subtracted.
		shadowOf(Looper.getMainLooper()).idle();
		GridView gv = (GridView) act.findViewById(grid);
		return gv.getChildAt(pos - gv.getFirstVisiblePosition());
	}

	/** the grid position of this date of the shown month */
	private static int cell(ArrangeActivity act, int date) {
		GridView gv = (GridView) act.findViewById(R.id.gv_calandar);
		// Cells of the neighbouring months are skipped, since a date such as 1 can appear twice
		// among the 42 cells.
		for (int i = 0; i < gv.getCount(); i++) {
			CalendarModel m = (CalendarModel) gv.getItemAtPosition(i);
			if (!m.isLast_month() && !m.isNext_month() && m.getDate() == date) {
				return i;
			}
		}
		throw new AssertionError("no cell " + date);
	}

	private static boolean dotted(ArrangeActivity act, int pos) {
		return child(act, R.id.gv_calandar, pos).findViewById(R.id.iv_arrange).getVisibility() == View.VISIBLE;
	}

	/** taps the cell; the day screen it opens, or null */
	private Intent tapCell(ArrangeActivity act, int pos) {
		GridView gv = (GridView) act.findViewById(R.id.gv_calandar);
		// peek leaves the started intent queued so follow() can still take it; it returns null
		// when the tap started nothing.
		gv.performItemClick(child(act, R.id.gv_calandar, pos), pos, pos);
		return shadowOf(act).peekNextStartedActivity();
	}

	/** picks the slot of this picker index in AddArrangeActivity and saves; the picker screen */
	private AddArrangeActivity addSlot(ArrangeDetailActivity detail, int index) {
		detail.findViewById(R.id.iv_add_arrange).performClick();
		AddArrangeActivity add = follow(detail, AddArrangeActivity.class);
		((NumberPicker) add.findViewById(R.id.np_time_quantum)).setValue(index);
		add.findViewById(R.id.tv_right).performClick();
		// An accepted pick finishes the picker and its result is handed back; on a refusal the
		// picker stays open for the caller to inspect.
		if (add.isFinishing()) {
			back(detail, add);
		}
		return add;
	}

	/** the slots shown: typename, "x" after a free one (delete mark shown) */
	private static List<String> slots(ArrangeDetailActivity detail) {
		List<String> out = new ArrayList<>();
		GridView gv = (GridView) detail.findViewById(R.id.gv_arrange);
		for (int i = 0; i < gv.getCount(); i++) {
			View v = child(detail, R.id.gv_arrange, i);
			boolean free = v.findViewById(R.id.iv_time_detele).getVisibility() == View.VISIBLE;
			out.add(((TextView) v.findViewById(R.id.tv_time)).getText() + (free ? "x" : ""));
		}
		return out;
	}

	/** the doctor's timetypes stored for that day */
	private List<String> stored(Calendar day) {
		// Calendar months start at 0, so one is added: month index 0 gives "01". Doctor 101 is the
		// one seeded for the first login number.
		String date = String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH));
		List<String> out = new ArrayList<>();
		for (Map<String, String> r : server.table("slots")) {
			if ("101".equals(r.get("doctorid")) && date.equals(r.get("orderdate"))) {
				out.add(r.get("timetype"));
			}
		}
		return out;
	}

	/**
	 * For example, MONTH 0 gives "<year>年1月".
	 */
	private static String month(Calendar c) {
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	@Test
	public void scheduleFeeAndDaySlotsAreSaved() {
		// Logs in as the seeded doctor whose fee is 300 and whose allowed range is 200 to 400.
		login("13800000001");
		PatientActivity patients = open(PatientActivity.class, (Serializable) null);
		patients.findViewById(R.id.rl_2).performClick();
		ArrangeActivity act = follow(patients, ArrangeActivity.class);
		assertEquals(month(day(0)), text(act, R.id.tv_month));
		assertEquals("上限400 下限200", text(act, R.id.tv_money_limit));
		assertEquals("300", text(act, R.id.et_fee));
		assertEquals("13800000001", text(act, R.id.et_mobile_phone));
		assertEquals("010", text(act, R.id.et_landline_qunum));
		assertEquals("62345678", text(act, R.id.et_landline_telephone));

		// fee and contacts saved, and shown on coming back
		type(act, R.id.et_fee, "350");
		type(act, R.id.et_landline_telephone, "62345679");
		tap(act, R.id.tv_save);
		assertEquals("保存成功", toast());
		// A fresh screen must load the saved fee and landline from the server.
		ArrangeActivity again = open(ArrangeActivity.class, (Serializable) null);
		assertEquals("350", text(again, R.id.et_fee));
		assertEquals("13800000001", text(again, R.id.et_mobile_phone));
		assertEquals("62345679", text(again, R.id.et_landline_telephone));

		// the 20th of next month (no slots yet): add two, delete one, save
		Calendar next = day(0);
		next.set(Calendar.DAY_OF_MONTH, 20);
		next.add(Calendar.MONTH, 1);
		// The right arrow moves to the next month; the 20th there starts with no slots.
		tap(act, R.id.iv_cal_right);
		assertEquals(month(next), text(act, R.id.tv_month));
		int pos = cell(act, 20);
		assertFalse(dotted(act, pos));
		tapCell(act, pos);
		ArrangeDetailActivity detail = follow(act, ArrangeDetailActivity.class);
		assertEquals(month(next) + "20日", text(detail, R.id.tv_date));
		assertEquals(List.of(), slots(detail));
		// Indexes 1 and 0 are listed sorted by time, both free and so deletable. Deleting the
		// first leaves index 1, stored as "23".
		addSlot(detail, 1);
		addSlot(detail, 0);
		assertEquals(List.of("07:00-07:20x", "07:20-07:40x"), slots(detail));
		child(detail, R.id.gv_arrange, 0).findViewById(R.id.iv_time_detele).performClick();
		assertEquals(List.of("07:20-07:40x"), slots(detail));
		tap(detail, R.id.tv_right);
		assertEquals("保存成功", toast());
		assertEquals(List.of("23"), stored(next));
		back(act, detail);
		assertEquals(month(next), text(act, R.id.tv_month));
		// Coming back keeps the month shown and adds the dot to the 20th.
		assertTrue(dotted(act, cell(act, 20)));
	}

	private static CalendarModel model(ArrangeActivity act, int pos) {
		return (CalendarModel) ((GridView) act.findViewById(R.id.gv_calandar)).getItemAtPosition(pos);
	}

	@Test
	public void calendarGridMonthsAndWhichDaysOpen() {
		login("13800000001");
		ArrangeActivity act = open(ArrangeActivity.class, (Serializable) null);
		Calendar today = day(0);
		int max = today.getActualMaximum(Calendar.DAY_OF_MONTH), date = today.get(Calendar.DAY_OF_MONTH);
		Calendar first = day(1 - date);
		// Lead is the number of previous-month cells before the 1st. With a Sunday-first grid it
		// is DAY_OF_WEEK − 1, except that a month starting on Sunday gets a full week of 7. A 1st
		// on Wednesday gives lead 3.
		int lead = first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : first.get(Calendar.DAY_OF_WEEK) - 1;
		// Sunday first, 1 to 7 days of the month before, six rows
		assertEquals(42, ((GridView) act.findViewById(R.id.gv_calandar)).getCount());
		assertEquals(lead, cell(act, 1));
		assertEquals(lead + max - 1, cell(act, max));
		assertTrue(model(act, 0).isLast_month());
		// Cell 0 holds the last day of the previous month minus lead plus 1: a 30-day month with
		// lead 3 gives 28. The last cell holds 42 − lead − max: lead 3 and max 31 give 8.
		assertEquals(day(-date).get(Calendar.DAY_OF_MONTH) - lead + 1, model(act, 0).getDate());
		assertTrue(model(act, lead + max).isNext_month());
		assertEquals(1, model(act, lead + max).getDate());
		assertEquals(42 - lead - max, model(act, 41).getDate());
		// today marked (its dot hidden), the seeded days with slots of this month dotted
		List<Integer> arranged = new ArrayList<>();
		// The server seeds slots 1, 2, 3 and 10 days ahead; only those falling in this month are
		// dotted.
		for (int offset : new int[] { 1, 2, 3, 10 }) {
			if (day(offset).get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
				arranged.add(day(offset).get(Calendar.DAY_OF_MONTH));
			}
		}
		for (int d = 1; d <= max; d++) {
			assertEquals("day " + d, arranged.contains(d), dotted(act, cell(act, d)));
			assertEquals(d == date, model(act, cell(act, d)).isToday());
			// Today counts as having slots, yet its dot stays hidden.
			assertTrue(model(act, cell(act, d)).isHas_arrange() == (d == date || arranged.contains(d)));
		}
		// a cell of the month before opens nothing, today opens its day
		assertNull(tapCell(act, 0));
		assertNull(tapCell(act, 41));
		Intent started = tapCell(act, cell(act, date));
		assertEquals(ArrangeDetailActivity.class.getName(), started.getComponent().getClassName());
		Map<String, String> data = (Map<String, String>) started.getSerializableExtra("data");
		assertEquals(Map.of("year", "" + today.get(Calendar.YEAR), "month", "" + (today.get(Calendar.MONTH) + 1),
				"date", "" + date), data);
		// Drains the peeked intent so it is not mistaken for a later start.
		shadowOf(act).getNextStartedActivity();
		// the month before: no slots, and its days are past
		tap(act, R.id.iv_cal_left);
		assertEquals(month(day(-date)), text(act, R.id.tv_month));
		assertEquals("没有更多数据了", toast());
		assertNull(tapCell(act, cell(act, day(-date).getActualMaximum(Calendar.DAY_OF_MONTH))));
		assertFalse(dotted(act, cell(act, 1)));
		// back to December of the year before and forth to January
		for (int i = 0; i < today.get(Calendar.MONTH); i++) {
			tap(act, R.id.iv_cal_left);
		}
		assertEquals((today.get(Calendar.YEAR) - 1) + "年12月", text(act, R.id.tv_month));
		assertEquals(42, ((GridView) act.findViewById(R.id.gv_calandar)).getCount());
		tap(act, R.id.iv_cal_right);
		assertEquals(today.get(Calendar.YEAR) + "年1月", text(act, R.id.tv_month));
	}

	/**
	 * The same year/month/date strings the calendar passes to the day screen.
	 */
	private static HashMap<String, String> data(Calendar c) {
		HashMap<String, String> map = new HashMap<>();
		map.put("year", "" + c.get(Calendar.YEAR));
		map.put("month", "" + (c.get(Calendar.MONTH) + 1));
		map.put("date", "" + c.get(Calendar.DAY_OF_MONTH));
		return map;
	}

	@Test
	public void daySlotsBookedKeptTakenRefusedAllDeleted() {
		login("13800000001");
		// today: the booked slot has no delete mark; a slot on the day is refused
		ArrangeDetailActivity detail = open(ArrangeDetailActivity.class, data(day(0)));
		assertEquals(List.of("19:40-20:00"), slots(detail));
		// Index 38 is that booked slot, so the picker refuses it and stays open.
		AddArrangeActivity add = addSlot(detail, 38);
		assertFalse(add.isFinishing());
		assertEquals("该时间段已存在，不能重复选择", toast());
		NumberPicker np = (NumberPicker) add.findViewById(R.id.np_time_quantum);
		// The picker holds 48 slots, indexes 0 to 47, the last being 22:40-23:00.
		assertEquals(48, np.getDisplayedValues().length);
		assertEquals(47, np.getMaxValue());
		addSlot(detail, 47);
		addSlot(detail, 8);
		assertEquals(List.of("09:40-10:00x", "19:40-20:00", "22:40-23:00x"), slots(detail));
		tap(detail, R.id.tv_right);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Indexes 8, 38 and 47 map to 30, 60 and 69; the booked slot is saved along with the new
		// ones.
		assertEquals(List.of("30", "60", "69"), stored(day(0)));

		// a day with one free slot, deleted: saved with none
		detail = open(ArrangeDetailActivity.class, data(day(3)));
		assertEquals(List.of("10:00-10:20x"), slots(detail));
		child(detail, R.id.gv_arrange, 0).findViewById(R.id.iv_time_detele).performClick();
		assertEquals(List.of(), slots(detail));
		tap(detail, R.id.tv_right);
		assertEquals("保存成功", toast());
		assertTrue(detail.isFinishing());
		assertEquals(List.of(), stored(day(3)));
	}

	private Map<String, String> price(String userid) {
		// The first prices row for that user, or null if there is none.
		for (Map<String, String> r : server.table("prices")) {
			if (userid.equals(r.get("userid"))) {
				return r;
			}
		}
		return null;
	}

	private void save(ArrangeActivity act, String toast) {
		tap(act, R.id.tv_save);
		assertEquals(toast, toast());
	}

	@Test
	public void feeInputRulesRangeAndContacts() {
		login("13800000001");
		ArrangeActivity act = open(ArrangeActivity.class, (Serializable) null);
		// Each pair is typed text and what the field then holds: a leading zero collapses to "0",
		// decimals are cut to two, values above the cap become 1000.00, and "0.5" and "." are kept
		// as typed.
		String[][] typed = { { "05", "0" }, { "12.345", "12.34" }, { "1500", "1000.00" }, { "0.5", "0.5" }, { ".", "." } };
		for (String[] t : typed) {
			type(act, R.id.et_fee, t[0]);
			assertEquals(t[1], text(act, R.id.et_fee));
		}
		// refused before any request
		type(act, R.id.et_fee, "");
		save(act, "请输入咨询费用");
		// A bare "." and values just outside 200 to 400 are refused with the range message; 200
		// and 400 themselves are accepted.
		for (String fee : new String[] { ".", "199.99", "400.01" }) {
			type(act, R.id.et_fee, fee);
			save(act, "根据您的职称，合理的价格区间\n应为200-400之间");
		}
		type(act, R.id.et_fee, "200");
		type(act, R.id.et_mobile_phone, "1380000000");
		save(act, "请输入正确的手机号");
		// The refused saves left the stored price at 300.
		assertEquals("300", price("101").get("price"));
		// no mobile: the landline is checked and sent alone
		act.findViewById(R.id.iv_mobile_clear).performClick();
		// With the mobile number cleared, the landline becomes required: a missing area code, a
		// three-digit area code and a three-digit number are each refused.
		act.findViewById(R.id.iv_landline_clear).performClick();
		assertEquals("", text(act, R.id.et_landline_qunum) + text(act, R.id.et_landline_telephone));
		save(act, "请输入座机区号");
		type(act, R.id.et_landline_qunum, "755");
		save(act, "请输入正确的座机区号");
		type(act, R.id.et_landline_qunum, "0755");
		type(act, R.id.et_landline_telephone, "123");
		save(act, "请输入正确的座机号码");
		type(act, R.id.et_landline_telephone, "12345678");
		save(act, "保存成功");
		// Without a mobile number the landline is stored as area code and number joined by "-".
		assertEquals(Map.of("userid", "101", "price", "200", "mobile", "", "telephone", "0755-12345678"), price("101"));
		// coming back: no stored mobile shows the account's
		act = open(ArrangeActivity.class, (Serializable) null);
		// The stored mobile is empty, so the field shows the account's own number.
		assertEquals("13800000001", text(act, R.id.et_mobile_phone));
		assertEquals("0755", text(act, R.id.et_landline_qunum));
		// a mobile with a half-filled landline: the landline is dropped
		type(act, R.id.et_fee, "400");
		// With a mobile number present, a landline with only its area code is dropped and stored
		// empty.
		type(act, R.id.et_landline_telephone, "");
		save(act, "保存成功");
		assertEquals(Map.of("userid", "101", "price", "400", "mobile", "13800000001", "telephone", ""), price("101"));

		// a doctor with none yet: the account's mobile, no landline; position 5's range
		login("13800000002");
		act = open(ArrangeActivity.class, (Serializable) null);
		assertEquals("", text(act, R.id.et_fee));
		assertEquals("13800000002", text(act, R.id.et_mobile_phone));
		assertEquals("", text(act, R.id.et_landline_qunum) + text(act, R.id.et_landline_telephone));
		assertEquals("上限400 下限200", text(act, R.id.tv_money_limit));
	}
}
