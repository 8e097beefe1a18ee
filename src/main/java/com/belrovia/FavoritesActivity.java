/*
 * Shows the user's favorite channels, following the same request-and-callback flow as the channel
 * list. There is no trial request, and callback2 ignores whatever it gets. The long-press menu is
 * chanel_menu_remove_fav. Its favorite item sends favset with "/2/" instead of "/3/", then
 * requests the favorites list again, which rebuilds the adapter in callback.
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

public class FavoritesActivity extends Fragment implements InterfaceFunc{
	InterfaceFunc mInterface  ;
	Context mContext;
	ListView mListView;
	JSONArray lstPages;
	JSONObject pselected;
	public FavoritesActivity() {}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.activity_channels, container, false);
		mContext = getActivity();
		mInterface = this;
		// An empty FKUSER opens the language screen and skips the favorites request.
		if (GlobalFuncClass.FKUSER.length() == 0){
			Intent prefIntent = new Intent(mContext, LanguagesActivity.class);
			mContext.startActivity(prefIntent);
		}else {
			mListView=(ListView)rootView.findViewById(R.id.listPages);
			new HttpSendCalss(mInterface, mContext).execute(GlobalFuncClass.URL+"favorites/fx/"+GlobalFuncClass.FKUSER+"/0/"+GlobalFuncClass.FKLANG);	
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long id) {
					try {
						// Rows map one-to-one onto lstPages, because the adapter is built over
						// that array.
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
	 * Builds the same URL as ChannelsActivity.openVideoStream. For example, out_id 12 gives
	 * "...?token=T&start=1&cid=12". A missing out_stream or out_id throws to the caller, which
	 * logs it.
	 */
	void openVideoStream() throws JSONException{
		String mURLStteram = pselected.getString("out_stream");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(mURLStteram+"?token="+GlobalFuncClass.TOKEN+"&start=1&cid="+pselected.getString("out_id")), "video/*");
		startActivity(intent);
	}
	

	
	/**
	 * onContextItemSelected handles the ids play and favorite and passes any other id to the
	 * default handling.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		((Activity) mContext).getMenuInflater().inflate(R.menu.chanel_menu_remove_fav, menu);
		
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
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
			// info.id is the row's out_id from ChannelsListAdapter.getItemId. The refetch that
			// follows is sent without waiting for this reply.
			new HttpSendCalss(mInterface, mContext).execute(GlobalFuncClass.URL+"favset/fx/"+GlobalFuncClass.FKUSER+"/"+info.id+"/2/");
			new HttpSendCalss(mInterface, mContext).execute(GlobalFuncClass.URL+"favorites/fx/"+GlobalFuncClass.FKUSER+"/0/"+GlobalFuncClass.FKLANG);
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
			// A reply that isn't a JSON array is dropped, and the old list stays.
			lstPages =  new JSONArray(responce);
			mListView.setAdapter(new ChannelsListAdapter(mContext, lstPages));

		} catch (JSONException e) {

		}

	}
	/**
	 * Replies delivered here are discarded.
	 */
	@Override
	public void callback2(String responce) {
		
	}
}
