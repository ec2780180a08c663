package com.brilerex.ebenezerbaptistchurch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lists the series that have downloaded sermons.
 */
public class DownloadedMediaFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.media_fragment, container, false);
	}

	public void backIntercepted() {
		((MainActivity) getActivity()).backToSeriesFromDownloadsPressed(null);
	}
}
