/*
 * Launches LoadingActivity with the app's launcher Intent and checks where it leads: on a first
 * run two guide pages whose second opens login, on later runs a 2 s wait that ends in login or,
 * for a remembered user, the patient list.
 */
package com.zenmelia.dbdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zenmelia.dbdoctor.activity.login.LoadingActivity;
import com.zenmelia.dbdoctor.activity.login.LoginActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientActivity;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start, from the manifest's application and launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Resolved from the manifest, so the tests start LoadingActivity the way the launcher
		// does.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void firstLaunchShowsGuideAndSecondPageOpensLogin() {
		LoadingActivity act = Robolectric.buildActivity(LoadingActivity.class, launch()).setup().get();
		ViewPager vp = (ViewPager) act.findViewById(R.id.vp);
		assertEquals(2, vp.getAdapter().getCount());
		vp.setCurrentItem(1);
		// Idling lets the pager lay out the second page before it is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		vp.getChildAt(vp.getChildCount() - 1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterLaunchWaitsThenOpensLoginOrMyPatients() {
		SPUtil.saveString("key_is_first", "YES");
		LoadingActivity act = Robolectric.buildActivity(LoadingActivity.class, launch()).setup().get();
		// 1900 ms and then 200 more bracket the delay: nothing is started at 1.9 s, login is
		// started by 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(act).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// a remembered user goes straight to my patients
		UserModel user = new UserModel();
		user.setUserid("1");
		SPUtil.saveObjectToShare("key_userinfo", user);
		// A String given to saveObjectToShare is stored as plain text, as saveString would store
		// it; together with key_userinfo this sends the next start to PatientActivity.
		SPUtil.saveObjectToShare("key_save_psw", "YES");
		act = Robolectric.buildActivity(LoadingActivity.class, launch()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(PatientActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
