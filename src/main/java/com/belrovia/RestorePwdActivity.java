/*
 * Password restore screen that reads a login and a mail and checks that both are filled and a
 * network is available. It then sends them with GlobalFuncClass.FKLANG as a URL-encoded restore
 * path through HttpSendCalss. callback parses the JSON reply: a non-empty out_error is shown, and
 * otherwise MsgActivity opens with the typed mail.
 */
package com.belrovia;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RestorePwdActivity extends Activity implements InterfaceFunc {

	Context mContext;
	InterfaceFunc mInterface;

	private EditText mMailView;
	private EditText mLoginView;

	private String mMail;
	private String mLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restore_pwd);
		ActionBar acBar = getActionBar();
		acBar.hide();

		mContext = this;
		mInterface = this;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (!GlobalFuncClass.isNetworkAvailable(cm)) {
			GlobalFuncClass.showMsg(mContext, "errorInternetConnection");
		}

		TextView pageTitle = (TextView) findViewById(R.id.titlePageRestorePWD);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PFBeauSansPro-Thin.ttf");
		pageTitle.setTypeface(font);

		mLoginView = (EditText) findViewById(R.id.outRLogin);
		mMailView = (EditText) findViewById(R.id.outRMail);

		Button btnRegister = (Button) findViewById(R.id.btnRestore);
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLogin = mLoginView.getText().toString();
				mMail = mMailView.getText().toString();

				String ErrorMsg = "";

				// Login is checked before mail, so with both empty only the login error is set;
				// the network check below still takes priority over either.
				if (mLogin.isEmpty()) {
					ErrorMsg = "errorEmptyLogin";
				} else if (mMail.isEmpty()) {
					ErrorMsg = "errorEmptyEMail";
				}

				// Connectivity is checked again at click time because the warning in onCreate did
				// not stop the screen from opening.
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				if (!GlobalFuncClass.isNetworkAvailable(cm)) {
					GlobalFuncClass.showMsg(mContext, "errorInternetConnection");
					return;
				} else if (!ErrorMsg.isEmpty()) {
					GlobalFuncClass.showMsg(mContext, ErrorMsg);
					return;
				}

				try {
					// The joined path is URL-encoded as UTF-8 after GlobalFuncClass.URL, so the
					// '/' separators and any characters typed into the fields are sent encoded.
					new HttpSendCalss(mInterface, mContext)
							.execute(GlobalFuncClass.URL
									+ URLEncoder.encode("restore/fx/" + mLogin
											+ "/" + mMail + "/" + GlobalFuncClass.FKLANG + "/", "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void callback(String responce) {
		JSONObject jObject;
		try {
			jObject = new JSONObject(responce);

			// A reply that is not a JSON object, or one without an out_error key, throws
			// JSONException and ends in the errorDB message.
			if (!jObject.getString("out_error").isEmpty()) {
				// show error msg
				GlobalFuncClass.showMsg(mContext,
						jObject.getString("out_error"));

			} else {
				Intent prefIntent = new Intent(mContext, MsgActivity.class);
				// mMail holds the mail typed at the most recent click of the restore button.
				prefIntent.putExtra("email", mMail);
				mContext.startActivity(prefIntent);
			}
		} catch (JSONException e) {
			GlobalFuncClass.showMsg(mContext, "errorDB");
		}

	}

	@Override
	public void callback2(String responce) {
	}

}
