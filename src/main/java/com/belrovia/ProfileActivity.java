/*
 * Shows the signed-in user's name and login and a list of their devices, and lets the user rename
 * the current device or delete other devices. onCreateView sends one request for the user record
 * and one for the device list, both keyed by GlobalFuncClass.FKUSER. callback fills the two text
 * views, and callback2 turns a JSON array into the list. A rename or delete sets isRefresh, so the
 * next callback2 asks for the list again instead of parsing its response as one.
 */
package com.belrovia;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Fragment implements InterfaceFunc{
	
	Context mContext;
	InterfaceFunc mInterface;
	
	private TextView mNameView;
	private TextView mLoginView;
	ListView mListView;
	
	/**
	 * When true, the next callback2 call re-requests the list and clears the flag instead of
	 * building the adapter.
	 */
	boolean isRefresh = false;
	
	/**
	 * Holds the array last given to the adapter, so a clicked position indexes the same row here.
	 */
	JSONArray lstPages; 
	JSONObject pselected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_profile, container, false);
        
		mListView = (ListView)view.findViewById(R.id.listDevice);
		mContext = getActivity();
		mInterface = this;
		// With no user key, this opens the language screen; the text views and the click listener
		// are then never set up.
		if (GlobalFuncClass.FKUSER.length() == 0) {
        	Intent prefIntent = new Intent(mContext, LanguagesActivity.class);
			mContext.startActivity(prefIntent);
        }
        else{
        	  
        	  
              mNameView = (TextView)view.findViewById(R.id.outUName);
              mLoginView = (TextView)view.findViewById(R.id.outULogin);
              new HttpSendCalss(mInterface, mContext).execute(GlobalFuncClass.URL + "user/fx/" + GlobalFuncClass.FKUSER + "/");
              
              new HttpSendCalss(mInterface, mContext, 2).execute(GlobalFuncClass.URL + "manager/fx/" + GlobalFuncClass.FKUSER +  "/"); 
              
              mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					
					try {
						// Kept in a field because the dialog button handlers read its out_id
						// later.
						pselected = lstPages.getJSONObject(position);
						int isdelete = pselected.getInt("out_isdelete");
						
						String hash = pselected.getString("out_hash");
						// A row whose out_hash matches GlobalFuncClass.HASH opens a rename dialog
						// prefilled with out_dname.
						if(hash.equals(GlobalFuncClass.HASH)){
							AlertDialog.Builder editDialogBuilder = new AlertDialog.Builder(mContext);
							editDialogBuilder.setTitle(GlobalFuncClass.getTxt(mContext, "titlePageRenameDevice"));
							final EditText input = new EditText(mContext);
							input.setInputType(InputType.TYPE_CLASS_TEXT);
							input.setText(pselected.getString("out_dname"), TextView.BufferType.EDITABLE);
							editDialogBuilder.setView(input);
							editDialogBuilder
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// A '/' is swapped for '-' because the name goes into the
									// request path as one segment.
									String deviceName = input.getText().toString().replace("/","-");
									isRefresh = true;
									try {
										// The whole path after the base URL is URL-encoded,
										// including its slashes, so "a/b" becomes "a%2Fb".
										new HttpSendCalss(mInterface, mContext,2).execute(GlobalFuncClass.URL + URLEncoder.encode("manageredit/fx/" +GlobalFuncClass.FKUSER+"/"+ pselected.getString("out_id")+"/"+deviceName+"/","utf-8"));
									} catch (JSONException e2) {
										e2.printStackTrace();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							  })
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
									}
									});
						editDialogBuilder.show();	
						}
						else if(isdelete==1 || hash.equals(GlobalFuncClass.HASH)){
							  
						}else{
							// show message
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
							// Other rows get a delete confirmation that cannot be dismissed by
							// tapping outside, only through one of its two buttons.
							alertDialogBuilder.setMessage(GlobalFuncClass.getTxt(mContext, "msgDeleteDevice")).setCancelable(false).setPositiveButton(GlobalFuncClass.getTxt(mContext, "btnDelete"),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// Set before sending so the delete's response triggers a
										// list reload in callback2.
										isRefresh = true;
										try {
											new HttpSendCalss(mInterface, mContext,2).execute(GlobalFuncClass.URL + "managerdelete/fx/" +GlobalFuncClass.FKUSER+"/"+ pselected.getString("out_id")+"/");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								  })
								.setNegativeButton(GlobalFuncClass.getTxt(mContext, "btnCancel"),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
									}
								});
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
              });   
        }
        
        return view;

	}
	
	@Override
	public void callback(String responce) {
		try {
			JSONObject json = new JSONObject(responce);
			mNameView.setText(json.getString("out_uname"));
			mLoginView.setText(json.getString("out_login"));
		} catch (JSONException e) {
		}
	}

	@Override
	public void callback2(String responce) {
		// The response that follows a rename or delete is not a list, so it only triggers a fresh
		// list request.
		if(isRefresh){
			new HttpSendCalss(mInterface, mContext, 2).execute(GlobalFuncClass.URL + "manager/fx/" + GlobalFuncClass.FKUSER +  "/");
			isRefresh = false;
		}else{
			try {
				// A response that is not a JSON array leaves the old list and adapter in place.
				lstPages = new JSONArray(responce);
				mListView.setAdapter(new DevicesListAdapter(mContext,lstPages));
			} catch (JSONException e) {

			}
			
		}
	}		
}
