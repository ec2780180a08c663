/*
 * Builds each list row from a TwitterDetails entry: a bubble whose colour and offset follow the
 * alignment, the message text, and a picture box sized from MainActivity.Measuredwidth. The row at
 * position data.size() is a load-more row instead, and drawing it sends LOAD_MORE_SHINE once per
 * batch, guarded by MainActivity.loadingShineStories, which SocialFragment.gotTwitterFeed clears.
 * Every getView builds a fresh touch listener for the message and picture that broadcasts
 * SWIPED_LEFT or SWIPED_RIGHT, reading the static scrolling flag that SocialFragment's listeners
 * also set and clear. The context must be an Activity, since rows are inflated through its
 * LayoutInflater.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for story bubbles. Row count comes from the backing list, which SocialFragment fills
 * from MainActivity.shineStories on the main thread, plus one load-more row while stories remain.
 */
public class TwitterArrayAdapter extends ArrayAdapter<TwitterDetails> {
    /**
     * Cast to Activity in getView; any other Context makes getView throw, and the catch then
     * returns convertView unchanged.
     */
    Context context;
    int layoutResourceId;
    /**
     * getCount and getView read this field, not the list handed to the superclass; reload replaces
     * it.
     */
    ArrayList<TwitterDetails> data = null;
    
    /**
     * Static, so one flag spans every adapter and SocialFragment's listeners: true blocks swipe
     * broadcasts; scroll callbacks and ACTION_CANCEL set it, and an UP that is not a swipe clears
     * it.
     */
    public static boolean scrolling = false;


    public TwitterArrayAdapter(Context context, int layoutResourceId, ArrayList<TwitterDetails> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

	@Override
	public int getCount() {
		
		// The extra position equals data.size() and is drawn as the "Loading More Stories"
		// row in getView.
		if (!MainActivity.showedAllShineStories){
			
			// For example, 12 rows while more remain gives a count of 13.
			return data.size() + 1;
			
		}
		else{
			
			return data.size();
			
		}
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		Log.v("Getting Position", "ListView Position: " + position);

        // convertView is never reused, because both branches below inflate a new row, so views
        // added to a load-more row never carry into a story row; row starts as convertView only so
        // the catch has something to return.
        View row = convertView;
        TwitterHolder holder = null;
        
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        
       float dpi = dm.densityDpi;
  	   // Same density conversion as in SocialFragment: at 240 dpi the minimum swipe is 120 * 240 /
  	   // 160 + 0.5 = 180.5, so 180 px.
  	   REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dpi / 160.0f + 0.5);
  	   REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * dpi / 160.0f + 0.5);
  	   REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * dpi / 160.0f + 0.5);
  	   
  	   
  	 // A new listener on each getView call, so each row's views track their own start and latest
  	 // x.
  	 gestureListener = new View.OnTouchListener() {
  		   
  		 	private int padding = 0;
  		 	private int initialx = 0;
  		 	private int currentx = 0;
  		 	
  		 	

  		        @Override
  		        public boolean onTouch(View v, MotionEvent event) {
  		        	
  			        	// This ACTION_DOWN does not clear scrolling, so a flag left by a list
  			        	// scroll blocks swipes on the row until a non-swipe UP clears it.
  			        	if (event.getAction() == MotionEvent.ACTION_DOWN){
  							
  							Log.v("Touched Down", "Touched Down in media");
  		   			  		
  		   		   			  		padding = 0;	
  		   		   			  		
  									initialx = (int) event.getX();
  									currentx = (int) event.getX();	
  									
  						}
  		   		   			  		
  					    if (event.getAction() == MotionEvent.ACTION_MOVE){
  							
  							currentx = (int) event.getX();
  							
  						}
  					    
  					    if (event.getAction() == MotionEvent.ACTION_CANCEL){
  				    	   
  				    	   	  	Log.v("Return", "False");
  				    	   
  				    	  		scrolling = true;
  				    	  			  
  				    	  		initialx = 0;
  				    		    return false;
  				    	   
  				    	  }
  	   		  		   
  					    
  					    if (event.getAction() == MotionEvent.ACTION_UP){
  					    	
  					    	
  					    	if (initialx == 0){
  					    		
  					    		Log.v("Returned", "Falsed");
  					    		
  					    	}
  					    	
  							// A positive difference is a leftward move: with a 180 px minimum,
  							// DOWN at 400 and UP at 200 gives 200 and sends SWIPED_LEFT through
  							// the context, consuming the UP.
  							if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
  								
	  	  							  	Intent intent = new Intent();
	  	  							  	intent.setAction("SWIPED_LEFT");
	  	  							  	context.sendBroadcast(intent);
	  	  							  	
	  	  							  	padding = 0;
	  	  							  	
	  	  								initialx = 0;
	  	  								currentx = 0;
	  	  							   
	  	  							    return true;
	  	  							
  							    }
  							    else if (initialx - currentx < (-REL_SWIPE_MIN_DISTANCE) && !scrolling) {
  							    	
  							    	Log.v("Swiped Right", "Media Swiped Right Child");
  							    	
  							    	Intent intent = new Intent();
	  						    	intent.setAction("SWIPED_RIGHT");
	  						    	context.sendBroadcast(intent);
	  						    	
	  						    	padding = 0;
	  								
	  								initialx = 0;
	  								currentx = 0;
	  						    	
	  						    return true;
								
  							    }
  							    else{
  							    	
  							    	// A short move clears scrolling so the next gesture can swipe.
  							    	if (scrolling){
  							    		
  							    		scrolling = false;
  							    		
  							    	}
  							    	
  							    	padding = 0;
  							    	
  			 			  			initialx = 0;
  			 			  			currentx = 0;
  							    	
  							    }
  					    	
  					    }
  	   		  		   
  			    	   int swipeAmount = padding;
  	   		  		   
  	   		  		   if (padding > 75){
  	   		  			   
  	   		  			   Log.v("Positive", "Positive Swipe");
  	   		  			   
  	   		  		   }
  	   		  		   if (padding < -75){
  	   		  			   
  	   		  			   Log.v("Negative", "Negative Swipe");
  	   		  			   
  	   		  		   }
  		          
  		        
  		          
  		        // Unconsumed events still reach the view's own handling, such as link taps in the
  		        // message.
  		        return false;
  		    }
  		    

  		    };
  	   
  	   
  	 // Screen density, e.g. 2.0, so the 80 dp row height below becomes 160 px.
  	 final float scale = getContext().getResources().getDisplayMetrics().density;
  	   

		try{

			Log.v("What is the size", "What is the size: " + MainActivity.shineStories.size());
			
			// The extra position counted by getCount, present only while showedAllShineStories was
			// false when the count was taken.
			if (position == data.size()){
				
				row = ((Activity)context).getLayoutInflater().inflate(layoutResourceId, parent, false);

				holder = new TwitterHolder();
		        holder.message = (TextView)row.findViewById(R.id.message);
		        holder.picture = (ImageView)row.findViewById(R.id.picture);
				
				((ImageView)row.findViewById(R.id.bubbleTop)).setVisibility(View.GONE);
				((ImageView)row.findViewById(R.id.bubbleCenter)).setVisibility(View.GONE);
				((ImageView)row.findViewById(R.id.bubbleBottom)).setVisibility(View.GONE);
				
				// The story views from the layout are hidden so only the added text, divider and
				// spinner show.
				holder.message.setVisibility(View.GONE);
				holder.picture.setVisibility(View.GONE);

				//Text: Loading More Stories
				
				TextView updateText = new TextView(getContext());
				
				// The fixed id lets the spinner below be placed LEFT_OF this text; both must use
				// the same number.
				updateText.setId(9089);
				
				updateText.setText("Loading More Stories");
				updateText.setGravity(Gravity.CENTER);
				
				RelativeLayout.LayoutParams updateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(80.0f * scale));
				updateParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				
				// The row layout must contain a RelativeLayout with id twitter_list_view to
				// receive the added views.
				RelativeLayout twitterRL = (RelativeLayout)row.findViewById(R.id.twitter_list_view);

				twitterRL.addView(updateText, updateParams);
				
				//Line Divider
				
				ImageView divider = new ImageView(getContext());
				
				// A 280 by 1 dp line; its left margin of 20 is in raw pixels while the other
				// margins are scaled.
				RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams((int)(280 * scale), (int)(1 * scale));
      		  	dividerParams.setMargins(20, (int)(20 * scale), 0, (int)(10 * scale));
      		  	
      		  	divider.setImageResource(R.drawable.blog_divider);
      		  	
      		  	dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
				twitterRL.addView(divider, dividerParams);
				
				//Loading Spinner
				
				ProgressBar loadingSpinner = new ProgressBar(getContext(), null , android.R.attr.progressBarStyleSmallInverse );
						
				RelativeLayout.LayoutParams loadingSpinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				loadingSpinnerParams.addRule(RelativeLayout.CENTER_VERTICAL);
				loadingSpinnerParams.addRule(RelativeLayout.LEFT_OF, 9089);
				
				loadingSpinnerParams.setMargins(0, 0, (int)(10 * scale), 0);

				twitterRL.addView(loadingSpinner, loadingSpinnerParams);
			
				// Makes the request one-shot: the ListView may call getView for this position many
				// times, but only a call while nothing is loading broadcasts, and gotTwitterFeed
				// clears the flag once the batch is shown.
				if (MainActivity.loadingShineStories == false){
					
					MainActivity.loadingShineStories = true;
					
					Intent intent = new Intent();
			        intent.setAction("LOAD_MORE_SHINE");
			        getContext().sendBroadcast(intent);
					
				}
				
				
			}
			
			else{
				
				row = ((Activity)context).getLayoutInflater().inflate(layoutResourceId, parent, false);
		                
		        holder = new TwitterHolder();
		        holder.message = (TextView)row.findViewById(R.id.message);
		        holder.picture = (ImageView)row.findViewById(R.id.picture);
		        
		        // White is the text colour for non-left bubbles; left rows override it below.
		        holder.message.setTextColor(Color.parseColor("#ffffff"));
		        
		        // Swipes are caught on the message and picture views, not on the whole row.
		        holder.message.setOnTouchListener(gestureListener);
				holder.picture.setOnTouchListener(gestureListener);
		        
		        row.setTag(holder);
		        
		        // Every position below data.size() has its row in data, however far ShineService
		        // has already filled shineStories.
		        TwitterDetails twitter = data.get(position);
		        
		        // Any alignment other than "left" keeps the layout's default bubble images and
		        // white text; a null alignment throws, and the catch returns the row as built so
		        // far.
		        if (twitter.alignment.equals("left")){
		        	
		        	((ImageView)row.findViewById(R.id.bubbleTop)).setImageResource(R.drawable.text_bubble_top_grey);
		        	((ImageView)row.findViewById(R.id.bubbleCenter)).setImageResource(R.drawable.text_bubble_center_grey);
		        	((ImageView)row.findViewById(R.id.bubbleBottom)).setImageResource(R.drawable.text_bubble_bottom_grey);
					
		        	holder.message.setTextColor(Color.parseColor("#000000"));
					
					RelativeLayout messageRL = (RelativeLayout)row.findViewById(R.id.messageRL);
					
					// messageRL's parent must be a LinearLayout for this cast to succeed.
					LinearLayout.LayoutParams messageRLParams = (LinearLayout.LayoutParams)messageRL.getLayoutParams();
					
					// Shifts the bubble left by 15% of the screen width: with Measuredwidth 1080,
					// -150 * 1080 / 1000 gives -162 left and 162 right, integer division
					// truncating.
					messageRLParams.setMargins(-150 * MainActivity.Measuredwidth/1000, 0, 150 * MainActivity.Measuredwidth/1000, 0);
					
					messageRL.setLayoutParams(messageRLParams);
		        	
		        }
		        
		        // Lets link spans in the message text respond to taps.
		        holder.message.setMovementMethod(LinkMovementMethod.getInstance());
		 
		        holder.message.setText(twitter.message);
		        
		        holder.picture.setImageBitmap(twitter.picture);
		        
		        if (twitter.picture == null) {
		        	
		        	// Without a picture the image view becomes a 15 dp tall spacer 65% of the
		        	// screen wide: 702 px for a width of 1080.
		        	RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(65 * MainActivity.Measuredwidth/100, (int)(15 * scale));
		      		  
		      		  		if (twitter.alignment.equals("left")){
		      		  			// Left rows start at 10% of the width and others at 25%: 108 or
		      		  			// 270 px for 1080.
		      		  			picParams.setMargins(100 * MainActivity.Measuredwidth/1000, (int)(20 * scale), 0, 0);

		  		        	}
		      		  		else{
		      		  			picParams.setMargins(250 * MainActivity.Measuredwidth/1000, (int)(20 * scale), 0, 0);
		      		  			
		  		        	}
		      		  
		      		  		holder.picture.setLayoutParams(picParams);
		        
		        }
		        
		        else{
		        	
		        	// A picture gets a square box of the same 65% width, 702 by 702 px at 1080.
		        	RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(65 * MainActivity.Measuredwidth/100, 65 * MainActivity.Measuredwidth/100);
		      		  
		      		  		if (twitter.alignment.equals("left")){
		      		  			picParams.setMargins(100 * MainActivity.Measuredwidth/1000, (int)(20 * scale), 0, 0);

		  		        	}
		      		  		else{
		      		  			picParams.setMargins(250 * MainActivity.Measuredwidth/1000, (int)(20 * scale), 0, 0);
		      		  			
		  		        	}
		      		  
		      		  		holder.picture.setLayoutParams(picParams);
		        	
		        }
		       
		        // Only an exact match on this text marks a picture-only story.
		        if (twitter.message.equals("No Message")){
		        	
		        	// Just the Photo
		        	
		        	((ImageView)row.findViewById(R.id.bubbleTop)).setVisibility(View.GONE);
		        	((ImageView)row.findViewById(R.id.bubbleCenter)).setVisibility(View.GONE);
		        	((ImageView)row.findViewById(R.id.bubbleBottom)).setVisibility(View.GONE);
		        	
		        	holder.message.setVisibility(View.GONE);
		        	
		        }
		        
			}
	        

	        
		}
		catch(Exception exception){
			
			// Return whatever row was built before the failure
			
		}
  	   
  	   
       
  

        return row;
    }
	
	/**
	 * Only swaps the list reference; callers must call notifyDataSetChanged afterwards, as
	 * SocialFragment.gotTwitterFeed does.
	 */
	public void reload(ArrayList<TwitterDetails> data){
		
		Log.v("Reloading", "Reloading Twitter Details");
	
		this.data = data;				
		
	}
    
    /**
     * The message and picture views of one story row, stored as the row's tag.
     */
    static class TwitterHolder
    {
        TextView message;
        ImageView picture;
    }
    
    /**
     * Pixel swipe thresholds, refreshed from density on every getView.
     */
    int REL_SWIPE_MIN_DISTANCE;
	 int REL_SWIPE_MAX_OFF_PATH;
	 int REL_SWIPE_THRESHOLD_VELOCITY;

	 /**
	  * The listener built by the latest getView call; rows built earlier keep the one they were
	  * given.
	  */
	 public View.OnTouchListener gestureListener;
}
