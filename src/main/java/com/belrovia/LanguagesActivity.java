/*
 * A language picker with the action bar hidden. Each of its three buttons calls setLocation with
 * "ro", "ru" or "en" and then stores the same code in FKLANG, which the list fragments add to
 * their request URLs. setLocation runs first, so FKLANG still holds the previous code while it
 * executes.
 */
package com.belrovia;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

public class LanguagesActivity extends Activity {

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_languages);

		ActionBar acBar = getActionBar();
		acBar.hide();

		mContext = this;
		
		Button btnRO = (Button) findViewById(R.id.btnRO);
		btnRO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLocation("ro"); 
				GlobalFuncClass.FKLANG = "ro";
			}
		});
		Button btnRU = (Button) findViewById(R.id.btnRU);
		btnRU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLocation("ru");
				GlobalFuncClass.FKLANG = "ru";
			}
		});
		Button btnEN = (Button) findViewById(R.id.btnEN);
		btnEN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLocation("en"); 
				GlobalFuncClass.FKLANG = "en";
			}
		});
		

	}

	/**
	 * Changes the default Locale and the resources configuration, so later string lookups use the
	 * chosen language. Without a network, the locale stays changed but MainActivity is not opened.
	 */
	private void setLocation(String lcode){   
		Locale locale = new Locale(lcode); 
		Locale.setDefault(locale);
		Configuration config = new Configuration(); 
		config.locale = locale; 
		mContext.getResources().updateConfiguration(config, null);

		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if(!GlobalFuncClass.isNetworkAvailable(conMgr)){
			GlobalFuncClass.showMsg(mContext,"errorInternetConnection");
		} else {
			Intent prefIntent = new Intent(mContext, MainActivity.class);
			mContext.startActivity(prefIntent);
		}
	}


	/**
	 * Adds no items and returns true.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return true;
	}

}
