/*
 * Turns three layouts in the host activity into a tab bar. The constructor finds the layouts,
 * registers itself as their click listener, and marks the tab given by choice as selected. A click
 * on a different tab starts the matching activity through BaseActivity, then finishes the current
 * one. A click on the current tab does nothing. The host must be a BaseActivity and its layout
 * must contain rl_1, rl_2 and rl_3.
 */
package com.zenmelia.dbdoctor.utils.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseActivity;
import com.zenmelia.dbdoctor.activity.myarrange.ArrangeActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientActivity;
import com.zenmelia.dbdoctor.activity.user.UserActivity;

public class MenuBar implements View.OnClickListener {

	private Activity activity;
	private RelativeLayout rl_1;
	private RelativeLayout rl_2;
	private RelativeLayout rl_3;
	/**
	 * The expected values are 1, 2 or 3. Any other value selects no tab and lets every tab
	 * navigate.
	 */
	private int choice;

	public MenuBar(Activity act, int choice) {
		this.activity = act;
		this.choice = choice;
		rl_1 = (RelativeLayout) activity.findViewById(R.id.rl_1);
		rl_1.setOnClickListener(this);
		rl_2 = (RelativeLayout) activity.findViewById(R.id.rl_2);
		rl_2.setOnClickListener(this);
		rl_3 = (RelativeLayout) activity.findViewById(R.id.rl_3);
		rl_3.setOnClickListener(this);

		// Each case sets all three flags, so exactly one tab shows as selected. Unmatched values
		// leave the flags untouched.
		switch (choice) {
		case 1:
			rl_1.setSelected(true);
			rl_2.setSelected(false);
			rl_3.setSelected(false);
			break;
		case 2:
			rl_1.setSelected(false);
			rl_2.setSelected(true);
			rl_3.setSelected(false);
			break;
		case 3:
			rl_1.setSelected(false);
			rl_2.setSelected(false);
			rl_3.setSelected(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_1:
			if (choice != 1) {
				((BaseActivity) activity).startActivity(PatientActivity.class);
				// Finishing the current activity takes it off the back stack, so switching tabs
				// swaps screens rather than stacking them.
				activity.finish();
			}
			break;
		case R.id.rl_2:
			if (choice != 2) {
				((BaseActivity) activity).startActivity(ArrangeActivity.class);
				activity.finish();
			}
			break;
		case R.id.rl_3:
			if (choice != 3) {
				((BaseActivity) activity).startActivity(UserActivity.class);
				activity.finish();
			}
			break;
		}
	}
}
