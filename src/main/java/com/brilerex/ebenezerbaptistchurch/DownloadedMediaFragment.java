package com.brilerex.ebenezerbaptistchurch;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Lists the series that have downloaded sermons, one row per entry of downloadSeriesKeys with the
 * series image saved at download time. A row tap stores its index and sends
 * "CHOSE_DOWNLOADED_SERIES" for the activity to show that series' downloaded sermons.
 */
public class DownloadedMediaFragment extends Fragment
{
	View view;
	ScrollView sv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		view = inflater.inflate(R.layout.downloaded_media_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Entering this screen sets the downloaded flag, so the back buttons and the details
		// screen act on the downloaded lists.
		MainActivity.inDownloaded = true;

		// Converts dp to pixels; at density 2.0 a 70 dp row is (int)(70 * 2.0) = 140 px. The cast
		// truncates.
		final float scale = getActivity().getResources().getDisplayMetrics().density;

		// The scroll view is filled with every row first and only then added to this holder from
		// the activity's layout.
		RelativeLayout scrollHolder = (RelativeLayout)getActivity().findViewById(R.id.addToScrollDownloadedMedia);
		sv = new ScrollView(getActivity());
		sv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sv.setBackgroundColor(Color.TRANSPARENT);
		sv.setVerticalFadingEdgeEnabled(false);

		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView takes a single child, so the rows go into this vertical layout.
		sv.addView(linearLayout);

		// Each row is tagged with its index in downloadSeriesKeys; the click listener reads it back.
		for(int i = 0; i < MainActivity.downloadSeriesKeys.size(); i++)
		{
			// Every key must have a non-empty list in downloadSeriesBitmapArray, because the image
			// lookup below reads its first entry.
			String series = MainActivity.downloadSeriesKeys.get(i);

			RelativeLayout mediaCell = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams mediaCellParams;
			if(MainActivity.isTablet)
				mediaCellParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(120 * scale));
			else
				mediaCellParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(70 * scale));
			mediaCell.setBackgroundColor(0xFFFFFFFF);
			// The tag is stored as a boxed Integer, and the click listener casts it back.
			mediaCell.setTag(i);

			ImageView seriesImage = new ImageView(getActivity());
			// Id 400 lets the title be placed RIGHT_OF the image. RelativeLayout resolves rules
			// among its own children, so reusing the id in every row works.
			seriesImage.setId(400);
			RelativeLayout.LayoutParams pictureParams;
			if(MainActivity.isTablet)
				pictureParams = new RelativeLayout.LayoutParams((int)(231.0f * scale), (int)(120.0f * scale));
			else
				pictureParams = new RelativeLayout.LayoutParams((int)(135.0f * scale), (int)(70.0f * scale));
			// The -4 margin is in raw pixels and is not scaled by density.
			pictureParams.setMargins(-4, 0, 0, 0);
			// The first entry of each series holds the path of the image saved at download time.
			seriesImage.setImageBitmap(BitmapFactory.decodeFile(MainActivity.downloadSeriesBitmapArray.get(series).get(0).get("bitmap")));
			seriesImage.setAdjustViewBounds(true);
			seriesImage.setScaleType(ImageView.ScaleType.FIT_XY);
			mediaCell.addView(seriesImage, pictureParams);

			TextView seriesNameTV = new TextView(getActivity().getBaseContext());
			seriesNameTV.setTextColor(Color.BLACK);
			seriesNameTV.setSingleLine(true);
			seriesNameTV.setEllipsize(TextUtils.TruncateAt.END);
			// The title is 60 dp tall and centred vertically whatever the row height; phone rows
			// are 70 dp and tablet rows 120 dp.
			RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(60 * scale));
			seriesNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.isTablet ? 32 : 18);
			seriesNameTV.setText(series);
			seriesNameTV.setTypeface(MainActivity.openSans);
			seriesNameTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			seriesNameTV.setPadding((int)(10.0f * scale), 0, 0, 0);
			tvParams.addRule(RelativeLayout.RIGHT_OF, 400);
			tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mediaCell.addView(seriesNameTV, tvParams);

			View lineTop = new View(getActivity());
			// This one-pixel line, unscaled, along the bottom edge divides the rows.
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lineTop.setBackgroundColor(Color.LTGRAY);
			mediaCell.addView(lineTop, lineParams);

			mediaCell.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The index must be set before the broadcast, because the receiver reads
					// chosenDownloadIndex.
					MainActivity.chosenDownloadIndex = (int)view.getTag();
					Intent intent = new Intent();
					intent.setAction("CHOSE_DOWNLOADED_SERIES");
					getActivity().sendBroadcast(intent);
				}
			});

			linearLayout.addView(mediaCell, mediaCellParams);
		}

		scrollHolder.addView(sv);
	}

	/**
	 * Sends back navigation through this screen's back button, so the button's own click handling
	 * runs.
	 */
	public void backIntercepted()
	{
		// The button lives in the activity's layout, not in this fragment's view.
		Button backButton = (Button)getActivity().findViewById(R.id.backToSeriesFromDownloadsButton);
		backButton.performClick();
	}
}
