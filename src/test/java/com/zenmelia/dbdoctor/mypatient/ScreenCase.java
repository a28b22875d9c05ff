package com.zenmelia.dbdoctor.mypatient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.AppTestCase;

/** What the tests of these screens share: list rows, their texts, pulling a list. */
abstract class ScreenCase extends AppTestCase {

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** a finger drags the list dy pixels (down > 0 refreshes, up < 0 loads more) and lets go */
	void pull(Activity act, View pullView, int dy) {
		ListView lv = (ListView) ((android.view.ViewGroup) pullView).getChildAt(1);
		lv.setSelection(dy > 0 ? 0 : lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		int[] ys = { 400, 400 + dy / 2, 400 + dy, 400 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			pullView.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
		}
		await(act);
	}
}
