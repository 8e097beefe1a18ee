/*
 * Login screen. On start it re-arms an alarm and checks connectivity. If the first stored user row
 * is flagged as saved, it fills the fields from that row and sends a login request straight away.
 * The login button checks the input and sends the same request with this device's hash and name.
 * The register and restore-password buttons open their screens only when a network is available.
 * callback parses the JSON reply, sets the shared GlobalFuncClass session values, writes the
 * single user row, and then opens content or a trial dialog.
 */
package com.belrovia;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovia.db.DatabaseHandler;
import com.belrovia.db.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//LoginActivity
public class MainActivity extends Activity implements InterfaceFunc {

	 Context mContext;
	 InterfaceFunc mInterface;
	 AlarmReceiver alarm = new AlarmReceiver();  
	 private String mLogin;
	 private String mPwd;
	 private String daysTrial;
	 private EditText mLoginView;
	 private EditText mPwdView;
	 private ImageView mImgSee;
	 private CheckBox checkBoxSave;
	 /**
	  * True when the form was filled from a saved row; callback then keeps the row flagged as
	  * saved even if the checkbox is unticked.
	  */
	 private boolean AutoLogin = false;
	 /**
	  * Whether the password is currently shown as plain text; the eye icon flips it.
	  */
	 private boolean isSeeVew = false;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		  
		final ActionBar acBar = getActionBar();
		acBar.hide();
		
		mContext = this;
		mInterface = this;
		mLoginView = (EditText)findViewById(R.id.outLogin);	
		mPwdView = (EditText)findViewById(R.id.outPwd);
		mImgSee = (ImageView)findViewById(R.id.btnImgSee);
		
		checkBoxSave = (CheckBox)findViewById(R.id.checkBoxSave);
		
		// Set typeface
		TextView pageTitle = (TextView) findViewById(R.id.titlePageLogin);
		Typeface font = Typeface.createFromAsset(getAssets(),"fonts/PFBeauSansPro-Thin.ttf");
		pageTitle.setTypeface(font); 
		
		// Cleared before any login reply; callback sets it to true only when the server reports a
		// trial day count.
		GlobalFuncClass.ISCheckTrila = false;
		//Restart the alarm with an interval of 864000 (10 days)
		alarm.cancelAlarm(mContext);
		alarm.setAlarm(mContext, 864000, 1);
		
		ConnectivityManager cm =
                (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
 
		// Being offline only triggers a message; the saved-login request below is still attempted.
		boolean ISConnnect = GlobalFuncClass.isNetworkAvailable(cm);
		if(!ISConnnect) {
			GlobalFuncClass.showMsg(mContext, "errorInternetConnection");
		}
		try {
			DatabaseHandler db = new DatabaseHandler(mContext);
			// Only the first row is ever read, so the table is treated as holding one user.
			List<UserInfo> all = db.getAllRows(); 
			if(all.size() > 0) {
				// Auto-login happens only when that row's save flag is exactly 1.
				if(all.get(0).getIsSave() == 1) {
							
								AutoLogin = true;
								mLogin  = all.get(0).getLogin();
								mPwd    = all.get(0).getPwd();
				
								mLoginView.setText(mLogin);
								mPwdView.setText(mPwd);
				
								try {
									// URLEncoder encodes the whole path, slashes included, so
									// "login/fx/a/b" becomes "login%2Ffx%2Fa%2Fb" appended to the
									// base URL. This activity is passed as the InterfaceFunc,
									// whose callback handles the JSON reply.
									new HttpSendCalss(mInterface,mContext).execute(
																				   GlobalFuncClass.URL +
																				   URLEncoder.encode("login/fx/"+all.get(0).getLogin()+"/"+all.get(0).getPwd()+"/"+all.get(0).getHash()+"/"+all.get(0).getDName()+"/"+GlobalFuncClass.FKLANG+"/3/" ,"utf-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
							}	
			}
		}catch(Exception ex){
		}
		
		
		mImgSee.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	  isSeeVew = !isSeeVew;
	            	  if(isSeeVew) {
	            		  mImgSee.setImageResource(R.drawable.see);
	            		  // The plain text class without the password variation makes the typed
	            		  // characters visible.
	            		  mPwdView.setInputType(InputType.TYPE_CLASS_TEXT);	                      
	            	  }else{
	            		  mImgSee.setImageResource(R.drawable.see_no);
	            		  mPwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);	 
	            	  }

	            	}
	        });
		
		Button btnLogin = (Button)findViewById(R.id.btnLogin);
		//Login button listener
		btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	ConnectivityManager cm =
    	                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	 
    			boolean ISConnnect = GlobalFuncClass.isNetworkAvailable(cm);
    			if(!ISConnnect) {
    				GlobalFuncClass.showMsg(mContext, "errorInternetConnection");
    			}else {
    	            mLogin = mLoginView.getText().toString();
    	            mPwd = mPwdView.getText().toString();
    				String error = "";
    				
    				//Simple empty check
    				if(mLogin.isEmpty()) {
    					// The login field is checked first, so with both fields empty only
    					// errorEmptyLogin is shown.
    					error = "errorEmptyLogin";
    				}else if(mPwd.isEmpty()) {
    					error = "errorEmptyPwd";
    				}
    				
    				if(!error.isEmpty()){
    					GlobalFuncClass.showMsg(mContext, error);
    				} else {
    					// A manual login sends a freshly computed device hash and name, while
    					// auto-login resends the ones stored in the row.
    					String device_name = GlobalFuncClass.getDiviceName();
    					String device_hash = GlobalFuncClass.getDiviceHash(mContext);		
    					try {
    						// Same URL shape as auto-login: the whole path is encoded as one
    						// string.
    						new HttpSendCalss(mInterface,mContext).execute(
    																	   GlobalFuncClass.URL +
    																	   URLEncoder.encode("login/fx/"+mLogin+"/"+mPwd+"/"+device_hash+"/"+device_name+"/"+GlobalFuncClass.FKLANG+"/3/" ,"utf-8"));
    						} catch (UnsupportedEncodingException e) {
    							e.printStackTrace();
    						}
	             }
    			}
            }
     });
		
		
		Button btnRegister = (Button)findViewById(R.id.btnFLRegister);

		btnRegister.setTypeface(font); 	  
		 //Regiser button listener
		btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Both navigation buttons recheck connectivity on each tap and stay on this screen
            	// when offline.
            	ConnectivityManager cm =
                        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
         
                boolean ISConnnect = GlobalFuncClass.isNetworkAvailable(cm);
                if(!ISConnnect) {
                        GlobalFuncClass.showMsg(mContext, "errorInternetConnection");
                } else {               	
	    		   Intent prefIntent = new Intent(mContext, RegisterNonSuntvActivity.class);
	    		   mContext.startActivity(prefIntent);	
                }
            }
    	}); 
		
		Button btnRestorePwd = (Button)findViewById(R.id.btnFLRestorePwd);
		//RestorePwd button listener
		btnRestorePwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	ConnectivityManager cm =
                        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
         
                boolean ISConnnect = GlobalFuncClass.isNetworkAvailable(cm);
                if(!ISConnnect) {
                        GlobalFuncClass.showMsg(mContext, "errorInternetConnection");
                } else {               	
	    		  Intent prefIntent = new Intent(mContext, RestorePwdActivity.class);
	    		  mContext.startActivity(prefIntent);	
                }
            }
    	}); 
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Treats the reply as a JSON object. A non-empty out_error is shown as a message and nothing
	 * else changes; otherwise the session values are set, the user row is saved and the user is
	 * routed on.
	 */
	@Override
	public void callback(String responce) {
		try {
			 JSONObject result = new JSONObject(responce);
			 if(!result.getString("out_error").isEmpty()) {
				 GlobalFuncClass.showMsg(mContext, result.getString("out_error"));
			 }else {
				 //Response is correct and we can set global variables FKUSER, TOKEN and save user info into local DB
				 GlobalFuncClass.FKUSER = result.getString("out_id");
				 GlobalFuncClass.HASH = result.getString("out_device_hash");
				 GlobalFuncClass.TOKEN = result.getString("token");
				 // issave becomes 1 when the box is ticked or the form came from a saved row; for
				 // example, auto-login with the box unticked still stores 1.
				 int issave = 0;
				 if(checkBoxSave.isChecked() || AutoLogin) {
					 issave = 1;
				 }
			
				 DatabaseHandler db = new DatabaseHandler(mContext);
				 List<UserInfo> all = db.getAllRows(); 
				 // Updates row 0 in place when it exists, so the table keeps one user; otherwise
				 // it inserts a new row. The form's login and password are stored together with
				 // the server's device hash and name.
				 if(all.size() > 0) {
					 UserInfo row = all.get(0);
					 row.setFkuser(Integer.parseInt(result.getString("out_id")));
					 row.setLogin(mLogin);
					 row.setPwd(mPwd);
					 row.setIsSave(issave);
					 row.setHash(result.getString("out_device_hash"));
					 row.setDName(result.getString("out_device_name"));
					 db.updateRow(row);
				 } else
					 db.addRow(new UserInfo(mLogin,mPwd,Integer.parseInt(GlobalFuncClass.FKUSER),issave,result.getString("out_device_hash"),result.getString("out_device_name")));
				
					 //Trial user if daysTrial is set
					if(!result.getString("out_trial_day").equals("null")) {
						// org.json returns the text "null" for a JSON null, so this branch runs
						// only when the server sends an actual trial day count.
						daysTrial = result.getString("out_trial_day");
						
					 String msg = GlobalFuncClass.getTxt(mContext,"msgTrialDay");
					 msg = msg.replace("#day#", daysTrial);
					 
					 GlobalFuncClass.ISCheckTrila = true;
					 
					 // The dialog is not cancelable, so it can only be left through OK and its
					 // routing always runs.
					 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
	 
						// set dialog message
						alertDialogBuilder
							.setMessage(msg)
							.setCancelable(false)
							.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// close the dialog and open content unless the trial has ended
									
									dialog.cancel();
									// With "0" the dialog just closes and the user stays on the
									// login screen; any other value, for example "5", opens
									// ContentActivity.
									if(!daysTrial.equals("0")) {
										Intent prefIntent = new Intent(mContext, ContentActivity.class);
										mContext.startActivity(prefIntent);	
									}
									
								}
							  });
			 
							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder.create();
			 
							// show it
							alertDialog.show();  		
					}else {
						// Non-trial users go straight to content with no dialog.
						Intent prefIntent = new Intent(mContext, ContentActivity.class);
		    		    mContext.startActivity(prefIntent);				 
					}
			 }
		} catch (JSONException e1) {
			// A reply that fails to parse, or lacks any field read above, shows the errorDB
			// message.
			GlobalFuncClass.showMsg(mContext, "errorDB");
		}
	}

	@Override
	public void callback2(String responce) {

		
	}

	
}
