/*
 * User registration screen that collects details, checks them and sends them to a server as one
 * URL-encoded path through HttpSendCalss, with the activity itself as the InterfaceFunc. It
 * handles the JSON reply in callback. A checkbox chooses between two request shapes. When it is
 * checked, name, mail and login go to a register path. When it is unchecked, name, mail, phone,
 * city, street, home and apartment go to a registernonsuntv path. The click handler stores the
 * typed mail in a field, and callback reads it later to open MsgActivity.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNonSuntvActivity extends Activity implements InterfaceFunc {

	/**
	 * Both point at the activity itself once onCreate sets them, so the anonymous click listener
	 * can pass them to HttpSendCalss and showMsg.
	 */
	Context mContext;
	InterfaceFunc mInterface;

	private EditText mNameView;
	private EditText mMailView;
	private EditText mLoginView;
	private EditText mPhoneView;
	private EditText mCityView;
	private EditText mStreetView;
	private EditText mHomeView;
	private EditText mApartmentView;
	private CheckBox checkBoxIsClinet;
	private Spinner spinnerNumber;
	private TextView textViewPhone;

	/**
	 * Copied from the inputs on each click; callback reads mMail again, so it holds the mail typed
	 * at the most recent click.
	 */
	private String mName;
	private String mMail;
	private String mLogin;
	private String mPhone;
	private String mCity;
	private String mStreet;
	private String mHome;
	private String mApartment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_non_suntv);
		ActionBar acBar = getActionBar();
		acBar.hide();

		mContext = this;
		mInterface = this;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// The connectivity warning here is only shown: setup goes on, and the check is repeated on
		// each click.
		if (!GlobalFuncClass.isNetworkAvailable(cm)) {
			GlobalFuncClass.showMsg(mContext, "errorInternetConnection");
		}

		checkBoxIsClinet = (CheckBox) findViewById(R.id.checkBoxIsClinet);
		spinnerNumber = (Spinner) findViewById(R.id.selectNumber);
		textViewPhone = (TextView) findViewById(R.id.textView1);
		mNameView = (EditText) findViewById(R.id.outName);
		mMailView = (EditText) findViewById(R.id.outMail);
		mLoginView = (EditText) findViewById(R.id.outLogin);
		mPhoneView = (EditText) findViewById(R.id.outPhone);
		mCityView = (EditText) findViewById(R.id.outCity);
		mStreetView = (EditText) findViewById(R.id.outStreet);
		mHomeView = (EditText) findViewById(R.id.outHome);
		mApartmentView = (EditText) findViewById(R.id.outApartment);

		// Phone and address inputs start hidden and login stays visible, the same layout
		// itemClickedIsClient sets for a checked box.
		mPhoneView.setVisibility(View.GONE);
		mCityView.setVisibility(View.GONE);
		mStreetView.setVisibility(View.GONE);
		mHomeView.setVisibility(View.GONE);
		mApartmentView.setVisibility(View.GONE);
		spinnerNumber.setVisibility(View.GONE);
		textViewPhone.setVisibility(View.GONE);

		TextView pageTitle = (TextView) findViewById(R.id.titlePageRegister);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/PFBeauSansPro-Thin.ttf");
		pageTitle.setTypeface(font);

		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mName = mNameView.getText().toString();
				mMail = mMailView.getText().toString();
				mLogin = mLoginView.getText().toString();
				mPhone = mPhoneView.getText().toString();
				mCity = mCityView.getText().toString();
				mStreet = mStreetView.getText().toString();
				mHome = mHomeView.getText().toString();
				mApartment = mApartmentView.getText().toString();

				// Slashes become dashes because the values are joined with '/' as path separators.
				// For example, phone '12/34 56' becomes '12-3456' once the space is also removed.
				mPhone = mPhone.replace("/", "-");
				mPhone = mPhone.replace(" ", "");
				mStreet = mStreet.replace("/", "-");
				mHome = mHome.replace("/", "-");
				mApartment = mApartment.replace("/", "-");

				// The spinner's selected item is prefixed before validation, so the 8-character
				// length rule counts the prefix too: with a two-character prefix, six typed
				// characters pass.
				mPhone = spinnerNumber.getSelectedItem().toString() + mPhone;

				String ErrorMsg = "";

				// Only the first failing rule sets ErrorMsg. Login is required only when the box
				// is checked, and phone length is checked only when it is unchecked.
				if (mName.isEmpty()) {
					ErrorMsg = "errorEmptyName";
				} else if (mMail.isEmpty()) {
					ErrorMsg = "errorEmptyEMail";
				} else if (mLogin.isEmpty() && checkBoxIsClinet.isChecked()) {
					ErrorMsg = "errorEmptyLogin";
				} else if (!mPhone.isEmpty() && mPhone.length() != 8 && !checkBoxIsClinet.isChecked()) {
					ErrorMsg = "errorPhoneNotValid";
				}

				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				// Connectivity is checked before any validation error is shown, so with no network
				// the user sees only the connection message.
				if (!GlobalFuncClass.isNetworkAvailable(cm)) {
					GlobalFuncClass.showMsg(mContext, "errorInternetConnection");
					return;
				} else if (!ErrorMsg.isEmpty()) {
					GlobalFuncClass.showMsg(mContext, ErrorMsg);
					return;
				}

				try {
					// The whole path, separators included, is URL-encoded as UTF-8 and appended to
					// GlobalFuncClass.URL; URLEncoder turns each '/' into %2F and each space into
					// '+'.
					if (checkBoxIsClinet.isChecked()) {
						new HttpSendCalss(mInterface, mContext)
								.execute(GlobalFuncClass.URL
										+ URLEncoder
												.encode("register/fx/" + mName
														+ "/" + mMail + "/"
														+ mLogin + "/"
														+ GlobalFuncClass.FKLANG + "/",
														"utf-8"));
					} else {
						new HttpSendCalss(
								mInterface,
								mContext)
								.execute(GlobalFuncClass.URL
										+ URLEncoder.encode(
												"registernonsuntv/fx/" + mName
														+ "/" + mMail + "/"
														+ GlobalFuncClass.FKLANG + "/"
														+ mPhone + "/" + mCity
														+ "/" + mStreet + "/"
														+ mHome + "/"
														+ mApartment + "/",
												"utf-8"));
					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch only
					// prints a stack trace and no request is sent.
					e.printStackTrace();
				}
			}

		});
	}

	// do when user click check box
	public void itemClickedIsClient(View v) {

		// The view must be a CheckBox. Checked shows only the login input, while unchecked shows
		// the phone prefix spinner, phone label and address inputs and hides login.
		CheckBox cb = (CheckBox) v;
		if (cb.isChecked()) {
			mPhoneView.setVisibility(View.GONE);
			mCityView.setVisibility(View.GONE);
			mStreetView.setVisibility(View.GONE);
			mHomeView.setVisibility(View.GONE);
			mApartmentView.setVisibility(View.GONE);
			spinnerNumber.setVisibility(View.GONE);
			textViewPhone.setVisibility(View.GONE);
			mLoginView.setVisibility(View.VISIBLE);
		} else {
			mPhoneView.setVisibility(View.VISIBLE);
			mCityView.setVisibility(View.VISIBLE);
			mStreetView.setVisibility(View.VISIBLE);
			mHomeView.setVisibility(View.VISIBLE);
			mApartmentView.setVisibility(View.VISIBLE);
			spinnerNumber.setVisibility(View.VISIBLE);
			textViewPhone.setVisibility(View.VISIBLE);
			mLoginView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items to the menu.
		return true;
	}

	@Override
	public void callback(String responce) {
		JSONObject jObject;
		try {
			jObject = new JSONObject(responce);

			// getString throws JSONException when out_error is missing, which leads to the errorDB
			// message; a non-empty value is passed to showMsg unchanged.
			if (!jObject.getString("out_error").isEmpty()) {
				// show error msg
				GlobalFuncClass.showMsg(mContext,
						jObject.getString("out_error"));
			} else {
				// An empty out_error means success: MsgActivity opens with the mail from the last
				// click as its email extra.
				Intent prefIntent = new Intent(mContext, MsgActivity.class);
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
