/*
 * Walks the text once, looking only at each letter's two neighbours. forms() gives a letter's
 * joining class from FORMS, and isolatedForm() gives its first presentation code.
 */
package com.tellarix.journali.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Shapes Arabic text for systems that draw each letter alone (Android below 3.0): every letter is
 * replaced by its presentation form, isolated, final, initial or medial, after its neighbours.
 */
public class Farsi {

	private static final char FIRST = '\u0621';
	private static final char LAM = '\u0644';
	// Alef with madda, with hamza above, with hamza below, plain: the order of the lam-alef forms.
	private static final String ALEFS = "\u0622\u0623\u0625\u0627";
	/**
	 * How many forms each character from U+0621 to U+064A has, in the order of the presentation
	 * forms from U+FE80 on: 1 joins no letter, 2 joins the one before it (isolated, final), 4 joins
	 * both (isolated, final, initial, medial), 0 is left as it is.
	 */
	private static final String FORMS = "122224242444442222444444440000004444444224";

	public static String Convert(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int forms = forms(c);
			// Only a four-form letter joins the letter after it.
			boolean joinsBefore = i > 0 && forms(text.charAt(i - 1)) == 4;
			// Past the end, next is a space; forms(' ') is 0, so the last letter takes no form
			// that joins forward.
			char next = i + 1 < text.length() ? text.charAt(i + 1) : ' ';
			if (c == LAM && ALEFS.indexOf(next) >= 0) {
				// Lam and alef become one ligature and the alef is skipped: a plain alef (index 3)
				// after a joining letter gives 0xFEF5 + 6 + 1 = 0xFEFC.
				out.append((char) (0xFEF5 + 2 * ALEFS.indexOf(next) + (joinsBefore ? 1 : 0)));
				i++;
			} else if (forms == 0) {
				out.append(c);
			} else {
				// The offset is 0 for isolated, 1 for final, 2 for initial and 3 for medial, added
				// to the isolated code.
				int form = (forms == 4 && forms(next) > 1 ? 2 : 0) + (joinsBefore && forms > 1 ? 1 : 0);
				out.append((char) (isolatedForm(c) + form));
			}
		}
		return out.toString();
	}

	public static Typeface getMontserrat(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
	}

	private static int forms(char c) {
		return c >= FIRST && c - FIRST < FORMS.length() ? FORMS.charAt(c - FIRST) - '0' : 0;
	}

	private static int isolatedForm(char c) {
		int code = 0xFE80;
		// Sums the form counts of every earlier character, since each character takes that many
		// slots from 0xFE80.
		for (int i = 0; i < c - FIRST; i++) {
			code += FORMS.charAt(i) - '0';
		}
		return code;
	}
}
