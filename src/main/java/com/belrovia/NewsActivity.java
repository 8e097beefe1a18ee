/*
 * Fragment listing news items. When a user is logged in, it requests news for the current
 * language, fills the list from the JSON array reply and opens a detail screen for a tapped item.
 * Without a logged-in user id it sends the user to the language screen and leaves the list empty.
 */
package com.belrovia;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//News - get news list
public class NewsActivity extends Fragment  implements InterfaceFunc {
	
	Context mContext;
	ListView mListView;
	JSONArray lstPages;
	InterfaceFunc mInterface;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_news, container, false);
		 
		mContext = getActivity();
		mInterface = this;
		
		// An empty FKUSER means there has been no successful login; the view is still returned,
		// but with no request and no listeners.
		if(GlobalFuncClass.FKUSER.length() == 0) {
			Intent prefIntent = new Intent(mContext, LanguagesActivity.class);
		    mContext.startActivity(prefIntent);  
		}else {
		
			mListView = (ListView)view.findViewById(R.id.listNews); 

			new HttpSendCalss(mInterface,mContext).execute(GlobalFuncClass.URL+"news/fx/"+GlobalFuncClass.FKLANG);
			
			// callback stores lstPages and sets the adapter together, so the list has rows to tap
			// only once lstPages is filled.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				
	        @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	        	try {
	        		
	        	// position indexes lstPages directly, matching the adapter built over the same
	        	// array. The item is passed on as JSON text under "cpage".
	        	JSONObject pselected = lstPages.getJSONObject(position);

		    			
	            Intent prefIntent = new Intent(mContext, NewsDetailsActivity.class);
	            prefIntent.putExtra("cpage",pselected.toString());
	            mContext.startActivity(prefIntent);
		    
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
			// A reply that is not a JSON array leaves the list with no adapter and no rows.
			lstPages = new JSONArray(responce);
			 mListView.setAdapter(new NewsListAdapter(mContext, lstPages));
		} catch (JSONException e) {
			
		}
	}

	@Override
	public void callback2(String responce) {
		
	}

}
