/*
 * Tests the chat screen: loading and paging history, sending text, pictures from camera and album,
 * recording and playing voice, and the refusals for empty text, unavailable storage and recordings
 * that are too short or too long. field reads the activity's private recorder, player and record
 * counter by reflection. touch sends a single event at (1, 1), which the hold-to-talk view needs
 * for press and release. The recorder's output path is known only after ACTION_DOWN, so the test
 * writes its voice bytes between press and release.
 */
package com.zenmelia.dbdoctor.mypatient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.mypatient.BigPicActivity;
import com.zenmelia.dbdoctor.activity.mypatient.TalkActivity;
import com.zenmelia.dbdoctor.finals.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Chat with text, picture and voice. */
public class TalkTest extends ScreenCase {

	/**
	 * Only fields declared on the object's own class are found, not inherited ones. An absent name
	 * throws NoSuchFieldException.
	 */
	private static Field field(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private void touch(View v, int action) {
		// Down time, event time and meta state are all 0, so calls differ only in the action.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	@Test
	public void historyTextPictureAndVoice() throws Exception {
		login("13800000001");
		TalkActivity act = open(TalkActivity.class, "201");
		ListView lv = act.findViewById(R.id.lv_talk);
		// Four messages with patient 201 in the shared data. Row 0 comes from the patient and sits
		// on the left, and row 1 is the doctor's reply on the right.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.ll_left).getVisibility());
		assertEquals("建议先保持规律作息, 睡前不要看手机。", text(row(lv, 1), R.id.tv_right_content));

		EditText et = act.findViewById(R.id.et_text);
		et.setText("今晚早点睡");
		// An Enter key-up sends the typed text, which appears as row 4 on the right.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		await(act);
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals("今晚早点睡", text(row(lv, 4), R.id.tv_right_content));

		// camera, then crop
		photo(act, R.id.im_option, 0, 300, 200);
		await(act);
		assertEquals(6, lv.getAdapter().getCount());
		// Index 6 of the message table is the row this picture added. Its stored width of 300 is
		// also the width of the picture view in the list.
		assertEquals("300", server.table("messages").get(6).get("spicwidth"));
		View pic = row(lv, 5).findViewById(R.id.iv_right_pic);
		assertEquals(300, pic.getLayoutParams().width);
		pic.performClick();
		BigPicActivity big = follow(act, BigPicActivity.class);
		// The big picture loads asynchronously, so the test waits until the view has a drawable.
		waitUntil(() -> ((ImageView) big.findViewById(R.id.pv_big_pic)).getDrawable() != null);

		// album, then crop
		photo(act, R.id.im_option, 1, 100, 80);
		await(act);
		assertEquals(7, lv.getAdapter().getCount());

		// hold to record, the test speaks into the microphone's file
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		act.findViewById(R.id.iv_sound).performClick();
		View talk = act.findViewById(R.id.tv_talk);
		touch(talk, MotionEvent.ACTION_DOWN);
		// The recorder is created on ACTION_DOWN. The test writes bytes beginning with the AMR
		// file header to its output path, and these are what gets uploaded.
		String path = shadowOf((MediaRecorder) field(act, "mRecoder").get(act)).getOutputPath();
		byte[] voice = "#!AMR\n voice".getBytes();
		Files.write(new File(path).toPath(), voice);
		// A hold of about 1.3 s is reported as a one-second recording, shown as 1''.
		Thread.sleep(1300);
		touch(talk, MotionEvent.ACTION_UP);
		await(act);
		assertEquals(8, lv.getAdapter().getCount());
		assertEquals("1''", text(row(lv, 7), R.id.tv_right_record));

		// tap it: played from the server
		List<DataSource> played = new ArrayList<>();
		// Records every data source given to the player and reports a duration of 1000 ms with no
		// preparation delay. The first source must be the server URL built from the message's
		// ypurl.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		row(lv, 7).findViewById(R.id.tv_right_record).performClick();
		// Idling the main looper lets the player prepare and start, so isPlaying can be checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String url = AppConfig.SERVER_URL + "/dingbo/" + server.table("messages").get(8).get("ypurl");
		assertEquals(DataSource.toDataSource(url), played.get(0));
		assertTrue(((MediaPlayer) field(act, "mPlayer").get(act)).isPlaying());
		// Downloading the same URL must return exactly the bytes written to the recorder's file.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(voice, in.readAllBytes());
		}
	}

	@Test
	public void recordingOutOfBoundsEmptyTextPagesAndPictureSizes() throws Exception {
		login("13800000001");
		// 25 picture messages from the patient, one minute apart. Index 23 is 1200x900 and the
		// others are 800x2000.
		for (int i = 0; i < 25; i++) {
			boolean big = i == 23;
			server.table("messages").add(new HashMap<>(Map.of("fromuser", "201", "touser", "101", "messagetype", "2",
					"spicurl", "seed/patient.png", "spicwidth", big ? "1200" : "800", "spicheight", big ? "900" : "2000",
					"adddate", "2099-01-01 10:" + (10 + i) + ":00.0", "read", "0")));
		}
		TalkActivity act = open(TalkActivity.class, "201");
		ListView lv = act.findViewById(R.id.lv_talk);
		// The first page holds the newest 20, so row 18 is message 23 and row 19 is message 24.
		// Both are halved: 1200x900 becomes 600x450 and 800x2000 becomes 400x1000.
		assertEquals(20, lv.getAdapter().getCount());
		ViewGroup.LayoutParams size = row(lv, 18).findViewById(R.id.iv_left_pic).getLayoutParams();
		assertEquals(600 + "x" + 450, size.width + "x" + size.height);
		size = row(lv, 19).findViewById(R.id.iv_left_pic).getLayoutParams();
		assertEquals(400 + "x" + 1000, size.width + "x" + size.height);
		// Pulling down loads the older history: 25 added + 4 shared = 29 rows.
		pull(act, act.findViewById(R.id.pull_refresh_view), 300);
		assertEquals(29, lv.getAdapter().getCount());

		EditText et = act.findViewById(R.id.et_text);
		// An empty text field is refused with a toast, and no message is sent.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		await(act);
		assertEquals("消息内容不能为空", toast());

		act.findViewById(R.id.iv_sound).performClick();
		View talk = act.findViewById(R.id.tv_talk);
		touch(talk, MotionEvent.ACTION_DOWN);
		// External storage is not mounted, so pressing the talk view shows the storage toast.
		assertEquals("SD卡不可用", toast());
		touch(talk, MotionEvent.ACTION_UP);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[] tooShortOrLong = { "录音时间过短", "录音时间过长" };
		// recordCount is set between press and release: 0 is refused as too short and 61 as too
		// long. The table keeps its 30 rows, so neither recording was sent.
		for (int i = 0; i < 2; i++) {
			Thread.sleep(1100);
			touch(talk, MotionEvent.ACTION_DOWN);
			field(act, "recordCount").setInt(act, i * 61);
			touch(talk, MotionEvent.ACTION_UP);
			assertEquals(tooShortOrLong[i], toast());
		}
		assertEquals(30, server.table("messages").size());
	}
}
