/*
 * Fixed locale choices; DEFAULT and TRADITION hold the same Locale, so equals between them is
 * true.
 */
package com.zenmelia.dbdoctor.finals;

import java.util.Locale;

/**
 * 语言选择
 */
public interface LocaleSet {

	Locale DEFAULT = Locale.TRADITIONAL_CHINESE;

	Locale SIMPLE = Locale.SIMPLIFIED_CHINESE;

	Locale TRADITION = Locale.TRADITIONAL_CHINESE;

	Locale ENGLISH = Locale.ENGLISH;

	Locale JAPAN = Locale.JAPANESE;

}
