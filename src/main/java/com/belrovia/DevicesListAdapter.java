/*
 * Turns a JSON array of device objects into device_row views. Each row shows out_dname and at most
 * one status icon in imgDelete. A row gets the active icon when its out_hash equals
 * GlobalFuncClass.HASH, and the clock icon when out_isdelete is 1. getItemId returns out_id.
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

public class DevicesListAdapter extends BaseAdapter{

	private TextView mTextView;
	private ImageView mImageView;
	private Context mContext;
	private JSONArray arrImages;
	LayoutInflater inflater;

	public DevicesListAdapter(Context _context, JSONArray _lst){
		mContext = _context;
		arrImages = _lst;
		inflater  = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Recycled rows are reused. The image is cleared first, so a row where neither icon rule
		// below applies shows none.
		View gridView = convertView;

		if (convertView == null) {
			gridView = inflater.inflate(R.layout.device_row, null);
		}

		mTextView = (TextView) gridView.findViewById(R.id.dname);
		mImageView = (ImageView) gridView.findViewById(R.id.imgDelete);

		JSONObject childJSONObject;
		try {
			childJSONObject = arrImages.getJSONObject(position);
			String pname = childJSONObject.getString("out_dname");
			int isdelete = childJSONObject.getInt("out_isdelete");
			String hash = childJSONObject.getString("out_hash");
			mTextView.setText(pname);	
			mImageView.setImageDrawable(null);
			// When both rules hold, the clock icon is set second and replaces active. For example,
			// a matching hash with out_isdelete 1 shows the clock.
			if (hash.equals(GlobalFuncClass.HASH)) mImageView.setImageResource(R.drawable.active);	
			if(isdelete==1){
				mImageView.setImageResource(R.drawable.clock);
			} 
			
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
			// If out_id is missing or can't be read as an int, the id stays 0.
			id  = otmp.getInt("out_id");
		} catch (JSONException e) {

		}
		return id;
	}

}
