package com.brilerex.ebenezerbaptistchurch;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Facebook feed screen: shows the post pictures that MainActivity keeps in bitmapArray.
 */
public class FacebookFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.facebook_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gotFacebookFeed();
	}

	/**
	 * Rebuilds the picture list from bitmapArray; entries whose download failed hold no bitmap and
	 * are skipped.
	 */
	public void gotFacebookFeed() {
		// getView() is null outside the fragment's view lifetime, so call this only while the view
		// exists.
		LinearLayout layout = (LinearLayout) getView().findViewById(R.id.facebookLayout);
		// Clearing first lets repeated calls rebuild the list without duplicating pictures.
		layout.removeAllViews();
		for (Object[] entry : MainActivity.bitmapArray) {
			// Index 1 of each entry holds the bitmap.
			if (entry[1] != null) {
				ImageView picture = new ImageView(getActivity());
				picture.setAdjustViewBounds(true);
				picture.setImageBitmap((Bitmap) entry[1]);
				layout.addView(picture);
			}
		}
	}
}
