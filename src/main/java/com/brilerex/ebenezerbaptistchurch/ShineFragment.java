/*
 * Builds the screen where a user writes a Shine story message, picks or shoots a picture, and
 * uploads both as a Parse object. onActivityCreated looks up the widgets through the activity,
 * restores the message and picture kept in MainActivity's static fields, and wires every click
 * listener. Tapping the picture opens a chooser whose result comes back to onActivityResult, which
 * reads the EXIF rotation, decodes the picture and squares it to 400x400 before storing it in
 * MainActivity.bitmapForShine. neededRotationDegree must be set before cropAndScale runs. The
 * submit button saves what those static fields hold and shows a result dialog once the save
 * answers.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShineFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnTouchListener {
	/**
	 * Shows the saved message; addTextLabel takes its place while the message is empty, so after
	 * each update exactly one of the two labels is visible.
	 */
	public TextView actualTextLabel;
	public TextView addTextLabel;
	/**
	 * Editing overlay, faded in by tapping either label and faded out by saveMessageButton; it
	 * starts GONE.
	 */
	public LinearLayout shineMessageOverlay;
	public EditText shineEditText;
	public TextView saveMessageButton;
	public ImageView pictureLogo;
	public TextView submitButton;
	View view;
	public TextView galleryButton;
	float oldScroll = 0;
	float scrollPosition;
	public static boolean scrolling;
	public View.OnTouchListener gestureListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is only inflated here; onActivityCreated looks up the widgets through the
		// activity rather than through this view.
		view = inflater.inflate(R.layout.shine_fragment, container, false);
		return view;
	}

	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;

	/**
	 * Removes itself from pictureLogo's tree observer the first time it runs, so it reacts to a
	 * single layout pass. Below Jelly Bean it calls the older removeGlobalOnLayoutListener,
	 * because removeOnGlobalLayoutListener exists only from Jelly Bean on.
	 */
	public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListenerHere = new ViewTreeObserver.OnGlobalLayoutListener() {
		@SuppressLint("NewApi")
		public void onGlobalLayout() {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
				pictureLogo.getViewTreeObserver().removeGlobalOnLayoutListener(
						onGlobalLayoutListenerHere);
			} else {
				pictureLogo.getViewTreeObserver().removeOnGlobalLayoutListener(
						onGlobalLayoutListenerHere);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts dp to pixels with densityDpi / 160 and rounds by adding 0.5 before the int
		// cast; at 480 dpi the minimum distance is 120 * 3 + 0.5 = 360.5, stored as 360.
		REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dm.densityDpi / 160.0f + 0.5);
		REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * dm.densityDpi / 160.0f + 0.5);
		REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * dm.densityDpi / 160.0f + 0.5);
		actualTextLabel = (TextView) getActivity().findViewById(
				R.id.actualTextLabel);
		addTextLabel = (TextView) getActivity().findViewById(R.id.addTextLabel);
		shineMessageOverlay = (LinearLayout) getActivity().findViewById(
				R.id.shineMessageOverlay);
		shineEditText = (EditText) getActivity().findViewById(
				R.id.shineEditText);
		saveMessageButton = (TextView) getActivity().findViewById(
				R.id.saveMessageButton);
		pictureLogo = (ImageView) getActivity().findViewById(R.id.pictureLogo);
		submitButton = (TextView) getActivity().findViewById(R.id.submitButton);
		galleryButton = (TextView) getActivity()
				.findViewById(R.id.galleryButton);
		ImageView backgroundImage = (ImageView) getActivity().findViewById(
				R.id.backgroundImage);
		backgroundImage.setImageResource(R.drawable.shine_background);
		// The editing overlay stays hidden until one of the labels is tapped.
		shineMessageOverlay.setVisibility(View.GONE);
		// Pixels per dp, used for the 10 dp top margin; at density 3 the margin is 30 px.
		float scale = getActivity().getResources().getDisplayMetrics().density;
		// MainActivity.bitmapForShine is static, so a picture chosen earlier is shown again when
		// this fragment is recreated; any failure while applying it is ignored and the default
		// image stays.
		if (MainActivity.bitmapForShine != null
				&& MainActivity.bitmapForShine.toString().length() > 5) {
			try {
				pictureLogo.setImageBitmap(MainActivity.bitmapForShine);
				// The square side is 200/320 of MainActivity.Measuredwidth in integer math; a
				// width of 1080 gives 1080 * 200 / 320 = 675 pixels.
				RelativeLayout.LayoutParams paramsTwo = new RelativeLayout.LayoutParams(
						MainActivity.Measuredwidth
								* 200
								/ 320,
						MainActivity.Measuredwidth
								* 200
								/ 320);
				paramsTwo.setMargins(0, (int) (10 * scale), 0, 0);
				pictureLogo.setAdjustViewBounds(true);
				pictureLogo.setScaleType(ImageView.ScaleType.FIT_XY);
				paramsTwo.addRule(RelativeLayout.CENTER_HORIZONTAL);
				pictureLogo.setLayoutParams(paramsTwo);
			} catch (Exception e) {

			}
		}
		// Restores a message kept from an earlier visit; previewLabel is shown only when the text
		// takes more than two lines.
		if (MainActivity.shineMessageToShare.length() > 0) {
			actualTextLabel.setText(MainActivity.shineMessageToShare);
			actualTextLabel.setVisibility(View.VISIBLE);
			addTextLabel.setVisibility(View.GONE);
			// getLineCount() is 0 before the label has been laid out, so the check is posted to run
			// after the layout pass that setText asks for.
			actualTextLabel.post(new Runnable() {
				public void run() {
					try {
						if (actualTextLabel.getLineCount() > 2) {
							((TextView) getActivity().findViewById(R.id.previewLabel))
									.setVisibility(View.VISIBLE);
						} else {
							((TextView) getActivity().findViewById(R.id.previewLabel))
									.setVisibility(View.GONE);
						}
					} catch (Exception e) {

					}
				}
			});
		} else {
			actualTextLabel.setVisibility(View.GONE);
			addTextLabel.setVisibility(View.VISIBLE);
			((TextView) getActivity().findViewById(R.id.previewLabel))
					.setVisibility(View.GONE);
		}
		// Commits the typed text to MainActivity.shineMessageToShare, where submitButton reads it,
		// then hides the keyboard and fades the overlay out.
		saveMessageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						shineEditText.getWindowToken(), 0);
				MainActivity.shineMessageToShare = shineEditText.getText().toString();
				actualTextLabel.setText(MainActivity.shineMessageToShare);
				if (MainActivity.shineMessageToShare.length() > 0) {
					actualTextLabel.setVisibility(View.VISIBLE);
					addTextLabel.setVisibility(View.GONE);
				} else {
					actualTextLabel.setVisibility(View.GONE);
					addTextLabel.setVisibility(View.VISIBLE);
				}
				// The fade only changes how the overlay is drawn, so it is set INVISIBLE after a
				// 400 ms delay matching the animation; otherwise it would reappear at full opacity
				// when the animation ends.
				AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
				fadeOut.setDuration(400);
				shineMessageOverlay.startAnimation(fadeOut);
				shineMessageOverlay.postDelayed(new Runnable() {
					public void run() {
						// The user may have left this screen during the fade.
						if (getActivity() == null) {
							return;
						}
						shineMessageOverlay.setVisibility(View.INVISIBLE);
						// The label is looked up again and its line count rechecked, because by
						// the end of the delay the new text has normally been laid out.
						actualTextLabel = (TextView) getActivity()
								.findViewById(R.id.actualTextLabel);
						Log.v("Test This",
								"Line Count Here: "
										+ actualTextLabel.getLineCount());
						try {
							if (actualTextLabel.getLineCount() > 2) {
								((TextView) getActivity().findViewById(
										R.id.previewLabel))
										.setVisibility(View.VISIBLE);
							} else {
								((TextView) getActivity().findViewById(
										R.id.previewLabel))
										.setVisibility(View.GONE);
							}
						} catch (Exception e) {

						}
					}
				}, 400);
			}
		});
		// Tapping the message reopens the overlay for editing; the keyboard is forced up only
		// after the 400 ms fade, once shineEditText holds focus.
		actualTextLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shineMessageOverlay.setVisibility(View.VISIBLE);
				AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
				fadeIn.setDuration(400);
				shineMessageOverlay.startAnimation(fadeIn);
				shineEditText.requestFocus();
				shineMessageOverlay.postDelayed(new Runnable() {
					public void run() {
						// The user may have left this screen during the fade.
						if (getActivity() == null) {
							return;
						}
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInputFromWindow(shineEditText
								.getApplicationWindowToken(),
								InputMethodManager.SHOW_FORCED, 0);
					}
				}, 400);
			}
		});
		// Does the same as tapping actualTextLabel, for when no message exists yet.
		addTextLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shineMessageOverlay.setVisibility(View.VISIBLE);
				AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
				fadeIn.setDuration(400);
				shineMessageOverlay.startAnimation(fadeIn);
				shineEditText.requestFocus();
				shineMessageOverlay.postDelayed(new Runnable() {
					public void run() {
						// The user may have left this screen during the fade.
						if (getActivity() == null) {
							return;
						}
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInputFromWindow(shineEditText
								.getApplicationWindowToken(),
								InputMethodManager.SHOW_FORCED, 0);
					}
				}, 400);
			}
		});
		// Sizes and centres the picture box even when no picture is held, using the same 200/320
		// rule as above.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				MainActivity.Measuredwidth * 200
						/ 320,
				MainActivity.Measuredwidth * 200
						/ 320);
		params.setMargins(0, (int) (10 * scale), 0, 0);
		pictureLogo.setAdjustViewBounds(true);
		pictureLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pictureLogo.setLayoutParams(params);
		// Offers the gallery as the main choice with the camera added as an initial intent;
		// request code 1 is what onActivityResult checks.
		pictureLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT,
						null);
				galleryIntent.setType("image/*");
				galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				Intent chooser = new Intent(Intent.ACTION_CHOOSER);
				chooser.putExtra(Intent.EXTRA_INTENT, galleryIntent);
				chooser.putExtra(Intent.EXTRA_TITLE, "title");
				Intent[] intentArray = { cameraIntent };
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
				startActivityForResult(chooser, 1);
			}
		});
		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ShineService sets shineCount to the batch size and counts it down as each story
				// becomes ready, so 0 means no batch is loading. With at least 20 stories the
				// gallery also opens at once, through the SHOW_GALLERY broadcast.
				if (MainActivity.shineStories.size() > 19 || ShineService.shineCount == 0) {
					Intent notificationCenterIntent = new Intent();
					notificationCenterIntent.setAction("SHOW_GALLERY");
					getActivity().sendBroadcast(notificationCenterIntent);
				} else {
					// The dialog only tells the user to wait; nothing retries on its own.
					final AlertDialog.Builder dBuilder = new AlertDialog.Builder(
							getActivity());
					dBuilder.setCancelable(true);
					dBuilder.setTitle("Still Loading Shine Stories");
					dBuilder.setMessage("The Shine stories have not loaded yet. Please try again in a few seconds.");
					dBuilder.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					final AlertDialog alert = dBuilder.create();
					alert.show();
				}
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handles three cases. A picture is uploaded with the message, or with "No
				// Message" when there is none. Text alone is uploaded without a picture field.
				// With neither, a dialog asks for one.
				if (MainActivity.bitmapForShine != null
						&& MainActivity.bitmapForShine.toString().length() > 0) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The bitmap is compressed to JPEG at quality 50 and stored as image.jpg in
					// the "picture" field.
					MainActivity.bitmapForShine.compress(Bitmap.CompressFormat.JPEG, 50,
							stream);
					byte[] byteArray = stream.toByteArray();
					ParseFile file = new ParseFile("image.jpg", byteArray);
					final ParseObject testObject = new ParseObject("TestObject");
					if (MainActivity.shineMessageToShare.length() > 0) {
						testObject.put("message", MainActivity.shineMessageToShare);
					} else {
						testObject.put("message", "No Message");
					}
					testObject.put("picture", file);
					// The story is reported posted, or not posted, only once the save has answered.
					testObject.saveInBackground(new SaveCallback() {
						@Override
						public void done(final ParseException e) {
							// The result dialog is built on the main thread, so the callback hands
							// the work to a Handler on the main looper.
							Handler handler2 = new Handler(Looper.getMainLooper());
							Runnable myRunnable2 = new Runnable() {
								@Override
								public void run() {
									if (e == null) {
										postShineSuccess();
									} else {
										postShineFailure();
									}
								}
							};
							handler2.post(myRunnable2);
						}
					});
				} else if (MainActivity.shineMessageToShare.length() > 0) {
					// Text-only stories go into the same TestObject class with only a message
					// field.
					ParseObject textObject = new ParseObject("TestObject");
					textObject.put("message", MainActivity.shineMessageToShare);
					textObject.saveInBackground(new SaveCallback() {
						@Override
						public void done(ParseException e) {
							if (e == null) {
								postShineSuccess();
							} else {
								postShineFailure();
							}
						}
					});
				} else {
					final AlertDialog.Builder dBuilder = new AlertDialog.Builder(
							getActivity());
					dBuilder.setCancelable(true);
					dBuilder.setTitle("Please add Text or a Picture");
					dBuilder.setMessage("You must add text, a picture, or both in order to submit a Shine story");
					dBuilder.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					final AlertDialog alert = dBuilder.create();
					alert.show();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Returns false, so touches are never consumed here and the view's normal handling goes on.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Called from submitButton's save callbacks when the save reports no error; postShineFailure
	 * covers the error case.
	 */
	public void postShineSuccess() {
		showPostResult("Shine Story Posted!",
				"Your Shine story has been uploaded. It must be approved before it will show up in the Gallery.");
	}

	public void postShineFailure() {
		showPostResult("Shine Story Not Posted",
				"Your Shine story could not be uploaded. Please try again.");
	}

	private void showPostResult(String title, String message) {
		// The save may answer after the user has left this screen.
		if (getActivity() == null) {
			return;
		}
		final AlertDialog.Builder dBuilder = new AlertDialog.Builder(
				getActivity());
		dBuilder.setCancelable(true);
		dBuilder.setTitle(title);
		dBuilder.setMessage(message);
		dBuilder.setNegativeButton("Close",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final AlertDialog alert = dBuilder.create();
		alert.show();
	}

	/**
	 * Set in onActivityResult before the picture is decoded, and read by cropAndScale as the
	 * rotation to apply; camera thumbnails reset it to 0.
	 */
	int neededRotationDegree;

	/**
	 * Reads the DATA column of the first row the content resolver returns for the URI, giving a
	 * file path that decodeFile can open. The cursor is closed in every case. Any exception, such
	 * as a null cursor or a missing column, reaches onActivityResult's catch, which keeps the
	 * current picture.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads only the bounds first, then decodes with a subsample factor so the full-size picture
	 * is never loaded: a 3264x2448 photo with 800x800 targets gives min(4, 3) = 3. A picture under
	 * 800 pixels on a side gives 0, which the decoder treats as 1.
	 */
	public Bitmap getResizedBitmap(int targetW, int targetH, String imagePath) {
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
		return cropAndScale(bitmap);
	}

	// Crops the picture to its centre square, turned by neededRotationDegree, and scales it to
	// 400x400.
	private Bitmap cropAndScale(Bitmap bitmap) {
		float scale = getActivity().getResources().getDisplayMetrics().density;
		// For a 400x300 bitmap the square side is 300 and x = (400 - 300) / 2 = 50, so columns 50
		// to 349 are kept; the rotation is applied while that square is cut.
		int dimension = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int x = 0;
		int y = 0;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			x = (bitmap.getWidth() - bitmap.getHeight()) / 2;
		} else {
			y = (bitmap.getHeight() - bitmap.getWidth()) / 2;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(neededRotationDegree);
		Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, x, y, dimension,
				dimension, matrix, true);
		// The result is always 400x400, whatever the source size.
		Bitmap resizedImage = Bitmap.createScaledBitmap(croppedBitmap, 400,
				400, true);
		return resizedImage;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the chooser from pictureLogo's listener; a cancelled pick changes
		// nothing.
		if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {
			// The camera, given no EXTRA_OUTPUT, returns no URI but its photo as a small bitmap in
			// the "data" extra.
			if (data.getData() != null || data.hasExtra("data")) {
				try {
					Bitmap pickedBitmap;
					if (data.getData() != null) {
						String imagePath = getRealPathFromURI(getActivity(),
								data.getData());
						// The rotation is read from the file's EXIF data before decoding, because
						// cropAndScale turns the picture by it.
						this.neededRotationDegree = getCameraPhotoOrientation(
								getActivity(), imagePath);
						Log.v("Image Rotation Reading","Image Rotation Was: "+neededRotationDegree);
						pickedBitmap = getResizedBitmap(
								800,
								800, imagePath);
					} else {
						// Cropped and scaled as a gallery pick is, with no rotation to read.
						this.neededRotationDegree = 0;
						pickedBitmap = cropAndScale((Bitmap) data.getExtras().get("data"));
					}
					float scale = getActivity().getResources()
							.getDisplayMetrics().density;
					// The old bitmap is recycled only once the new one is ready, so a pick that
					// fails keeps the earlier picture.
					if (MainActivity.bitmapForShine != null) {
						MainActivity.bitmapForShine.recycle();
					}
					MainActivity.bitmapForShine = pickedBitmap;
					// Reapplies the same 200/320 square used on creation after the new picture is
					// set.
					pictureLogo.setImageBitmap(MainActivity.bitmapForShine);
					RelativeLayout.LayoutParams paramsTwo = new RelativeLayout.LayoutParams(
							MainActivity.Measuredwidth
									* 200
									/ 320,
							MainActivity.Measuredwidth
									* 200
									/ 320);
					paramsTwo.setMargins(0, (int) (10 * scale), 0, 0);
					pictureLogo.setAdjustViewBounds(true);
					pictureLogo.setScaleType(ImageView.ScaleType.FIT_XY);
					paramsTwo.addRule(RelativeLayout.CENTER_HORIZONTAL);
					pictureLogo.setLayoutParams(paramsTwo);
				} catch (Exception e) {

				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Maps the EXIF orientation tag to degrees: 90, 180 or 270 for the three rotate values, and 0
	 * for every other value, including flips. It also returns 0 when reading the file throws.
	 */
	public int getCameraPhotoOrientation(Context context, String filePath) {
		int rotate = 0;
		try {
			File imageFile = new File(filePath);
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
			}
			Log.i("RotateImage", "Exif orientation: " + orientation);
			Log.i("RotateImage", "Rotate value: " + rotate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}
}
