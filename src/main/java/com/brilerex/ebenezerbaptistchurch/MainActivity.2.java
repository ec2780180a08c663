package com.brilerex.ebenezerbaptistchurch;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity{

	public static SocialFragment socialFragment;
	public static MediaFragment mediaFragment;
	public static VimeoFragment vimeoFragment;
	public static InfoFragment infoFragment;
	public static boolean renewalFailed;
	
	public static int shineStoryIndex;
	public static List<ParseObject> parseObject = new ArrayList<ParseObject>();

	//loads the next page of approved stories and restarts the shine service
	private BroadcastReceiver intentReceiverLoadMoreStories = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// The offset advances before the query is built, so the first broadcast skips the
				// 20 stories already loaded (0 becomes 20, then 40). If a query fails, the index
				// still moves ahead and that page is never fetched again.
				shineStoryIndex += 20;

				ParseQuery<ParseObject> query = ParseQuery.getQuery("TestObject");					
				query.whereEqualTo("approval_status", "approved");
				query.orderByDescending("createdAt");
				query.setLimit(20);
				query.setSkip(shineStoryIndex);
				query.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> postList, ParseException e) {
						if (e == null) {
							// This replaces the list rather than appending to it, so ShineService
							// only sees the current page of up to 20 stories. An empty page yields
							// an empty list, and the service still starts.
							parseObject = postList;

							// The service starts only after the callback delivers results, so it
							// never reads a list from the page before.
							startService(new Intent(getBaseContext(), ShineService.class));
							Log.v("Good Query", "Got Parse Items: "+parseObject.size());
						} else {
							Log.v("Bad Query", "Could not retrieve Parse Items");
						}
					}
				});

			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};

	private BroadcastReceiver intentReceiverShowVimeoFragment = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// The placeholder image is cleared and hidden before the swap so its drawable is
				// released. If the layout has no defaultImage view, the catch below swallows the
				// NullPointerException and the fragment is not shown.
				ImageView defaultImageView = (ImageView)findViewById(R.id.defaultImage);
				defaultImageView.setImageDrawable(null);
				defaultImageView.setVisibility(View.GONE);

				FragmentTransaction mFragmentTransaction2 = getSupportFragmentManager().beginTransaction();
				mFragmentTransaction2.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
				// The static fragment is shared by every receiver. If it has not been assigned
				// yet, the replace call fails and is only logged.
				mFragmentTransaction2.replace(R.id.replaceThisSilly, vimeoFragment).commit();
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};

	private BroadcastReceiver intentReceiverHideVimeoFragment = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				ImageView defaultImageView = (ImageView)findViewById(R.id.defaultImage);
				defaultImageView.setImageDrawable(null);
				defaultImageView.setVisibility(View.GONE);

				FragmentTransaction mFragmentTransaction2 = getSupportFragmentManager().beginTransaction();
				mFragmentTransaction2.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
				mFragmentTransaction2.replace(R.id.replaceThisSilly, mediaFragment).commit();
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};
	
	private BroadcastReceiver intentReceiverShowGallery = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				ImageView defaultImageView = (ImageView)findViewById(R.id.defaultImage);
				defaultImageView.setImageDrawable(null);
				defaultImageView.setVisibility(View.GONE);

				FragmentTransaction mFragmentTransaction2 = getSupportFragmentManager().beginTransaction();
				mFragmentTransaction2.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
				mFragmentTransaction2.replace(R.id.replaceThisSilly, socialFragment).commit();
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};
	
	private BroadcastReceiver intentReceiverRenewFailed = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				//raise flag in MainActivity
				renewalFailed = true;
				
				//dialog stating that the app is disabled
				Context dialogContext;
				// Specify a theme of Holo Light for the dialog
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					dialogContext = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
				} else {
					dialogContext = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				}

				// Build an AlertDialog
				final AlertDialog.Builder builderInner = new AlertDialog.Builder(dialogContext);
				// A dialog that cannot be cancelled, together with a key listener that consumes
				// every key, means that neither Back nor any other key will dismiss it.
				builderInner.setCancelable(false);
				builderInner.setTitle("The Ebenezer Baptist Church app is currently disabled.");
				builderInner.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int keyCode,
							KeyEvent event) {
						Log.v("Fail", "Fail");
						return true; 
					}
				});
				builderInner.create().show();
				
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};

	private BroadcastReceiver intentReceiverReloadServiceTimes = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				
				// This throws if infoFragment is still null, and the catch below only logs it.
				infoFragment.refreshServiceTimes();
				



			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};

}
