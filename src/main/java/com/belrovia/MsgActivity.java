/*
 * Confirmation screen after registration. It shows the localized success text with the registered
 * email filled in, and both of its buttons start the login screen.
 */
package com.belrovia;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

//Page that informs about successful user registration
public class MsgActivity extends Activity {

    
	private TextView msgView;
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		final ActionBar acBar = getActionBar();
		  acBar.hide();
		  
		  mContext = this;
		  msgView = (TextView)findViewById(R.id.txtMsg);	
		  Bundle extras = getIntent().getExtras();
	      String email = extras.getString("email");
	      String msg = GlobalFuncClass.getTxt(mContext,"successRegister");
	      msg = msg.replace("#email#", email);
			
		  msgView.setText(msg);
		  
		  // btnBack2 is fetched here only to set its font; its click handler is attached further
		  // down.
		  Button pageTitle = (Button) findViewById(R.id.btnBack2);
			Typeface font = Typeface.createFromAsset(getAssets(),"fonts/PFBeauSansPro-Thin.ttf");
			pageTitle.setTypeface(font); 	  
		  
		  Button btnBack = (Button)findViewById(R.id.btnBackTxt);
			
			btnBack.setTypeface(font); 

			btnBack.setOnClickListener(new View.OnClickListener() {
	            @Override
				public void onClick(View v) 
	            {
					homePage();
	            }
	      	}); 
			
        Button btnBack2 = (Button)findViewById(R.id.btnBack2);

			btnBack2.setOnClickListener(new View.OnClickListener() {
	            @Override
				public void onClick(View v) 
	            {
					homePage();
	            }
	      	}); 
	}
	
	/**
	 * Starts a new MainActivity without finishing this one, so this screen stays below it in the
	 * back stack.
	 */
	private void homePage() {
		 Intent prefIntent = new Intent(mContext, MainActivity.class);
	   	 mContext.startActivity(prefIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
