package com.belrovia;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * State shared by every screen (the logged-in user, language, device and session) and the small
 * helpers they call.
 */
public class GlobalFuncClass {

	// Base of every API call and of the images: the API replacement on this machine (stubs/).
	public static String URL = "http://localhost:8080/";
	public static String URL_IMG = URL + "img/";

	// FKUSER "" means nobody is logged in.
	public static String FKUSER = "";
	public static String FKLANG = "";
	public static String HASH = "";
	public static String TOKEN = "";
	public static boolean ISCheckTrila = false;

	public static boolean isNetworkAvailable(ConnectivityManager cm) {
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows the string resource named key, as the server's out_error values name them. */
	public static void showMsg(Context context, String key) {
		Toast.makeText(context, getTxt(context, key), Toast.LENGTH_LONG).show();
	}

	/** The text of the string resource named key; the key itself when there is none. */
	public static String getTxt(Context context, String key) {
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? key : context.getString(id);
	}

	public static void showDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("OK", null).show();
	}

	public static String getDiviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getDiviceHash(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
