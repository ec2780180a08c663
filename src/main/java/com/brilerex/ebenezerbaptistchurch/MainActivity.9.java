package com.brilerex.ebenezerbaptistchurch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public class MainActivity extends FragmentActivity {

	static public SocialFragment socialFragment;
	static public TwitterLoginFragment twitterLoginFragment;
	static public boolean photosShowing=false;
	static public VimeoFragment vimeoFragment;
	static public DownloadedMediaFragment downloadedMediaFragment;
	static public DownloadedMediaSermonsFragment downloadedMediaSermonsFragment;
    ImageView imageToFlip2;
	Animation flip;
	boolean flippingSocial=false;
	Variables variables=new Variables();
	public static FacebookLoginFragment facebookLoginFragment;
	public static FacebookFragment facebookFragment;
	boolean facebookShowing=false;
	boolean podcastsShowing=false;
	static public boolean socialShowing=false;

	boolean infoShowing=false;


	public int facebookFeedImageCount=0;
	public int facebookAlbumImageCount=0;
	public void twitterPressed(View v){
		// flippingSocial blocks repeat taps until the flip animation finishes. It is cleared 800
		// ms after the tap: 400 ms before the flip starts and 400 ms more before the image is
		// shown again.
		if(!flippingSocial){
			flippingSocial=true;
			facebookShowing=false;


			//*=========== Setup Fragment Transaction to show Social Panel




			FragmentManager fragmentManager = getSupportFragmentManager();

			FragmentTransaction trans2 = fragmentManager.beginTransaction();

			trans2.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
			// Switching to the social panel ends any Facebook login that was in progress, so
			// shared state no longer reports a Facebook login.
			variables.loggingIntoFacebook=false;

			// hasLoggedIntoTwitter starts true and TwitterCallbackTask sets it true again after
			// storing the access token. When it is false the login fragment is shown in place of
			// the feed.
			if (hasLoggedIntoTwitter){
				trans2.replace(R.id.replaceThisSilly, socialFragment);
			}else{
				trans2.replace(R.id.replaceThisSilly, twitterLoginFragment);
			}




			trans2.commit();




			//*========================= Animate the image to "flip" after setting proper layer order


			final Runnable moveIt = new Runnable(){

				@Override
				public void run() {

					findViewById(R.id.flippingImage).startAnimation(flip);

					Runnable setit =new Runnable(){

						@Override
						public void run() {
							flippingSocial=false;

							imageToFlip2.setVisibility(View.VISIBLE);
						}};

						imageToFlip2.postDelayed(setit, 400);


				}};

				// The delay lets the fragment transaction's own animation start before the image
				// flip runs.
				imageToFlip2.postDelayed(moveIt, 400);

		}
	}

	public void logTest(View vie){
		variables.loggingIntoFacebook=true;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction trans2 = fragmentManager.beginTransaction();
		trans2.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		trans2.replace(R.id.replaceThisSilly, facebookLoginFragment);
		trans2.commit();
	}

	public void hideVimeoFragment(View v){
		try{
			ImageView iv=(ImageView)findViewById(R.id.defaultImage);
			iv.setImageDrawable(null);
			iv.setVisibility(View.GONE);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction trans2 = fragmentManager.beginTransaction();
			trans2.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
			trans2.replace(R.id.replaceThisSilly, mediaFragment);
			trans2.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}



	static public PhotoFragment photoFragment;
	static public MediaFragment mediaFragment;
	public static SermonFragment sermonFragment;
	static public boolean sermonShowing;
	static public MediaSermonsFragment mediaSermonsFragment;
	static public WatchLiveFragment watchLiveFragment;
	public static SermonNotesListFragment sermonNotesListFragment;
	static public MediaSermonDetails mediaSermonDetails;

	public static  boolean hasLoggedIntoTwitter=true;

	public static String twitterUserKey="";
	public static String twitterUserSecret="";
	public static ShineFragment shineFragment;

	public static List<Object[]> bitmapArray=new ArrayList<Object[]>();
	public static List<Object[]> bitmapPhotoArray=new ArrayList<Object[]>();



	private static ViewGroup m_contentView;

	@Override
	public void setContentView(int layoutResID)
	{
		// Layout IDs are inflated here so every setContentView path goes through the View overload
		// and records the root in m_contentView for onDestroy.
		this.setContentView((ViewGroup)LayoutInflater.from(this).inflate(layoutResID, null));
	}
	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);
		// The root is kept so that onDestroy can walk the whole tree and drop its drawables.
		m_contentView = (ViewGroup)view;
	}
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
		m_contentView = (ViewGroup)view;
	}


    /**
     * The view is first treated as a ViewGroup so that children are cleared before the parent. A
     * plain View fails the cast, and that exception ends the recursion for that branch.
     */
    private void nullViewDrawablesRecursive(View view)
    {
        Log.v("UNBINDING DRAWABLES RECURSIVE", "IS THIS IT???");
        if( view != null )
        {
            try
            {
                ViewGroup group = (ViewGroup)view;
                int childCount = group.getChildCount();
                for( int i=0; i<childCount; i++ )
                {
                    nullViewDrawablesRecursive(group.getChildAt(i));
                }
            }
            catch(Exception e)
            {
                // If we get an exception here it's probably because the view isn't a ViewGroup so nothing to worry about.
            }

            nullViewDrawable(view);
        }
    }

    private void nullViewDrawable(View view)
    {
        // setBackground exists only from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        boolean useSetBackground = android.os.Build.VERSION.SDK_INT >= 16;
        try
        {
            if( useSetBackground ) view.setBackground(null); else view.setBackgroundDrawable(null);
        }
        catch(Exception e)
        {
            // If we get an exception here it's probably because the view doesn't have a set background.
        }

        try
        {
            ImageView imageView = (ImageView)view;
            imageView.setImageDrawable(null);
            if( useSetBackground ) ((View)imageView).setBackground(null); else ((View)imageView).setBackgroundDrawable(null);
        }
        catch(Exception e)
        {
            // If we get an exception here it's probably because the view isn't an ImageView so nothing to worry about.
        }
    }






	/**
	 * Detaching each background's callback before removeAllViews keeps drawables from holding
	 * references to views that are being torn down.
	 */
	private void unbindDrawables(View view) {
        Log.v("UNBINDING DRAWABLES", "IS THIS IT???");
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
	}

	private void unbindResourceImage(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}


	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		Log.v("Memory Usage", "Total Memory: "+Runtime.getRuntime().totalMemory()+"  Allocated Memory: "+(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())+"   Native Allocated Memory: "+Debug.getNativeHeapAllocatedSize());
		Log.v("On Resumed Fragment", "For Main");





	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.v("On Destroy", "From Main Activity");
		// Views are unbound and the media player is released after super.onDestroy(). Clearing the
		// static m_contentView drops the activity's view tree, which the static field would
		// otherwise keep reachable.
		unbindDrawables(findViewById(R.id.resizeThis));
		// mediaFragment is static; this call assumes it was assigned before the activity is
		// destroyed.
		mediaFragment.destroyMediaPlayer();
		nullViewDrawablesRecursive(m_contentView);
		m_contentView = null;
		System.gc();
	}

	private class MyLocationListener implements LocationListener{









		@Override
		public void onLocationChanged(Location loc) {
			if (loc!=null){
				// The coordinates go into static fields, and gotAddress tells readers that at
				// least one fix has arrived.
				latitude=loc.getLatitude();
				longitude=loc.getLongitude();
				Log.v("Location is", "Lat: "+String.valueOf(latitude)+" Long: "+String.valueOf(longitude));
				gotAddress=true;
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	//Used to see if we actually got the coordinates
	static boolean gotAddress=false;

	static double latitude;
	static double longitude;





	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// Results are forwarded to shineFragment. Any exception is swallowed, including when
			// the field was never assigned.
			shineFragment.onActivityResult(requestCode, resultCode, data);
		}catch (Exception e){}
	}





	@Override

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);


	}



	private class DownloadImageTask extends AsyncTask<String, Bitmap, String> {

		@Override
		protected String doInBackground(String... urls) {

			// Loop through all coming in URLS and put them in my big image array
			facebookFeedImageCount=0;
			for (int x=0; x<urls.length; x++){

				facebookFeedImageCount++;

				DownloadImage(urls[x]);

			}



			return "";
		}

		@Override
		protected void onProgressUpdate(Bitmap...parms) {
		}

		protected void onPostExecute(Object[] res) {

			if(facebookShowing && socialShowing){
				MainActivity.facebookFragment.gotFacebookFeed();
			}

		}

	}



	/**
	 * Returns null, not a stream, for any HTTP status other than 200. Any failure while connecting
	 * is rethrown as an IOException.
	 */
	private InputStream OpenHttpConnection(String urlString)
			throws IOException
	{
		InputStream in = null;
		int response = -1;
		// A URL with a scheme other than HTTP or HTTPS fails the instanceof check below and is
		// rejected.
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");
		try{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		}
		catch (Exception ex)
		{
			Log.d("Networking", ex.getLocalizedMessage());
			throw new IOException("Error connection"); 
		}
		return in;
	}
	private Object[] DownloadImage(String target)
	{
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = OpenHttpConnection(target);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}
		catch (IOException e1)
		{
			Log.d("NetworkingActivity", e1.getLocalizedMessage());
		}catch (Exception e){
			Log.v("Other Exception type for photos", "Catch?");
		}
		// The URL is stored with its bitmap so callers can match images to feed items. The bitmap
		// stays null when the request fails or the response is not HTTP 200.
		Object[] imageArray={target,bitmap};
		bitmapArray.add(imageArray);




		// Each call lowers the count that doInBackground raised before the call, so with all
		// downloads on one background thread the count returns to zero after the last URL. With
		// three URLs it goes 1, 0, 1, 0, 1, 0 and the feed refresh is posted after each of them.
		facebookFeedImageCount--;
		// The refresh is posted to the UI thread because this runs on the AsyncTask worker, and
		// fragment views may only be touched from the main thread.
		if(facebookFeedImageCount==0){
			if(facebookShowing && socialShowing){
				runOnUiThread(new Runnable() {
					public void run() {
						MainActivity.facebookFragment.gotFacebookFeed();
					}
				});
			}

		}




		return imageArray;
	}


	private class DownloadPhotoTask extends AsyncTask<String, Bitmap, String> {

		@Override
		protected String doInBackground(String... urls) {
			try{

				// Reset for the same reason as the feed count; DownloadPhoto lowers it once per
				// URL it stores.
				facebookAlbumImageCount=0;

				for (int x=0; x<urls.length; x++){
					facebookAlbumImageCount++;
					DownloadPhoto(urls[x]);

				}

				return "";
			}catch(Exception e){
				Log.v("Photo exception", e.toString());
				Object[] photosArray = new Object[1];
				photosArray[0]="";
				return "";
			}


		}

		@Override
		protected void onProgressUpdate(Bitmap...parms) {
		}

		protected void onPostExecute(Object[] res) {




			Log.d("Photo Result", (String) bitmapPhotoArray.get(4)[0]);


			if(photosShowing){
				MainActivity.photoFragment.refreshPhotos();
			}




		}

	}


	private InputStream OpenPhotoHttpConnection(String urlString)
			throws IOException
	{
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");
		try{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		}
		catch (Exception ex)
		{
			Log.d("Networking", ex.getLocalizedMessage());
			throw new IOException("Error connection"); 
		}
		return in;
	}
	private Object[] DownloadPhoto(String target)
	{
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = OpenPhotoHttpConnection(target);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}
		catch (IOException e1)
		{
			Log.d("NetworkingActivity", e1.getLocalizedMessage());
		}

		// A bitmap whose toString() is shorter than 30 characters makes this call retry the same
		// URL and return an empty array without adding to bitmapPhotoArray or lowering
		// facebookAlbumImageCount, so the count only reaches zero once every URL has stored a
		// bitmap.
		if(bitmap.toString().length()<30){
			DownloadPhoto(target);
			Object[] imageArray={};
			return imageArray;
		}

		Object[] imageArray={target,bitmap};
		bitmapPhotoArray.add(imageArray);


		facebookAlbumImageCount--;
		if(facebookAlbumImageCount==0){


			if(photosShowing){
				runOnUiThread(new Runnable() {
					public void run() {
						MainActivity.photoFragment.refreshPhotos();
					}
				});

			}
		}

		return imageArray;
	}




	boolean playingSermon;

	@Override

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);



		//This handles screen flipping for resource images only!!! Update landscape or not!
		if(facebookShowing || socialShowing || photosShowing || sermonShowing || podcastsShowing || infoShowing ){
			Log.v("Not Flipping", "Not Flipping Default");
			ImageView iv=(ImageView)findViewById(R.id.defaultImage);
			iv.setImageDrawable(null);
			System.gc();


		}else{
			Log.v("Flipping Default", "Flipping Default");
			if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				ImageView iv=(ImageView)findViewById(R.id.defaultImage);
				unbindDrawables(iv);
				iv.setImageDrawable(null);
				System.gc();
				// The old drawable is released and garbage collection is requested before the
				// large resource decodes, to reduce peak memory.
				iv.setImageResource(R.drawable.default_mosaic_landscape);
			}else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){

				ImageView iv=(ImageView)findViewById(R.id.defaultImage);
				iv.setImageDrawable(null);
				unbindDrawables(iv);
				System.gc();
				iv.setImageResource(R.drawable.android_splash);
			}

		}


		Log.v("Memory Usage", "Total Memory: "+Runtime.getRuntime().totalMemory()+"  Allocated Memory: "+(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())+"   Native Allocated Memory: "+Debug.getNativeHeapAllocatedSize());
	}










	@Override
	public void onStart(){
		super.onStart();
	}
	
	


	@Override
	public void onStop(){
		super.onStop();
	}
	@Override
	public void onBackPressed(){
		boolean err4=false;
		boolean err5=false;
		boolean err6=false;
		boolean err7=false;
		boolean err8=false;
		boolean err9=false;
		boolean err10=false;

		boolean termAll=false;

		// A note being edited takes the back press first, so back closes the note editor instead
		// of leaving the sermon screen.
		if(sermonShowing && SermonFragment.takingNote==true){
			Log.v("Intercepting Sermon Back","INTERCEPTION!");
			sermonFragment.backIntercepted();
		}else if(sermonShowing && SermonNotesListFragment.takingNote==true){
			Log.v("Intercepting Sermon LIST Back","INTERCEPTION!");
			sermonNotesListFragment.backIntercepted();
		}else{
			try{MainActivity.mediaSermonDetails.backIntercepted();}catch(Exception e){err4=true;}
			try{MainActivity.mediaSermonsFragment.backIntercepted();}catch(Exception e){err5=true;}
			try{MainActivity.watchLiveFragment.backIntercepted();}catch(Exception e){err6=true;}
			try{MainActivity.socialFragment.backIntercepted();}catch(Exception e){err7=true;}
			try{MainActivity.vimeoFragment.backIntercepted();}catch(Exception e){err8=true;}
			try{MainActivity.downloadedMediaFragment.backIntercepted();}catch(Exception e){err9=true;}
			try{MainActivity.downloadedMediaSermonsFragment.backIntercepted();}catch(Exception e){err10=true;}

			// Each flag is set when that fragment's backIntercepted() throws, which also covers a
			// static field that was never assigned. The exit dialog appears only when all seven
			// fail, so a fragment that takes the back press keeps the app open.
			if(err4 && err5 && err6 && err7 && err8 && err9 && err10){termAll=true;}



			if(termAll){
				
				
				int sdk = android.os.Build.VERSION.SDK_INT;
				ContextThemeWrapper ctw;
				if(sdk>=11){
					
					ctw = new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				}else{
					ctw = new ContextThemeWrapper( this, android.R.style.Theme_Light_NoTitleBar);
				}
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);

				// set dialog message
				alertDialogBuilder
				.setCancelable(true)

				.setTitle("Exit this application?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sermonShowing=false;
						playingSermon=false;
						ImageView iv=(ImageView)findViewById(R.id.defaultImage);
						iv.setImageDrawable(null);
						
						
						//Handle saving of notes
						SharedPreferences noteprefs =getBaseContext().getSharedPreferences("mosaicCincyNotes", Context.MODE_PRIVATE);
						SharedPreferences.Editor noteeditor = noteprefs.edit();
						
						// Every entry in the notes map is written under its own key before
						// finish(), so notes typed in this session persist. commit() writes
						// synchronously, so the data is on disk before the activity ends.
						Iterator myVeryOwnIterator = SermonNotesListFragment.notesMap.keySet().iterator();
						while(myVeryOwnIterator.hasNext()) {
						  String key=(String)myVeryOwnIterator.next();
						  String value=(String)SermonNotesListFragment.notesMap.get(key);
						  noteeditor.putString(key, value);
						}
						
						
						
						noteeditor.commit();
						
						finish();
						dialog.dismiss();
					}
				}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
					}
				});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();


			}

		}
		//Several fragments handle the back press themselves.
		//Only when none of them could take it do we ask whether to exit.

	}
	
	public static int getWidth(Context mContext){
	    int width=0;
	    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    // Display.getSize is used above API 11. Older versions use the deprecated getWidth, and
	    // width stays 0 if that throws.
	    if(Build.VERSION.SDK_INT>11){
	        Point size = new Point();
	        display.getSize(size);
	        width = size.x;
	    }else{
	        try{
	            width = display.getWidth();
	        }catch(Exception e){
	        	 Log.v("Tried Deprecated Method", "Couldn't Use");
	        }
	    }
	    return width;
	}
	
	public static int getHeight(Context mContext){
	    int height=0;
	    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    // Same version split as getWidth; height is 0 when the older call fails.
	    if(Build.VERSION.SDK_INT>11){
	        Point size = new Point();
	        display.getSize(size);
	        height = size.y;
	    }else{
	        try{
	        	height = display.getHeight();
	        }catch(Exception e){
	        	Log.v("Tried Deprecated Method", "Couldn't Use");
	        }
	    }
	    return height;
	}









	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}



	

	@Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.v("Anything", "Are we firing permissions?: Request Code: " + requestCode);
        // Request codes 1 and 2 belong to the download permission and the notes permission. Their
        // callbacks run only when the first permission was granted, and an empty result array
        // means the request was cancelled.
        switch (requestCode) {
        case 1: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	 MainActivity.mediaSermonDetails.gotDownloadPermission();
            }
            return;
        }
        case 2: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	 MainActivity.sermonNotesListFragment.gotNotesPermission();
            }
            return;
        }
        case 3: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0) {
                
            }
            return;
        }
    }
    }
    
    
	/**
	 * These are the three OAuth 1.0a endpoints: request token, access token and user
	 * authorization. The consumer keeps the request token between TwitterLoginTask and
	 * TwitterCallbackTask.
	 */
	public static OAuthProvider httpOauthProvider = new DefaultOAuthProvider(
			"https://api.twitter.com/oauth/request_token",
			"https://api.twitter.com/oauth/access_token",
			"https://api.twitter.com/oauth/authorize");
	static public String CALLBACKURL = "x-oauthflow://mosaicCallback";
	public static CommonsHttpOAuthConsumer httpOauthConsumer = new CommonsHttpOAuthConsumer(twitterKey, twitterSecret);

	public void PassThisUp(View view){
	}

	private class TwitterLoginTask extends AsyncTask<View, String, String> {

		@Override
		protected String doInBackground(View... views) {
			Log.v("Trying to login to Twitter in Background", "Woot");
			try{
				// The request token is bound to CALLBACKURL, so after authorizing, the browser
				// returns to that scheme with an oauth_verifier.
				String authUrl = httpOauthProvider.retrieveRequestToken(httpOauthConsumer, CALLBACKURL);
				Log.v("Got Token", "Token Retrieved");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
				// NEW_TASK is required because the browser is started from the base context rather
				// than from the activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
			}catch(Exception e){
				Log.v("OAuth Failed", e.toString());
			}
			return "Random String";
		}

	}

	private class TwitterCallbackTask extends AsyncTask<Uri, String, String> {

		@Override
		protected String doInBackground(Uri... uris) {
			Log.v("Trying to login to Twitter in Background", "Woot");
			// The verifier in the callback URI is exchanged for the user's access token and
			// secret.
			String verifier = uris[0].getQueryParameter("oauth_verifier");
			try{
				httpOauthProvider.retrieveAccessToken(httpOauthConsumer, verifier);
				String userKey = httpOauthConsumer.getToken();
				String userSecret = httpOauthConsumer.getTokenSecret();

				// The token pair is saved to preferences and to the static fields so that later
				// launches and TwitterService can sign requests without logging in again.
				SharedPreferences prefs = getBaseContext().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("user_key", userKey);
				editor.putString("user_secret", userSecret);
				editor.commit();

				twitterUserKey=userKey;
				twitterUserSecret=userSecret;
				hasLoggedIntoTwitter=true;
				startService(new Intent(getBaseContext(), TwitterService.class));
			}catch(Exception e){
				Log.v("Couldn't save Twitter info", "FAILED TO SAVE TWITTER INFO: "+e.toString());
			}
			return "Random String";
		}

	}

}
