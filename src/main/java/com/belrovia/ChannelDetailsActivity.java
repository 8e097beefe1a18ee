package com.belrovia;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDetailsActivity extends Activity {

	ProgressDialog progDailog;
	Handler h = new Handler();
	int delay = 3000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_details);

		ActionBar acBar = getActionBar();
		acBar.hide();
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			String json = extras.getString("cpage");
			if(json != ""){

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				String mURLStteram = null;
				JSONObject jobj;
				try {
					jobj = new JSONObject(json);
					mURLStteram = jobj.getString("out_stream");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The token and start=1 are added as a new query string, so out_stream is
					// expected to carry no query of its own.
					intent.setDataAndType(Uri.parse(mURLStteram+"?token="+GlobalFuncClass.TOKEN+"&start=1"), "video/*");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}


}
