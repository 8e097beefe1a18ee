/*
 * Registration screen that collects a name, login and email and sends them with
 * GlobalFuncClass.FKLANG as one request path. The button handler checks the network and the fields
 * before sending. callback then reads out_error: if it is non-empty it is shown as a message, and
 * otherwise MsgActivity opens with the entered email. Connectivity is checked both on create and
 * again on each click.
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

public class RegisterActivity extends Activity implements InterfaceFunc{
	Context mContext; 
	InterfaceFunc mInterface;
	
	
	private EditText mNameView;
	/**
	 * Filled on each click, so callback passes on the email that was sent with the last request.
	 */
	private String mName;
	
	private EditText mLoginView;
	private String mLogin;
	
	private EditText mMailView;
	private String mMail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		
		ActionBar acBar = getActionBar();
        acBar.hide();
        
        //check interrnet
        if(!GlobalFuncClass.isNetworkAvailable((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))){
	    	   // This only warns; the screen still loads, and the click handler checks the network
	    	   // again.
	    	   GlobalFuncClass.showMsg(this,"errorInternetConnection" );
        }
        mContext = this;
        mInterface = this;
        
        mNameView = (EditText)findViewById(R.id.outName);
        mLoginView = (EditText)findViewById(R.id.outLogin);
        mMailView = (EditText)findViewById(R.id.outMail);
        
        TextView pageTitle = (TextView)findViewById(R.id.titlePageRegister);
		 Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PFBeauSansPro-Thin.ttf");
		 pageTitle.setTypeface(font); 
        
        Button btnRegister = (Button)findViewById(R.id.btnRegister);
        
        btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				
				mName = mNameView.getText().toString();
				mLogin = mLoginView.getText().toString();
				mMail = mMailView.getText().toString();
				// Only the first empty field is reported, checked in the order name, login, then
				// email.
				String error = "";
				if(mName.isEmpty()){
					error = "errorEmptyName";
				}else if(mLogin.isEmpty()){
					error = "errorEmptyLogin";
				}else if(mMail.isEmpty()){
					error = "errorEmptyEMail";
				} 
				
				//check interrnet
				if(!GlobalFuncClass.isNetworkAvailable((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))){
			    	   GlobalFuncClass.showMsg(mContext,"errorInternetConnection" );
			    	   return;
			    }else if(!error.isEmpty()){
					GlobalFuncClass.showMsg(mContext, error);
					return;
				}
		            
				try {
					// The whole path is URL-encoded, slashes included, so a name containing '/'
					// stays inside one encoded string.
					new HttpSendCalss(mInterface, mContext).execute(GlobalFuncClass.URL + URLEncoder.encode("register/fx/"+mName+"/"+mMail+"/"+mLogin+"/"+ GlobalFuncClass.FKLANG + "/", "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		    }
        });
        
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu.
		return true;
	}

	@Override
	public void callback(String responce) {
		
		try {
			JSONObject json = new JSONObject(responce);
			// A missing out_error key raises JSONException and is reported as errorDB, the same as
			// a response that cannot be parsed.
			if(!json.getString("out_error").isEmpty()){
				// The server's out_error string is passed to showMsg as it stands.
				GlobalFuncClass.showMsg(mContext, json.getString("out_error"));
			}else{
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
