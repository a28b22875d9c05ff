/*
 * Tests the profile tab and the screens reached from it against the test server's doctor rows:
 * profile display and storage, editing and its validation, certification, password change, call
 * history with its time filter and paging, the time chooser, and logout. Doctor 13800000002 starts
 * uncertified and 13800000001 certified, which decides what each screen allows. spin turns a
 * NumberPicker one step at a time and reports each step to its listener. choose uses spin to drive
 * ChooseTimeActivity from the history screen and return. rows and count read the history list.
 */
package com.zenmelia.dbdoctor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.dbdoctor.AppTestCase;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.login.LoginActivity;
import com.zenmelia.dbdoctor.activity.login.PositionActivity;
import com.zenmelia.dbdoctor.activity.login.ProtocolActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientConsultActivity;
import com.zenmelia.dbdoctor.activity.user.AuthenticationActivity;
import com.zenmelia.dbdoctor.activity.user.CallDetailActivity;
import com.zenmelia.dbdoctor.activity.user.ChangePswActivity;
import com.zenmelia.dbdoctor.activity.user.ChooseTimeActivity;
import com.zenmelia.dbdoctor.activity.user.EditInfoActivity;
import com.zenmelia.dbdoctor.activity.user.HistoryCallActivity;
import com.zenmelia.dbdoctor.activity.user.UserActivity;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.utils.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** The profile tab (profile, edit, certification, password, call history, logout). */
public class UserTest extends AppTestCase {

	private static void click(Activity act, int id) {
		act.findViewById(id).performClick();
	}

	/**
	 * Logs in before opening, so the profile loads the doctor just logged in.
	 */
	private UserActivity profile(String phone) {
		login(phone);
		return open(UserActivity.class, (Serializable) null);
	}

	@Test
	public void profileShownFromServerAndStored() {
		UserActivity act = profile("13800000002");
		assertEquals("李静", text(act, R.id.tv_name));
		assertEquals("女", text(act, R.id.tv_sex));
		assertEquals("深圳心晴诊所", text(act, R.id.tv_hospital_name));
		assertEquals("广东省深圳市", text(act, R.id.tv_place));
		assertEquals("二级心理咨询师", text(act, R.id.tv_profession_name));
		assertEquals("未认证", text(act, R.id.tv_authentication));
		assertTrue(act.findViewById(R.id.tv_authentication).isEnabled());
		// The loaded profile is also stored under key_userinfo, read back here as a UserModel.
		assertEquals("二级心理咨询师", ((UserModel) SPUtil.getObjectFromShare("key_userinfo")).getPositionname());

		act = profile("13800000001");
		assertEquals("北京安定医院", text(act, R.id.tv_hospital_name));
		assertEquals("已认证", text(act, R.id.tv_authentication));
		// For a certified doctor, the certification entry is disabled.
		assertFalse(act.findViewById(R.id.tv_authentication).isEnabled());
	}

	@Test
	public void editSavesFieldsAndNewPhoto() throws IOException {
		UserActivity user = profile("13800000002");
		click(user, R.id.rl_right);
		EditInfoActivity act = follow(user, EditInfoActivity.class);
		assertEquals("李静", text(act, R.id.et_name));
		assertEquals("38", text(act, R.id.et_age));
		assertEquals("其他", text(act, R.id.tv_hospital));
		assertEquals("深圳心晴诊所", text(act, R.id.et_hospital));
		assertTrue(act.findViewById(R.id.tv_girl).isSelected());

		type(act, R.id.et_name, "李静怡");
		type(act, R.id.et_age, "39");
		click(act, R.id.tv_profrssion_name);
		// The first entry of the position list is shown on the edit screen and saved as positionid
		// "1".
		back(act, choose(act, PositionActivity.class, R.id.lv_position, 0));
		assertEquals("主任医师", text(act, R.id.tv_profrssion_name));
		photo(act, R.id.rl_take_photo, 0, 40, 30);
		tap(act, R.id.tv_right);
		assertEquals("修改成功", toast());
		// Province 44 and hospital 99 (the "other" hospital) are sent unchanged. The new photo is
		// stored under upload/ and is not empty.
		Map<String, String> row = server.doctorByPhone("13800000002");
		assertEquals("39", row.get("age"));
		assertEquals("1", row.get("positionid"));
		assertEquals("44", row.get("provinceid"));
		assertEquals("99", row.get("hospitalid"));
		assertTrue(row.get("headimg").startsWith("upload/") && server.file(row.get("headimg")).length() > 0);
		back(user, act);
		assertEquals("李静怡", text(user, R.id.tv_name));
	}

	@Test
	public void certificationMakesDoctorCertified() throws IOException {
		UserActivity user = profile("13800000002");
		click(user, R.id.tv_authentication);
		AuthenticationActivity act = follow(user, AuthenticationActivity.class);
		click(act, R.id.tv_num);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("咨询师证书编号", text(act, R.id.tv_num));
		type(act, R.id.et_num, "PC2024001");
		photo(act, R.id.tv_add_photo_1, 1, 40, 30);
		photo(act, R.id.tv_add_photo_2, 0, 40, 30);
		tap(act, R.id.tv_submit);
		assertEquals("认证资料提交成功", toast());
		Map<String, String> row = server.doctorByPhone("13800000002");
		// Item 1 of the certificate-type dialog is sent as userrole "2". The later certification
		// test shows item 0 sent as "1".
		assertEquals("2", row.get("userrole"));
		assertEquals("PC2024001", row.get("doctorlicense"));
		assertTrue(server.file(row.get("cardimg")).length() > 0);
		assertTrue(server.file(row.get("licenseimg")).length() > 0);
		back(user, act);
		assertEquals("已认证", text(user, R.id.tv_authentication));

		// my patients' chat record is for certified doctors only
		click(user, R.id.rl_1);
		PatientActivity patients = follow(user, PatientActivity.class);
		click(patients, R.id.tv_right);
		follow(patients, PatientConsultActivity.class);
	}

	@Test
	public void passwordChangedAndNewOneLogsIn() {
		UserActivity user = profile("13800000001");
		click(user, R.id.tv_change_psw);
		ChangePswActivity act = follow(user, ChangePswActivity.class);
		type(act, R.id.et_psw_old, "123456");
		type(act, R.id.et_psw_new, "abcdef");
		type(act, R.id.et_psw_again, "abcdef");
		tap(act, R.id.tv_confirm);
		assertEquals("密码修改成功", toast());
		// On success the screen finishes, and the new password then logs in and reaches the
		// patients screen.
		assertTrue(act.isFinishing());

		LoginActivity login = open(LoginActivity.class, (Serializable) null);
		type(login, R.id.et_phone, "13800000001");
		type(login, R.id.et_psw, "abcdef");
		tap(login, R.id.tv_login);
		follow(login, PatientActivity.class);
	}

	/** turns the wheel one step at a time to value, as a finger does (each step is reported) */
	private static void spin(Activity act, int id, int value) {
		NumberPicker np = (NumberPicker) act.findViewById(id);
		while (np.getValue() != value) {
			int old = np.getValue();
			// value must lie within the wheel's range, otherwise this loop never reaches it. A
			// wheel with no listener still moves.
			np.setValue(old + Integer.signum(value - old));
			if (shadowOf(np).getOnValueChangeListener() != null) {
				shadowOf(np).getOnValueChangeListener().onValueChange(np, old, np.getValue());
			}
		}
	}

	/** in ChooseTimeActivity: picks year, month (12 = "全部") and day (0 = "全部"), confirms, back */
	private void choose(HistoryCallActivity act, int year, int month, int day) {
		click(act, R.id.tv_choose_time);
		ChooseTimeActivity choose = follow(act, ChooseTimeActivity.class);
		spin(choose, R.id.np_year, year);
		spin(choose, R.id.np_month, month);
		if (month < 12) {
			// The day wheel starts at 0, so day d is value d - 1. Day 0 picks the wheel's maximum,
			// which is "全部". With month 12 the day wheel is left alone, because it already shows
			// "全部" then.
			spin(choose, R.id.np_date, day > 0 ? day - 1 : ((NumberPicker) choose.findViewById(R.id.np_date)).getMaxValue());
		}
		click(choose, R.id.tv_right);
		back(act, choose);
	}

	/** the rows shown: "name status" */
	private static String rows(HistoryCallActivity act) {
		// Pending list updates are laid out first. Only child views are read, that is, rows laid
		// out on screen.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) act.findViewById(R.id.lv_history_call);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i);
			out.append(((TextView) v.findViewById(R.id.tv_patient_name)).getText()).append(' ')
					.append(((TextView) v.findViewById(R.id.tv_call_status)).getText()).append(';');
		}
		return out.toString();
	}

	@Test
	public void callHistoryFiltersRemindsAndShowsDetail() {
		UserActivity user = profile("13800000001");
		click(user, R.id.tv_history_call);
		HistoryCallActivity act = follow(user, HistoryCallActivity.class);
		Calendar today = day(0);
		// The filter opens on today as year-month-day without zero padding. Calendar months start
		// at 0, hence the + 1.
		assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DATE),
				text(act, R.id.tv_time));
		// Only today's finished call is listed. Its remind button stores a remind row for patient
		// 202.
		assertEquals("张丽 已完成;", rows(act));
		ListView lv = (ListView) act.findViewById(R.id.lv_history_call);
		lv.getChildAt(0).findViewById(R.id.tv_remind).performClick();
		await(act);
		assertEquals("已提醒张丽评价", toast());
		assertEquals("202", server.table("reminds").get(0).get("patientid"));

		// the month of the evaluated call three days ago, every day ("全部")
		Calendar c = day(-3);
		// The month wheel takes Calendar's 0-based month directly, while the label shows it plus
		// 1.
		choose(act, c.get(Calendar.YEAR), c.get(Calendar.MONTH), 0);
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1), text(act, R.id.tv_time));
		String evaluated = "李明 已评价;";
		// If three days ago falls in this month, today's call is listed too, ahead of the
		// evaluated one. Either way the evaluated call is the last row, which the click opens.
		assertEquals(c.get(Calendar.MONTH) == today.get(Calendar.MONTH) ? "张丽 已完成;" + evaluated : evaluated, rows(act));
		lv.performItemClick(lv.getChildAt(lv.getChildCount() - 1), lv.getChildCount() - 1, 0);
		CallDetailActivity detail = follow(act, CallDetailActivity.class);
		assertEquals("王医生很耐心, 建议很有帮助。", text(detail, R.id.tv_evaluate));
		LinearLayout stars = (LinearLayout) detail.findViewById(R.id.ll_evaluate);
		// Counts the ImageView children of the evaluation layout, and five stars are expected for
		// this call.
		int n = 0;
		for (int i = 0; i < stars.getChildCount(); i++) {
			n += stars.getChildAt(i) instanceof ImageView ? 1 : 0;
		}
		assertEquals(5, n);
	}

	@Test
	public void logoutClearsUserAndOpensLogin() {
		UserActivity user = profile("13800000001");
		// The save flag is set so that logout can be seen clearing it.
		SPUtil.saveObjectToShare("key_save_psw", "YES");
		click(user, R.id.tv_logout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录吗？", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog clears the stored user and the save flag, empties the push alias,
		// finishes the profile and starts login.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(SPUtil.getObjectFromShare("key_userinfo"));
		assertEquals("", SPUtil.getString("key_save_psw"));
		assertEquals("", JPushInterface.getAlias());
		assertTrue(user.isFinishing());
		follow(user, LoginActivity.class);

		assertEquals(LoginActivity.class.getName(), nextStart());
	}

	/** the edit screen of doctor 102, opened from the profile (which stores the whole user) */
	private EditInfoActivity edit() {
		UserActivity user = profile("13800000002");
		click(user, R.id.rl_right);
		return follow(user, EditInfoActivity.class);
	}

	@Test
	public void editRefusesIncompleteForm() throws IOException {
		EditInfoActivity act = edit();
		click(act, R.id.iv_clear);
		// The checks run in order: name, age range 0-150, a blank hospital (a single space
		// counts), hospital length in GBK bytes, then introduction. Each refusal keeps the form
		// open and leaves the server's age at 38.
		refused(act, R.id.tv_right, "请输入姓名");
		type(act, R.id.et_name, "李静");
		type(act, R.id.et_age, "151");
		refused(act, R.id.tv_right, "请输入正确的年龄（0-150）");
		type(act, R.id.et_age, "150");
		type(act, R.id.et_hospital, " ");
		refused(act, R.id.tv_right, "请输入医院名称");
		type(act, R.id.et_hospital, "深圳市南山区心晴心理诊所"); // 24 GBK bytes, 20 allowed
		refused(act, R.id.tv_right, "医院名称不能超过10个汉字（20个字母）");
		type(act, R.id.et_hospital, "深圳市南山区心晴诊所");
		type(act, R.id.et_introduce, "");
		refused(act, R.id.tv_right, "请输入个人简介");
		assertFalse(act.isFinishing());
		assertEquals("38", server.doctorByPhone("13800000002").get("age"));

		// a profile without a head image needs a new photo, also after the camera was cancelled
		server.doctorByPhone("13800000002").put("headimg", "");
		act = edit();
		refused(act, R.id.tv_right, "请上传头像");
		cancelPhoto(act, R.id.rl_take_photo, 0);
		refused(act, R.id.tv_right, "请上传头像");
	}

	@Test
	public void certificationChecksEachStepAndSendsRole() throws IOException {
		login("13800000002");
		PatientActivity patients = open(PatientActivity.class, (Serializable) null);
		refused(patients, R.id.tv_right, "请先完成认证");
		AuthenticationActivity act = open(AuthenticationActivity.class, (Serializable) null);
		click(act, R.id.tv_has_read);
		follow(act, ProtocolActivity.class);
		// The form checks the number, the ID photo, the certificate photo, then the agreement. The
		// agreement starts ticked, so one iv_has_read click unticks it and the next ticks it
		// again. Status stays "0" while refused.
		refused(act, R.id.tv_submit, "请输入证书编号");
		type(act, R.id.et_num, "110108201001009");
		refused(act, R.id.tv_submit, "请上传身份证照片");
		photo(act, R.id.tv_add_photo_1, 0, 40, 30);
		refused(act, R.id.tv_submit, "请上传职业证书照片");
		photo(act, R.id.tv_add_photo_2, 1, 40, 30);
		click(act, R.id.iv_has_read);
		refused(act, R.id.tv_submit, "我已阅读并同意《医生协议》");
		assertEquals("0", server.doctorByPhone("13800000002").get("status"));

		click(act, R.id.iv_has_read);
		click(act, R.id.tv_num);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("医师执业证书编号", text(act, R.id.tv_num));
		tap(act, R.id.tv_submit);
		// Item 0 of the type dialog is sent as userrole "1", and submitting sets status "1".
		assertEquals("1", server.doctorByPhone("13800000002").get("userrole"));
		assertEquals("1", server.doctorByPhone("13800000002").get("status"));
	}

	@Test
	public void passwordRefusedLocallyOrByServer() {
		login("13800000001");
		ChangePswActivity act = open(ChangePswActivity.class, (Serializable) null);
		type(act, R.id.et_psw_old, "12345");
		type(act, R.id.et_psw_new, "abcdef");
		type(act, R.id.et_psw_again, "abcdef");
		// An old password of 5 characters is refused locally (6-16 allowed), then a mismatched
		// confirmation. A wrong old password of valid length is refused only by the server, which
		// keeps 123456.
		refused(act, R.id.tv_confirm, "原密码长度应为6-16位");
		type(act, R.id.et_psw_old, "123456");
		type(act, R.id.et_psw_again, "abcdeg");
		refused(act, R.id.tv_confirm, "两次输入的密码不一致");
		// refused by the server
		type(act, R.id.et_psw_old, "000000");
		type(act, R.id.et_psw_again, "abcdef");
		tap(act, R.id.tv_confirm);
		assertEquals("原密码错误", toast());
		assertFalse(act.isFinishing());
		assertEquals("123456", server.doctorByPhone("13800000001").get("userpswd"));
	}

	private static int count(HistoryCallActivity act) {
		return ((ListView) act.findViewById(R.id.lv_history_call)).getAdapter().getCount();
	}

	/** finished calls number from to to - 1 with doctor 101 on the day */
	private void addCalls(String day, int from, int to) {
		for (int i = from; i < to; i++) {
			// Status "2" marks these as finished. adviseid "90" + i runs from "900" to "9044"
			// across both calls, and timetype is 30 + i.
			server.table("advises").add(new HashMap<>(Map.of("adviseid", "90" + i, "doctorid", "101", "patientid", "203",
					"orderdate", day, "timetype", String.valueOf(30 + i), "status", "2")));
		}
	}

	@Test
	public void historyFiltersPagesAndRefreshes() {
		login("13800000001");
		HistoryCallActivity act = open(HistoryCallActivity.class, (Serializable) null);
		Calendar c = day(-1);
		// Yesterday has no calls, so the list is empty and the no-more-data toast shows.
		choose(act, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		assertEquals(0, count(act));
		assertEquals("没有更多数据了", toast());

		// "全部" months: the whole year
		int year = day(0).get(Calendar.YEAR), calls = 1;
		for (int offset : new int[] { -3, -40, -400 }) {
			calls += day(offset).get(Calendar.YEAR) == year ? 1 : 0;
		}
		choose(act, year, 12, 0);
		assertEquals(String.valueOf(year), text(act, R.id.tv_time));
		assertEquals(calls, count(act));

		// 25 more calls today: pull down shows page 1 (20), pull up the rest, then nothing more
		String today = String.format("%04d-%02d-%02d", year, day(0).get(Calendar.MONTH) + 1, day(0).get(Calendar.DATE));
		addCalls(today, 0, 25);
		pull(act, act.findViewById(R.id.pull_refresh_view), 600);
		assertEquals(20, count(act));
		pull(act, act.findViewById(R.id.pull_refresh_view), -600);
		assertEquals(calls + 25, count(act));
		pull(act, act.findViewById(R.id.pull_refresh_view), -600);
		assertEquals("没有更多数据了", toast());
		assertEquals(calls + 25, count(act));
		// 20 calls more: the next pull-up asks again for page 3 (now calls + 5 rows), not page 4
		addCalls(today, 25, 45);
		// With calls + 45 rows in all, page 3 covers positions 41 to calls + 45, which is calls +
		// 5 rows appended to the calls + 25 already shown.
		pull(act, act.findViewById(R.id.pull_refresh_view), -600);
		assertEquals(calls + 25 + calls + 5, count(act));

		// a call with no evaluation shows no stars
		CallDetailActivity detail = open(CallDetailActivity.class, "311");
		assertEquals("18分钟", text(detail, R.id.tv_call_time));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_evaluate).getVisibility());
	}

	/**
	 * Returns the label for the day wheel's current value, which is "全部" past the month's last
	 * day.
	 */
	private static String shownDay(ChooseTimeActivity act) {
		NumberPicker np = (NumberPicker) act.findViewById(R.id.np_date);
		return np.getDisplayedValues()[np.getValue()];
	}

	@Test
	public void chooseTimeKeepsTheDayInsideTheMonth() {
		ChooseTimeActivity act = open(ChooseTimeActivity.class, (Serializable) null);
		// opens with this month's days (then "全部")
		assertEquals(day(0).getActualMaximum(Calendar.DAY_OF_MONTH), ((NumberPicker) act.findViewById(R.id.np_date)).getMaxValue());
		// The test starts from 31 March 2024 (month value 2, day value 30). February 2024 clamps
		// the day to 29 and February 2023 to 28. From 31 May (month value 4), April clamps it to
		// 30. The result reports a 1-based month, hence "2023 4 30".
		spin(act, R.id.np_year, 2024);
		spin(act, R.id.np_month, 2);
		spin(act, R.id.np_date, 30);
		assertEquals("31", shownDay(act));
		spin(act, R.id.np_month, 1);
		assertEquals("29", shownDay(act)); // leap February
		spin(act, R.id.np_year, 2023);
		assertEquals("28", shownDay(act));
		spin(act, R.id.np_month, 4);
		spin(act, R.id.np_date, 30);
		spin(act, R.id.np_month, 3);
		assertEquals("30", shownDay(act)); // April
		assertEquals("2023 4 30", picked(act));
	}

	/** the result of confirming the time screen: "year month date" */
	private static String picked(ChooseTimeActivity act) {
		click(act, R.id.tv_right);
		// The result intent's "data" extra is a Map with year, month and date keys.
		Map<?, ?> picked = (Map<?, ?>) shadowOf(act).getResultIntent().getSerializableExtra("data");
		return picked.get("year") + " " + picked.get("month") + " " + picked.get("date");
	}

	@Test
	public void chooseTimeAllMonthsKeepsAllDays() {
		ChooseTimeActivity act = open(ChooseTimeActivity.class, (Serializable) null);
		spin(act, R.id.np_year, 2023);
		spin(act, R.id.np_month, 1);
		// "全部" typed into the month wheel: one jump from February
		NumberPicker np = (NumberPicker) act.findViewById(R.id.np_month);
		// setValue does not call the listener, so the jump from 1 to 12 is reported by hand. The
		// day wheel then shows "全部", and the result carries "全部" for both month and date.
		np.setValue(12);
		shadowOf(np).getOnValueChangeListener().onValueChange(np, 1, 12);
		assertEquals("全部", shownDay(act));
		assertEquals("2023 全部 全部", picked(act));
	}
}
