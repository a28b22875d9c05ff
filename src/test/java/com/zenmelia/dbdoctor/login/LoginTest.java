/*
 * Drives the login, two-step registration, certification, area/hospital/position pickers,
 * agreement and forgotten-password screens under Robolectric through the helpers AppTestCase
 * provides. Each test checks both what the screens show and what ends up stored, read back through
 * server.doctorByPhone or through SPUtil's shared preferences. A typical test opens a screen,
 * types into fields, taps a button, then follows the activity that screen started. The validation
 * tests rely on each refusal appearing in a fixed order, so a field is filled only after its own
 * message has been seen. The last group recreates screens while the camera or crop is in front.
 */
package com.zenmelia.dbdoctor.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenmelia.dbdoctor.AppTestCase;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.login.AuthenticationAndRegisterActivity;
import com.zenmelia.dbdoctor.activity.login.CityActivity;
import com.zenmelia.dbdoctor.activity.login.ForgetPswActivity;
import com.zenmelia.dbdoctor.activity.login.HospitalActivity;
import com.zenmelia.dbdoctor.activity.login.LoginActivity;
import com.zenmelia.dbdoctor.activity.login.PositionActivity;
import com.zenmelia.dbdoctor.activity.login.ProtocolActivity;
import com.zenmelia.dbdoctor.activity.login.ProvinceActivity;
import com.zenmelia.dbdoctor.activity.login.RegisterActivity;
import com.zenmelia.dbdoctor.activity.login.ResetPswActivity;
import com.zenmelia.dbdoctor.activity.login.UserInfoActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientActivity;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.model.AreaModel;
import com.zenmelia.dbdoctor.model.HospitalModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

/** Login, registration (two steps, with certification), pickers, agreement, forgot password. */
public class LoginTest extends AppTestCase {
	/**
	 * The phone number every new registration uses; the server treats it as unregistered, so login
	 * and forgot-password both refuse it with the not-yet-registered toast.
	 */
	private static final String PHONE = "13900000009";

	// ---- helpers: the user's part on these screens ----

	private LoginActivity loginScreen(String phone, String psw) {
		// Opens the login screen with no extra data and fills both fields without tapping, so
		// callers can tick remember-password first or check refusals.
		LoginActivity act = open(LoginActivity.class, (Serializable) null);
		type(act, R.id.et_phone, phone);
		type(act, R.id.et_psw, psw);
		return act;
	}

	/** step 2 filled in: camera photo, 张三, woman, 36, 广东省深圳市, 深圳市康宁医院, 主治医师, introduction */
	private File fillProfile(UserInfoActivity act) throws IOException {
		// The photo slot comes first, then each picker is chosen and its result returned with
		// back() before the next picker opens.
		File photo = photo(act, R.id.rl_take_photo, 0, 300, 300);
		type(act, R.id.et_name, "张三");
		act.findViewById(R.id.tv_girl).performClick();
		type(act, R.id.et_age, "36");
		act.findViewById(R.id.tv_place).performClick();
		// Row 1 of the province list and row 1 of its city list give province id 44 and city id
		// 4403, the values later read from the server row; the city result goes back to the
		// province screen before the province result goes back to the profile.
		Activity province = choose(act, ProvinceActivity.class, R.id.lv_province, 1);
		back(province, choose(province, CityActivity.class, R.id.lv_city, 1));
		back(act, province);
		act.findViewById(R.id.tv_hospital).performClick();
		// Hospital row 0 stores hospitalid 4 and position row 2 stores positionid 3, as the
		// registration test asserts.
		back(act, choose(act, HospitalActivity.class, R.id.lv_hospital, 0));
		act.findViewById(R.id.tv_profrssion_name).performClick();
		back(act, choose(act, PositionActivity.class, R.id.lv_position, 2));
		type(act, R.id.et_introduce, "擅长睡眠障碍");
		return photo;
	}

	/**
	 * Opens step two with the same three keys that step one hands on under "data", so the step-two
	 * tests skip the SMS code.
	 */
	private UserInfoActivity stepTwo() {
		Map<String, String> userinfo = new HashMap<>();
		userinfo.put("username", PHONE);
		userinfo.put("userpswd", "abc123");
		userinfo.put("userpswd1", "abc123");
		return open(UserInfoActivity.class, (Serializable) userinfo);
	}

	// ---- main paths ----

	@Test
	public void doctorLogsInAndMyPatientsOpens() {
		LoginActivity act = loginScreen("13800000001", "123456");
		// Ticking remember-password is what makes the next start go straight to the patient list
		// below.
		act.findViewById(R.id.tv_remember_psw).performClick();
		tap(act, R.id.tv_login);
		// A successful login stores the UserModel under key_userinfo and uses the userid as the
		// JPush alias.
		UserModel user = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
		assertEquals("101", user.getUserid());
		assertEquals("101", JPushInterface.getAlias());
		follow(act, PatientActivity.class);

		// remembered: the next start goes straight to my patients
		assertEquals(PatientActivity.class.getName(), nextStart());
	}

	@Test
	public void registerStepOneSendsAndChecksTheCode() {
		LoginActivity login = open(LoginActivity.class, (Serializable) null);
		login.findViewById(R.id.tv_to_register).performClick();
		RegisterActivity act = follow(login, RegisterActivity.class);
		type(act, R.id.et_phone, PHONE);
		tap(act, R.id.tv_get_code);
		assertEquals("验证码已发送", toast());
		assertFalse(act.findViewById(R.id.tv_get_code).isEnabled());
		// After the code is sent the button stays disabled and its label carries the countdown.
		assertTrue(text(act, R.id.tv_get_code).startsWith("获取验证码("));
		// lastCode reads the code the server issued, so the test types the right one without
		// seeing an SMS.
		type(act, R.id.et_code, server.lastCode(PHONE));
		type(act, R.id.et_psw, "abc123");
		type(act, R.id.et_psw_again, "abc123");
		tap(act, R.id.tv_next);
		// Step one passes its fields to step two as a map in the "data" extra, including both
		// password entries.
		Map<?, ?> userinfo = (Map<?, ?>) follow(act, UserInfoActivity.class).getIntent().getSerializableExtra("data");
		assertEquals(PHONE, userinfo.get("username"));
		assertEquals("abc123", userinfo.get("userpswd"));
		assertEquals("abc123", userinfo.get("userpswd1"));
	}

	@Test
	public void registerStepTwoUploadsProfileAndPhotoThenNewDoctorLogsIn() throws IOException {
		// The login screen is opened first so that it is still there after registration finishes
		// the profile screen, and the new account can log in on it.
		LoginActivity login = open(LoginActivity.class, (Serializable) null);
		UserInfoActivity act = stepTwo();
		File photo = fillProfile(act);
		assertEquals(View.VISIBLE, act.findViewById(R.id.iv_user_photo).getVisibility());
		tap(act, R.id.tv_complete_register);
		assertEquals("注册成功", toast());
		assertTrue(act.isFinishing());
		assertFalse(login.isFinishing());

		Map<String, String> d = server.doctorByPhone(PHONE);
		// Joining the stored fields gives one assertion: usersex 0 comes from tapping tv_girl
		// (tv_boy gives 1), and status 0 marks a registration without certification (with
		// certification it is 1).
		assertEquals("张三|0|36|44|4403|4|3|擅长睡眠障碍|abc123|0", String.join("|", d.get("userrealname"), d.get("usersex"),
				d.get("age"), d.get("provinceid"), d.get("cityid"), d.get("hospitalid"), d.get("positionid"), d.get("descr"),
				d.get("userpswd"), d.get("status")));
		// The uploaded head image must match the picked photo byte for byte, so a 300×300 picture
		// is stored unscaled.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(server.file(d.get("headimg")).toPath()));

		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_psw, "abc123");
		tap(login, R.id.tv_login);
		// The userid the server gave the new doctor is the one the login stores.
		assertEquals(d.get("userid"), ((UserModel) SPUtil.getObjectFromShare("key_userinfo")).getUserid());
	}

	@Test
	public void registerWithCertificationUploadsBothPhotos() throws IOException {
		UserInfoActivity info = stepTwo();
		fillProfile(info);
		info.findViewById(R.id.tv_authentication).performClick();
		AuthenticationAndRegisterActivity act = follow(info, AuthenticationAndRegisterActivity.class);
		act.findViewById(R.id.tv_num).performClick();
		// Dialog item 0 picks the first certificate type and sets the label; item 1 gives the
		// second type and userrole 2 instead of 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("医师执业证书编号", text(act, R.id.tv_num));
		type(act, R.id.et_num, "110105201001234");
		photo(act, R.id.tv_add_photo_1, 1, 1000, 1700);
		photo(act, R.id.iv_add_photo_2, 0, 1200, 900);
		// No temp.jpg may remain under DIR_IMG after both photos have been picked.
		assertFalse(new File(AppConfig.DIR_IMG, "temp.jpg").exists());
		act.findViewById(R.id.tv_has_read).performClick();
		// Tapping the has-read text opens the agreement screen.
		assertEquals(ProtocolActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		tap(act, R.id.tv_submit);
		assertEquals("注册成功", toast());
		assertTrue(act.isFinishing());

		Map<String, String> d = server.doctorByPhone(PHONE);
		assertEquals("张三|4403|4|1|1|110105201001234", String.join("|", d.get("userrealname"), d.get("cityid"),
				d.get("hospitalid"), d.get("status"), d.get("userrole"), d.get("doctorlicense")));
		// Photos taken at 1000×1700 and 1200×900 must come back with their longer side at most
		// 800, so large pictures are scaled down; smaller ones keep their size (400 and 300 wide
		// in the certification rules test).
		for (String img : new String[] { d.get("headimg"), d.get("cardimg"), d.get("licenseimg") }) {
			BufferedImage stored = ImageIO.read(server.file(img));
			assertTrue(img, Math.max(stored.getWidth(), stored.getHeight()) <= 800);
		}
	}

	@Test
	public void pickersFillFromTheServerAndReturnTheChoice() {
		ProvinceActivity province = open(ProvinceActivity.class, (Serializable) null);
		ListView lv = (ListView) province.findViewById(R.id.lv_province);
		// The server seeds three provinces; row 2 opens that province's two cities.
		assertEquals(3, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(2);
		CityActivity city = follow(province, CityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.lv_city);
		assertEquals("成都市", ((AreaModel) cities.getAdapter().getItem(0)).getAreaname());
		assertEquals(2, cities.getAdapter().getCount());
		shadowOf(cities).performItemClick(0);
		back(province, city);
		// The province screen returns a map under "area" holding both chosen AreaModels, which is
		// passed unchanged to the hospital picker.
		Map<?, ?> area = (Map<?, ?>) shadowOf(province).getResultIntent().getSerializableExtra("area");
		assertEquals("四川省", ((AreaModel) area.get("province")).getAreaname());
		assertEquals("5101", ((AreaModel) area.get("city")).getAreaid());

		HospitalActivity hospital = open(HospitalActivity.class, (Serializable) area);
		ListView hospitals = (ListView) hospital.findViewById(R.id.lv_hospital);
		assertEquals(2, hospitals.getAdapter().getCount());
		assertEquals("四川大学华西医院", ((HospitalModel) hospitals.getAdapter().getItem(0)).getName());
		shadowOf(hospitals).performItemClick(1);
		// Row 1 of the hospital list is the "other" entry; choosing it stores hospitalid 99 and
		// enables a typed hospital name.
		assertEquals("其他", ((HospitalModel) shadowOf(hospital).getResultIntent().getSerializableExtra("hospital")).getName());

		PositionActivity position = open(PositionActivity.class, (Serializable) null);
		assertEquals(7, ((ListView) position.findViewById(R.id.lv_position)).getAdapter().getCount());
	}

	@Test
	public void agreementHtmlIsLoadedIntoTheWebView() {
		ProtocolActivity act = open(ProtocolActivity.class, (Serializable) null);
		// Reads the HTML that the WebView last got through loadDataWithBaseURL.
		String html = shadowOf((WebView) act.findViewById(R.id.wv_protocol)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("医生入驻协议"));
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		LoginActivity login = open(LoginActivity.class, (Serializable) null);
		login.findViewById(R.id.tv_forget_psw).performClick();
		ForgetPswActivity act = follow(login, ForgetPswActivity.class);
		type(act, R.id.et_phone, "13800000002");
		tap(act, R.id.tv_get_code);
		assertFalse(act.findViewById(R.id.tv_get_code).isEnabled());
		type(act, R.id.et_code, server.lastCode("13800000002"));
		tap(act, R.id.tv_next);
		ResetPswActivity reset = follow(act, ResetPswActivity.class);
		type(reset, R.id.et_psw_new, "newpsw88");
		type(reset, R.id.et_psw_again, "newpsw88");
		tap(reset, R.id.tv_confirm);
		assertEquals("密码重置成功", toast());
		assertTrue(reset.isFinishing());
		// Both the reset and the forgot-password screens finish, but the login screen stays, so
		// the new password is tried there.
		assertTrue(act.isFinishing());
		assertFalse(login.isFinishing());
		assertEquals("newpsw88", server.doctorByPhone("13800000002").get("userpswd"));

		type(login, R.id.et_phone, "13800000002");
		// The old password is now refused, then the new one logs in as user 102.
		type(login, R.id.et_psw, "654321");
		tap(login, R.id.tv_login);
		assertEquals("密码错误", toast());
		type(login, R.id.et_psw, "newpsw88");
		tap(login, R.id.tv_login);
		assertEquals("102", ((UserModel) SPUtil.getObjectFromShare("key_userinfo")).getUserid());
	}

	// ---- rules and error paths ----

	private String otherCode(String phone) {
		// Keeps the first five characters and sets the sixth to 1 if it was 0, otherwise to 0. For
		// example 123450 becomes 123451 and 123457 becomes 123450, so a six-character code always
		// changes.
		String code = server.lastCode(phone);
		return code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
	}

	@Test
	public void loginChecksStopTheRequestAndServerRefusalsShow() {
		LoginActivity act = loginScreen("", "123456");
		// The checks run in order: an empty phone number, then a number one digit short, then a
		// five-character password, each refused before any request is made.
		refused(act, R.id.tv_login, "请输入手机号");
		type(act, R.id.et_phone, "1380000000");
		refused(act, R.id.tv_login, "请输入正确的手机号");
		type(act, R.id.et_phone, "13800000001");
		type(act, R.id.et_psw, "12345");
		refused(act, R.id.tv_login, "密码长度应为6-16位");

		// These two refusals come from the server: an unregistered number, then a wrong password.
		// Neither stores a user or starts a screen.
		type(act, R.id.et_phone, "13900000009");
		type(act, R.id.et_psw, "123456");
		tap(act, R.id.tv_login);
		assertEquals("该手机号尚未注册", toast());
		type(act, R.id.et_phone, "13800000001");
		type(act, R.id.et_psw, "1234567");
		tap(act, R.id.tv_login);
		assertEquals("密码错误", toast());
		assertNull(SPUtil.getObjectFromShare("key_userinfo"));
		assertNull(shadowOf(act).getNextStartedActivity());

		// remembered before, toggled on and off now: the next start asks for the login again
		SPUtil.saveObjectToShare("key_save_psw", "YES");
		// Two clicks leave the box unticked, and the successful login then overrides the stored
		// YES.
		act.findViewById(R.id.tv_remember_psw).performClick();
		act.findViewById(R.id.tv_remember_psw).performClick();
		type(act, R.id.et_psw, "123456");
		tap(act, R.id.tv_login);
		assertEquals(LoginActivity.class.getName(), nextStart());
	}

	@Test
	public void registerStepOneChecksCodeAndPhone() {
		RegisterActivity act = open(RegisterActivity.class, (Serializable) null);
		// A number not starting with 1 is refused locally; a number that is already registered is
		// refused by the server and leaves the button enabled with no countdown.
		type(act, R.id.et_phone, "23800000001");
		refused(act, R.id.tv_get_code, "请输入正确的手机号");
		type(act, R.id.et_phone, "13800000001");
		tap(act, R.id.tv_get_code);
		assertEquals("该手机号已注册", toast());
		assertTrue(act.findViewById(R.id.tv_get_code).isEnabled());

		type(act, R.id.et_phone, PHONE);
		type(act, R.id.et_code, "12345");
		type(act, R.id.et_psw, "abc123");
		type(act, R.id.et_psw_again, "abc124");
		// The code length is checked before the two passwords are compared.
		refused(act, R.id.tv_next, "请输入6位验证码");
		type(act, R.id.et_code, "123456");
		refused(act, R.id.tv_next, "两次输入的密码不一致");
		type(act, R.id.et_psw_again, "abc123");
		tap(act, R.id.tv_next);
		// A well-formed code is refused until one has been requested; after a request, a code that
		// differs only in its last digit is refused too.
		assertEquals("请先获取验证码", toast());
		tap(act, R.id.tv_get_code);
		type(act, R.id.et_code, otherCode(PHONE));
		tap(act, R.id.tv_next);
		assertEquals("验证码错误", toast());
		assertNull(shadowOf(act).getNextStartedActivity());

		// the countdown gives the button back after 60 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertFalse(act.findViewById(R.id.tv_get_code).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(act.findViewById(R.id.tv_get_code).isEnabled());
		assertEquals("获取验证码", text(act, R.id.tv_get_code));
	}

	@Test
	public void registerStepTwoChecksEachFieldInOrderAndTakesOtherHospital() throws IOException {
		UserInfoActivity act = stepTwo();
		// Each refusal names the first missing field: head photo, name, sex, age, place, hospital,
		// hospital name, position, introduction.
		refused(act, R.id.tv_complete_register, "请上传头像");
		photo(act, R.id.rl_take_photo, 1, 200, 200);
		refused(act, R.id.tv_complete_register, "请输入姓名");
		type(act, R.id.et_name, "张三");
		refused(act, R.id.tv_complete_register, "请选择性别");
		act.findViewById(R.id.tv_boy).performClick();
		type(act, R.id.et_age, "151");
		// The age range is 0 to 150 inclusive: 151 is refused and 150 is accepted.
		refused(act, R.id.tv_complete_register, "请输入正确的年龄（0-150）");
		type(act, R.id.et_age, "150");
		refused(act, R.id.tv_complete_register, "请选择省市");
		// The hospital picker itself refuses to open until a place has been chosen.
		refused(act, R.id.tv_hospital, "请选择省市");

		act.findViewById(R.id.tv_place).performClick();
		Activity province = choose(act, ProvinceActivity.class, R.id.lv_province, 1);
		back(province, choose(province, CityActivity.class, R.id.lv_city, 1));
		back(act, province);
		assertEquals("广东省深圳市", text(act, R.id.tv_place));
		refused(act, R.id.tv_complete_register, "请选择医院");
		act.findViewById(R.id.tv_hospital).performClick();
		back(act, choose(act, HospitalActivity.class, R.id.lv_hospital, 1));
		assertTrue(act.findViewById(R.id.et_hospital).isEnabled());
		refused(act, R.id.tv_complete_register, "请输入医院名称");
		type(act, R.id.et_hospital, "深圳市第一人民医院精神科");
		// A 12-character typed name is over the limit; the 7-character one passes.
		refused(act, R.id.tv_complete_register, "医院名称不能超过10个汉字（20个字母）");
		type(act, R.id.et_hospital, "深圳市人民医院");
		refused(act, R.id.tv_complete_register, "选择职称");
		act.findViewById(R.id.tv_profrssion_name).performClick();
		back(act, choose(act, PositionActivity.class, R.id.lv_position, 0));
		refused(act, R.id.tv_complete_register, "请输入个人简介");
		type(act, R.id.et_introduce, "简介");
		tap(act, R.id.tv_complete_register);
		assertEquals("注册成功", toast());
		Map<String, String> d = server.doctorByPhone(PHONE);
		// Expected values: tv_boy gives sex 1, the "other" row gives hospitalid 99 with the typed
		// name in otherhospital, and position row 0 gives positionid 1.
		assertEquals("1|150|99|深圳市人民医院|1", String.join("|", d.get("usersex"), d.get("age"), d.get("hospitalid"),
				d.get("otherhospital"), d.get("positionid")));
	}

	@Test
	public void certificationChecksPhotosAndAgreementBox() throws IOException {
		// Builds by hand the map step two sends to certification, so this test needs no profile
		// screen.
		Map<String, String> info = new HashMap<>();
		String[] kv = { "username", PHONE, "userpswd", "abc123", "userpswd1", "abc123", "province", "51", "city", "5107",
				"position", "5", "hospital", "99", "usersex", "1", "age", "40", "userrealname", "赵六", "introduce", "简介",
				"otherhospital", "绵阳市第三人民医院", "headimg", picture(AppConfig.DIR_IMG + "/head.jpg", 100, 100).getPath() };
		// Reads kv as key/value pairs, two entries at a time.
		for (int i = 0; i < kv.length; i += 2) {
			info.put(kv[i], kv[i + 1]);
		}
		AuthenticationAndRegisterActivity act = open(AuthenticationAndRegisterActivity.class, (Serializable) info);
		// The order of checks is certificate number, ID-card photo, certificate photo, then the
		// agreement box.
		refused(act, R.id.tv_submit, "请输入证书编号");
		type(act, R.id.et_num, "A1234");
		refused(act, R.id.tv_submit, "请上传身份证照片");
		photo(act, R.id.iv_add_photo_1, 0, 400, 300);
		refused(act, R.id.tv_submit, "请上传职业证书照片");
		photo(act, R.id.tv_add_photo_2, 1, 300, 400);
		// The box starts ticked: the first click unticks it and is refused, the second ticks it
		// again.
		act.findViewById(R.id.iv_has_read).performClick();
		refused(act, R.id.tv_submit, "我已阅读并同意《医生协议》");
		act.findViewById(R.id.iv_has_read).performClick();
		act.findViewById(R.id.tv_num).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("咨询师证书编号", text(act, R.id.tv_num));
		tap(act, R.id.tv_submit);
		Map<String, String> d = server.doctorByPhone(PHONE);
		// Item 1 of the certificate dialog stores userrole 2, and the place, hospital and name
		// fields pass straight from the step-two map.
		assertEquals("2|A1234|5107|99|绵阳市第三人民医院|赵六", String.join("|", d.get("userrole"), d.get("doctorlicense"),
				d.get("cityid"), d.get("hospitalid"), d.get("otherhospital"), d.get("userrealname")));
		assertEquals(400, ImageIO.read(server.file(d.get("cardimg"))).getWidth());
		assertEquals(300, ImageIO.read(server.file(d.get("licenseimg"))).getWidth());
	}

	@Test
	public void pickersWithoutRowsSaySoAndAnyCityHasOther() {
		AreaModel nowhere = new AreaModel();
		nowhere.setAreaid("77");
		// Area 77 has no cities, so the list stays empty and the no-more-data toast shows.
		CityActivity city = open(CityActivity.class, nowhere);
		assertEquals("没有更多数据了", toast());
		assertEquals(0, ((ListView) city.findViewById(R.id.lv_city)).getAdapter().getCount());

		AreaModel mianyang = new AreaModel();
		mianyang.setAreaid("5107");
		Map<String, AreaModel> area = new HashMap<>();
		area.put("province", nowhere);
		area.put("city", mianyang);
		// City 5107 has no seeded hospitals, yet the list still holds the "other" row alone.
		ListView hospitals = (ListView) open(HospitalActivity.class, (Serializable) area).findViewById(R.id.lv_hospital);
		assertEquals(1, hospitals.getAdapter().getCount());
		assertEquals("其他", ((HospitalModel) hospitals.getAdapter().getItem(0)).getName());
	}

	@Test
	public void forgotPasswordChecksPhoneCodeAndNewPassword() {
		ForgetPswActivity act = open(ForgetPswActivity.class, (Serializable) null);
		type(act, R.id.et_phone, PHONE);
		tap(act, R.id.tv_get_code);
		// An unregistered number is refused by the server and the code button stays enabled.
		assertEquals("该手机号尚未注册", toast());
		assertTrue(act.findViewById(R.id.tv_get_code).isEnabled());
		type(act, R.id.et_phone, "13800000002");
		// Here an empty code gets its own message, unlike step one of registration, which reports
		// a wrong length.
		refused(act, R.id.tv_next, "请输入验证码");
		type(act, R.id.et_code, "123456");
		tap(act, R.id.tv_next);
		assertEquals("请先获取验证码", toast());
		tap(act, R.id.tv_get_code);
		type(act, R.id.et_code, otherCode("13800000002"));
		tap(act, R.id.tv_next);
		assertEquals("验证码错误", toast());
		assertNull(shadowOf(act).getNextStartedActivity());

		type(act, R.id.et_code, server.lastCode("13800000002"));
		tap(act, R.id.tv_next);
		ResetPswActivity reset = follow(act, ResetPswActivity.class);
		type(reset, R.id.et_psw_new, "12345");
		refused(reset, R.id.tv_confirm, "新密码长度应为6-16位");
		type(reset, R.id.et_psw_new, "newpsw88");
		type(reset, R.id.et_psw_again, "newpsw89");
		refused(reset, R.id.tv_confirm, "两次输入的密码不一致");
		// After the refusals the stored password is still the original one.
		assertEquals("654321", server.doctorByPhone("13800000002").get("userpswd"));
	}

	// ---- photo picks cancelled, or outliving the screen ----

	@Test
	public void cancelledCameraOrCropKeepsTheEarlierPhoto() throws IOException {
		UserInfoActivity act = stepTwo();
		// Cancelling before any photo leaves the slot empty. Once fillProfile has set a photo, the
		// cancelled picks below must leave it unchanged byte for byte.
		cancelPhoto(act, R.id.rl_take_photo, 1);
		refused(act, R.id.tv_complete_register, "请上传头像");
		File photo = fillProfile(act);
		cancelPhoto(act, R.id.rl_take_photo, 0);
		cancelPhoto(act, R.id.rl_take_photo, 1);
		tap(act, R.id.tv_complete_register);
		assertEquals("注册成功", toast());
		File sent = server.file(server.doctorByPhone(PHONE).get("headimg"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(sent.toPath()));
	}

	/** the start for a result the screen made last, taken off the list refused() checks too */
	private static IntentForResult started(Activity act) {
		// Robolectric records a start both in the plain queue and in the for-result queue, so both
		// are drained here.
		shadowOf(act).getNextStartedActivity();
		return shadowOf(act).getNextStartedActivityForResult();
	}

	/**
	 * taps the photo view and the camera; the system destroys the screen while the camera is in front and again
	 * while the crop is, and each new screen gets the result. Returns the last screen.
	 */
	private <T extends Activity> T photoAcrossRecreate(ActivityController<T> screen, int id) throws IOException {
		// A photo pick goes through a camera start and then a crop start, and each result is
		// delivered only to a freshly recreated instance. The slot is filled only if the screen
		// keeps track of the pending pick across the recreation.
		mediaScanner();
		screen.get().findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = started(screen.get());
		Uri source = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 300×300 picture where the camera was told to save it.
		picture(source.getPath(), 300, 300);
		shadowOf(screen.recreate().get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		IntentForResult crop = started(screen.get());
		// The crop must read the very Uri the camera wrote to.
		assertEquals(source, crop.intent.getData());
		picture(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 300, 300);
		shadowOf(screen.recreate().get()).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, null);
		return screen.get();
	}

	@Test
	public void photoTakenWhileTheScreenWasDestroyedStillFillsItsSlot() throws IOException {
		// Wraps the map in a HashMap because putExtra takes a Serializable, and only the username
		// is needed here.
		Intent intent = new Intent().putExtra("data", new HashMap<>(Map.of("username", PHONE)));
		UserInfoActivity info = photoAcrossRecreate(Robolectric.buildActivity(UserInfoActivity.class, intent).setup(),
				R.id.rl_take_photo);
		assertEquals(View.VISIBLE, info.findViewById(R.id.iv_user_photo).getVisibility());
		// The next refusal is about the name, so the recreated screen counted the head photo.
		refused(info, R.id.tv_complete_register, "请输入姓名");

		AuthenticationAndRegisterActivity act = photoAcrossRecreate(
				Robolectric.buildActivity(AuthenticationAndRegisterActivity.class, intent).setup(), R.id.tv_add_photo_2);
		assertEquals(View.VISIBLE, act.findViewById(R.id.iv_add_photo_2).getVisibility());
		type(act, R.id.et_num, "A1234");
		photo(act, R.id.tv_add_photo_1, 1, 300, 400);
		act.findViewById(R.id.iv_has_read).performClick();
		// Reaching the agreement refusal shows that both photo slots counted, including the one
		// filled across recreation.
		refused(act, R.id.tv_submit, "我已阅读并同意《医生协议》");
	}
}
