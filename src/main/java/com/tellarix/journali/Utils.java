/*
 * Static helpers for dates in the app's own text form, network state, app-private files and raw
 * JSON resources; the stream helpers share one copy loop.
 */
package com.tellarix.journali;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * Reads a date as the app writes it, "dd/MM/yyyy HH:mm:ss". A missing or unreadable date gives
	 * the epoch, which the lists and the article page hide.
	 */
	public static Date getItemDate(String date) {
		try {
			return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(date);
		} catch (Exception e) {
			// Also reached for a null string, since parse throws on null.
			return new Date(0);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Copies the stream into the app's private file of that name, then closes both.
	 */
	public static void createFileFromIS(Context context, InputStream is, String name, int mode)
			throws IOException {
		OutputStream os = context.openFileOutput(name, mode);
		copy(is, os);
		os.close();
	}

	/**
	 * Whole minutes from the first date to the second.
	 */
	public static long minutesDiff(Date from, Date to) {
		// Integer division truncates toward zero: 119999 ms gives 1, and a second date earlier
		// than the first gives a negative count.
		return (to.getTime() - from.getTime()) / 60000;
	}

	public static JSONArray getJSONArrayFromFile(Context context, int resId) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			copy(context.getResources().openRawResource(resId), os);
			return new JSONArray(os.toString("UTF-8"));
		} catch (Exception e) {
			// Any read or JSON failure becomes an unchecked exception, with the resource id in its
			// message.
			throw new RuntimeException("unreadable resource " + resId, e);
		}
	}

	private static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1) {
			os.write(buffer, 0, n);
		}
		// Only the input is closed here; each caller closes its own output.
		is.close();
	}
}
