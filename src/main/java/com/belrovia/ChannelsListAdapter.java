/*
 * Turns a JSON array of channel objects into list_row views; ChannelsActivity and
 * FavoritesActivity both use it. Each row shows out_cname and a favorite icon chosen from
 * out_isfavorite. Recycled convertViews are refilled rather than inflated again. getItemId returns
 * out_id, and the fragments' favorite menu action sends it.
 */
package com.belrovia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelsListAdapter extends BaseAdapter{

	private TextView mTextView;
	private ImageView mImageView;
	private ImageView mImageFav;
	private Context mContext;
	private JSONArray arrImages;
	LayoutInflater inflater;

	public ChannelsListAdapter(Context _context, JSONArray _lst){
		mContext = _context;
		arrImages = _lst;
		inflater  = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View gridView = convertView;

		if (convertView == null) {
			gridView = inflater.inflate(R.layout.list_row, null);
		}

		mTextView = (TextView) gridView.findViewById(R.id.title);
		mImageFav = (ImageView)gridView.findViewById(R.id.imageFav);

		JSONObject childJSONObject;
		try {
			childJSONObject = arrImages.getJSONObject(position);
			String pname = childJSONObject.getString("out_cname");
			int isfavorite = childJSONObject.getInt("out_isfavorite");
		
			// Only 1 selects favorite1, and any other number selects favorite0, so a reused row
			// never keeps its old icon.
			if(isfavorite==1){
				mImageFav.setImageResource(R.drawable.favorite1);
			} else {
				mImageFav.setImageResource(R.drawable.favorite0);
			}
			mTextView.setText(pname);	
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gridView;
	}

	@Override
	public int getCount() {
		return arrImages.length();
	}

	@Override
	public Object getItem(int position) {
		Object map = null;
		try {
			map = arrImages.get(position);
		} catch (JSONException e) {

		}
		return map;
	}
	@Override
	public long getItemId(int position) {
		long id = 0;
		try {
			JSONObject otmp = arrImages.getJSONObject(position);
			// A missing or non-numeric out_id leaves the id at 0.
			id  = otmp.getInt("out_id");
		} catch (JSONException e) {

		}
		return id;
	}

}
