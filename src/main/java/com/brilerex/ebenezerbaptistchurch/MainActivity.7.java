package com.brilerex.ebenezerbaptistchurch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends FragmentActivity {

	public static boolean photosShowing = false;
	public static boolean sermonShowing;
	boolean infoShowing = false;
	boolean podcastsShowing = false;
	boolean playingSermon;
	public static boolean inDownloaded;
	/**
	 * Static fields are shared across activity instances and outlive a recreated activity.
	 */
	public static List<Object[]> bitmapPhotoArray = new ArrayList<Object[]>();
	public static HashMap<String,ArrayList<HashMap<String,String>>> downloadSeriesBitmapArray = new HashMap<String,ArrayList<HashMap<String,String>>>();
	public static String chosenSermonVideo = "";
	public static String chosenSermonAudio = "";

	public static String zoomLevel = "0";//of sermon notes

	public static FacebookLoginFragment facebookLoginFragment;
	public static SermonNotesListFragment sermonNotesListFragment;
	public static MediaFragment mediaFragment;
	public static DownloadedMediaFragment downloadedMediaFragment;
	public static MediaSermonsFragment mediaSermonsFragment;
	public static DownloadedMediaSermonsFragment downloadedMediaSermonsFragment;
	public static SocialFragment socialFragment;
	public static ShineFragment shineFragment;

	ImageView imageToFlip,imageToFlip2;

	/**
	 * Any failure in the transaction is only logged, so the press does nothing visible.
	 */
	public void backFromYouVersion(View view){
		try{
			FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
				tmp.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
				tmp.replace(R.id.replaceThisSilly,mediaFragment);
				tmp.commit();
		}catch(Exception e){
			Log.v("Failed","Couldn't Show Fragment???");
		}
	}
	
	public void backToShinePressed(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
		tmp.replace(R.id.replaceThisSilly,shineFragment);
		tmp.commit();
		// Going home clears every section flag so no screen is still treated as open.
		photosShowing = false;
		infoShowing = false;
		podcastsShowing = false;
		sermonShowing = false;
		playingSermon = false;
	}
	public void zoomInNotesPressed(View view){
		
		// zoomLevel is kept as a string so it can be stored under "zoom"; parseInt throws if it
		// ever holds a non-numeric value, and there is no upper or lower bound, so repeated
		// presses keep counting, e.g. "0" then "1", "2".
		zoomLevel = Integer.valueOf(Integer.parseInt(zoomLevel)+1).toString();
		SharedPreferences tt = getBaseContext().getSharedPreferences("mosaicCincyPrefs", 0); //0-private,1-world
		SharedPreferences.Editor ttEdit = tt.edit();
		ttEdit.putString("zoom", zoomLevel);
		ttEdit.commit();
		// The notes list is redrawn only after the new level is saved, so the redraw and the
		// stored value agree.
		sermonNotesListFragment.gotTwitterFeed();
		
	}
	public void zoomOutNotesPressed(View view){
		
		// Mirrors zoom-in with no floor, so the level can go negative, e.g. "0" becomes "-1".
		zoomLevel = Integer.valueOf(Integer.parseInt(zoomLevel)-1).toString();
		SharedPreferences tt = getBaseContext().getSharedPreferences("mosaicCincyPrefs", 0); //0-private,1-world
		SharedPreferences.Editor ttEdit = tt.edit();
		ttEdit.putString("zoom", zoomLevel);
		ttEdit.commit();
		sermonNotesListFragment.gotTwitterFeed();
		
	}
	public void emailNotesPressed(View view){
		// Errors while emailing or saving notes are swallowed, so a failed press shows no message.
		try{
		sermonNotesListFragment.emailNotes();
		}catch(Exception e){/*just catch*/}
		
	}
	
	public void saveNotesPressed(View view){
		try{
			sermonNotesListFragment.saveNotesToFile();	
		}catch(Exception e){/*just catch*/}
		
	}
	
	public void backToSeriesFromDownloadsPressed(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
		tmp.replace(R.id.replaceThisSilly,mediaFragment);
		tmp.commit();
		photosShowing = false;
		infoShowing = false;
		// Returning to the series list leaves the podcasts section marked as showing while every
		// other flag is cleared.
		podcastsShowing = true;
		sermonShowing = false;
		playingSermon = false;
	}

	public void backToSeriesPressed(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
		// inDownloaded picks which list to return to, so the same back button works for streamed
		// and downloaded series.
		if(!inDownloaded){
			tmp.replace(R.id.replaceThisSilly,mediaFragment);
		}else{
			tmp.replace(R.id.replaceThisSilly,downloadedMediaFragment);
		}
		tmp.commit();
		photosShowing = false;
		infoShowing = false;
		podcastsShowing = true;
		sermonShowing = false;
		playingSermon = false;
	}

	public void backToSermonsFragmentPressed(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
		// Same choice as backToSeriesPressed, one level deeper at the sermon list.
		if(!inDownloaded){
			tmp.replace(R.id.replaceThisSilly,mediaSermonsFragment);
		}else{
			tmp.replace(R.id.replaceThisSilly,downloadedMediaSermonsFragment);
		}
		tmp.commit();
		photosShowing = false;
		infoShowing = false;
		podcastsShowing = true;
		sermonShowing = false;
		playingSermon = false;
	}

	public void downloadsPressed(View view){
		// An empty or null download map shows a dialog instead of opening an empty downloads
		// screen.
		if(downloadSeriesBitmapArray == null || downloadSeriesBitmapArray.size() == 0){
			ContextThemeWrapper oldCtx;
			// Holo dialog themes need API level 11, so older devices fall back to the plain light
			// theme.
			if(android.os.Build.VERSION.SDK_INT >= 11){
				oldCtx = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			}else{
				oldCtx = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);		
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(oldCtx); 
			builder.setCancelable(true);
			builder.setTitle("There are currently no sermons downloaded to this device.");
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}else{
			FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
			tmp.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
			tmp.replace(R.id.replaceThisSilly,downloadedMediaFragment);
			tmp.commit();	
		}
	}
	public void sharePressed(final View view){

		// One share intent per app that handles plain text, Facebook excluded
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		for (ResolveInfo info : resInfo) {
			String packageName = info.activityInfo.packageName;
			if (!packageName.equals("com.facebook.katana")){
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("text/plain");
				// When the video link is "N/A" the audio link is shared instead; any other value,
				// including empty, shares the video link.
				targetedShare.putExtra(Intent.EXTRA_TEXT, chosenSermonVideo.equals("N/A")?"Here's a message I like from Ebenezer Baptist Church: "+chosenSermonAudio:"Here's a message I like from Ebenezer Baptist Church: "+chosenSermonVideo);
				targetedShare.setPackage(packageName);
				targetedShareIntents.add(targetedShare);
			}
		}
		// The first targeted intent becomes the chooser's main target and the rest go in as extra
		// initial intents; remove(0) throws if every text handler was Facebook or none exists.
		Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Via");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
		startActivity(chooserIntent);

	}
	/**
	 * imageToFlip and imageToFlip2 are never assigned here, so these calls rely on them being set
	 * before use.
	 */
	public void showFlipperOne(){
		imageToFlip.setVisibility(View.VISIBLE);
	}
	public void showFlipperTwo(){
		imageToFlip2.setVisibility(View.VISIBLE);
	}

	public void PassThis(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
		tmp.replace(R.id.replaceThisSilly,facebookLoginFragment);
		tmp.commit();
	}
	public void PassBack(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
		tmp.replace(R.id.replaceThisSilly,socialFragment);
		tmp.commit();
	}
	/**
	 * The shared photo list is dropped when memory runs low; code reading bitmapPhotoArray must
	 * handle it becoming empty at any time.
	 */
	@Override
	public void onLowMemory(){
		super.onLowMemory();
		Log.v("Low memory!!!","Memory Critical so clearing photos");
		bitmapPhotoArray.clear();
	}
}
