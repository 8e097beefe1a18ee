/*
 * Adapter that shows a JSON array of news objects as list rows, putting out_pname and out_pdate
 * into each row's title and date. Rows are reused through convertView and refilled on every bind.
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

public class NewsListAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray arrImages;
	/**
	 * These hold only the views of the most recently bound row; getView reassigns them on every
	 * call.
	 */
	private TextView mTextView;
	private TextView mDateView;
	private ImageView mImageView;
	LayoutInflater inflater;

	
public NewsListAdapter(Context _context, JSONArray _lst) {
	mContext = _context;
	arrImages = _lst;
	inflater = (LayoutInflater)mContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
	
}

@Override
public int getCount() {
	return arrImages.length();
}

@Override
public Object getItem(int position) {
	Object o = null;
	try {
		// Returns the raw array element, or null when the position has no element.
		o = arrImages.get(position);
	} catch (JSONException e) {}
	return o;
}

@Override
public long getItemId(int position) {
	long l = 0;
	try {
		// Uses the item's out_id as its id; a missing or non-integer field gives 0.
		l = arrImages.getJSONObject(position).getInt("out_id");
	} catch (JSONException e) {}
	return l;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	
	View gridView = convertView;
	// news_row is inflated only when no recycled view is supplied; a reused row keeps its layout
	// and only its text is replaced.
	if (convertView == null) {
		
		gridView = inflater.inflate(R.layout.news_row, null);
		
		
	} 
	mTextView = (TextView) gridView.findViewById(R.id.title);
	mDateView = (TextView) gridView.findViewById(R.id.date);
	// If a field is missing, the views not yet reached keep their previous text, including text
	// left over from a recycled row.
	try {
		JSONObject childJSONObject = arrImages.getJSONObject(position);
		String pname = childJSONObject.getString("out_pname");
        mTextView.setText(pname);
        mDateView.setText(childJSONObject.getString("out_pdate"));
	} catch (JSONException e) {
		e.printStackTrace();
	} 
	return gridView;
	}
}
