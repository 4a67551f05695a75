/*
 * Checks that Farsi.Convert turns Arabic letters into presentation forms by position. Latin text,
 * digits, punctuation and spaces must pass through unchanged.
 */
package com.tellarix.journali.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FarsiTest {

	@Test
	public void lettersTakeTheirFormsByTheirNeighbours() {
		// beh initial, yeh medial, teh final; seen initial, lam-alef final, meem isolated.
		assertEquals("\uFE91\uFEF4\uFE96 \uFEB3\uFEFC\uFEE1! Journali 1",
				Farsi.Convert("بيت سلام! Journali 1"));
		// alef and dal join no letter after them; a lam-alef alone is isolated.
		assertEquals("\uFE8D\uFEA9\uFE8F \uFEFB", Farsi.Convert("ادب لا"));
	}
}
