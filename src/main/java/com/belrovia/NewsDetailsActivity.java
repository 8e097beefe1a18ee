/*
 * Shows one news item passed as JSON text in the "cpage" extra. Its name and date go into text
 * views, and its HTML body goes into a WebView, with a progress dialog shown until the page
 * finishes loading. The action bar's up button closes the screen. Without a logged-in user id it
 * opens the language screen instead.
 */
package com.belrovia;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

//News details page
public class NewsDetailsActivity extends Activity {

	Context mContext;
	private WebView mWebView;
	private ProgressDialog pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Enabling Up / Back navigation
		
		
		mContext = this;
		
		// Same login gate as the news list: nothing is loaded when FKUSER is empty.
		if(GlobalFuncClass.FKUSER.length() == 0) {
			Intent prefIntent = new Intent(mContext, LanguagesActivity.class);
		    mContext.startActivity(prefIntent);  
		}else {
		
		mWebView = (WebView) findViewById(R.id.webView);
		// A transparent background lets the layout behind show through; the wrapper below sets the
		// body text to white to match.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        
		Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	String json =  extras.getString("cpage");
	    	// Loading goes ahead only when the extra is not an empty string.
	    	if (!"".equals(json)) {
	    		try {
					JSONObject cpage = new JSONObject(json);
					TextView cPageView = (TextView) findViewById(R.id.viewPageName);						
					cPageView.setText(cpage.getString("out_pname"));
					
					TextView cPageDate = (TextView) findViewById(R.id.viewPageDate);						
					cPageDate.setText(cpage.getString("out_pdate"));
					
			        // The item's out_pblock HTML is placed inside a body with white text and
			        // loaded with no base URL.
			        mWebView.loadDataWithBaseURL(null, "<html><body style='color: #fff;'>"+cpage.getString("out_pblock")+"</body></html>", "text/html", "utf-8", null);
			        // Shown right after loading starts and not cancelable, so only onPageFinished
			        // removes it.
			        pDialog = new ProgressDialog(this);
			    	pDialog.setMessage("Check date ...");
			        pDialog.setIndeterminate(false);
			        pDialog.setCancelable(false);
			        pDialog.show();
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		// Dismisses the progress dialog once the WebView reports that the page has
	    		// finished.
	    		mWebView.setWebViewClient(new WebViewClient() {
	    			    @Override
	    			    public void onPageFinished(WebView view, String url) {        
	    			        pDialog.dismiss();    
	    			    }});
	    	}
	    	
	    }
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home is the up arrow enabled in onCreate; finishing returns to whichever screen opened
		// this one.
		case android.R.id.home:
			// app icon in action bar clicked; close this page
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
