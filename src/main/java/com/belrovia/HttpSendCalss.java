package com.belrovia;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * GETs params[0] in the background and hands the reply body to callback, or to callback2 when
 * built with type 2. A failed request hands on "", which the callers treat as a bad reply.
 */
public class HttpSendCalss extends AsyncTask<String, Void, String> {

	private InterfaceFunc mInterface;
	private int mType = 1;

	public HttpSendCalss(InterfaceFunc _interface, Context _context) {
		mInterface = _interface;
	}

	public HttpSendCalss(InterfaceFunc _interface, Context _context, int _type) {
		mInterface = _interface;
		mType = _type;
	}

	@Override
	protected String doInBackground(String... params) {
		try (InputStream in = new URL(params[0]).openStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (mType == 2) {
			mInterface.callback2(result);
		} else {
			mInterface.callback(result);
		}
	}
}
