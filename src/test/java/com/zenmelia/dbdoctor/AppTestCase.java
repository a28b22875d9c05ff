/*
 * Shared base for the Robolectric screen tests: each test gets a reset StubServer, can log a
 * doctor in through SPUtil, opens activities and drives taps, photos and pulls. Every action that
 * can send requests ends in await, which idles the main looper until no BaseRequest of the screen
 * still holds its dialog. Screens started by another are opened with the very Intent they were
 * started with, and results go back through receiveResult, so tests walk the app's own path
 * between screens.
 */
package com.zenmelia.dbdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenmelia.dbdoctor.activity.BaseActivity;
import com.zenmelia.dbdoctor.activity.login.LoadingActivity;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.BaseRequest;
import com.zenmelia.dbdoctor.utils.SPUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * Base of the tests that run the app's screens against the server stand-in: the server is started
 * once (at the address of the dbdoctor.server setting) and put back to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StubServer server;

	@Before
	public void resetServer() throws IOException {
		server = StubServer.startDefault();
		server.reset();
	}

	/** stores the seeded or registered doctor as the logged-in user, as LoginActivity does */
	protected UserModel login(String phone) {
		Gson gson = new Gson();
		// A Gson round trip copies the server's doctor record into a UserModel, matching fields by
		// their JSON names.
		UserModel user = gson.fromJson(gson.toJson(server.doctorByPhone(phone)), UserModel.class);
		// Saved through saveObjectToShare, so the user is stored serialized under key_userinfo.
		SPUtil.saveObjectToShare("key_userinfo", user);
		return user;
	}

	/** opens a screen as its callers do (data as the "data" extra) and waits for its requests */
	protected <T extends Activity> T open(Class<T> cls, Serializable data) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (data != null) {
			intent.putExtra("data", data);
		}
		return open(cls, intent);
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs create, start and resume, so requests sent in those callbacks are awaited
		// before the test sees the screen.
		T act = Robolectric.buildActivity(cls, intent).setup().get();
		await(act);
		return act;
	}

	/** the screen that `from` started, which must be of class cls, opened with its intent */
	protected <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", next);
		// Compared by class name, so a started screen of any other class fails here before it is
		// opened.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return open(cls, next);
	}

	/** runs the main looper until every request the screen started has been answered */
	protected void await(Activity act) {
		// Screens not built on BaseActivity have no request list and count as done after one idle.
		waitUntil(() -> !(act instanceof BaseActivity) || allAnswered((BaseActivity) act));
	}

	protected void waitUntil(BooleanSupplier done) {
		// The deadline is in wall-clock time; between checks the loop idles the main looper and
		// sleeps 10 ms, so a condition that never holds fails after about 15 s instead of hanging.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A request counts as pending while its private dialog field, read by reflection, is non-null;
	 * if that field cannot be found, every await throws a RuntimeException.
	 */
	private static boolean allAnswered(BaseActivity act) {
		try {
			Field dialog = BaseRequest.class.getDeclaredField("dialog");
			dialog.setAccessible(true);
			for (BaseRequest request : act.baseRequest_list) {
				if (dialog.get(request) != null) {
					return false;
				}
			}
			return true;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Android's media scanner, which startActivity asks (targetSdk < 30) to turn a camera intent's
	 * file:// EXTRA_OUTPUT into a content:// one; this one keeps the file's own Uri. Call it before
	 * a screen opens the camera.
	 */
	protected static void mediaScanner() {
		ContentProvider media = new ContentProvider() {
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
				return out;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
				return null;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		// attachInfo sets the authority and runs onCreate; registering under "media" sends the
		// resolver's calls for that authority to this provider.
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal("media", media);
	}

	/** types the text into the EditText id */
	protected static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/** the text shown by the TextView id */
	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** hands a finished screen's result back to the screen that started it */
	protected void back(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		// Replays the result for the child's own start Intent, which matches the request that
		// started it when child was opened through follow.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		await(from);
	}

	/** a w x h JPEG written at path (folders made) */
	protected static File picture(String path, int w, int h) throws IOException {
		File file = new File(path);
		// mkdirs lets a camera output or cache path be written even when its folder is new; an
		// all-black RGB image of the given size is enough to decode.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/**
	 * taps the view id and the photo dialog's camera (0) or album (1) item, then plays the other apps: a w x h
	 * picture taken or picked, RESULT_OK, the same cropped; the crop output
	 */
	protected static File photo(Activity act, int id, int item, int w, int h) throws IOException {
		mediaScanner();
		act.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// result stays null for the camera, which delivers its photo through EXTRA_OUTPUT rather
		// than result data.
		Intent pick = shadowOf(act).getNextStartedActivity(), result = null;
		Uri source;
		if (item == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			source = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The photo is written where the screen asked the camera to save it.
			picture(source.getPath(), w, h);
		} else {
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			source = Uri.fromFile(picture(act.getCacheDir() + "/album.jpg", w, h));
			result = new Intent().setData(source);
		}
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, result);
		Intent crop = shadowOf(act).getNextStartedActivity();
		// The crop must start from the very Uri the camera wrote to or the album returned.
		assertEquals(source, crop.getData());
		// The cropped file keeps the source's w x h and is written at the crop Intent's
		// EXTRA_OUTPUT.
		File out = picture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), w, h);
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, null);
		return out;
	}

	/** taps the photo view and the camera (0), which is cancelled, or the album (1): a picture picked, its crop cancelled */
	protected static void cancelPhoto(Activity act, int id, int item) throws IOException {
		mediaScanner();
		act.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent pick = shadowOf(act).getNextStartedActivity();
		if (item == 0) {
			shadowOf(act).receiveResult(pick, Activity.RESULT_CANCELED, null);
		} else {
			// A fixed 50 x 50 picture; only the cancelled crop after it matters.
			Uri album = Uri.fromFile(picture(act.getCacheDir() + "/album.jpg", 50, 50));
			shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(album));
			shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		}
	}

	/** taps the view and runs the requests it starts */
	protected void tap(Activity act, int id) {
		act.findViewById(id).performClick();
		await(act);
	}

	/** the list screen that `from` started for a result, with row `row` tapped */
	protected Activity choose(Activity from, Class<? extends Activity> cls, int list, int row) {
		Activity picker = follow(from, cls);
		shadowOf((ListView) picker.findViewById(list)).performItemClick(row);
		return picker;
	}

	/** taps the view, expects the toast, and no request (or screen) started */
	protected void refused(BaseActivity act, int id, String toast) {
		// Counting requests before and after shows the tap sent none.
		int sent = act.baseRequest_list.size();
		act.findViewById(id).performClick();
		await(act);
		assertEquals(toast, toast());
		assertEquals(sent, act.baseRequest_list.size());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	/** a finger drags the list dy pixels (down > 0 refreshes, up < 0 loads more) and lets go */
	protected void pull(Activity act, View pullView, int dy) {
		// Child 1 because PullToRefreshView inserts its header at index 0.
		ListView lv = (ListView) ((android.view.ViewGroup) pullView).getChildAt(1);
		// Selecting the first or last row and idling lets layout run, so the view's top or bottom
		// check sees the rows in place.
		lv.setSelection(dy > 0 ? 0 : lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The first move only crosses touch slop and makes PullToRefreshView take the gesture; the
		// second reaches its onTouchEvent with a delta of dy from the down point, moving the
		// header by dy / 2. A release refreshes only when that reaches a full header height for a
		// down pull, or header plus footer height for an up pull.
		int[] ys = { 400, 400 + dy / 2, 400 + dy, 400 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			pullView.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
		}
		await(act);
	}

	/** today moved by offset days */
	protected static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		// DAY_OF_MONTH rolls over months and years, so offset 1 on the last day of a month gives
		// the 1st of the next.
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c;
	}

	/** a later start of the app (guide already seen): the screen LoadingActivity opens after its 2 s */
	protected String nextStart() {
		// Marks the guide as seen, so LoadingActivity waits instead of showing the guide pages.
		SPUtil.saveString("key_is_first", "YES");
		LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Advancing the looper clock by 2100 ms fires the 2 s delay without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
	}
}
