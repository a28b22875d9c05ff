/*
 * Tests the my-patients screen, whose view pager holds a patient list and an appointment list,
 * each with its own pull-refresh view. list finds a list inside the pager, open starts the screen
 * with no extra, and addAdvises writes appointment rows dated from a day offset onward to feed
 * paging. The tests cover rows and headers, the order-change request, the screens reached from the
 * tab bar, the unread badge's two forms, paging, and the empty-state groups.
 */
package com.zenmelia.dbdoctor.mypatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.myarrange.ArrangeActivity;
import com.zenmelia.dbdoctor.activity.mypatient.AppointmentDetailActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientConsultActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientDetailActivity;
import com.zenmelia.dbdoctor.activity.user.UserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/** My patients tab. */
public class PatientTest extends ScreenCase {

	private PatientActivity open() {
		return open(PatientActivity.class, (java.io.Serializable) null);
	}

	/**
	 * The search starts from the pager because both lists live in its pages, not directly in the
	 * activity layout.
	 */
	private static ListView list(PatientActivity act, int id) {
		return act.findViewById(R.id.vp_home).findViewById(id);
	}

	@Test
	public void patientsAppointmentsAndTheirScreens() {
		login("13800000001");
		PatientActivity act = open();
		ListView lv = list(act, R.id.lv_my_patient);
		// Four patients. The first is bound to this doctor (ll_binding_me visible) and the third
		// follows them (ll_follow_me visible).
		assertEquals(4, lv.getAdapter().getCount());
		View first = row(lv, 0), third = row(lv, 2);
		assertEquals("李明", text(first, R.id.tv_patient_name));
		assertEquals("北京市北京市", text(first, R.id.tv_patient_address));
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_binding_me).getVisibility());
		assertEquals("赵强", text(third, R.id.tv_patient_name));
		assertEquals(View.VISIBLE, third.findViewById(R.id.ll_follow_me).getVisibility());
		assertEquals("3", text(act, R.id.tv_talk_num));

		tap(act, R.id.tv_new_appointment);
		ListView la = list(act, R.id.lv_new_appointment);
		assertEquals(4, la.getAdapter().getCount());
		// Header view expected on each appointment row. Row 2 is not checked, so its slot holds 0
		// and the loop skips index 2.
		int[] headers = { R.id.ll_today, R.id.ll_week, 0, R.id.ll_other };
		for (int i : new int[] { 0, 1, 3 }) {
			assertEquals(View.VISIBLE, row(la, i).findViewById(headers[i]).getVisibility());
		}
		// Order change on the first appointment sets changorder to "1" on the server's first
		// advise row and shows a toast inflated from toast_appointment.
		row(la, 0).findViewById(R.id.tv_order_change).performClick();
		await(act);
		assertEquals("1", server.table("advises").get(0).get("changorder"));
		assertEquals(R.layout.toast_appointment, ShadowToast.getLatestToast().getView().getSourceLayoutResId());
		row(la, 0).findViewById(R.id.ll_appointment_item).performClick();
		AppointmentDetailActivity detail = follow(act, AppointmentDetailActivity.class);
		assertEquals("李明", text(detail, R.id.tv_name));
		// The start time is the advise's orderdate followed by 19:40, and the call length reads 20
		// minutes.
		assertEquals(server.table("advises").get(0).get("orderdate") + " 19:40", text(detail, R.id.tv_start_time));
		assertEquals("20分钟", text(detail, R.id.tv_call_time));

		// Each remaining tap must start its own screen: patient row to detail, tv_right to
		// consultations, rl_2 to arrange, rl_3 to the profile.
		row(lv, 0).findViewById(R.id.ll_patient_item).performClick();
		follow(act, PatientDetailActivity.class);
		act.findViewById(R.id.tv_right).performClick();
		follow(act, PatientConsultActivity.class);
		act.findViewById(R.id.rl_2).performClick();
		follow(act, ArrangeActivity.class);
		act.findViewById(R.id.rl_3).performClick();
		follow(act, UserActivity.class);
	}

	@Test
	public void unreadBadgeAndUncertifiedChatRecord() {
		login("13800000001");
		// 3 unread in the seed: 10 and 100 take the wide badge, none hides both
		String[][] cases = { { "7", "10" }, { "90", "..." }, { "0", "" } };
		// The cases add up on the same table. 3 + 7 = 10 unread shows "10" on the wide badge, 10 +
		// 90 = 100 shows "...", and marking everything read hides it. The narrow tv_talk_num stays
		// GONE in all three.
		for (String[] c : cases) {
			for (int i = 0; i < Integer.parseInt(c[0]); i++) {
				server.table("messages").add(new HashMap<>(Map.of("fromuser", "203", "touser", "101", "read", "0")));
			}
			if (c[1].isEmpty()) {
				server.table("messages").forEach(m -> m.put("read", "1"));
			}
			PatientActivity act = open();
			assertEquals(View.GONE, act.findViewById(R.id.tv_talk_num).getVisibility());
			assertEquals(c[1].isEmpty() ? View.GONE : View.VISIBLE, act.findViewById(R.id.tv_talk_num_two).getVisibility());
			assertEquals(c[1], c[1].isEmpty() ? "" : text(act, R.id.tv_talk_num_two));
		}

		// The uncertified doctor's chat-record tap only shows the certify-first toast and starts
		// nothing.
		login("13800000002");
		PatientActivity act = open();
		act.findViewById(R.id.tv_right).performClick();
		assertEquals("请先完成认证", toast());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	/** n appointments of doctor 101, one a day from today + from */
	private void addAdvises(int n, int from) {
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < n; i++) {
			// adviseid is "9" + from + i, so from 20 gives "9200" to "92020" and from 50 starts at
			// "9500". Status is "1" and timetype "40" for every row.
			server.table("advises").add(new HashMap<>(Map.of("adviseid", "9" + from + i, "doctorid", "101", "patientid", "203",
					"orderdate", ymd.format(day(from + i).getTime()), "timetype", "40", "status", "1")));
		}
	}

	@Test
	public void appointmentPagesRefreshAndEmptyLists() {
		login("13800000001");
		// 21 new appointments plus the four shared ones make 25. Page one holds 20, one pull-up
		// adds 5, and the next pull-up finds none.
		addAdvises(21, 20);
		PatientActivity act = open();
		tap(act, R.id.tv_new_appointment);
		ListView la = list(act, R.id.lv_new_appointment);
		View pull = act.findViewById(R.id.vp_home).findViewById(R.id.pull_refresh_view);
		assertEquals(20, la.getAdapter().getCount());
		pull(act, pull, -300);
		assertEquals(25, la.getAdapter().getCount());
		pull(act, pull, -300);
		assertEquals("没有更多数据了", toast());
		assertEquals(25, la.getAdapter().getCount());
		pull(act, pull, 300);
		assertEquals(20, la.getAdapter().getCount());
		// an empty page leaves the next pull-up on that page: it shows what was booked since
		addAdvises(15, 50);
		// With 15 more, the total is 40, so page 2 now brings 20 rows (40 shown) and page 3 is
		// empty. After 5 more, the next pull-up asks for page 3 again and gets those 5, making 45.
		pull(act, pull, -300);
		pull(act, pull, -300);
		assertEquals("没有更多数据了", toast());
		assertEquals(40, la.getCount());
		addAdvises(5, 80);
		pull(act, pull, -300);
		assertEquals(45, la.getCount());

		// back on the tab once the appointments are gone: the list hears at once that its rows went
		tap(act, R.id.tv_my_patient);
		// The table is cleared while the patient tab is shown. Switching back must empty the list
		// at once (count 0 before await) and keep it empty after the reload, with the
		// empty-appointment group visible.
		server.table("advises").clear();
		act.findViewById(R.id.tv_new_appointment).performClick();
		assertEquals(0, la.getCount());
		await(act);
		assertEquals(0, la.getCount());
		assertEquals(View.VISIBLE, act.findViewById(R.id.vp_home).findViewById(R.id.ll_appointment_group).getVisibility());

		// nobody follows doctor 102, who has no appointments
		login("13800000002");
		// With doctor 102's follows removed, both lists are empty: the first load shows the
		// no-more-data toast and each tab shows its empty group.
		server.table("follows").removeIf(f -> "102".equals(f.get("doctorid")));
		act = open();
		assertEquals("没有更多数据了", toast());
		assertEquals(View.VISIBLE, act.findViewById(R.id.vp_home).findViewById(R.id.ll_patient_group).getVisibility());
		tap(act, R.id.tv_new_appointment);
		assertEquals(View.VISIBLE, act.findViewById(R.id.vp_home).findViewById(R.id.ll_appointment_group).getVisibility());
	}
}
