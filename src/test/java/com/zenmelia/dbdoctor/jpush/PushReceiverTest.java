/*
 * Sends the push library's notification-opened broadcast and checks what the app does: a type 2
 * extra opens the chat for its patientid, other, empty or missing extras open the profile, and a
 * matching screen already in front reloads instead of opening again. The result is read as the
 * next activity started from the application.
 */
package com.zenmelia.dbdoctor.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zenmelia.dbdoctor.AppTestCase;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.mypatient.TalkActivity;
import com.zenmelia.dbdoctor.activity.user.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** A tapped push notification. */
public class PushReceiverTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** the push service's part: the "notification opened" broadcast with its extra */
	private Intent tap(String extra) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		// Idling delivers the broadcast before the started Intent is read; null means no screen
		// was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void tapOpensTheChatOrProfileOrReloadsTheOpenOne() {
		login("13800000001");
		Intent next = tap("{\"type\":\"2\",\"patientid\":\"202\"}");
		assertEquals(TalkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("202", next.getSerializableExtra("data"));
		assertEquals(UserActivity.class.getName(), tap("{\"type\":\"1\"}").getComponent().getClassName());
		// no extra, or an empty one: the profile
		assertEquals(UserActivity.class.getName(), tap(null).getComponent().getClassName());
		assertEquals(UserActivity.class.getName(), tap("").getComponent().getClassName());

		// the chat in front reloads on the broadcast
		TalkActivity talk = open(TalkActivity.class, next);
		ListView lv = talk.findViewById(R.id.lv_talk);
		assertEquals(1, lv.getAdapter().getCount());
		// A copy of the fifth seeded message under a new id gives the open chat one more message
		// to load.
		Map<String, String> m = new HashMap<>(server.table("messages").get(4));
		m.put("messageid", "406");
		server.table("messages").add(m);
		// No screen starts for the chat in front; its reload is awaited instead.
		assertNull(tap("{\"type\":\"2\",\"patientid\":\"202\"}"));
		await(talk);
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void profileInFrontReloadsAndNothingWithoutUserOrForABackgroundChat() {
		// With no user logged in, the tap starts nothing.
		assertNull(tap("{\"type\":\"2\",\"patientid\":\"201\"}"));

		login("13800000001");
		open(UserActivity.class, (java.io.Serializable) null);
		assertNull(tap("{\"type\":\"3\"}"));
		// In place of a new screen, a com.dbdoctor.user broadcast is sent.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.dbdoctor.user".equals(i.getAction())));

		// a chat left in the background is not the screen in front: the tap opens it again
		ActivityController<TalkActivity> talk = Robolectric.buildActivity(TalkActivity.class,
				new Intent().putExtra("data", "201")).setup();
		await(talk.get());
		talk.pause().stop();
		assertEquals(TalkActivity.class.getName(), tap("{\"type\":\"2\",\"patientid\":\"201\"}").getComponent().getClassName());
	}
}
