/*
 * Drives the consultation list against the test server's message table. The first test reads
 * counts and preview rows from the shared data, opens a chat from a row, and checks that the
 * unread badges drop after each screen is closed. The second adds messages to check previews by
 * message type, the truncated unread count, paging by pull, and an empty list for another doctor.
 * login must run before a screen is opened, because each doctor sees only their own conversations.
 */
package com.zenmelia.dbdoctor.mypatient;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.mypatient.PatientActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientConsultActivity;
import com.zenmelia.dbdoctor.activity.mypatient.TalkActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Conversations. */
public class ConsultTest extends ScreenCase {

	@Test
	public void conversationsOpenTheChatAndCountsFallOnReturn() {
		login("13800000001");
		PatientActivity patients = open(PatientActivity.class, (java.io.Serializable) null);
		// The tab badge counts this doctor's unread messages: 3 here, of which the first
		// conversation holds 2, so it must read 1 once that chat has been seen.
		assertEquals("3", text(patients, R.id.tv_talk_num));
		patients.findViewById(R.id.tv_right).performClick();
		PatientConsultActivity act = follow(patients, PatientConsultActivity.class);
		ListView lv = act.findViewById(R.id.lv_patient_consult);
		assertEquals(2, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("李明", text(first, R.id.tv_patient_name));
		assertEquals("21:12", text(first, R.id.tv_message_time));
		assertEquals("昨晚只睡了四个小时。", text(first, R.id.tv_message));
		assertEquals("2", text(first, R.id.tv_message_num));
		assertEquals("1", text(row(lv, 1), R.id.tv_message_num));

		// The row click passes the patient id "201" as the "data" extra. After the chat is closed,
		// the row's count view is INVISIBLE, and after this screen is closed the tab badge falls
		// from 3 to 1.
		lv.performItemClick(first, 0, 0);
		TalkActivity talk = follow(act, TalkActivity.class);
		assertEquals("201", talk.getIntent().getSerializableExtra("data"));
		talk.findViewById(R.id.ll_left).performClick();
		back(act, talk);
		assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.tv_message_num).getVisibility());
		act.findViewById(R.id.ll_left).performClick();
		back(patients, act);
		assertEquals("1", text(patients, R.id.tv_talk_num));
	}

	/**
	 * Adds one unread message row, dated 2099 so that only the time of day orders these rows. Per
	 * the assertions below, type "2" previews as the picture marker and "4" as the voice marker.
	 */
	private void message(String from, String to, String type, String time) {
		server.table("messages").add(new HashMap<>(Map.of("fromuser", from, "touser", to, "messagetype", type,
				"adddate", "2099-01-01 " + time + ":00.0", "read", "0")));
	}

	@Test
	public void previewsLongCountsPagesAndNone() {
		login("13800000001");
		// 100 unread messages from one patient is more than the count view shows as a number, so
		// it reads "..." in row 1, whose newest message is a picture.
		for (int i = 0; i < 100; i++) {
			message("203", "101", "2", "10:00");
		}
		// A message the doctor sent, an hour later than the rest, so this conversation comes first
		// (row 0) and has no unread count.
		message("101", "204", "4", "11:00");
		// Twenty one-message conversations, plus the two above and two from the shared data, make
		// 24 conversations, so a second page is needed after the first 20.
		for (int i = 0; i < 20; i++) {
			message("101", String.valueOf(500 + i), "1", "09:00");
		}
		PatientConsultActivity act = open(PatientConsultActivity.class, (java.io.Serializable) null);
		ListView lv = act.findViewById(R.id.lv_patient_consult);
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals("[语音]", text(row(lv, 0), R.id.tv_message));
		assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.tv_message_num).getVisibility());
		assertEquals("[图片]", text(row(lv, 1), R.id.tv_message));
		assertEquals("...", text(row(lv, 1), R.id.tv_message_num));
		View pull = act.findViewById(R.id.pull_refresh_view);
		// A negative pull loads the next page (20 + 4 = 24). A second one finds nothing and keeps
		// 24. A positive pull reloads page one alone (20).
		pull(act, pull, -300);
		assertEquals(24, lv.getAdapter().getCount());
		pull(act, pull, -300);
		assertEquals(24, lv.getAdapter().getCount());
		pull(act, pull, 300);
		assertEquals(20, lv.getAdapter().getCount());

		// The second doctor has no conversations, so the first page comes back empty with the
		// no-more-data toast.
		login("13800000002");
		lv = open(PatientConsultActivity.class, (java.io.Serializable) null).findViewById(R.id.lv_patient_consult);
		assertEquals("没有更多数据了", toast());
		assertEquals(0, lv.getAdapter().getCount());
	}
}
