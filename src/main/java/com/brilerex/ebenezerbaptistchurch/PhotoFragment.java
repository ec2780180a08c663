/*
 * Shows a grid of 25 photo cells filled from the shared MainActivity.bitmapPhotoArray, enlarges a
 * tapped photo in a fading overlay with a close button, and turns horizontal drags on the grid
 * into broadcasts. onCreateView only inflates the layout; onActivityCreated then finds the views
 * through the activity, wires the close button, adapter, touch listener and item click listener,
 * and places the close button for the current orientation on phones. onConfigurationChanged redoes
 * that placement when a rotation is delivered to the fragment. The cells and the enlarged photo
 * show a placeholder until the list holds at least 25 entries, and refreshPhotos makes the cells
 * read the list again.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PhotoFragment extends Fragment {


	View view;
	GridView photoGrid;
	ImageView bigPhoto;
	RelativeLayout fadeInLayout;
	Button closePhoto;
	/**
	 * Set by the item click handler and cleared by the close button's delayed runnable, so a
	 * second tap on the grid cannot restart the fade-in while the overlay is open.
	 */
	boolean viewingBigPhoto = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.photo_fragment, container, false);
		return view;

	}

	//Moves the top bar and the close button when the orientation changes
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    
	    // Landscape hides the top bar and moves the close button beside the photo; portrait shows
	    // the bar and puts the button under the photo.
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	ImageView topBar = (ImageView)getActivity().findViewById(R.id.photoTopBar);
	    	topBar.setVisibility(View.GONE);
	    	
    		// Tablets keep the button position from the XML layout; only phones get rebuilt layout
    		// params.
    		if(!MainActivity.isTablet){
    			float pixelDensity = 1;
    			pixelDensity = getActivity().getResources().getDisplayMetrics().density;
    			
    			// Sizes are given in dp and multiplied by the display density, so at density 2.0
    			// the button is 320 by 90 px with a 20 px left margin.
    			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ( 160 * pixelDensity ), (int)( 45 * pixelDensity ));
    			Button button = (Button)getActivity().findViewById(R.id.closePhoto);

    			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.bigPhoto);
    			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    			layoutParams.setMargins( (int)( 10 * pixelDensity ) , 0, 0, 0);
    			button.setLayoutParams(layoutParams);
    		}

	    }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	ImageView topBar = (ImageView)getActivity().findViewById(R.id.photoTopBar);
	    	topBar.setVisibility(View.VISIBLE);
	    	
	    	if(!MainActivity.isTablet){
    			float pixelDensity = 1;
    			pixelDensity = getActivity().getResources().getDisplayMetrics().density;
    			
    			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ( 160 * pixelDensity ), (int)( 45 * pixelDensity ));
    			Button button = (Button)getActivity().findViewById(R.id.closePhoto);

    			// Portrait placement is below the photo, centred horizontally, with a 20 dp top
    			// gap, which is 40 px at density 2.0.
    			layoutParams.addRule(RelativeLayout.BELOW, R.id.bigPhoto);
    			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			layoutParams.setMargins( 0, (int)( 20 * pixelDensity ), 0, 0);
    			button.setLayoutParams(layoutParams);
    		}
	    }

	}

	//Gesture listeners
	//Swipe thresholds in pixels, scaled from the screen density
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;

	public View.OnTouchListener gestureListener;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The views are looked up through the activity, so this relies on the fragment's view
		// already being attached to the activity's hierarchy, as it is by the time
		// onActivityCreated runs.
		if(getActivity()!=null){
			  //Load landscape specific layout for phone
			  if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				  	ImageView topBar = (ImageView)getActivity().findViewById(R.id.photoTopBar);
				  	topBar.setVisibility(View.VISIBLE);
				  }else{
	    	
				  	// Same landscape placement as in onConfigurationChanged, applied here for a
				  	// fragment created while the device is already rotated.
				  	ImageView topBar1 = (ImageView)getActivity().findViewById(R.id.photoTopBar);
				  	topBar1.setVisibility(View.GONE);
	    	
					if(!MainActivity.isTablet){
		    			float pixelDensity = 1;
		    			pixelDensity = getActivity().getResources().getDisplayMetrics().density;
		    			
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ( 160 * pixelDensity ), (int)( 45 * pixelDensity ));
						Button button = (Button)getActivity().findViewById(R.id.closePhoto);
	
						layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.bigPhoto);
						layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
						layoutParams.setMargins( (int)( 10 * pixelDensity ) , 0, 0, 0);
						button.setLayoutParams(layoutParams);
					}
				  }
		  	}
		
		 
		  
		  fixBackgroundRepeat((LinearLayout)getActivity().findViewById(R.id.tiledPhotoBackground));
		  
		  viewingBigPhoto = false;
		  
		  bigPhoto = (ImageView)getActivity().findViewById(R.id.bigPhoto);
		  fadeInLayout = (RelativeLayout) getActivity().findViewById(R.id.fadeInPhoto);
		  
		  // The overlay starts hidden and becomes visible only from the grid's item click handler.
		  fadeInLayout.setVisibility(View.INVISIBLE);
		  closePhoto = (Button)getActivity().findViewById(R.id.closePhoto);
		  
		  closePhoto.setOnClickListener(new View.OnClickListener() {
  	            public void onClick(View v) {
	                	AlphaAnimation fadeOut = new AlphaAnimation( 1 , 0 );
	                	
	                	// The 400 ms fade-out does not keep the view hidden once it ends, so the
	                	// runnable posted for 399 ms later hides the overlay, which stops it from
	                	// showing again at full opacity, and reopens the grid for taps.
	                	fadeOut.setDuration(400);
	                	fadeInLayout.startAnimation(fadeOut);
	                	fadeInLayout.postDelayed(new Runnable() {
					        public void run() {
					        	fadeInLayout.setVisibility(View.INVISIBLE);
					        	viewingBigPhoto = false;
					        }
					    }, 399);
  	            }
  	        });
		  
		 photoGrid = (GridView) getActivity().findViewById(R.id.photoGrid);
	     photoGrid.setAdapter(new ImageAdapter(getActivity()));
	    
	     fixBackgroundRepeat(photoGrid);
		
		//Gesture listener
    	DisplayMetrics dm = getResources().getDisplayMetrics(); //dpi
  	    // Converts base values to pixels with densityDpi / 160 and rounds half up; at 240 dpi the
  	    // minimum swipe distance is 120 * 1.5 + 0.5 = 180.5, stored as 180.
  	    REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
  	    REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
  	    REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);
	  
	  
	     // The listener only reads touches; it returns true to consume an event only when a swipe
	     // is recognised, and false in every other case so the grid can still scroll and report
	     // item clicks.
	     gestureListener = new View.OnTouchListener() {
	        private int initialx = 0;
	        private int currentx = 0;
	        

	        private int padding=0;
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {

	        	
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            	Log.v("Touched Down","Touched Down in media");
	            	// Both positions restart at the touch-down point, so a tap with no move event
	            	// gives a distance of zero and is not a swipe.
	            	initialx = (int) event.getX();
	            	currentx = (int) event.getX();
	            	padding =0;
	            }
	            
	            //If the action equals the MotionEvent.ACTION_MOVE then the user is moving their finger
	            if (event.getAction() == MotionEvent.ACTION_MOVE) {
	            	currentx = (int) event.getX();
	            }
	            
	            //On release, a horizontal movement beyond the minimum distance is broadcast as a swipe
	            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
	            // A positive difference means the finger moved left; with a threshold of 180 px,
	            // going down at x=400 and up at x=150 gives 250 and sends SWIPED_LEFT, while going
	            // up at x=600 gives -200 and sends SWIPED_RIGHT.
	            if( initialx-currentx> REL_SWIPE_MIN_DISTANCE  ) {
                    Log.v("Swiped Left","Media Swiped Left");
                    Intent intent = new Intent();  
            		   intent.setAction("SWIPED_LEFT");  
            		    
            	       getActivity().sendBroadcast(intent);
                	padding=0;
                	initialx = 0;
		            currentx = 0;
		            
                    // Returning true here keeps the release from reaching the grid, so a swipe
                    // that ends over a cell does not also open that photo.
                    return true;
                } else if ( initialx - currentx< - REL_SWIPE_MIN_DISTANCE){
                    Log.v("Swiped Right","Media Swiped Right");
                    
                    Intent intent = new Intent();  
	          		   intent.setAction("SWIPED_RIGHT");  
	          		    
	          	       getActivity().sendBroadcast(intent);
	          	       
	          	       padding=0;	          		
		          	   initialx = 0;
		               currentx = 0;
		          	   return true;
                }else{
                	
                	// Releases shorter than the threshold, and cancelled gestures, only reset the
                	// tracking fields and fall through to return false.
                	padding=0;
    				initialx = 0;
    		        currentx = 0;
    		        
                }
        	}
	            
	            if(padding >75){
	            	Log.v("Positive", "Positive Swipe");
	            }
	            if(padding <-75){
	            	Log.v("Negative", "Negative Swipe");
	            }
	            
	            return false;
	        }
	    };
		
	    photoGrid.setOnTouchListener(gestureListener);
	     
	    photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

 		    public void onItemClick(AdapterView parent, View v, int position, long id) {
 		    		// While a photo is open, further taps do nothing until the close button clears
 		    		// the flag.
 		    		if (!viewingBigPhoto){
 		    			viewingBigPhoto = true;
 		    			Log.i("Selected Photo","Photo #: "+ (position+1));
 		    			// The bitmap at element 1 of the entry for the tapped position is shown
 		    			// only when the list has at least 25 entries, one for each cell; otherwise
 		    			// the loading placeholder is used.
 		    			if(MainActivity.bitmapPhotoArray.size() > 24){
 		    				bigPhoto.setImageBitmap(((Bitmap)MainActivity.bitmapPhotoArray.get(position)[1]));
 		    			}else{
 		    				bigPhoto.setImageResource(R.drawable.loading_polaroid);
 		    			}
 		    			
 		    			fadeInLayout.setVisibility(View.VISIBLE);
 		    			AlphaAnimation fadeIn;
 		    			fadeIn = new AlphaAnimation( 0 , 1 );
 		    			fadeIn.setDuration(400);
 		    			fadeInLayout.startAnimation(fadeIn);
 		    		}
 		    }
	    });

	  	
	}

	
  public class ImageAdapter extends BaseAdapter {
      private Context context;
      
      public ImageAdapter(Context context) {
          this.context = context;
      }
      
      @Override
      public int getCount() {

          // Always 25 cells, so positions 0 to 24 are the only indexes read from bitmapPhotoArray.
          return 25;
      }
      
      @Override
      public Object getItem(int position) {

          return position;
      }
      
      @Override
      public long getItemId(int position) {

          return position;
      }
      
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {

          ImageView imageView;

          float pixelDensity = getResources().getDisplayMetrics().density; 
          
          // Only newly created cells are sized and padded; recycled views already have these
          // settings and only get a new image. At density 1.5 a phone cell is 150 px square with 7
          // px padding after the int cast.
          if (convertView == null) {

              imageView = new ImageView(this.context);

        	  if(!MainActivity.isTablet){
  	    		imageView.setLayoutParams(new AbsListView.LayoutParams((int) ( 100 * pixelDensity ),(int) ( 100 * pixelDensity )));
        	  }else{
          		imageView.setLayoutParams(new AbsListView.LayoutParams((int) ( 140 * pixelDensity ),(int) ( 140 * pixelDensity )));
        	   }
        	  
  	    		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
  	    		imageView.setPadding((int) ( 5 * pixelDensity ), (int) ( 5 * pixelDensity ), (int) ( 5 * pixelDensity ), (int) ( 5 * pixelDensity ));
  	    		
          } else {

              imageView = (ImageView) convertView;
          }

          //Show the downloaded photos once all of them are available, otherwise a placeholder
          if(MainActivity.bitmapPhotoArray.size() > 24){
        	  Log.v("Photo Array Size",String.valueOf(MainActivity.bitmapPhotoArray.size()));
	              imageView.setImageBitmap(((Bitmap) MainActivity.bitmapPhotoArray.get(position)[1]));
          }else{
        	  imageView.setImageResource(R.drawable.loading_polaroid);
          }
          
          return imageView;
      }
  }
  
  
  /**
   * A fresh adapter makes the grid rebuild every cell, so cells that showed the placeholder pick
   * up the bitmaps once the list is full; photoGrid is only set in onActivityCreated, so this must
   * run after it.
   */
  public void refreshPhotos(){
      photoGrid.setAdapter(new ImageAdapter(getActivity()));
  }


	   /**
     * Makes a bitmap background tile instead of stretching
     * */
    public static void fixBackgroundRepeat(View view) { 
        // Views without a background, or whose background is not a bitmap, such as a colour, are
        // left unchanged; a bitmap is drawn at its own size and repeated on both axes instead of
        // being scaled to fill the view.
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }
}
