/*
 * Builds the login screen from its layout and sets the Twitter button's visibility from the static
 * hideTwitterButton flag each time the view is created.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Facebook login screen. Its Twitter button is hidden while hideTwitterButton is set.
 */
public class FacebookLoginFragment extends Fragment {

	public static boolean hideTwitterButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.facebook_login, container, false);
		// GONE also frees the button's space. The flag is read only here, so a later change shows
		// only on the next inflation.
		view.findViewById(R.id.twitterButtonOnLogin).setVisibility(hideTwitterButton ? View.GONE : View.VISIBLE);
		return view;
	}
}
