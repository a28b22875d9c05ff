/*
 * Exercises the patient detail screen and the test-result and mood-log screens it opens, using the
 * test server's data. open wraps a patient id in a PatientListModel, which is what the detail
 * screen is started with. color reads a score view's text color so that score bands can be
 * compared with color resources. The first test walks chat, results and mood log for a bound
 * patient. The second covers refusals, band edges, a patient that does not exist, and an
 * uncertified doctor.
 */
package com.zenmelia.dbdoctor.mypatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.mypatient.MoodActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientDetailActivity;
import com.zenmelia.dbdoctor.activity.mypatient.ResultDetailActivity;
import com.zenmelia.dbdoctor.activity.mypatient.TalkActivity;
import com.zenmelia.dbdoctor.activity.mypatient.TestResultActivity;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.PatientListModel;
import com.zenmelia.dbdoctor.model.TestModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Patient detail, test results and mood log. */
public class PatientDetailTest extends ScreenCase {

	/**
	 * Only the user id is set. The name, sex, age and place shown afterwards come from the
	 * screen's own request, as the first test's assertion proves.
	 */
	private PatientDetailActivity open(String patientid) {
		PatientListModel patient = new PatientListModel();
		patient.setUserid(patientid);
		return open(PatientDetailActivity.class, patient);
	}

	/**
	 * Score views are colored by band, so tests compare this current text color with color
	 * resources rather than reading text.
	 */
	private static int color(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void detailChatResultsAndMood() {
		login("13800000001");
		PatientDetailActivity act = open("201");
		assertEquals("李明 男 32 北京市北京市", text(act, R.id.tv_name) + " " + text(act, R.id.tv_sex) + " "
				+ text(act, R.id.tv_age) + " " + text(act, R.id.tv_place));
		// Two unread messages from this patient. After the chat closes, the count view becomes
		// GONE and the detail screen has set RESULT_OK on itself.
		assertEquals("2", text(act, R.id.tv_talk_num));

		act.findViewById(R.id.rl_right).performClick();
		TalkActivity talk = follow(act, TalkActivity.class);
		assertEquals("201", talk.getIntent().getSerializableExtra("data"));
		talk.findViewById(R.id.ll_left).performClick();
		back(act, talk);
		assertEquals(View.GONE, act.findViewById(R.id.tv_talk_num).getVisibility());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

		act.findViewById(R.id.tv_test_result).performClick();
		TestResultActivity results = follow(act, TestResultActivity.class);
		// A depression score of 12 falls in the tcc66ff band. Questionnaires without a result show
		// their no-data view, hide the score block, and start nothing when clicked.
		assertEquals("12分", text(results, R.id.tv_depression_score));
		assertEquals(act.getColor(R.color.tcc66ff), color(results, R.id.tv_depression_score));
		assertEquals(act.getColor(R.color.tffcc66), color(results, R.id.tv_anxiety_score));
		assertEquals(act.getColor(R.color.tff0000), color(results, R.id.tv_insomnia_score));
		assertEquals(View.VISIBLE, results.findViewById(R.id.tv_bipolar_no_data).getVisibility());
		assertEquals(View.GONE, results.findViewById(R.id.ll_bipolar_score).getVisibility());
		assertEquals(View.VISIBLE, results.findViewById(R.id.tv_obsession_no_data).getVisibility());
		results.findViewById(R.id.ll_bipolar).performClick();
		assertNull(shadowOf(results).getNextStartedActivity());
		results.findViewById(R.id.ll_depression).performClick();
		ResultDetailActivity result = follow(results, ResultDetailActivity.class);
		// The detail line joins type, score, result text and advice. The time shown is the first
		// 16 characters of the result's adddate, which cuts it to the minute.
		assertEquals("抑郁 12 中度抑郁 建议规律作息, 必要时药物治疗。", text(result, R.id.tv_test_type) + " "
				+ text(result, R.id.tv_test_score) + " " + text(result, R.id.tv_test_result) + " " + text(result, R.id.tv_advice));
		assertEquals(server.table("results").get(0).get("adddate").substring(0, 16), text(result, R.id.tv_test_time));

		// the same results listed in another order: each section still opens its own test
		results.onTaskSuccess(new Gson().fromJson("{request_code: 'rq_get_result_list', result: [{questionnaireid: '5', istest: '1',"
				+ " score: '7'}, {questionnaireid: '4', istest: '0'}, {questionnaireid: '3', istest: '1', score: '8'},"
				+ " {questionnaireid: '2', istest: '0'}, {questionnaireid: '1', istest: '1', score: '12'}]}",
				new TypeToken<BaseModel<ArrayList<TestModel>>>() {}.getType()));
		// Sections are matched by questionnaireid, not by list position: id 1 with 12 goes to
		// depression, 3 with 8 to anxiety, and 5 with 7 to insomnia. Entries with istest '0' still
		// open nothing, as the obsession click shows.
		String[][] sections = { { "抑郁", "12" }, { "焦虑", "8" }, { "失眠", "7" } };
		int[] ids = { R.id.ll_depression, R.id.ll_anxiety, R.id.ll_insomnia };
		for (int i = 0; i < 3; i++) {
			results.findViewById(ids[i]).performClick();
			result = follow(results, ResultDetailActivity.class);
			assertEquals(sections[i][0] + " " + sections[i][1], text(result, R.id.tv_test_type) + " " + text(result, R.id.tv_test_score));
		}
		results.findViewById(R.id.ll_obsession).performClick();
		assertNull(shadowOf(results).getNextStartedActivity());

		act.findViewById(R.id.tv_mood_log).performClick();
		MoodActivity mood = follow(act, MoodActivity.class);
		// The mood log loads the server URL plus /mood/ and the patient id into the WebView.
		assertEquals(server.url() + "/mood/201", shadowOf((WebView) mood.findViewById(R.id.wv_protocol)).getLastLoadedUrl());
	}

	@Test
	public void refusalsAndScoreBands() {
		login("13800000001");
		// Patient 203 is not bound to doctor 101 and has no mood log, so both taps only toast and
		// no activity is started.
		PatientDetailActivity act = open("203");
		act.findViewById(R.id.rl_right).performClick();
		assertEquals("该患者未与您绑定，不能咨询", toast());
		act.findViewById(R.id.tv_mood_log).performClick();
		assertEquals("该患者暂无心情日志", toast());
		assertNull(shadowOf(act).getNextStartedActivity());

		// scores at the bands' edges
		String[][] scores = { { "1", "9" }, { "3", "11" }, { "5", "3" } };
		// Rewrites the score of every result row of that questionnaire. Patient 201 then shows
		// depression 9 in t3366ff (12 was tcc66ff), anxiety 11 in tff0000 (8 was tffcc66), and
		// insomnia 3 in t80ff00.
		for (String[] s : scores) {
			server.table("results").stream().filter(r -> s[0].equals(r.get("questionnaireid"))).forEach(r -> r.put("score", s[1]));
		}
		TestResultActivity results = open(TestResultActivity.class, "201");
		assertEquals(act.getColor(R.color.t3366ff), color(results, R.id.tv_depression_score));
		assertEquals(act.getColor(R.color.tff0000), color(results, R.id.tv_anxiety_score));
		assertEquals(act.getColor(R.color.t80ff00), color(results, R.id.tv_insomnia_score));
		// Patient 202 has bipolar and obsession scores but no depression result, so the depression
		// no-data view is shown.
		results = open(TestResultActivity.class, "202");
		assertEquals(act.getColor(R.color.t80ff00), color(results, R.id.tv_bipolar_score));
		assertEquals(act.getColor(R.color.tffcc66), color(results, R.id.tv_obsession_score));
		assertEquals(View.VISIBLE, results.findViewById(R.id.tv_depression_no_data).getVisibility());

		// a patient whose details do not come: the taps neither crash nor open a chat or mood log
		act = open("299");
		// The detail request fails with the not-found toast. The chat and mood taps then do
		// nothing, but test results still open and receive the raw id "299".
		assertEquals("患者不存在", toast());
		act.findViewById(R.id.rl_right).performClick();
		act.findViewById(R.id.tv_mood_log).performClick();
		act.findViewById(R.id.tv_test_result).performClick();
		assertEquals("299", follow(act, TestResultActivity.class).getIntent().getSerializableExtra("data"));

		// Doctor 102 is uncertified, so chat, results and mood log are all refused with the
		// certify-first toast. Earlier toasts are cleared before each click so that every click's
		// own toast is checked.
		login("13800000002");
		act = open("204");
		for (int id : new int[] { R.id.rl_right, R.id.tv_test_result, R.id.tv_mood_log }) {
			ShadowToast.reset();
			act.findViewById(id).performClick();
			assertEquals("请先完成认证", toast());
		}
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
