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

public class MainActivity extends FragmentActivity
{
	/**
	 * Each activity instance gets its own Variables, so the Facebook login flags set here are not
	 * shared with another instance.
	 */
	Variables variables = new Variables();
	
	/**
	 * These fragments are static and shared, and each one must be created before a swipe can reach
	 * its tab, otherwise replace is given null.
	 */
	public static CalendarFragment calendarFragment;
	public static MediaFragment mediaFragment;
	public static PhotoFragment photoFragment;
	public static InfoFragment infoFragment;
	public static ShineFragment shineFragment;
	public static SocialFragment socialFragment;
	public static FacebookLoginFragment facebookLoginFragment;
	
	/**
	 * These flags are static, so they outlive this activity instance and can be read by other
	 * classes.
	 */
	public static boolean photosShowing = false;
	public static boolean sermonShowing = false;
	public static boolean socialShowing = false;
	boolean flippingSocial = false;
	public static boolean noSermonAvailable = false;
	
	ImageView imageToFlip;
	ImageView imageToFlip2;
	Animation moveFlipperDown;
	
	boolean facebookShowing = false;
	boolean podcastsShowing = false;
	boolean infoShowing = false;
	
	//Tag Array List to return tab bar contents when wanting to update tab bar.
	public static List<Integer[]> tagContents;
	/**
	 * Entries are compared through String.valueOf against currentTab and through equals against
	 * the tab names, so each entry's text must match names such as "Media" or "Info" exactly.
	 */
	public List<Object> tabList;
	public String currentTab;
	
	//On a left swipe, put the next tab's fragment into the FragmentContainer (replaceThisSilly FrameLayout)
	//and highlight that tab in the tab bar.
	private BroadcastReceiver intentReceiverSwipeLeft = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.v("Received Swipe","Passed Swipe Left");
			
			// Heap and native allocation are logged on every swipe so that memory growth across
			// fragment swaps can be followed in the log.
			Log.v("Memory Usage","Total Memory: " + Runtime.getRuntime().totalMemory() + "  Allocated Memory: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + "   Native Allocated Memory: " + Debug.getNativeHeapAllocatedSize());
			
			//Get the current active tab.
			//Then find out what the tab output to the right is.
			//Go to that tab below.
			boolean foundFirst = false;
			for (int x=0; x < tabList.size(); x++)
			{
				Log.v("Tab List", String.valueOf(tabList.get(x)));
				// Only the first match is acted on. The branches below change currentTab while the
				// loop keeps running, so without foundFirst the new tab could match at a later
				// index and the swipe would advance a second time.
				if (String.valueOf(tabList.get(x)).equals(currentTab) && foundFirst == false)
				{
					int tabToOpen;
					// The next tab wraps to index 0 when the current tab sits at size-2, so the
					// entry at size-1 is never opened by a left swipe. For example, with 7 entries
					// and the current tab at index 5, tab 0 opens; at index 3, tab 4 opens.
					if (x == tabList.size()-2)
					{
						tabToOpen = 0;
					}
					else
					{
						tabToOpen = x+1;
					}
					Log.v("TAB TO OPEN",String.valueOf(tabList.get(tabToOpen)));
					// With no live sermon and no fetch in progress, show a notice and return, so
					// currentTab, the tab bar and the fragment all stay as they were.
					if (MainActivity.noSermonAvailable == true && !SermonService.retrievingSermon && tabList.get(tabToOpen).equals("Sermon"))
					{
						Context CONTEXT;
						// The Holo dialog theme only exists from API 11, so older devices fall
						// back to the plain light theme.
						if (Build.VERSION.SDK_INT >= 11)
						{
							CONTEXT = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						}
						else 
						{
							CONTEXT = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
						}
				      	AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				      	builder.setCancelable(true);
				      	builder.setTitle("There are currently no Live sermons.");
				      	builder.setNegativeButton("Close", new DialogInterface.OnClickListener()
						{
				      		@Override
							public void onClick(DialogInterface dialog, int which)
							{		
				      			dialog.dismiss();
							}
				      	});
			      		AlertDialog dialog = builder.create();	      		
			      		dialog.show();
						return;
					}
					else if (tabList.get(tabToOpen).equals("Sermon"))
					{
						
					}
					else if (tabList.get(tabToOpen).equals("Social"))
					{
						// Switching to Social only happens once; a swipe while it is already
						// showing does nothing.
						if (socialShowing == false)
						{
							socialShowing = true;
							// flippingSocial is true while the social flip animation is still
							// running. Every tab branch skips its switch until the delayed
							// runnables clear it.
							if (flippingSocial == false)
							{
								variables.loggingIntoFacebook = false;
								imageToFlip.setVisibility(View.GONE);
								
								ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
								// Clearing the drawable before hiding the default image drops the
								// view's reference to the bitmap, so it can be freed while other
								// tabs are in use.
								defaultImage.setImageDrawable(null);
								defaultImage.setVisibility(View.GONE);
								
								currentTab = "Social";
								
								//Change Tab Bar
								LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for (int i=0; i < tagContents.size(); i++)
								{
									ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
									// Each tagContents entry is read as an array: element 1 is
									// compared to this tab's number, element 3 is the image for
									// the selected tab and element 2 the image for the others. The
									// tab bar must hold an ImageView tagged with each Integer from
									// 0 to size-1, or findViewWithTag returns null here.
									if (tagContents.get(i)[1] == 2)
									{
										tabBarPic.setImageResource(tagContents.get(i)[3]);	
									}
									else
									{
										tabBarPic.setImageResource(tagContents.get(i)[2]);
									}
								}
								
								// The slide-in-from-right and slide-out-to-left animations match
								// the direction of a left swipe.
								FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
								replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
								// The Social tab shows shineFragment, not socialFragment;
								// socialFragment is what the Blog tab shows.
								replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.shineFragment);
								replaceTransaction.commit();
								
								photosShowing = false;
								sermonShowing = false;	
							}
						}
					}
					else if (tabList.get(tabToOpen).equals("Media"))
					{
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
							defaultImage.setImageDrawable(null);
							defaultImage.setVisibility(View.GONE);
							
							currentTab = "Media";
							
							//Change Tab Bar
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
							for (int i=0; i < tagContents.size(); i++)
							{
								ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
								if (tagContents.get(i)[1] == 3)
								{
									tabBarPic.setImageResource(tagContents.get(i)[3]);	
								}
								else
								{
									tabBarPic.setImageResource(tagContents.get(i)[2]);
								}
							}
							
							FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
							replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
							replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.mediaFragment);
							replaceTransaction.commit();
							
							photosShowing = false;
							sermonShowing = false;
							infoShowing = false;
							podcastsShowing = true;
							
							// Leaving Social plays the flipper's exit animation after 400 ms, then
							// hides the image and clears flippingSocial after another 400 ms. That
							// is 800 ms in all, during which further tab switches are ignored.
							if (socialShowing == true)
							{	
								socialShowing = false;
								// facebookShowing picks which of the two flipping images is on
								// screen and needs to be animated away.
								if (facebookShowing == false)
								{
								imageToFlip2.postDelayed(new Runnable()
								{
									
									public void run()
									{
							    		findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
							    		imageToFlip2.postDelayed(new Runnable()
							    		{
							    			
							    			public void run()
							    			{
							    				flippingSocial = false;
							    				imageToFlip2.setVisibility(View.GONE);
							    			}
							    		}, 400);
									}
								}, 400);
								}
								else
								{
									facebookShowing = false;
									imageToFlip.postDelayed(new Runnable()
									{
										
										public void run()
										{
								    		findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
								    		imageToFlip.postDelayed(new Runnable()
								    		{
								    			
								    			public void run()
								    			{
								    				flippingSocial = false;
								    				imageToFlip.setVisibility(View.GONE);
								    			}
								    		}, 400);

										}
									}, 400);

								}
							}	
						}
					}
					else if (tabList.get(tabToOpen).equals("Blog"))
					{
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
							defaultImage.setImageDrawable(null);
							defaultImage.setVisibility(View.GONE);
							
							currentTab = "Blog";
							
							//Change Tab Bar
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
							for (int i=0; i < tagContents.size(); i++)
							{
								ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
								if (tagContents.get(i)[1] == 4)
								{
									tabBarPic.setImageResource(tagContents.get(i)[3]);	
								}
								else
								{
									tabBarPic.setImageResource(tagContents.get(i)[2]);
								}
							}
							
							FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
							replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
							replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.socialFragment);
							replaceTransaction.commit();
							
							photosShowing = false;
							sermonShowing = false;
							infoShowing = false;
							podcastsShowing = false;
							
							if (socialShowing == true)
							{
								socialShowing = false;
								if (facebookShowing == false)
								{
								imageToFlip2.postDelayed(new Runnable()
								{
									
									public void run()
									{
							    		findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
							    		imageToFlip2.postDelayed(new Runnable()
							    		{
							    			
							    			public void run()
							    			{
							    				flippingSocial = false;
							    				imageToFlip2.setVisibility(View.GONE);
							    			}
							    		}, 400);
									}
								}, 400);
								}
								else
								{
									facebookShowing = false;
									imageToFlip.postDelayed(new Runnable()
									{
										
										public void run()
										{
								    		findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
								    		imageToFlip.postDelayed(new Runnable()
								    		{
								    			
								    			public void run()
								    			{
								    				flippingSocial = false;
								    				imageToFlip.setVisibility(View.GONE);
								    			}
								    		}, 400);

										}
									}, 400);

								}
							}
						}
					}
					else if (tabList.get(tabToOpen).equals("Calendar"))
					{
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
							defaultImage.setImageDrawable(null);
							defaultImage.setVisibility(View.GONE);
							
							currentTab = "Calendar";
							
							//Change Tab Bar
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
							for (int i=0; i < tagContents.size(); i++)
							{
								ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
								if (tagContents.get(i)[1] == 5)
								{
									tabBarPic.setImageResource(tagContents.get(i)[3]);	
								}
								else
								{
									tabBarPic.setImageResource(tagContents.get(i)[2]);
								}
							}
							
							FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
							replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
							replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.calendarFragment);
							replaceTransaction.commit();
							
							photosShowing = false;
							sermonShowing = false;
							infoShowing = false;
							podcastsShowing = false;
							
							if (socialShowing == true)
							{
								socialShowing = false;
								if (facebookShowing == false)
								{
								imageToFlip2.postDelayed(new Runnable()
								{
									
									public void run()
									{
							    		findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
							    		imageToFlip2.postDelayed(new Runnable()
							    		{
							    			
							    			public void run()
							    			{
							    				flippingSocial = false;
							    				imageToFlip2.setVisibility(View.GONE);
							    			}
							    		}, 400);
									}
								}, 400);
								}
								else
								{
									facebookShowing = false;
									imageToFlip.postDelayed(new Runnable()
									{
										
										public void run()
										{
								    		findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
								    		imageToFlip.postDelayed(new Runnable()
								    		{
								    			
								    			public void run()
								    			{
								    				flippingSocial = false;
								    				imageToFlip.setVisibility(View.GONE);
								    			}
								    		}, 400);

										}
									}, 400);
									
								}
							}
						}
					}
					else if (tabList.get(tabToOpen).equals("Photo"))
					{
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
							defaultImage.setImageDrawable(null);
							defaultImage.setVisibility(View.GONE);
							
							currentTab = "Photo";
							
							//Change Tab Bar
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
							for (int i=0; i < tagContents.size(); i++)
							{
								ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
								if (tagContents.get(i)[1] == 5)
								{
									tabBarPic.setImageResource(tagContents.get(i)[3]);	
								}
								else
								{
									tabBarPic.setImageResource(tagContents.get(i)[2]);
								}
							}
							
							FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
							replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
							// Until the user is logged into Facebook, the login fragment is shown
							// in place of the photos and its Twitter button is hidden.
							// loggingIntoFacebook records that the login screen is up.
							if (variables.loggedIntoFacebook == false)
							{
								variables.loggingIntoFacebook = true;
								replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.facebookLoginFragment);
								FacebookLoginFragment.hideTwitterButton = true;
							}
							else
							{
								variables.loggingIntoFacebook = false;
								replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.photoFragment);
							}
							replaceTransaction.commit();
							
							// photosShowing is set even when the login fragment was shown instead
							// of the photos.
							photosShowing = true;
							sermonShowing = false;
							infoShowing = false;
							podcastsShowing = false;
							
							if (socialShowing == true)
							{
								socialShowing = false;
								if (facebookShowing == false)
								{
								imageToFlip2.postDelayed(new Runnable()
								{
									
									public void run()
									{
							    		findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
							    		imageToFlip2.postDelayed(new Runnable()
							    		{
							    			
							    			public void run()
							    			{
							    				flippingSocial = false;
							    				imageToFlip2.setVisibility(View.GONE);
							    			}
							    		}, 400);
									}
								}, 400);
								}
								else
								{
									facebookShowing = false;
									imageToFlip.postDelayed(new Runnable()
									{
										
										public void run()
										{
								    		findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
								    		imageToFlip.postDelayed(new Runnable()
								    		{
								    			
								    			public void run()
								    			{
								    				flippingSocial = false;
								    				imageToFlip.setVisibility(View.GONE);
								    			}
								    		}, 400);

										}
									}, 400);
									
								}
							}
						}
					}
					else if (tabList.get(tabToOpen).equals("Info"))
					{
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
							defaultImage.setImageDrawable(null);
							defaultImage.setVisibility(View.GONE);
							
							currentTab = "Info";
							
							//Change Tab Bar
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
							for (int i=0; i < tagContents.size(); i++)
							{
								ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
								if (tagContents.get(i)[1] == 6)
								{
									tabBarPic.setImageResource(tagContents.get(i)[3]);	
								}
								else
								{
									tabBarPic.setImageResource(tagContents.get(i)[2]);
								}
							}
							
							FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
							replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
							replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.infoFragment);
							replaceTransaction.commit();
							
							photosShowing = false;
							sermonShowing = false;
							infoShowing = true;
							podcastsShowing = false;
							
							if (socialShowing == true)
							{
								socialShowing = false;
								if (facebookShowing == false)
								{
								imageToFlip2.postDelayed(new Runnable()
								{
									
									public void run()
									{
							    		findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
							    		imageToFlip2.postDelayed(new Runnable()
							    		{
							    			
							    			public void run()
							    			{
							    				flippingSocial = false;
							    				imageToFlip2.setVisibility(View.GONE);
							    			}
							    		}, 400);
									}
								}, 400);
								}
								else
								{
									facebookShowing = false;
									imageToFlip.postDelayed(new Runnable()
									{
										
										public void run()
										{
								    		findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
								    		imageToFlip.postDelayed(new Runnable()
								    		{
								    			
								    			public void run()
								    			{
								    				flippingSocial = false;
								    				imageToFlip.setVisibility(View.GONE);
								    			}
								    		}, 400);

										}
									}, 400);
									
								}
							}
						}
					}
					else if (tabList.get(tabToOpen).equals("Giving"))
					{
						// Giving only asks for confirmation and opens the browser. currentTab, the
						// tab bar and the fragment are left unchanged, so the next swipe starts
						// again from the same tab.
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							//Ask the user to confirm before opening the giving page in the browser.
							
							Context CONTEXT;
							if (Build.VERSION.SDK_INT >= 11)
							{
								CONTEXT = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
							}
							else 
							{
								CONTEXT = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
							}
					      	AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
					      	builder.setCancelable(true);
					      	builder.setTitle("Visit Grace Fellowship's Giving Page?");
					      	builder.setPositiveButton("Give", new DialogInterface.OnClickListener()
							{
					      		@Override
								public void onClick(DialogInterface dialog, int which)
								{		
					      			dialog.dismiss();
					      			
					      			// ACTION_VIEW with an https Uri hands the page to whatever
					      			// browser the device resolves it to.
					      			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=YOUR_PAYPAL_BUSINESS_ID&lc=US&item_name=Grace%20Fellowship&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted"));
									startActivity(intent);
								}
					      	});
					      	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
					      		@Override
								public void onClick(DialogInterface dialog, int which)
								{		
					      			dialog.dismiss();
								}
					      	});
				      		AlertDialog dialog = builder.create();	      		
				      		dialog.show();
				      		
						}
					}
					foundFirst = true;
				}
			}
		}
	};
}
