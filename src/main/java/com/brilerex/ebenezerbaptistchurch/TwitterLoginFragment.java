/*
 * Shows the Twitter login screen inside a support-library fragment and then adjusts views that
 * live in the host activity's view hierarchy. Once the activity exists, it resizes the spacer row
 * and shows or hides a progress overlay according to the shared MainActivity.authenticatingTwitter
 * flag. It resizes the spacer again when the device configuration changes. The view lookups go
 * through getActivity(), so they only find these views after the fragment's layout is attached,
 * which is why they wait for onActivityCreated rather than running in onCreateView.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class TwitterLoginFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself, and attaching it here as well would fail.
		View view = inflater.inflate(R.layout.twitter_login, container, false);
        return view;
    }
	
	@Override
	public void onActivityCreated(Bundle icicle) {
		super.onActivityCreated(icicle);
		
		if (getActivity() != null) {
			int orientate = getActivity().getResources().getConfiguration().orientation;
			if (orientate == Configuration.ORIENTATION_PORTRAIT) {
				// A height of 0 with weight 5 makes the parent LinearLayout size this spacer from
				// its share of the leftover space; both orientations currently receive the same
				// params.
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
				LinearLayout spacing = (LinearLayout) getActivity().findViewById(R.id.twitterLoginSpacing);
				lparams.weight = (float) 5;
				spacing.setLayoutParams(lparams);
			}
			else {
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
				LinearLayout spacing = (LinearLayout) getActivity().findViewById(R.id.twitterLoginSpacing);
				lparams.weight = (float) 5;
				spacing.setLayoutParams(lparams);
			}
		}
		

		// The overlay state is read once here, so this method does not react to later changes of
		// authenticatingTwitter.
		if (!MainActivity.authenticatingTwitter) {
			ImageView back = (ImageView) getActivity().findViewById(R.id.twitterLoginProgressBackground);
			ProgressBar progSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingTwitterLoginSpinner);
			back.setVisibility(View.GONE);
			progSpinner.setVisibility(View.GONE);
		}
		else {
			ImageView back = (ImageView) getActivity().findViewById(R.id.twitterLoginProgressBackground);
			ProgressBar progSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingTwitterLoginSpinner);
			back.setVisibility(View.VISIBLE);
			progSpinner.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	 @Override
	 public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
		 // Android calls this only if the activity declares that it handles configuration changes
		 // itself; otherwise the activity is recreated and onActivityCreated applies the layout
		 // instead.
		 if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
			LinearLayout spacing = (LinearLayout) getActivity().findViewById(R.id.twitterLoginSpacing);
			lparams.weight = (float) 5;
			spacing.setLayoutParams(lparams);
		 }
		 else {
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
			LinearLayout spacing = (LinearLayout) getActivity().findViewById(R.id.twitterLoginSpacing);
			lparams.weight = (float) 5;
			spacing.setLayoutParams(lparams);
		 }
		 
	    }

}
