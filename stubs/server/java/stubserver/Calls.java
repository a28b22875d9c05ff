/*
 * Stand-in for the app's backend, for tests and local runs: the calls. One method per methodName
 * that ProtocolBill sends; each reads the request's fields, checks and changes the State, and
 * returns the result (or an Ok with a message, or throws Fail with the error message).
 */
package stubserver;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Answers backend calls against the rows held by the shared State, reading and editing them in
 * place, so every change shows in later calls on the same State. Each call takes the request's
 * string fields and does one of three things: it returns plain maps and lists, it returns an Ok
 * that pairs a message with a result, or it throws Fail. Private helpers such as pick, user,
 * message and appointment shape rows into reply maps. Most doctor calls start with doctor(p),
 * which fails for an unknown userid. Verification codes are stored per purpose and phone by
 * sendMobileVerificationCode, and checkCode accepts only a code stored that way.
 */
public class Calls {
	/** an answer with success "f" and this message */
	static class Fail extends RuntimeException {
		/**
		 * Unchecked, so a helper deep inside a call can end it without each caller declaring it;
		 * nothing is rolled back, so rows changed before the throw stay changed.
		 */
		Fail(String msg) {
			super(msg);
		}
	}

	/** a success that carries a message (the screens show it) */
	static class Ok {
		/**
		 * The text the screen shows for the success.
		 */
		final String msg;
		/**
		 * The payload of the reply; calls with nothing to return pass "".
		 */
		final Object result;

		Ok(String msg, Object result) {
			this.msg = msg;
			this.result = result;
		}
	}

	/**
	 * Shared tables, verification codes and the id source; every call reads and edits its rows
	 * directly.
	 */
	private final State s;
	/**
	 * Prefix of the mood URL built in getPatientInfo.
	 */
	private final String base;
	/**
	 * Used only to draw the six-digit verification codes.
	 */
	private final Random random = new Random();

	Calls(State s, String base) {
		this.s = s;
		this.base = base;
	}

	// ---- helpers ----

	/** the row's fields under these names, "" for a missing one */
	private static Map<String, Object> pick(Map<String, String> row, String... keys) {
		// A LinkedHashMap keeps the keys in the order asked, so replies list fields that way;
		// later puts on the row don't change a reply already built.
		Map<String, Object> out = new LinkedHashMap<>();
		for (String k : keys) {
			out.put(k, row.getOrDefault(k, ""));
		}
		return out;
	}

	/** copies the fields the request carries */
	private static void copy(Map<String, String> p, Map<String, String> row, String... keys) {
		for (String k : keys) {
			// Only fields present in the request are written, so a left-out field keeps the row's
			// old value, while an empty string does overwrite it.
			if (p.get(k) != null) {
				row.put(k, p.get(k));
			}
		}
	}

	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		// Without pagesize the whole list is one page; page counts from 1, e.g. page 2 with
		// pagesize 10 gives from 10 and items 10 to 19; a non-numeric value throws
		// NumberFormatException rather than Fail.
		int size = p.get("pagesize") == null ? list.size() : Integer.parseInt(p.get("pagesize"));
		int from = p.get("page") == null ? 0 : (Integer.parseInt(p.get("page")) - 1) * size;
		// Both ends are clamped to the list's size, so a page past the end comes back empty
		// instead of failing; subList gives a view of list, not a copy.
		return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
	}

	/** "yyyy", "yyyy-M" or "yyyy-M-d" as numbers */
	private static int[] parts(String date) {
		// Splitting on "-" yields one, two or three numbers, for a year, a year and month, or a
		// full day; spaces around each part are trimmed.
		String[] t = date.split("-");
		int[] n = new int[t.length];
		for (int i = 0; i < t.length; i++) {
			n[i] = Integer.parseInt(t[i].trim());
		}
		return n;
	}

	private static String day(String ymd) {
		int[] n = parts(ymd);
		// Needs all three parts, so a year or year-month string throws
		// ArrayIndexOutOfBoundsException here; the rebuilt string is what gets compared with
		// stored orderdate values.
		return String.format(State.DATE, n[0], n[1], n[2]);
	}

	private static String now() {
		LocalDateTime t = LocalDateTime.now();
		// Messages are ordered by comparing this string, so the time fields are zero-padded to
		// fixed width.
		return State.date(t.toLocalDate()) + String.format(" %02d:%02d:%02d.0", t.getHour(), t.getMinute(), t.getSecond());
	}

	/** slots are 20 minutes from 07:00; timetype 22 is the first */
	static String typename(String timetype) {
		// Worked example: timetype 22 gives start 420, so 07:00-07:20; timetype 25 gives 420 + 3 *
		// 20 = 480, so 08:00-08:20; a non-numeric timetype throws NumberFormatException.
		int start = 7 * 60 + (Integer.parseInt(timetype) - 22) * 20, end = start + 20;
		return String.format("%02d:%02d-%02d:%02d", start / 60, start % 60, end / 60, end % 60);
	}

	/** provincename and cityname of the user's provinceid and cityid */
	private void place(Map<String, Object> out, Map<String, String> user) {
		// Provinces and cities both come from the one areas table, looked up by areaid.
		out.put("provincename", s.name("areas", "areaid", user.get("provinceid"), "areaname"));
		out.put("cityname", s.name("areas", "areaid", user.get("cityid"), "areaname"));
	}

	private Map<String, String> doctor(Map<String, String> p) {
		// Most doctor calls begin here, so a missing or unknown userid ends the call with Fail
		// before anything is changed.
		Map<String, String> d = s.find("doctors", "userid", p.get("userid"));
		if (d == null) {
			throw new Fail("用户不存在");
		}
		return d;
	}

	private Map<String, Object> user(Map<String, String> d) {
		// userpswd and deviceid are not picked, so neither reaches a reply; absent fields come
		// back as "".
		Map<String, Object> u = pick(d, "userid", "username", "mobile", "userrealname", "usersex", "age", "provinceid",
				"cityid", "hospitalid", "otherhospital", "positionid", "descr", "headimg", "status", "userrole",
				"doctorlicense", "cardimg", "licenseimg");
		place(u, d);
		u.put("hospitalname", s.name("hospitals", "hospitalid", d.get("hospitalid"), "name"));
		u.put("positionname", s.name("positions", "positionid", d.get("positionid"), "name"));
		return u;
	}

	private void checkCode(String type, String phone, String code) {
		// Codes are keyed by purpose and phone, so a code sent for type "1" fails a type "3"
		// check; it is not removed here and passes again until replaced or removed.
		String sent = s.codes.get(type + ":" + phone);
		if (sent == null) {
			throw new Fail("请先获取验证码");
		}
		if (!sent.equals(code)) {
			throw new Fail("验证码错误");
		}
	}

	private static void samePasswords(Map<String, String> p) {
		// A missing password fails as well; userpswd1 is only the repeat and is never stored.
		if (p.get("userpswd") == null || !p.get("userpswd").equals(p.get("userpswd1"))) {
			throw new Fail("两次输入的密码不一致");
		}
	}

	/** the certification data: both photos, the licence number and the role; certified at once */
	private static void certify(Map<String, String> p, Map<String, String> d) {
		// All three fields must be present, while userrole may be left out and then keeps its old
		// value; status becomes "1" with no further check.
		if (p.get("cardimg") == null || p.get("licenseimg") == null || p.get("doctorlicense") == null) {
			throw new Fail("请上传认证资料");
		}
		copy(p, d, "cardimg", "licenseimg", "doctorlicense", "userrole");
		d.put("status", "1");
	}

	/** messages to `to` not read yet, from `from` (or anyone when null) */
	private int unread(String to, String from) {
		// A message counts until its read field is "1", which getMessageList sets; from null
		// counts messages from every sender.
		return s.where("messages", m -> to.equals(m.get("touser")) && !"1".equals(m.get("read"))
				&& (from == null || from.equals(m.get("fromuser")))).size();
	}

	private Map<String, Object> message(Map<String, String> m) {
		// Missing fields come back as "", so text, picture and voice messages share one shape.
		Map<String, Object> out = pick(m, "messageid", "fromuser", "touser", "messagetype", "content", "adddate",
				"spicurl", "spicwidth", "spicheight", "ypurl", "yplength");
		for (String side : new String[] { "fromuser", "touser" }) {
			// A user that s.user can't find gives an empty name and head image instead of failing.
			Map<String, String> u = s.user(m.get(side));
			out.put(side + "realname", u == null ? "" : u.get("userrealname"));
			out.put(side + "headimg", u == null ? "" : u.getOrDefault("headimg", ""));
		}
		return out;
	}

	/** "1" today, "2" within the coming week, "3" later */
	private static String timeflag(String orderdate) {
		// Today and past days both give "1"; e.g. 3 days ahead gives "2" and 7 days ahead gives
		// "3"; orderdate must be yyyy-MM-dd for LocalDate.parse.
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(orderdate));
		return days <= 0 ? "1" : days < 7 ? "2" : "3";
	}

	private Map<String, Object> appointment(Map<String, String> a) {
		// Expects the patient to exist, since pt is read without a null check.
		Map<String, Object> out = pick(a, "adviseid", "patientid", "orderdate", "status");
		Map<String, String> pt = s.user(a.get("patientid"));
		out.put("patientrealname", pt.get("userrealname"));
		out.put("patientheadimg", pt.getOrDefault("headimg", ""));
		out.put("typename", typename(a.get("timetype")));
		out.put("timeflag", timeflag(a.get("orderdate")));
		return out;
	}

	/** appointments by date, then slot */
	private static final Comparator<Map<String, String>> BY_SLOT = Comparator
			.comparing((Map<String, String> a) -> a.get("orderdate")).thenComparing(a -> Integer.parseInt(a.get("timetype")));

	private boolean booked(String doctor, String date, String timetype) {
		// An appointment with status "4" doesn't hold the slot; every other status does.
		return !s.where("advises", a -> doctor.equals(a.get("doctorid")) && date.equals(a.get("orderdate"))
				&& timetype.equals(a.get("timetype")) && !"4".equals(a.get("status"))).isEmpty();
	}

	// ---- login, registration, password ----

	Object userLogin(Map<String, String> p) {
		// username is the phone number, the same key that registration and the codes use.
		Map<String, String> d = s.find("doctors", "username", p.get("username"));
		if (d == null) {
			throw new Fail("该手机号尚未注册");
		}
		if (!d.get("userpswd").equals(p.get("userpswd"))) {
			throw new Fail("密码错误");
		}
		return new Ok("登录成功", user(d));
	}

	Object sendMobileVerificationCode(Map<String, String> p) {
		// Type "1" needs an unregistered number and type "3" a registered one; any other type
		// sends without either check.
		String phone = p.get("username"), type = p.get("type");
		boolean taken = s.find("doctors", "username", phone) != null;
		if ("1".equals(type) && taken) {
			throw new Fail("该手机号已注册");
		}
		if ("3".equals(type) && !taken) {
			throw new Fail("该手机号尚未注册");
		}
		// %06d keeps leading zeros, e.g. 42 becomes "000042", so every code has six digits.
		String code = String.format("%06d", random.nextInt(1000000));
		// A new send replaces the earlier code for the same purpose and phone, so only the latest
		// one passes.
		s.codes.put(type + ":" + phone, code);
		// lastCode keeps the latest code per phone, whatever the purpose.
		s.lastCode.put(phone, code);
		// The code is printed rather than sent, so a local run reads it from the console.
		System.out.println("[stub server] SMS to " + phone + ": verification code " + code + " (purpose " + type + ")");
		return new Ok("验证码已发送", "");
	}

	Object checkMobileVerificationCode(Map<String, String> p) {
		// The code stays stored after a successful check, so forgetPSWD can check it again.
		checkCode(p.get("type"), p.get("username"), p.get("verificationcode"));
		return new Ok("验证成功", "");
	}

	Object userRegister(Map<String, String> p) {
		String phone = p.get("username");
		if (s.find("doctors", "username", phone) != null) {
			throw new Fail("该手机号已注册");
		}
		samePasswords(p);
		// username and mobile both start as the phone; status stays "0" until certify sets "1".
		Map<String, String> d = State.row("userid", s.nextId(), "username", phone, "mobile", phone, "status", "0");
		copy(p, d, "userpswd", "userrealname", "usersex", "age", "provinceid", "cityid", "hospitalid",
				"otherhospital", "positionid", "descr", "headimg", "deviceid");
		// doctorlicense alone starts certification, which then fails unless both photos came too.
		if (p.get("doctorlicense") != null) {
			certify(p, d);
		}
		s.table("doctors").add(d);
		// Drops the registration code once the account exists.
		s.codes.remove("1:" + phone);
		return new Ok("注册成功", d.get("userid"));
	}

	Object forgetPSWD(Map<String, String> p) {
		String phone = p.get("username");
		// The code is checked before the account lookup and removed only after success, so a
		// failed attempt can retry with the same code.
		checkCode("3", phone, p.get("verificationcode"));
		samePasswords(p);
		Map<String, String> d = s.find("doctors", "username", phone);
		if (d == null) {
			throw new Fail("该手机号尚未注册");
		}
		d.put("userpswd", p.get("userpswd"));
		s.codes.remove("3:" + phone);
		return new Ok("密码重置成功", "");
	}

	Object modifyPSWD(Map<String, String> p) {
		Map<String, String> d = doctor(p);
		// The old password is checked before the two new ones, so a wrong old password is reported
		// first.
		if (!d.get("userpswd").equals(p.get("olduserpswd"))) {
			throw new Fail("原密码错误");
		}
		samePasswords(p);
		d.put("userpswd", p.get("userpswd"));
		return new Ok("密码修改成功", "");
	}

	// ---- profile ----

	Object getUserInfo(Map<String, String> p) {
		return user(doctor(p));
	}

	Object editUserInfo(Map<String, String> p) {
		// userpswd, username, mobile and status are not in the list, so this call can't change
		// them.
		copy(p, doctor(p), "provinceid", "cityid", "positionid", "hospitalid", "usersex", "userrealname", "age",
				"descr", "otherhospital", "headimg");
		return new Ok("修改成功", "");
	}

	Object doctorRz(Map<String, String> p) {
		certify(p, doctor(p));
		return new Ok("认证资料提交成功", "");
	}

	// ---- pickers and agreement ----

	Object getAreaList(Map<String, String> p) {
		// Type "2" lists the top level, pid "0", whatever pid is sent; otherwise the children of
		// the given pid.
		String pid = "2".equals(p.get("type")) ? "0" : p.get("pid");
		return s.where("areas", "pid", pid).stream().map(a -> pick(a, "areaid", "areaname", "pid"))
				.collect(Collectors.toList());
	}

	/** the city's hospitals, then "其他" (the row without a city) */
	Object getHospitalList(Map<String, String> p) {
		// A row without cityid matches every city; sorting false before true puts the city's rows
		// first and that catch-all row last.
		return s.where("hospitals", h -> !h.containsKey("cityid") || h.get("cityid").equals(p.get("cityid")))
				.stream().sorted(Comparator.comparing(h -> !h.containsKey("cityid")))
				.map(h -> pick(h, "hospitalid", "name")).collect(Collectors.toList());
	}

	Object getPositionList(Map<String, String> p) {
		return s.table("positions").stream().map(r -> pick(r, "positionid", "name")).collect(Collectors.toList());
	}

	Object getAgreement(Map<String, String> p) {
		// Map.of throws NullPointerException if agreement is null.
		return Map.of("content", s.agreement);
	}

	// ---- patients and results ----

	/** bound patients first, then following ones, and the doctor's unread count */
	Object getMyPatientList(Map<String, String> p) {
		// false sorts before true, so rows with isbind "1" come first.
		List<Object> list = s.where("follows", "doctorid", doctor(p).get("userid")).stream()
				.sorted(Comparator.comparing(f -> !"1".equals(f.get("isbind")))).map(f -> {
					Map<String, String> pt = s.user(f.get("patientid"));
					Map<String, Object> out = pick(pt, "userid", "userrealname", "headimg", "provinceid", "cityid");
					place(out, pt);
					out.put("isbind", f.get("isbind"));
					return out;
				}).collect(Collectors.toList());
		Map<String, Object> out = new LinkedHashMap<>();
		// Counts unread messages to the doctor from every sender, not only from the listed
		// patients.
		out.put("unReadCount", unread(p.get("userid"), null));
		out.put("resultList", list);
		return out;
	}

	Object getPatientInfo(Map<String, String> p) {
		Map<String, String> d = doctor(p), pt = s.find("patients", "userid", p.get("patientid"));
		if (pt == null) {
			throw new Fail("患者不存在");
		}
		// With no follows row the empty map makes isbind default to "0".
		Map<String, String> f = s.where("follows", r -> r.get("doctorid").equals(d.get("userid"))
				&& r.get("patientid").equals(pt.get("userid"))).stream().findFirst().orElse(Map.of());
		Map<String, Object> out = pick(pt, "usersex", "age", "descr", "headimg", "userrealname");
		out.put("patientid", pt.get("userid"));
		place(out, pt);
		out.put("isbind", f.getOrDefault("isbind", "0"));
		out.put("doctorstatus", d.get("status"));
		// A URL is given only when the patient row has a mood field.
		out.put("moodurl", pt.containsKey("mood") ? base + "/mood/" + pt.get("userid") : "");
		out.put("unReadCount", unread(d.get("userid"), pt.get("userid")));
		return out;
	}

	/** the patient's result of the questionnaire, or null */
	private Map<String, String> result(String patientid, String questionnaireid) {
		// Takes the first matching row, so with duplicates the one earlier in the table wins.
		return s.where("results", t -> t.get("questionnaireid").equals(questionnaireid)
				&& t.get("patientid").equals(patientid)).stream().findFirst().orElse(null);
	}

	/** the five questionnaires in order, istest "0" for one not taken */
	Object getResultList(Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		// Always five rows, ids "1" to "5"; pick on an empty map gives "" scores for a
		// questionnaire not taken.
		for (int q = 1; q <= 5; q++) {
			String id = String.valueOf(q);
			Map<String, String> r = result(p.get("patientid"), id);
			Map<String, Object> out = pick(r == null ? Map.of() : r, "score", "result", "ispass", "adddate");
			out.put("questionnaireid", id);
			out.put("istest", r == null ? "0" : "1");
			list.add(out);
		}
		return list;
	}

	Object getResultInfo(Map<String, String> p) {
		Map<String, String> r = result(p.get("patientid"), p.get("questionnaireid"));
		if (r == null) {
			throw new Fail("该患者尚未进行此项测评");
		}
		return pick(r, "questionnaireid", "score", "result", "suggestion", "ispass", "adddate");
	}

	// ---- appointments and call history ----

	/** the doctor's coming appointments, ordered by timeflag, then date and slot */
	Object getAdviseList(Map<String, String> p) {
		// Only status "1" from today on; orderdates are compared as strings, which follows date
		// order for the zero-padded yyyy-MM-dd form, and BY_SLOT alone yields the timeflag order
		// because timeflag grows with the date.
		String today = State.date(LocalDate.now()), doctor = doctor(p).get("userid");
		return page(s.where("advises", a -> doctor.equals(a.get("doctorid")) && "1".equals(a.get("status"))
				&& a.get("orderdate").compareTo(today) >= 0).stream()
				.sorted(BY_SLOT)
				.map(this::appointment).collect(Collectors.toList()), p);
	}

	Object getAdviseInfo(Map<String, String> p) {
		// Any doctor may read any appointment; the doctor is not checked here.
		Map<String, String> a = s.find("advises", "adviseid", p.get("adviseid"));
		if (a == null) {
			throw new Fail("预约不存在");
		}
		Map<String, String> pt = s.user(a.get("patientid"));
		Map<String, Object> out = pick(a, "callduration", "orderprice", "content", "score");
		out.put("patientid", a.get("patientid"));
		out.put("patientrealname", pt.get("userrealname"));
		out.put("patientusersex", pt.get("usersex"));
		out.put("patientage", pt.get("age"));
		out.put("patientheadimg", pt.getOrDefault("headimg", ""));
		out.put("patientdescr", pt.getOrDefault("descr", ""));
		place(out, pt);
		// The start is the first five characters of the slot label, e.g. timetype 23 gives
		// "07:20".
		out.put("begintime", a.get("orderdate") + " " + typename(a.get("timetype")).substring(0, 5));
		return out;
	}

	Object changOrder(Map<String, String> p) {
		Map<String, String> a = s.find("advises", "adviseid", p.get("adviseid"));
		// Because of the short-circuit, doctor(p) runs only for an existing appointment; someone
		// else's appointment gets the same message as a missing one.
		if (a == null || !a.get("doctorid").equals(doctor(p).get("userid"))) {
			throw new Fail("预约不存在");
		}
		// Only marks the row; status and slot stay as they are.
		a.put("changorder", "1");
		return new Ok("换班申请已提交", "");
	}

	/** past calls in the year, month or day, newest first */
	Object getHistoryAdviseList(Map<String, String> p) {
		String doctor = doctor(p).get("userid");
		// Only as many leading parts as the period has are compared, so a year-month period
		// matches every day in that month.
		int[] period = parts(p.get("orderdate"));
		return page(s.where("advises", a -> {
			int[] d = parts(a.get("orderdate"));
			for (int i = 0; i < period.length; i++) {
				if (d[i] != period[i]) {
					return false;
				}
			}
			// Every status but "1" counts as history, status "4" included; BY_SLOT.reversed puts
			// the newest first.
			return doctor.equals(a.get("doctorid")) && !"1".equals(a.get("status"));
		}).stream().sorted(BY_SLOT.reversed())
				.map(this::appointment).collect(Collectors.toList()), p);
	}

	Object remind(Map<String, String> p) {
		Map<String, String> pt = s.find("patients", "userid", p.get("patientid"));
		if (pt == null) {
			throw new Fail("患者不存在");
		}
		// The patient is checked before the doctor; each call adds a new row, so repeats are not
		// merged.
		s.add("reminds", "userid", doctor(p).get("userid"), "patientid", pt.get("userid"), "adddate", now());
		return new Ok("已提醒" + pt.get("userrealname") + "评价", "");
	}

	// ---- schedule, fee and contacts ----

	/** the days of the month ("yyyy-M") that have slots, as "dd" */
	Object getPaibanList(Map<String, String> p) {
		// Needs at least year and month; the zero-padded prefix matches the stored dates, and
		// substring(8) keeps the day part.
		int[] ym = parts(p.get("orderdate"));
		String prefix = String.format("%04d-%02d-", ym[0], ym[1]), doctor = doctor(p).get("userid");
		// The TreeSet merges days with several slots and sorts them.
		return new ArrayList<>(s.where("slots", r -> doctor.equals(r.get("doctorid"))
				&& r.get("orderdate").startsWith(prefix)).stream().map(r -> r.get("orderdate").substring(8))
				.collect(Collectors.toCollection(TreeSet::new)));
	}

	Object getAdviseTime(Map<String, String> p) {
		String date = day(p.get("orderdate")), doctor = doctor(p).get("userid");
		return s.where("slots", r -> doctor.equals(r.get("doctorid")) && date.equals(r.get("orderdate"))).stream()
				.sorted(Comparator.comparing(r -> Integer.parseInt(r.get("timetype")))).map(r -> {
					Map<String, Object> out = pick(r, "timetype");
					out.put("typename", typename(r.get("timetype")));
					// isbuy is "1" when an appointment not in status "4" holds the slot.
					out.put("isbuy", booked(doctor, date, r.get("timetype")) ? "1" : "0");
					return out;
				}).collect(Collectors.toList());
	}

	/** the day's free slots become the listed ones; booked slots stay */
	Object setAdviseTime(Map<String, String> p) {
		String date = day(p.get("orderdate")), doctor = doctor(p).get("userid");
		TreeSet<Integer> types = new TreeSet<>();
		// Blank entries are skipped, so an empty or missing timetype clears all of the day's free
		// slots.
		for (String t : p.getOrDefault("timetype", "").split(",")) {
			if (!t.trim().isEmpty()) {
				types.add(Integer.parseInt(t.trim()));
			}
		}
		// Booked slots are put back whether or not the request lists them, so this call never
		// takes a slot from an existing appointment.
		for (Map<String, String> r : s.where("slots", x -> doctor.equals(x.get("doctorid")) && date.equals(x.get("orderdate")))) {
			if (booked(doctor, date, r.get("timetype"))) {
				types.add(Integer.parseInt(r.get("timetype")));
			}
			s.table("slots").remove(r);
		}
		// The TreeSet stores each timetype once and adds the slots in ascending order.
		for (int t : types) {
			s.add("slots", "doctorid", doctor, "orderdate", date, "timetype", String.valueOf(t));
		}
		return new Ok("保存成功", "");
	}

	/** the fee and contacts; none yet gives the account's mobile and no telephone */
	Object getAdvisePrice(Map<String, String> p) {
		Map<String, String> d = doctor(p), price = s.find("prices", "userid", d.get("userid"));
		if (price == null) {
			// This default only shapes the reply; nothing is stored.
			price = Map.of("price", "", "mobile", d.get("mobile"), "telephone", "");
		}
		return pick(price, "price", "mobile", "telephone");
	}

	Object setAdvisePrice(Map<String, String> p) {
		String doctor = doctor(p).get("userid");
		// Replaces the row instead of editing it, so fields the request leaves out read as ""
		// afterwards.
		s.table("prices").removeIf(r -> doctor.equals(r.get("userid")));
		copy(p, s.add("prices", "userid", doctor), "price", "mobile", "telephone");
		return new Ok("保存成功", "");
	}

	// ---- messages ----

	/** one row per partner: the last message and the partner's unread count, newest first */
	Object getPatientMessageList(Map<String, String> p) {
		String me = doctor(p).get("userid");
		Map<String, Map<String, String>> last = new LinkedHashMap<>();
		// Sorted oldest first so that each put overwrites with a later message; the map ends
		// holding the newest message per partner, keyed by the partner's id.
		s.where("messages", m -> me.equals(m.get("fromuser")) || me.equals(m.get("touser"))).stream()
				.sorted(Comparator.comparing(m -> m.get("adddate")))
				.forEach(m -> last.put(me.equals(m.get("fromuser")) ? m.get("touser") : m.get("fromuser"), m));
		// The partners are then ordered by that message's adddate, newest first, before paging.
		return page(last.entrySet().stream().sorted(Comparator.comparing(
				(Map.Entry<String, Map<String, String>> e) -> e.getValue().get("adddate")).reversed()).map(e -> {
					Map<String, Object> out = message(e.getValue());
					// Counts only unread messages from that partner to me.
					out.put("unreadnum", String.valueOf(unread(me, e.getKey())));
					return out;
				}).collect(Collectors.toList()), p);
	}

	/** the newest pagesize messages between the two, in time order; those to me are read now */
	Object getMessageList(Map<String, String> p) {
		String me = p.get("userid"), other = p.get("touser");
		List<Map<String, String>> all = s.where("messages", m -> me.equals(m.get("fromuser")) && other.equals(m.get("touser"))
				|| other.equals(m.get("fromuser")) && me.equals(m.get("touser"))).stream()
				.sorted(Comparator.comparing(m -> m.get("adddate"))).collect(Collectors.toList());
		// pagesize counts back from the newest, e.g. 30 messages with pagesize 10 give the last
		// ten, still oldest first; Math.max covers a pagesize larger than the list.
		int size = Integer.parseInt(p.getOrDefault("pagesize", String.valueOf(all.size())));
		List<Object> out = all.subList(Math.max(0, all.size() - size), all.size()).stream().map(this::message)
				.collect(Collectors.toList());
		// Every message to me is marked read, not just those on the returned page.
		all.stream().filter(m -> me.equals(m.get("touser"))).forEach(m -> m.put("read", "1"));
		return out;
	}

	/** text ("1"), picture ("2", its size read from the upload) or voice ("4", with its length) */
	Object sendMessage(Map<String, String> p) throws IOException {
		String type = p.get("messagetype");
		// Text needs non-empty content; type "2" needs spicurl, and any other type needs ypurl.
		if ("1".equals(type) ? p.getOrDefault("content", "").isEmpty()
				: p.get("2".equals(type) ? "spicurl" : "ypurl") == null) {
			throw new Fail("消息内容不能为空");
		}
		// The row is stored before the image is read, so an IOException below leaves the message
		// stored without its size.
		Map<String, String> m = s.add("messages", "messageid", s.nextId(), "fromuser", p.get("fromuser"),
				"touser", p.get("touser"), "messagetype", type, "adddate", now(), "read", "0");
		copy(p, m, "content", "spicurl", "ypurl", "yplength");
		if ("2".equals(type)) {
			// spicurl is taken relative to filesDir; ImageIO.read gives null for a format it can't
			// decode, and then the width and height are left out.
			BufferedImage img = ImageIO.read(new File(s.filesDir, p.get("spicurl")));
			if (img != null) {
				m.put("spicwidth", String.valueOf(img.getWidth()));
				m.put("spicheight", String.valueOf(img.getHeight()));
			}
		}
		return new Ok("发送成功", "");
	}
}
