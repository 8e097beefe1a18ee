/*
 * Lists the channels for the current user and language, and opens the chosen one in an external
 * video player. onCreateView either sends the user to LanguagesActivity or starts the channel
 * request. That reply reaches callback, which fills lstPages and binds a ChannelsListAdapter. Row
 * taps and the menu's play item both set pselected before calling openVideoStream. The favorite
 * item sends favset and then asks for the channel list again. Taps index into lstPages, so they
 * depend on callback having run.
 */
package com.belrovia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelsActivity extends Fragment implements InterfaceFunc{
	InterfaceFunc mInterface  ;
	Context mContext;
	ListView mListView;
	JSONArray lstPages;
	JSONObject pselected;
	public ChannelsActivity() {}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_channels, container, false);
		mContext = getActivity();
		mInterface = this;

		// With no FKUSER, mListView is never assigned and no request is made.
		if (GlobalFuncClass.FKUSER.length() == 0){
			Intent prefIntent = new Intent(mContext, LanguagesActivity.class);
			mContext.startActivity(prefIntent);
		}else {

			mListView=(ListView)rootView.findViewById(R.id.listPages);

			// ISCheckTrila is static and is set right after the first send, so later creations of
			// this fragment skip the trial request while it stays true.
			if(!GlobalFuncClass.ISCheckTrila){

				// For example, FKUSER "42" and FKLANG "en" give URL+"trialdays/fx/42/en".
				new HttpSendCalss(mInterface, mContext, 2).execute(GlobalFuncClass.URL+"trialdays/fx/"+GlobalFuncClass.FKUSER+"/"+GlobalFuncClass.FKLANG);
				GlobalFuncClass.ISCheckTrila = true;
			}

			new HttpSendCalss(mInterface, mContext).execute(GlobalFuncClass.URL+"channels/fx/"+GlobalFuncClass.FKUSER+"/0/"+GlobalFuncClass.FKLANG);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long id) {
					try {
						// The position indexes lstPages directly, because ChannelsListAdapter
						// shows that same array in order.
						pselected = lstPages.getJSONObject(position);
						openVideoStream();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			registerForContextMenu(mListView);

		}
		return rootView;

	}

	/**
	 * Plays pselected, set by a row tap or the menu's play. Throws JSONException if out_stream or
	 * out_id is missing. out_id 7 adds "&cid=7" after the token and start parameters.
	 */
	void openVideoStream() throws JSONException{
		String mURLStteram = pselected.getString("out_stream");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(mURLStteram+"?token="+GlobalFuncClass.TOKEN+"&start=1&cid="+pselected.getString("out_id")), "video/*");
		startActivity(intent);
	}
	

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		((Activity) mContext).getMenuInflater().inflate(R.menu.chanel_menu, menu);
		
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id comes from ChannelsListAdapter.getItemId, which is the row's out_id, or 0 if
		// that id can't be read.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean Result = false;
		switch(item.getItemId()) 
		{
		case R.id.play:
			try {
				pselected = lstPages.getJSONObject(info.position);
				openVideoStream();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Result = true;
			break;
		case R.id.favorite:
			// The list request on the next line does not wait for this reply. The refreshed icons
			// show whatever state the server has when the second reply is produced.
			new HttpSendCalss(mInterface, mContext).execute(GlobalFuncClass.URL+"favset/fx/"+GlobalFuncClass.FKUSER+"/"+info.id+"/3/");
			new HttpSendCalss(mInterface, mContext).execute(GlobalFuncClass.URL+"channels/fx/"+GlobalFuncClass.FKUSER+"/0/"+GlobalFuncClass.FKLANG);
			Result = true;
			break;
		default:
			Result = super.onContextItemSelected(item);
			break;
		}
		return Result;
	}

	@Override
	public void callback(String responce) {
		try {
			// A reply that isn't a JSON array is dropped, and the old list stays shown.
			lstPages =  new JSONArray(responce);
			mListView.setAdapter(new ChannelsListAdapter(mContext, lstPages));

		} catch (JSONException e) {

		}

	}

	@Override
	public void callback2(String responce) {
		try {
			JSONObject jobj = new JSONObject(responce);
			// org.json's getString turns a JSON null into the text "null", and this check catches
			// that. For example, out_days 5 puts "5" in place of "#day#" in msgTrialDay. If
			// out_days is missing, the JSONException is swallowed.
			if(!jobj.getString("out_days").equals("null")){
				String day = jobj.getString("out_days");
				String msg = GlobalFuncClass.getTxt(mContext, "msgTrialDay");
				msg = msg.replace("#day#", day);
				GlobalFuncClass.showDialog(mContext, msg);
			}
		} catch (JSONException e) {
		
		}
	}
}
