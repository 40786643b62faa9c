package com.elrania.dedicatedpress.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.elrania.dedicatedpress.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Dictionary;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's side of the wire: SQL sent to the server and read back as rows, the coded requests
 * and their encryption, and the stored guest's values.
 */
public class Utilities {

	/**
	 * This is set only by addKey and is null until then.
	 */
	private SecretKeySpec key;

	/** Runs the SQL on the server; its rows, or an empty list on any failure. */
	public static ArrayList<Dictionary<String, String>> qry(Context context, String sql) {
		return rows(context.getString(R.string.url_qry) + Uri.encode(sql), 2);
	}

	/** Asks the server which hotel's network the device is on: rows holding cliente_idr. */
	public static ArrayList<Dictionary<String, String>> qryChk(Context context, String code) {
		return rows(context.getString(R.string.url_chk) + Uri.encode(code), 1);
	}

	/**
	 * qry and qryChk differ only in the URL resource and in the handler number passed to saxXML.
	 */
	private static ArrayList<Dictionary<String, String>> rows(String url, int handler) {
		ArrayList<Dictionary<String, String>> rows = new saxXML(url).parse(handler);
		// A null parse result becomes an empty list, so callers never check for null.
		return rows != null ? rows : new ArrayList<Dictionary<String, String>>();
	}

	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getClienteIdr(Context context) {
		// Both getters answer "0" when no guest has been stored, the same id a visitor gets.
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("cliente_idr", "0");
	}

	public static String getIdHuesped(Context context) {
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("id_huesped", "0");
	}

	public static void setPrefVal(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit is synchronous, so the value is written before this returns. Its boolean result
		// is ignored.
		editor.commit();
	}

	public static String getDateNow() {
		// This uses the device's default time zone, so near midnight it can differ from the
		// server's date.
		return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
	}

	public static String getDateNowPlusOne() {
		Calendar cal = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over month and year ends, so the last day of a month gives
		// the first of the next.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/** The PDFs downloaded into the folder that the newspaper covers save to. */
	public static int getNewspaperCount() {
		String[] files = new File(Environment.getExternalStorageDirectory(), "primeguest").list();
		int count = 0;
		// list() gives null when the folder is missing or unreadable, and that counts as zero.
		if (files != null) {
			for (String name : files) {
				// This matches "pdf" anywhere in the name, not only as the extension.
				if (name.contains("pdf")) {
					count++;
				}
			}
		}
		return count;
	}

	/** Sends a coded request; the answer as JSON, or null when it can't be had. */
	public static JSONObject callPostService(Context context, String data, String cod) {
		try {
			// Every failure becomes null: no network, an HTTP error status, or an answer that is
			// not a JSON object.
			return new JSONObject(post(context.getString(R.string.url_server) + cod, data));
		} catch (Exception e) {
			return null;
		}
	}

	/** Encrypts a coded request "code|field|..." as the app's tasks do and sends it; the answer as JSON, or null. */
	public static JSONObject callService(Context context, String request) {
		Utilities u = new Utilities();
		u.addKey("YOUR_ENCRYPTION_KEY");
		// Standard Base64 may hold '+' and '/'. They are percent-escaped because the text is
		// appended to the URL as it is.
		return callPostService(context, null, u.encriptar(request).replaceAll("\\+", "%2B").replaceAll("\\/", "%2F"));
	}

	/** Sends a coded request; the answer's text, or "0" when the server can't be reached. */
	public static String callPostServiceEncode(Context context, String cod) {
		try {
			return post(context.getString(R.string.url_server) + cod, null);
		} catch (Exception e) {
			return "0";
		}
	}

	private static String post(String url, String data) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Only connecting is limited, to 10 s. Reading the answer waits as long as the server
		// takes.
		con.setConnectTimeout(10000);
		con.setRequestMethod("POST");
		// The body stream is opened and closed even when data is null, which sends an empty POST
		// body.
		con.setDoOutput(true);
		OutputStream out = con.getOutputStream();
		if (data != null) {
			out.write(data.getBytes("UTF-8"));
		}
		out.close();
		// This throws for an HTTP error status, which the callers turn into null or "0".
		InputStream in = con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			body.write(buffer, 0, n);
		}
		in.close();
		con.disconnect();
		// Trimming keeps surrounding whitespace and newlines from the server away from the JSON
		// parser and callers.
		return body.toString("UTF-8").trim();
	}

	/** Sets the key of encriptar: AES with the key text's MD5 digest. */
	public void addKey(String text) {
		try {
			// MD5 always gives 16 bytes, so key text of any length becomes an AES-128 key.
			key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")), "AES");
		} catch (Exception e) {
			// Java requires MD5 and UTF-8 on every platform, so this only wraps checked
			// exceptions.
			throw new IllegalStateException(e);
		}
	}

	/** The text encrypted with the key, in Base64 on one line. */
	public String encriptar(String text) {
		// NO_WRAP keeps the text on one line, with no line break every 76 characters.
		return encriptar(text, Base64.NO_WRAP);
	}

	protected String encriptar(String text, int base64Flags) {
		try {
			// A new Cipher on each call avoids sharing one between threads. Output is padded up to
			// a multiple of 16 bytes. For example, 5 bytes become 16 bytes, which become 24 Base64
			// characters, or 22 without padding.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// addKey must run first. With no key, init throws, and this surfaces as
			// IllegalStateException.
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), base64Flags);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
