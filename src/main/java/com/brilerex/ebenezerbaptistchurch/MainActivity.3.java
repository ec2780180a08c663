package com.brilerex.ebenezerbaptistchurch;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.List;

public class MainActivity extends FragmentActivity {
	/**
	 * This Variables instance belongs to this activity. loggingIntoFacebook and loggedIntoFacebook
	 * are read and written on it, not on a shared static.
	 */
	Variables variables = new Variables();
	
	/**
	 * tagContents is static and is read on every swipe. It must be filled before the first swipe
	 * broadcast arrives, or the icon loops throw on null.
	 */
	public static List<Integer[]> tagContents;
	
	ImageView imageToFlip;
	ImageView imageToFlip2;	
	
	Animation moveFlipperDown;
	
	boolean flippingSocial = false;
	boolean facebookShowing = false;
	public String currentTab;
	public List<Object> tabList;
	
	public static ShineFragment shineFragment;
	public static InfoFragment infoFragment;
	public static MediaFragment mediaFragment;
	public static CalendarFragment calendarFragment;
	public static PhotoFragment photoFragment;
	public static FacebookLoginFragment facebookLoginFragment;
	public static SocialFragment socialFragment;
	
	boolean podcastsShowing = false;
	boolean infoShowing = false;
	
	public static boolean sermonShowing;
	public static boolean photosShowing;
	public static boolean socialShowing;
	public static boolean noSermonAvailable;
	
	/**
	 * Handles a swipe right: moves the user to the previous tab, updates the tab bar icons,
	 * swaps the displayed fragment, and hides the social flipper views when needed.
	 */
	private BroadcastReceiver intentReceiverSwipeRight = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent){
			Log.v("Received Swipe", "Passed Swipe Right");
			boolean tempEntered = false;
			// The memory figures are only logged. Allocated memory is totalMemory minus
			// freeMemory, for example 24 MB total with 6 MB free logs 18 MB.
			Log.v("Memory Usage", "Total Memory: " + Runtime.getRuntime().totalMemory() + "  Allocated Memory: " + 
					(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + "   Native Allocated Memory: " + 
					Debug.getNativeHeapAllocatedSize());
			
			// Each entry of tabList is compared to currentTab by its String.valueOf form, so
			// entries must render as the plain tab names checked below ("Sermon", "Social",
			// "Media" and so on).
			for(int i = 0; i < tabList.size(); i++){
				if(String.valueOf(tabList.get(i)).equals(currentTab)){
					// tempEntered lets only the first matching entry act, even if currentTab
					// appears twice in tabList. It is set after the branch, so an early return
					// skips it.
					if(tempEntered == false){
						int moveToIndex;
						Context context2;
						AlertDialog.Builder builder;
						// Swiping right from the first tab wraps to index size - 2, not size - 1,
						// so the last entry of tabList is never reached by wrapping. With 7
						// entries, index 0 moves to 5 and index 3 moves to 2.
						if (i == 0)
							moveToIndex = tabList.size() - 2;
						else
							moveToIndex = i - 1;
						
						// Moving onto Sermon is blocked only when no sermon is available and none
						// is being fetched. The user gets a dialog, and currentTab and the
						// fragment stay as they were.
						if(noSermonAvailable == true && SermonService.retrievingSermon == false && tabList.get(moveToIndex).equals("Sermon")){
							// Holo dialog themes exist only from API 11. Older devices fall back
							// to a plain light theme with no title bar.
							if(Build.VERSION.SDK_INT >= 11)
								context2 = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
							else
								context2 = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
							builder = new AlertDialog.Builder(context2);
							builder.setCancelable(true);
							builder.setTitle("There are currently no Live sermons.");
							
							builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int i2) {					
									di.dismiss();
								}
							});
						
							builder.create().show();
							// This returns out of onReceive itself, not just the loop, so nothing
							// else in this swipe runs after the dialog is shown.
							return;
						}
						// A swipe onto Sermon when a sermon is available changes nothing here.
						// currentTab keeps its old value, so the next swipe starts from the same
						// tab again.
						if(tabList.get(moveToIndex).equals("Sermon")){
							
						} else if (tabList.get(moveToIndex).equals("Social")){
							// socialShowing stops a second swipe from redoing the switch while
							// Social is already up. It stays true until another tab's branch
							// clears it.
							if(socialShowing == false){
								socialShowing = true;
								if(flippingSocial == false){
									variables.loggingIntoFacebook = false;
									// Only imageToFlip is hidden here. imageToFlip2 keeps its
									// visibility.
									imageToFlip.setVisibility(View.GONE);
									
									ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
									defaultImageView.setImageDrawable(null);
									defaultImageView.setVisibility(View.GONE);
									
									currentTab = "Social";
									
									LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
									// Every tab bar icon is found by its integer tag, which equals
									// its index in tagContents. Each view with tags 0 to size - 1
									// must exist, or the cast result is null and setImageResource
									// throws. Element [1] of an entry is the tab number, [3] is
									// the highlighted icon and [2] is the normal icon. Only the
									// entry whose [1] matches gets [3].
									for(int i2 = 0; i2 < tagContents.size(); i2++){
										ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
										if(tagContents.get(i2)[1] == 2 ){
											imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
										} else {
											imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
										}
									}
									// The transaction is committed with commit(), not
									// commitAllowingStateLoss(). If a swipe broadcast arrives
									// after the activity has saved its state, the commit throws.
									FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
									transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
									transaction.replace(R.id.replaceThisSilly, MainActivity.shineFragment);
									transaction.commit();
									photosShowing = false;
									sermonShowing = false;
								}
							}
							
						} else if (tabList.get(moveToIndex).equals("Media")){
							// While the social flipper is animating, flippingSocial is true and
							// swipes onto this tab are ignored. It is cleared only by the delayed
							// runnables further down.
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
								defaultImageView.setImageDrawable(null);
								defaultImageView.setVisibility(View.GONE);
								
								currentTab = "Media";
								
								LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for(int i2 = 0; i2 < tagContents.size(); i2++){
									ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
									if(tagContents.get(i2)[1] == 3 ){
										imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
									} else {
										imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
									}
								}
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
									transaction.replace(R.id.replaceThisSilly, MainActivity.mediaFragment);
								transaction.commit();
								photosShowing = false;
								sermonShowing = false;
								infoShowing = false;
								podcastsShowing = true;
								
								// Leaving the social tab hides whichever flipper image is up. The
								// first post waits 400 ms, then starts moveFlipperDown. A second
								// 400 ms post hides the view and clears flippingSocial, so the
								// animation has about 400 ms to play before the view goes away.
								if(socialShowing == true){
									socialShowing = false;
									
									// facebookShowing picks the flipper to close. When false,
									// flippingImage2 (imageToFlip2) is closed. When true,
									// flippingImage (imageToFlip) is closed and the flag is reset
									// at once, before the delayed runnables run.
									if(facebookShowing == false){
										imageToFlip2.postDelayed(new Runnable(){
											@Override
											public void run() {
												// The view is looked up again by id inside the
												// runnable rather than taken from the field. The
												// animation therefore runs on whatever view holds
												// that id when the post fires.
												View v3 = findViewById(R.id.flippingImage2);
												v3.startAnimation(moveFlipperDown);
												imageToFlip2.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip2.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									} else if(facebookShowing == true){
										facebookShowing = false;
										imageToFlip.postDelayed(new Runnable(){
											@Override
											public void run() {
												View v3 = findViewById(R.id.flippingImage);
												v3.startAnimation(moveFlipperDown);
												imageToFlip.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									}
								}
							}

						}  else if (tabList.get(moveToIndex).equals("Blog")){
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
								defaultImageView.setImageDrawable(null);
								defaultImageView.setVisibility(View.GONE);
								
								currentTab = "Blog";
								
								LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for(int i2 = 0; i2 < tagContents.size(); i2++){
									ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
									if(tagContents.get(i2)[1] == 4 ){
										imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
									} else {
										imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
									}
								}
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
								transaction.replace(R.id.replaceThisSilly, MainActivity.socialFragment);
								transaction.commit();
								photosShowing = false;
								sermonShowing = false;
								infoShowing = false;
								podcastsShowing = false;
								
								// This cleanup is the same as in the Media branch. It must stay in
								// step with the other tabs so the flipper is always hidden when
								// Social is left.
								if(socialShowing == true){
									socialShowing = false;
									
									if(facebookShowing == false){
										imageToFlip2.postDelayed(new Runnable(){
											@Override
											public void run() {
												View v3 = findViewById(R.id.flippingImage2);
												v3.startAnimation(moveFlipperDown);
												imageToFlip2.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip2.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									} else if(facebookShowing == true){
										facebookShowing = false;
										imageToFlip.postDelayed(new Runnable(){
											@Override
											public void run() {
												View v3 = findViewById(R.id.flippingImage);
												v3.startAnimation(moveFlipperDown);
												imageToFlip.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									}
								}
							}
							
						} else if (tabList.get(moveToIndex).equals("Calendar")){
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
								defaultImageView.setImageDrawable(null);
								defaultImageView.setVisibility(View.GONE);
								
								currentTab = "Calendar";
								
								LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for(int i2 = 0; i2 < tagContents.size(); i2++){
									ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
									if(tagContents.get(i2)[1] == 5 ){
										imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
									} else {
										imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
									}
								}
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
									transaction.replace(R.id.replaceThisSilly, MainActivity.calendarFragment);
								transaction.commit();
								photosShowing = false;
								sermonShowing = false;
								infoShowing = false;
								podcastsShowing = false;
								
								if(socialShowing == true){
									socialShowing = false;
									
									if(facebookShowing == false){
										imageToFlip2.postDelayed(new Runnable(){
											@Override
											public void run() {
												View v3 = findViewById(R.id.flippingImage2);
												v3.startAnimation(moveFlipperDown);
												imageToFlip2.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip2.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									} else if(facebookShowing == true){
										facebookShowing = false;
										imageToFlip.postDelayed(new Runnable(){
											@Override
											public void run() {
												View v3 = findViewById(R.id.flippingImage);
												v3.startAnimation(moveFlipperDown);
												imageToFlip.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									}
								}
							}
						} else if (tabList.get(moveToIndex).equals("Photo")){
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
								defaultImageView.setImageDrawable(null);
								defaultImageView.setVisibility(View.GONE);
								currentTab = "Photo";
								
								LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for(int i2 = 0; i2 < tagContents.size(); i2++){
									ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
									if(tagContents.get(i2)[1] == 5 ){
										imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
									} else {
										imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
									}
								}
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
								// If Facebook is not logged in, the login fragment is shown in
								// place of the photos and loggingIntoFacebook is set. Every other
								// branch resets that flag to false. photosShowing is set to true
								// in both cases.
								if(variables.loggedIntoFacebook == false){
									variables.loggingIntoFacebook = true;
									transaction.replace(R.id.replaceThisSilly, MainActivity.facebookLoginFragment);
									// This static flag is read by FacebookLoginFragment. It is set
									// before commit, so it is in place by the time the fragment is
									// created.
									FacebookLoginFragment.hideTwitterButton = true;
								} else {
									variables.loggingIntoFacebook = false;
									transaction.replace(R.id.replaceThisSilly, MainActivity.photoFragment);
								}
								transaction.commit();
								photosShowing = true;
								sermonShowing = false;
								infoShowing = false;
								podcastsShowing = false;
								
								if(socialShowing == true){
									socialShowing = false;
									
									if(facebookShowing == false){
										imageToFlip2.postDelayed(new Runnable(){
											@Override
											public void run() {
												View v3 = findViewById(R.id.flippingImage2);
												v3.startAnimation(moveFlipperDown);
												imageToFlip2.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip2.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									} else if(facebookShowing == true){
										facebookShowing = false;
										imageToFlip.postDelayed(new Runnable(){
											@Override
											public void run() {
												View v3 = findViewById(R.id.flippingImage);
												v3.startAnimation(moveFlipperDown);
												imageToFlip.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									}
								}
							}
						} else if (tabList.get(moveToIndex).equals("Info")){
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
								defaultImageView.setImageDrawable(null);
								defaultImageView.setVisibility(View.GONE);
								
								currentTab = "Info";
								
								LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for(int i2 = 0; i2 < tagContents.size(); i2++){
									ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
									if(tagContents.get(i2)[1] == 6 ){
										imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
									} else {
										imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
									}
								}
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
									transaction.replace(R.id.replaceThisSilly, MainActivity.infoFragment);
								transaction.commit();
								photosShowing = false;
								sermonShowing = false;
								infoShowing = true;
								podcastsShowing = false;
								
								if(socialShowing == true){
									socialShowing = false;
									
									if(facebookShowing == false){
										imageToFlip2.postDelayed(new Runnable(){
											@Override
											public void run() {
												View v3 = findViewById(R.id.flippingImage2);
												v3.startAnimation(moveFlipperDown);
												imageToFlip2.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip2.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									} else if(facebookShowing == true){
										facebookShowing = false;
										imageToFlip.postDelayed(new Runnable(){
											@Override
											public void run() {
												View v3 = findViewById(R.id.flippingImage);
												v3.startAnimation(moveFlipperDown);
												imageToFlip.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									}
								}
							}
						}  else if (tabList.get(moveToIndex).equals("Giving")){
							// Giving does not change the fragment, currentTab, the tab icons or
							// the showing flags. It only offers to open an external page, so the
							// user stays on the current tab whatever they choose.
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								if(Build.VERSION.SDK_INT >= 11)
									context2 = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
								else
									context2 = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);

								builder = new AlertDialog.Builder(context2);
								
								builder.setCancelable(true);
								builder.setTitle("Visit Riverside Fellowship's Giving Page?");
								
								builder.setPositiveButton("Give", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface di, int i2) {
										di.dismiss();
										// ACTION_VIEW hands the link to whichever app handles web
										// URLs. If no such app exists, startActivity throws
										// ActivityNotFoundException.
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=YOUR_PAYPAL_BUSINESS_ID&lc=US&item_name=Riverside%20Fellowship&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted"));
										startActivity(browserIntent);
									}
								});
								
								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface di, int i2) {					
										di.dismiss();
									}
								});
									
								builder.create().show();
							}
						}
						
						// This is reached for every branch except the blocked-Sermon return. Later
						// loop iterations that match currentTab, which this branch may just have
						// changed, do nothing.
						tempEntered = true;
					}
				}
			}
		}
	};
}
