/*
 * Downloads a bitmap in the background from URL_IMG plus the first execute parameter and sets it
 * on the given ImageView in onPostExecute. A failed download or undecodable data gives null, so
 * the view's image is cleared. Only the five-argument constructor can turn on isLoad, which shows
 * a non-cancelable progress dialog from onPreExecute.
 */
package com.belrovia;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class LoadImages extends AsyncTask<String, Void, Bitmap> {
	private String folder = "";
	private ImageView mImgView;
	private String thumbs = "";
	private Context mContext;
	private ProgressDialog pDialog;
	private Boolean isLoad = false;

	public LoadImages(ImageView _context){
		mImgView = _context;
	}
	public LoadImages(ImageView _view, String _thumbs){
		mImgView = _view;
		thumbs = _thumbs;
	}
	
	public LoadImages(ImageView _view, String _thumbs, String _folder){
		mImgView = _view;
		thumbs = _thumbs;
		folder = _folder;
	}
	
	/**
	 * The progress dialog is built from mContext, so isLoad true needs a usable Context here.
	 */
	public LoadImages(ImageView _view, String _thumbs, String _folder, Context _context, Boolean _isload){
		mImgView = _view;
		thumbs = _thumbs;
		folder = _folder;
		mContext = _context;
		isLoad = _isload;
	}
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isLoad){
	        pDialog = new ProgressDialog(mContext);
	        pDialog.setMessage("Load image ...");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(false);
	        pDialog.show();
        }
    }
	
    @Override
	    protected Bitmap doInBackground(String... params) {
    	 Bitmap _img = null;
	     	try {
	     		// No separator is added, so any "/" must already be at the end of URL_IMG or the
	     		// start of params[0].
	     		String url =  GlobalFuncClass.URL_IMG+params[0];
	     		InputStream in  = new URL(url).openStream();
	     		_img = BitmapFactory.decodeStream(in);
	     		in.close();
	     	} catch (Exception e) {
	     		e.printStackTrace();
     		}
	     	if(isLoad) pDialog.dismiss();
	     return _img;
	  }

    @Override
    protected void onPostExecute(Bitmap result) {
    	mImgView.setImageBitmap(result);
    }
}
