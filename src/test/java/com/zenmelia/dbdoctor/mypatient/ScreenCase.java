/*
 * Shared helpers for the my-patient screen tests: row builds item i's view straight from the
 * adapter, so rows outside the visible area can be read too, and text returns a TextView's text as
 * a String.
 */
package com.zenmelia.dbdoctor.mypatient;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.AppTestCase;

/** What the tests of these screens share: list rows and their texts. */
abstract class ScreenCase extends AppTestCase {

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
