/*
 * Builds the scrolling sermon page from the shared sermonArrayList. Entries of type title, item
 * bible and item notes become rows in a new ScrollView inside addToScrollActual, followed by
 * save-to-file and e-mail buttons that export the text along with any notes. Tapping a row opens
 * the one notes overlay for that row's tag, whose buttons add to or remove from the static
 * notesMap (keyed by noteKey of the list index) and show or hide the row's icon. Horizontal drags
 * become SWIPED_LEFT or SWIPED_RIGHT broadcasts unless the page scrolled. onActivityCreated must
 * run first to do setup and the first build, and gotSermon later rebuilds the page and restores
 * the scroll offset.
 */
package com.brilerex.ebenezerbaptistchurch;

import static com.brilerex.ebenezerbaptistchurch.SermonServiceViaScript.sermonArrayList;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Both interface methods at the end of the class do nothing; every real click and touch handler is
 * an anonymous listener attached to a view while the page is built.
 */
public class SermonFragment extends Fragment implements OnItemClickListener, OnTouchListener {

    /**
     * Screen-size class set in onActivityCreated: 'small', 'normal', 'large' or 'huge'. Titles and
     * export buttons treat small like normal and huge like large, but the Bible and notes rows
     * test only 'normal' and 'large', so the other two classes keep TextView default sizes and
     * zero margins there.
     */
    String screenSizeLocal = "Unknown";
    /**
     * Swipe thresholds in pixels, converted from 120, 250 and 200 dp in onActivityCreated; the
     * touch handlers compare drags against REL_SWIPE_MIN_DISTANCE. All three stay 0 until that
     * conversion has run.
     */
    int REL_SWIPE_MAX_OFF_PATH;
    int REL_SWIPE_MIN_DISTANCE;
    int REL_SWIPE_THRESHOLD_VELOCITY;
    /**
     * Current page's ScrollView: replaced on every build, read by every touch handler for the
     * scroll offset, and emptied by blankSermon, which therefore needs a page to have been built.
     */
    ScrollView sv;
    /**
     * The single note editor; every row opens this same EditText, and currentNote says which row
     * its text belongs to.
     */
    EditText note;
    Button cancelEmail;
    Button cancelEmail2;
    Button saveEmail;
    Button deleteEmail;
    Button saveEmail2;
    /**
     * Overlay around the editor. It fades in on a row tap, is set INVISIBLE 400 ms after a fade
     * out starts, and is raised after each rebuild so the new rows do not draw over it.
     */
    LinearLayout notesView;
    Button zoomIn;
    Button zoomOut;

    /**
     * True from a row tap until the close fade has finished; every row tap handler returns at once
     * while it is set, so only one note can be open at a time.
     */
    public static boolean takingNote = false;
    /**
     * Shared by all swipe detectors: cleared on ACTION_DOWN, set on ACTION_CANCEL or when the page
     * moved more than 20 pixels during the touch, and while it is set an ACTION_UP sends no swipe.
     */
    public static boolean scrolling = false;
    /**
     * Notes held in memory, keyed by noteKey, plus one 'dateOfSermon' entry naming the title they
     * belong to. Being static, the map lives as long as the class does, across fragment instances.
     */
    public static HashMap<String, String> notesMap = new HashMap<String, String>();
    /**
     * Tag for the next row. It is reset to 0 before a build and advanced once per title, Bible and
     * notes row, so a row's tag equals its list index whenever every entry is one of those three
     * types; noteKey calls and the export loops rely on that match.
     */
    int tagInt = 0;
    /**
     * Tag, and so list index, of the row whose note is open; written by the row tap handlers and
     * read by save, delete and backIntercepted.
     */
    int currentNote;
    /**
     * Makes the read of the 'mosaicCincyNotes' preferences happen at most once per fragment
     * instance.
     */
    boolean loadedFromSharedPreferences = false;
    /**
     * Plain text of the last title row built; the save handlers use it as the folder name and in
     * the confirmation title.
     */
    String sermonNameToUse;
    /**
     * Storage state read once in onActivityCreated; the save buttons test this stored value, not
     * the state at click time.
     */
    boolean hasStorage = false;
    /**
     * Scroll measure taken at the last ACTION_UP (see the ScrollView's touch handler for its sign
     * and unit); gotSermon scrolls back to it and blankSermon sets it to 0.
     */
    float scrollPosition = 0;
    /**
     * The same measure taken at ACTION_DOWN, so scrollPosition minus oldScroll is how far the page
     * moved during one touch.
     */
    float oldScroll = 0;

    public View.OnTouchListener gestureListener;
    // The current list's save and e-mail buttons, also run by the notes bar (SermonNotesListFragment).
    OnClickListener saveToFile, emailSermon;

    /**
     * Only inflates sermon_fragment; views are looked up through the activity and the page is
     * built later in onActivityCreated, once the activity's view tree exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the view for this fragment
        View v = inflater.inflate(R.layout.sermon_fragment, container, false);
        Log.d("Sermon", "Creating");
        return v;
    }

    /**
     * Re-applies orientation-specific sizes without rebuilding the page. Phones change only the
     * notes bar text and the button container's params; tablets also hide or show the overlay's
     * save and cancel buttons and resize the editor.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pixels per dp; at 2.0 the 250 dp portrait editor below comes to 500 px.
        float scale = getActivity().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams layoutParams;

        // Phone: 18 sp bar text in landscape, 12 sp in portrait, and in both cases the button
        // container gets fresh full-width params centred vertically.
        if (!MainActivity.isTablet) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                TextView notesBar = (TextView) getActivity().findViewById(R.id.notesBarText);
                notesBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);

                // A new params object drops any rules the layout file gave the container, leaving
                // only the CENTER_VERTICAL added on the next lines.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                RelativeLayout buttonLayout = (RelativeLayout) getActivity().findViewById(R.id.buttonContainer);

                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                buttonLayout.setLayoutParams(layoutParams);

                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                TextView notesBar = (TextView) getActivity().findViewById(R.id.notesBarText);
                notesBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                RelativeLayout buttonLayout = (RelativeLayout) getActivity().findViewById(R.id.buttonContainer);

                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                buttonLayout.setLayoutParams(layoutParams);
            }
        } else {
            // Tablet landscape: save, cancel and their container become GONE, so they take no
            // space, and the editor is sized from the screen height.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                TextView notesBar = (TextView) getActivity().findViewById(R.id.notesBarText);
                notesBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);

                Button saveEmail = (Button) getActivity().findViewById(R.id.saveEmail);
                saveEmail.setVisibility(View.GONE);

                Button cancelEmail = (Button) getActivity().findViewById(R.id.cancelEmail);
                cancelEmail.setVisibility(View.GONE);

                RelativeLayout buttonLayout = (RelativeLayout) getActivity().findViewById(R.id.buttonContainer);
                buttonLayout.setVisibility(View.GONE);

                RelativeLayout notesBarLayout = (RelativeLayout) getActivity().findViewById(R.id.notesTextBar);
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                // Editor height is 9/32 of the screen height, minus the bar's height, which the
                // layout params already hold in pixels. For example, 1600 px tall, a 40 dp bar and
                // density 2 give 450 - 80 = 370 px.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 9 * dm.heightPixels / 32 - notesBarLayout.getLayoutParams().height);

                // The BELOW rule is added again because the new params object carries no rules;
                // without it the editor would be placed at the top of its parent, over the bar.
                EditText note = (EditText) getActivity().findViewById(R.id.noteEditText);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.notesTextBar);
                note.setLayoutParams(layoutParams);
            } else {
                Button saveEmail = (Button) getActivity().findViewById(R.id.saveEmail);
                saveEmail.setVisibility(View.VISIBLE);

                Button cancelEmail = (Button) getActivity().findViewById(R.id.cancelEmail);
                cancelEmail.setVisibility(View.VISIBLE);

                RelativeLayout buttonLayout = (RelativeLayout) getActivity().findViewById(R.id.buttonContainer);
                buttonLayout.setVisibility(View.VISIBLE);

                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                // (int) truncates: at density 1.5 this is 375 px, at 1.33 it is 332.5, cut to 332.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (250 * scale));

                EditText note = (EditText) getActivity().findViewById(R.id.noteEditText);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.notesTextBar);
                note.setLayoutParams(layoutParams);

                TextView notesBar = (TextView) getActivity().findViewById(R.id.notesBarText);
                notesBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            }
        }
    }

    /**
     * Setup and first build, in this order: storage check, landscape sizes, loading saved notes,
     * wiring the overlay buttons, reading the screen class, then, when the list has entries, swipe
     * distance, rows, export buttons and the editor-height listener. Most steps sit in try blocks
     * that swallow exceptions, so a failed view lookup skips only its own step.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stored once; see hasStorage.
        hasStorage = isExternalStorageWritable();

        if (getActivity() != null) {


            // Set Layouts based on orientation.
            RelativeLayout.LayoutParams layoutParams;
            float scale = getActivity().getResources().getDisplayMetrics().density;

            // Portrait keeps the layout file's sizes; nothing is changed in that branch.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (MainActivity.isTablet) {
                }
            } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                // Landscape gets the same sizes onConfigurationChanged applies on rotation, so a
                // fragment created in landscape looks like one rotated into it.
                try {
                    TextView notesBar = (TextView) getActivity().findViewById(R.id.notesBarText);
                    notesBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                } catch (Exception e) {
                }
                if (!MainActivity.isTablet) {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    RelativeLayout buttonLayout = (RelativeLayout) getActivity().findViewById(R.id.buttonContainer);

                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    buttonLayout.setLayoutParams(layoutParams);

                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                } else {

                    try {
                        Button saveEmail = (Button) getActivity().findViewById(R.id.saveEmail);
                        saveEmail.setVisibility(View.GONE);

                        Button cancelEmail = (Button) getActivity().findViewById(R.id.cancelEmail);
                        cancelEmail.setVisibility(View.GONE);

                        RelativeLayout buttonLayout = (RelativeLayout) getActivity().findViewById(R.id.buttonContainer);
                        buttonLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }

                    try {
                        RelativeLayout notesBarLayout = (RelativeLayout) getActivity().findViewById(R.id.notesTextBar);
                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                        // Same 9/32-of-height rule as on rotation; for example 1200 px tall with
                        // an 80 px bar gives 10800 / 32 = 337 (integer division), minus 80 = 257
                        // px.
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 9 * dm.heightPixels / 32 - notesBarLayout.getLayoutParams().height);

                        EditText note = (EditText) getActivity().findViewById(R.id.noteEditText);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.notesTextBar);
                        note.setLayoutParams(layoutParams);
                    } catch (Exception e) {
                    }


                }
            }
        }

        // The flag is set before the read, so a read that throws is not tried again by this
        // instance and notesMap keeps whatever it held before.
        try {
            if (!loadedFromSharedPreferences) {
                loadedFromSharedPreferences = true;

                // getAll returns every stored entry, including 'dateOfSermon', so the title check
                // during the build can tell whether these notes belong to the title now shown.
                notesMap = (HashMap<String, String>) getActivity().getSharedPreferences("mosaicCincyNotes", Context.MODE_PRIVATE).getAll();
                for (String key : notesMap.keySet()) {
                }
            }
        } catch (Exception e) {
        }

        // Tags for this build start at 0.
        tagInt = 0;
        try {
            // Kept in a field because every overlay button and every row tap handler reads it.
            note = (EditText) getActivity().findViewById(R.id.noteEditText);
            note.setClickable(true);
            note.setFocusable(true);

            zoomIn = (Button) getActivity().findViewById(R.id.zoomIn);
            // Zoom in: zoomLevel is a numeric string added to every text size. '2' becomes '3',
            // and a title on a normal screen goes from 27 to 28 sp. No upper bound is applied.
            zoomIn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Log.v("Clicked Zoom In Button", "Zoom In");
                    // With an empty list the tap is ignored and the level is left as it was.
                    if (sermonArrayList.size() > 0) {
                        MainActivity.zoomLevel = ((Integer) (Integer.parseInt(MainActivity.zoomLevel) + 1)).toString();
                        // Stored as 'zoom' in 'mosaicCincyPrefs'; commit writes synchronously,
                        // then gotSermon rebuilds the page with the new sizes and scrolls back to
                        // scrollPosition.
                        SharedPreferences settings = getActivity().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("zoom", MainActivity.zoomLevel);
                        editor.commit();

                        gotSermon();
                    }
                }
            });

            zoomOut = (Button) getActivity().findViewById(R.id.zoomOut);
            // Zoom out mirrors zoom in with a step of -1; from '0' it goes to '-1', taking every
            // size below its base value.
            zoomOut.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Log.v("Clicked Zoom Out Button", "Zoom Out");
                    if (sermonArrayList.size() > 0) {
                        MainActivity.zoomLevel = ((Integer) (Integer.parseInt(MainActivity.zoomLevel) - 1)).toString();
                        SharedPreferences settings = getActivity().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("zoom", MainActivity.zoomLevel);
                        editor.commit();

                        gotSermon();
                    }
                }
            });

            saveEmail = (Button) getActivity().findViewById(R.id.saveEmail);
            // Overlay save: stores the editor text for the open row, shows or hides that row's
            // icon to match, then closes the overlay.
            saveEmail.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    // matches("") is true only for an empty string, so a row with an empty element
                    // 2 never gets a note; the overlay still closes below.
                    if (!sermonArrayList.get(currentNote)[2].toString().matches("")) {
                        String noteID = noteKey(currentNote);
                        Log.v("Save", "Saving to: " + noteID);
                        // An empty editor removes the entry instead of storing "", so the icon and
                        // the export both see the row as having no note.
                        if (note.getText().toString().equals("")) {
                            Log.v("YIKES", "Deleting Notes!?!?");
                            notesMap.remove(String.valueOf(noteID));
                        } else {
                            notesMap.put(String.valueOf(noteID), note.getText().toString());
                        }

                        try {
                            // The row's icon was given id 1000 + tag when it was built, so 1000 +
                            // currentNote finds it; the try keeps a failed lookup from stopping
                            // the close below.
                            ImageView myNoteIcon = (ImageView) getActivity().findViewById(1000 + currentNote);
                            if (note.getText().toString().equals("")) {
                                myNoteIcon.setVisibility(View.GONE);
                            } else {
                                myNoteIcon.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }
                    }

                    // The keyboard is hidden before the fade, using the editor's window token.
                    android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(note.getWindowToken(), 0);
                    // AlphaAnimation changes only how the view is drawn; without the delayed
                    // INVISIBLE the overlay would reappear at full opacity when the 400 ms
                    // animation ends.
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setDuration(400);
                    notesView.startAnimation(fadeOut);
                    notesView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notesView.setVisibility(View.INVISIBLE);

                            // The editor is cleared and takingNote reset only after the fade, so
                            // the text stays visible while it fades and row taps stay blocked
                            // until the overlay is gone.
                            note.setText("");
                            takingNote = false;
                        }
                    }, 400);
                }
            });

            deleteEmail = (Button) getActivity().findViewById(R.id.deleteEmail);
            // Overlay delete: removes the open row's note whatever the editor holds and without
            // the empty-element-2 check, hides the row's icon, then closes the overlay like save.
            deleteEmail.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String noteID = noteKey(currentNote);
                    Log.v("Save", "Saving to (DELETE): " + noteID + " with note: " + notesMap.get(String.valueOf(noteID)));
                    notesMap.remove(String.valueOf(noteID));

                    try {
                        ImageView myNoteIcon = (ImageView) getActivity().findViewById(1000 + currentNote);
                        myNoteIcon.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }

                    android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(note.getWindowToken(), 0);
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setDuration(400);
                    notesView.startAnimation(fadeOut);
                    notesView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notesView.setVisibility(View.INVISIBLE);

                            note.setText("");
                            takingNote = false;
                        }
                    }, 400);
                }
            });
        } catch (Exception e) {
        }

        if (MainActivity.isTablet) {
            try {
                // Second save for tablets: puts the editor text even when empty, storing "" rather
                // than removing the entry, and does not touch the row's icon.
                saveEmail2.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {

                        Log.v("Clicked Save Button", "Should Close");
                        if (!sermonArrayList.get(currentNote)[2].toString().matches("")) {
                            String noteID = noteKey(currentNote);
                            notesMap.put(String.valueOf(noteID), note.getText().toString());
                        }

                        android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(note.getWindowToken(), 0);
                        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                        fadeOut.setDuration(400);
                        notesView.startAnimation(fadeOut);
                        notesView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notesView.setVisibility(View.INVISIBLE);

                                note.setText("");
                                takingNote = false;
                            }
                        }, 400);
                    }
                });
            } catch (Exception e) {
            }
        }

        try {
            cancelEmail = (Button) getActivity().findViewById(R.id.cancelEmail);
            // Cancel writes nothing to notesMap, so edits made since the overlay opened are
            // dropped; the empty and non-empty branches close it the same way.
            cancelEmail.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    if (note.getText().toString().matches("")) {
                        android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(note.getWindowToken(), 0);
                        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                        fadeOut.setDuration(400);
                        notesView.startAnimation(fadeOut);
                        notesView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notesView.setVisibility(View.INVISIBLE);

                                note.setText("");
                                takingNote = false;
                            }
                        }, 400);
                    } else {
                        android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(note.getWindowToken(), 0);
                        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                        fadeOut.setDuration(400);
                        notesView.startAnimation(fadeOut);
                        notesView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notesView.setVisibility(View.INVISIBLE);

                                note.setText("");
                                takingNote = false;
                            }
                        }, 400);
                    }
                }
            });
        } catch (Exception e) {
        }

        if (MainActivity.isTablet) {
            try {
                // Second cancel for tablets, closing the overlay the same way with no write.
                cancelEmail2.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {

                        Log.v("Clicked Cancel Button", "Should Close");
                        if (note.getText().toString().matches("")) {

                            android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(note.getWindowToken(), 0);
                            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                            fadeOut.setDuration(400);
                            notesView.startAnimation(fadeOut);
                            notesView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notesView.setVisibility(View.INVISIBLE);

                                    note.setText("");
                                    takingNote = false;
                                }
                            }, 400);
                        } else {

                            android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(note.getWindowToken(), 0);
                            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                            fadeOut.setDuration(400);
                            notesView.startAnimation(fadeOut);
                            notesView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notesView.setVisibility(View.INVISIBLE);

                                    note.setText("");
                                    takingNote = false;
                                }
                            }, 400);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

        try {
            // Looked up after the listeners above, which read notesView only when clicked, so this
            // order works. The overlay starts hidden.
            notesView = (LinearLayout) getActivity().findViewById(R.id.notesViewContainer);
            notesView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }

        int screenSize = 0;

        try {
            // SCREENLAYOUT_SIZE_MASK keeps only the size class from screenLayout, dropping its
            // other flags.
            screenSize = getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;

            screenSizeLocal = "large";

            // XLARGE and any value not listed, such as SCREENLAYOUT_SIZE_UNDEFINED, both map to
            // 'huge'.
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    Log.v("LARGE SCREEN", "We have a large screen");
                    screenSizeLocal = "large";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    Log.v("NORMAL SCREEN", "We have a normal screen");
                    screenSizeLocal = "normal";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    Log.v("SMALL SCREEN", "We have a small screen");
                    screenSizeLocal = "small";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    Log.v("XLARGE SCREEN", "We have a XLARGE screen");
                    screenSizeLocal = "huge";
                    break;
                default:
                    screenSizeLocal = "huge";
            }
        } catch (Exception e) {
        }

        if (screenSizeLocal.equals("large")) {

        } else if (screenSizeLocal.equals("huge")) {

        }

        for (int i = 0; i < sermonArrayList.size(); i++) {
        }

        // With no entries yet, only the spinner is raised and the method returns before the swipe
        // distance and the rows are set up. If the spinner lookup throws instead, building carries
        // on with an empty list.
        if (sermonArrayList.size() < 1) {
            try {
                getActivity().findViewById(R.id.sermonSpinner).bringToFront();
                return;
            } catch (Exception e) {
            }
        }

        ((ProgressBar) getActivity().findViewById(R.id.sermonSpinner)).setVisibility(View.INVISIBLE);

        // Sets the addToScroll background bitmap, if it is one, to repeat instead of stretching.
        fixBackgroundRepeat((RelativeLayout) getActivity().findViewById(R.id.addToScroll));

        // The ScrollView goes into addToScrollActual, which gotSermon empties and refills.
        RelativeLayout fullRel = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActual);

        sv = new ScrollView(getActivity());
        // MATCH_PARENT is -1; the touch handlers divide scroll offsets by this height value.
        LayoutParams svParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sv.setLayoutParams(svParams);
        sv.setBackgroundColor(Color.TRANSPARENT);

        sv.setVerticalFadingEdgeEnabled(false);

        float scale = getActivity().getResources().getDisplayMetrics().density;

        DisplayMetrics metrics2 = getResources().getDisplayMetrics();
        // dp to px with rounding, where densityDpi / 160 is the scale. At 320 dpi, 120 dp gives
        // 120 * 2 + 0.5 = 240.5, cast to 240 px; at 160 dpi it is 120 px.
        REL_SWIPE_MIN_DISTANCE = (int) (120.0f * metrics2.densityDpi / 160.0f + 0.5);
        // At 320 dpi these come to 500 and 400 px.
        REL_SWIPE_MAX_OFF_PATH = (int) (250 * metrics2.densityDpi / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int) (200 * metrics2.densityDpi / 160.0f + 0.5);

        // Swipe detector for touches the ScrollView itself handles. The clickable row views below
        // consume their own touches, so each gets its own copy, and all copies share scrolling,
        // oldScroll and scrollPosition.
        sv.setOnTouchListener(new OnTouchListener() {
            // Per-listener state: initialx is x at ACTION_DOWN and currentx the latest x seen;
            // both go back to 0 after each ACTION_UP.
            private int padding = 0;
            private int initialx = 0;
            private int currentx = 0;

            public boolean onTouch(View v, MotionEvent event) {

                // A new touch clears scrolling, so a scroll in an earlier gesture does not block
                // this one.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    padding = 0;
                    scrolling = false;
                    initialx = (int) event.getX();
                    currentx = (int) event.getX();
                    // Integer division by the -1 MATCH_PARENT height gives the scroll offset in
                    // pixels with its sign flipped, so 300 px scrolled gives -300. Only
                    // differences of such values use it, along with gotSermon's multiplication
                    // back by the same height.
                    oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                    Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));

                }
                // x at ACTION_UP is not read; the last ACTION_MOVE position is taken as the end
                // point.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    currentx = (int) event.getX();
                }
                // ScrollView sends ACTION_CANCEL to the touched view when it takes over a vertical
                // drag, so a cancel marks the gesture as a scroll.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scrolling = true;
                    initialx = 0;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Same measure as at ACTION_DOWN, so diff is the number of pixels moved during
                    // this touch. From -300 at down to -340 at up, diff is 40, which is over 20,
                    // so scrolling is set and no swipe is sent.
                    scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

                    float diff = 0;
                    if (scrollPosition - oldScroll < 0) {
                        diff = -(scrollPosition - oldScroll);
                    } else {
                        diff = (scrollPosition - oldScroll);
                    }
                    if (diff > 20) {
                        scrolling = true;
                    }
                    // Leftward drag is initialx - currentx. At 320 dpi, down at x = 600 and a last
                    // move at x = 330 give 270 > 240, so SWIPED_LEFT goes out and true consumes
                    // the event.
                    if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling == true) {

                        // The page itself is not changed here; the swipe only leaves as a
                        // broadcast for receivers registered for this action.
                        Intent intent = new Intent();
                        intent.setAction("SWIPED_LEFT");
                        getActivity().sendBroadcast(intent);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;
                    } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling == true) {
                        Intent intent = new Intent();
                        intent.setAction("SWIPED_RIGHT");
                        getActivity().sendBroadcast(intent);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;
                    } else {

                        if (scrolling == true) {
                        }
                        // Neither swipe: state is reset and false is returned, leaving the event
                        // to the view's own handling, such as a click.
                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                    }
                }

                if (padding == 0) {
                }
                if (initialx == 0) {
                }
                if (currentx == 0) {
                }

                // false lets ScrollView scroll and lets rows see clicks; only the two swipe
                // branches return true.
                return false;
            }
        });

        // A ScrollView holds one direct child, so every row goes into this vertical LinearLayout.
        LinearLayout myLayout = new LinearLayout(getActivity());

        myLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        myLayout.setBackgroundColor(Color.TRANSPARENT);


        myLayout.setOrientation(LinearLayout.VERTICAL);

        sv.addView(myLayout);

        // Rows are drawn in list order, chosen by element 0; an entry of any other type adds
        // nothing and leaves tagInt unchanged.
        for (int i = 0; i < sermonArrayList.size(); i++) {
            try {
                if (sermonArrayList.get(i)[0].equals("title")) {
                    // Notes are tied to one title: when this title's element 2 differs from the
                    // stored 'dateOfSermon', both the preferences file and the map are cleared. On
                    // first use the stored value is null, which equals no string, so the clear
                    // happens then too.
                    if (!sermonArrayList.get(i)[2].toString().equals(notesMap.get("dateOfSermon"))) {
                        SharedPreferences.Editor sharedPrefEditor = getActivity().getSharedPreferences("mosaicCincyNotes", Context.MODE_PRIVATE).edit();
                        sharedPrefEditor.clear().commit();
                        notesMap.clear();
                    }
                    // Stored even when unchanged, so the map always names the title currently
                    // shown.
                    notesMap.put("dateOfSermon", sermonArrayList.get(i)[2].toString());

                    LinearLayout.LayoutParams myView1Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    TextView myView1 = new TextView(getActivity().getBaseContext());
                    myView1.setTextColor(Color.BLACK);

                    // Newlines are swapped for a marker before Html.fromHtml, which treats them as
                    // plain whitespace, and swapped back afterwards, so line breaks in the source
                    // survive; toString() drops any styling.
                    String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                    myView1.setText(Html.fromHtml(title).toString().replace("06161983", "\n"));

                    // The same plain text, kept for the save folder name and the dialog.
                    sermonNameToUse = Html.fromHtml(title).toString().replace("06161983", "\n");
                    // normal/small: 25 sp + zoom and 45 dp side margins; large/huge: 40 sp + zoom
                    // and 70 dp. The top margin of 30 is in raw pixels.
                    if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {
                        myView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25 + Integer.parseInt(MainActivity.zoomLevel));
                        myView1.setPadding(0, (int) (15 * scale), 0, (int) (0 * scale));
                        myView1Params.setMargins((int) (45 * scale), 30, (int) (45 * scale), 0);
                    }
                    if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
                        myView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40 + Integer.parseInt(MainActivity.zoomLevel));
                        myView1.setPadding(0, (int) (15 * scale), 0, (int) (0 * scale));
                        myView1Params.setMargins((int) (70 * scale), 30, (int) (70 * scale), 0);
                    }
                    myView1.setTextColor(Color.parseColor("#4c4b4b"));
                    myView1.setTypeface(null, Typeface.BOLD);
                    myView1.setGravity(Gravity.LEFT);
                    // The title takes the current tag and advances it; the line below takes the
                    // next value without advancing, so it shares its tag with the following row.
                    myView1.setTag(tagInt);
                    myLayout.addView(myView1, myView1Params);

                    tagInt++;

                    LinearLayout.LayoutParams myView2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    TextView myView2 = new TextView(getActivity().getBaseContext());
                    myView2.setTextColor(Color.BLACK);

                    // Element 2 of a title row is shown as given, with no HTML conversion, in
                    // grey.
                    myView2.setText(sermonArrayList.get(i)[2].toString());
                    if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {
                        myView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 + Integer.parseInt(MainActivity.zoomLevel));
                        myView2.setPadding(0, 0, 0, (int) (15 * scale));
                        myView2Params.setMargins((int) (45 * scale), 0, (int) (45 * scale), (int) (0 * scale));
                    }
                    if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
                        myView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 + Integer.parseInt(MainActivity.zoomLevel));
                        myView2.setPadding(0, 0, 0, (int) (15 * scale));
                        myView2Params.setMargins((int) (70 * scale), 0, (int) (70 * scale), (int) (0 * scale));
                    }
                    myView2.setTextColor(Color.parseColor("#999999"));
                    myView2.setTypeface(null, Typeface.BOLD);
                    myView2.setGravity(Gravity.LEFT);
                    myView2.setTag(tagInt);
                    myLayout.addView(myView2, myView2Params);
                }

                // Bible row: a clickable container with the note icon and a vertical stack of an
                // optional reference line and the verse. The container, the reference and the
                // verse each open the editor for this row's tag.
                if (sermonArrayList.get(i)[0].equals("item bible")) {

                    LinearLayout.LayoutParams myViewReferenceAndVerseParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    RelativeLayout notesContainer = new RelativeLayout(getActivity());
                    notesContainer.setTag(tagInt);
                    notesContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignored while a note is open. The row's tag becomes currentNote, so
                            // the next save, delete or back acts on this row.
                            if (!takingNote) {
                                currentNote = (int) v.getTag();
                                takingNote = true;

                                // An existing note is loaded with the cursor at its end; with
                                // none, the editor keeps the empty text that every close leaves in
                                // it.
                                if (notesMap.containsKey(noteKey(currentNote))) {
                                    note.setText(notesMap.get(noteKey(currentNote)));
                                    note.setSelection(note.getText().length());

                                }


                                // The overlay is raised above the rows and made visible before
                                // fading in from alpha 0; the editor takes focus so typing goes to
                                // it.
                                notesView.bringToFront();
                                notesView.setVisibility(View.VISIBLE);
                                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                                fadeIn.setDuration(400);
                                notesView.startAnimation(fadeIn);
                                note.requestFocus();
                                // The keyboard is forced open with SHOW_FORCED once the 400 ms
                                // fade has finished.
                                notesView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                                    }
                                }, 400);
                            }
                        }
                    });

                    ImageView noteIcon = new ImageView(getActivity());

                    RelativeLayout.LayoutParams myViewReferenceVerseNoteParams;

                    if (screenSizeLocal.equals("normal")) {
                    }

                    // 'large' gets a 70 x 93 dp icon and every other class 40 x 53 dp; at density
                    // 2 the smaller one is 80 x 106 px.
                    if (screenSizeLocal.equals("large")) {

                        myViewReferenceVerseNoteParams = new RelativeLayout.LayoutParams((int) (70 * scale), (int) (93 * scale));
                    } else {
                        myViewReferenceVerseNoteParams = new RelativeLayout.LayoutParams((int) (40 * scale), (int) (53 * scale));
                    }
                    noteIcon.setAdjustViewBounds(true);

                    noteIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    noteIcon.setImageResource(R.drawable.live_note_icon_big);


                    myViewReferenceVerseNoteParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    // 1000 + tag is the id the overlay's save and delete use to find this icon.
                    noteIcon.setId(1000 + tagInt);

                    String formattedString = noteKey(tagInt);
                    // The icon starts GONE unless a note exists under this row's key.
                    if (!notesMap.containsKey(formattedString)) {
                        noteIcon.setVisibility(View.GONE);
                    }

                    notesContainer.addView(noteIcon, myViewReferenceVerseNoteParams);

                    LinearLayout.LayoutParams myViewReferenceAndVerseParamsActual = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams myViewReferenceAndVerseParamsLL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    LinearLayout referenceAndVerseLL = new LinearLayout(getActivity());
                    // Params for the stack inside the container; its 5 top margin is in raw
                    // pixels.
                    RelativeLayout.LayoutParams referenceAndVerseParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    referenceAndVerseParams.setMargins(0, 5, 0, 0);
                    referenceAndVerseLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    referenceAndVerseLL.setOrientation(LinearLayout.VERTICAL);

                    Log.v("Compare Title and Verse", "Title and Verse: " + sermonArrayList.get(i)[1] + " vs " + sermonArrayList.get(i)[2].toString().replace("+", "").replace(" ", "").replace("\n", "").replace("NIV", ""));
                    boolean hasReference = true;

                    // The reference line is only shown when it differs from the verse id (ignoring translation names)
                    if (sermonArrayList.get(i)[1].toString().replace("\n", "").replace(" ", "").equals(sermonArrayList.get(i)[2].toString().replace("+", "").replace(" ", "").replace("\n", "").replace("NIV", "").replace("ESV", "").replace("NASB", "").replace("NLT", "").replace("KJV", "").replace("HCSB", ""))) {
                        // For example, element 1 'Psalm 23' and element 2 'Psalm+23' both reduce
                        // to 'Psalm23', so hasReference is false and only the verse shows; any
                        // other element 1 gets its own bold line.
                        hasReference = false;
                    } else {
                        hasReference = true;

                        // Reference line: element 1 with its line breaks kept, in bold.
                        TextView myViewReference = new TextView(getActivity().getBaseContext());
                        myViewReference.setTextColor(Color.BLACK);

                        String reference = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                        myViewReference.setText(Html.fromHtml(reference).toString().replace("06161983", "\n"));
                        // Only 'normal' (20 sp + zoom, 45 dp margins) and 'large' (30 sp + zoom,
                        // 70 dp) set sizes; 'small' and 'huge' keep the TextView defaults.
                        if (screenSizeLocal.equals("normal")) {
                            myViewReference.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(MainActivity.zoomLevel) + 20);
                            myViewReference.setPadding(0, (int) (0 * scale), 0, (int) (5 * scale));
                            myViewReferenceAndVerseParamsLL.setMargins((int) (45 * scale), (int) (5 * scale), (int) (45 * scale), 0);

                        }
                        if (screenSizeLocal.equals("large")) {
                            myViewReference.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30 + Integer.parseInt(MainActivity.zoomLevel));
                            myViewReference.setPadding(0, (int) (0 * scale), 0, (int) (5 * scale));
                            myViewReferenceAndVerseParamsLL.setMargins((int) (70 * scale), (int) (5 * scale), (int) (70 * scale), 0);
                        }
                        myViewReference.setTypeface(null, Typeface.BOLD);
                        myViewReference.setGravity(Gravity.LEFT);
                        myViewReference.setTag(tagInt);
                        // The reference gets its own swipe detector because its click listener
                        // makes it consume the touches the ScrollView's copy would otherwise
                        // receive.
                        myViewReference.setOnTouchListener(new OnTouchListener() {
                            private int padding = 0;
                            private int initialx = 0;
                            private int currentx = 0;

                            public boolean onTouch(View v, MotionEvent event) {

                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    padding = 0;
                                    scrolling = false;
                                    initialx = (int) event.getX();
                                    currentx = (int) event.getX();
                                    oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                                    Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));

                                }
                                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                    currentx = (int) event.getX();
                                }
                                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    scrolling = true;
                                    initialx = 0;
                                }
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

                                    float diff = 0;
                                    if (scrollPosition - oldScroll < 0) {
                                        diff = -(scrollPosition - oldScroll);
                                    } else {
                                        diff = (scrollPosition - oldScroll);

                                    }
                                    if (diff > 20) {
                                        scrolling = true;
                                    }
                                    if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                        Intent intent = new Intent();
                                        intent.setAction("SWIPED_LEFT");
                                        getActivity().sendBroadcast(intent);

                                        padding = 0;
                                        initialx = 0;
                                        currentx = 0;
                                        return true;
                                    } else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                        Intent intent = new Intent();
                                        intent.setAction("SWIPED_RIGHT");
                                        getActivity().sendBroadcast(intent);

                                        padding = 0;
                                        initialx = 0;
                                        currentx = 0;
                                        return true;
                                    } else {

                                        if (scrolling == true) {
                                        }
                                        padding = 0;
                                        initialx = 0;
                                        currentx = 0;
                                    }
                                }

                                if (padding == 0) {
                                }
                                if (initialx == 0) {
                                }
                                if (currentx == 0) {
                                }

                                return false;
                            }
                        });
                        // A tap on the reference opens the same editor as a tap on the container,
                        // for the same tag.
                        myViewReference.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!takingNote) {
                                    currentNote = (int) v.getTag();
                                    takingNote = true;

                                    if (notesMap.containsKey(noteKey(currentNote))) {
                                        note.setText(notesMap.get(noteKey(currentNote)));
                                        note.setSelection(note.getText().length());

                                    }

                                    notesView.bringToFront();
                                    notesView.setVisibility(View.VISIBLE);
                                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                                    fadeIn.setDuration(400);
                                    notesView.startAnimation(fadeIn);
                                    note.requestFocus();
                                    notesView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                            inputManager.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                        }
                                    }, 400);
                                }
                            }
                        });
                        // Added first, so the reference sits above the verse in the stack.
                        referenceAndVerseLL.addView(myViewReference, myViewReferenceAndVerseParamsLL);
                    }

                    RelativeLayout verseHolder = new RelativeLayout(getActivity());
                    // The verse's holder wraps its content and is centred across the stack.
                    RelativeLayout.LayoutParams verseHolderParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                    verseHolderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    verseHolder.setBackgroundColor(Color.TRANSPARENT);


                    TextView myViewVerse = new TextView(getActivity());

                    final int orientation = getActivity().getResources().getConfiguration().orientation;


                    // Both orientations use the same padding: 25 dp at the sides and 20 dp below.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        myViewVerse.setPadding((int) (25 * scale), (int) (0 * scale), (int) (25 * scale), (int) (20 * scale));
                    } else {
                        myViewVerse.setPadding((int) (25 * scale), (int) (0 * scale), (int) (25 * scale), (int) (20 * scale));
                    }
                    myViewVerse.setTextColor(Color.DKGRAY);
                    // A verse field containing 'http' is shown as 'Loading Verse...' instead of
                    // its text.
                    boolean shouldParse = sermonArrayList.get(i)[3].toString().contains("http");
                    if (shouldParse == true) {
                        String tempVerse = "Loading Verse...";
                        myViewVerse.setText(tempVerse);
                    } else {
                        // Verse text that already names one of the six translation tags is shown
                        // as is; anything else gets a default tag in parentheses appended.
                        if (sermonArrayList.get(i)[3].toString().contains("NIV") || sermonArrayList.get(i)[3].toString().contains("ESV") || sermonArrayList.get(i)[3].toString().contains("NLT") || sermonArrayList.get(i)[3].toString().contains("NASB") || sermonArrayList.get(i)[3].toString().contains("HCSB") || sermonArrayList.get(i)[3].toString().contains("KJV")) {
                            myViewVerse.setText(sermonArrayList.get(i)[3].toString());
                        } else {
                            myViewVerse.setText(sermonArrayList.get(i)[3].toString() + " (NET)");
                        }
                    }

                    // Verse size is 15 sp + zoom on 'normal' and 22 sp + zoom on 'large', with 30
                    // or 70 dp side margins; both hasReference branches set the same margins, and
                    // other classes keep the defaults.
                    if (screenSizeLocal.equals("normal")) {
                        myViewVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(MainActivity.zoomLevel) + 15);

                        if (hasReference) {
                            myViewReferenceAndVerseParamsActual.setMargins((int) (30 * scale), 0, (int) (30 * scale), 0);

                        } else {
                            myViewReferenceAndVerseParamsActual.setMargins((int) (30 * scale), 0, (int) (30 * scale), 0);

                        }
                    }
                    if (screenSizeLocal.equals("large")) {
                        myViewVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22 + Integer.parseInt(MainActivity.zoomLevel));

                        if (hasReference) {
                            myViewReferenceAndVerseParamsActual.setMargins((int) (70 * scale), 0, (int) (70 * scale), 0);

                        } else {
                            myViewReferenceAndVerseParamsActual.setMargins((int) (70 * scale), 0, (int) (70 * scale), 0);

                        }
                    }
                    myViewVerse.setTextColor(Color.parseColor("#999999"));
                    myViewVerse.setTypeface(null, Typeface.ITALIC);
                    myViewVerse.setGravity(Gravity.LEFT);
                    // The verse carries the row's tag, which its tap handler turns into
                    // currentNote.
                    myViewVerse.setTag(tagInt);
                    myViewVerse.setId(5000);
                    // The verse gets the same swipe detector, since its click listener makes it
                    // consume touches.
                    myViewVerse.setOnTouchListener(new OnTouchListener() {
                        private int padding = 0;
                        private int initialx = 0;
                        private int currentx = 0;

                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                padding = 0;
                                scrolling = false;
                                initialx = (int) event.getX();
                                currentx = (int) event.getX();
                                oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                                Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));
                            }
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                currentx = (int) event.getX();
                            }
                            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                scrolling = true;
                                initialx = 0;
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

                                float diff = 0;
                                if (scrollPosition - oldScroll < 0) {
                                    diff = -(scrollPosition - oldScroll);
                                } else {
                                    diff = (scrollPosition - oldScroll);

                                }
                                if (diff > 20) {
                                    scrolling = true;
                                }
                                if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                    Intent intent = new Intent();
                                    intent.setAction("SWIPED_LEFT");
                                    getActivity().sendBroadcast(intent);

                                    padding = 0;
                                    initialx = 0;
                                    currentx = 0;
                                    return true;
                                } else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                    Intent intent = new Intent();
                                    intent.setAction("SWIPED_RIGHT");
                                    getActivity().sendBroadcast(intent);

                                    padding = 0;
                                    initialx = 0;
                                    currentx = 0;
                                    return true;
                                } else {

                                    if (scrolling == true) {
                                    }
                                    padding = 0;
                                    initialx = 0;
                                    currentx = 0;
                                }
                            }

                            if (padding == 0) {
                            }
                            if (initialx == 0) {
                            }
                            if (currentx == 0) {
                            }

                            return false;
                        }
                    });
                    // A tap on the verse opens the editor for this row.
                    myViewVerse.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!takingNote) {
                                currentNote = (int) v.getTag();
                                takingNote = true;

                                if (notesMap.containsKey(noteKey(currentNote))) {
                                    note.setText(notesMap.get(noteKey(currentNote)));
                                    note.setSelection(note.getText().length());

                                }

                                notesView.bringToFront();
                                notesView.setVisibility(View.VISIBLE);
                                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                                fadeIn.setDuration(400);
                                notesView.startAnimation(fadeIn);
                                note.requestFocus();
                                notesView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                    }
                                }, 400);
                            }
                        }
                    });
                    // Replaces the 5000 set above, so every verse ends with id 400; rows are told
                    // apart by tag, not by id.
                    myViewVerse.setId(400);

                    verseHolder.addView(myViewVerse, verseHolderParams);

                    // The stack and the container both carry the row's tag; the container already
                    // had the same value.
                    referenceAndVerseLL.setTag(tagInt);
                    notesContainer.setTag(tagInt);

                    referenceAndVerseLL.addView(verseHolder, myViewReferenceAndVerseParamsActual);

                    notesContainer.addView(referenceAndVerseLL, referenceAndVerseParams);

                    myLayout.addView(notesContainer, myViewReferenceAndVerseParams);
                    // One tag per Bible row.
                    tagInt++;

                    myViewVerse.measure(0, 0);
                }

                // Notes row: a clickable container with the note icon and a vertical pair of a
                // bold title (element 1) and a plain body (element 2), both passed through the
                // newline-keeping HTML conversion.
                if (sermonArrayList.get(i)[0].equals("item notes")) {

                    LinearLayout.LayoutParams bulletParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // 15 dp gap below each notes row.
                    bulletParams.setMargins(0, 0, 0, (int) (15 * scale));

                    RelativeLayout rlContainer = new RelativeLayout(getActivity());
                    rlContainer.setTag(tagInt);
                    // A tap on the container opens the editor for this row, as for a Bible
                    // container.
                    rlContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!takingNote) {
                                currentNote = (int) v.getTag();
                                takingNote = true;

                                if (notesMap.containsKey(noteKey(currentNote))) {
                                    note.setText(notesMap.get(noteKey(currentNote)));
                                    note.setSelection(note.getText().length());

                                }

                                notesView.bringToFront();
                                notesView.setVisibility(View.VISIBLE);
                                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                                fadeIn.setDuration(400);
                                notesView.startAnimation(fadeIn);
                                note.requestFocus();
                                notesView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                    }
                                }, 400);
                            }
                        }
                    });

                    ImageView noteIcon = new ImageView(getActivity());

                    RelativeLayout.LayoutParams myViewReferenceVerseNoteParams;

                    if (screenSizeLocal.equals("normal")) {
                    }
                    // Icon sizes as for Bible rows: 70 x 93 dp on 'large', 40 x 53 dp otherwise.
                    if (screenSizeLocal.equals("large")) {

                        myViewReferenceVerseNoteParams = new RelativeLayout.LayoutParams((int) (70 * scale), (int) (93 * scale));
                    } else {
                        myViewReferenceVerseNoteParams = new RelativeLayout.LayoutParams((int) (40 * scale), (int) (53 * scale));
                    }
                    noteIcon.setAdjustViewBounds(true);

                    noteIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    noteIcon.setImageResource(R.drawable.live_note_icon_big);


                    myViewReferenceVerseNoteParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    // Id 1000 + tag, found again by the overlay's save and delete.
                    noteIcon.setId(1000 + tagInt);
                    String formattedString = noteKey(tagInt);
                    if (!notesMap.containsKey(formattedString)) {
                        noteIcon.setVisibility(View.GONE);
                    }

                    rlContainer.addView(noteIcon, myViewReferenceVerseNoteParams);

                    // One params object serves both title and body, so the margins set last apply
                    // to both: on 'normal' that is 45 dp at the sides and 3 dp top and bottom, and
                    // the title's 5 dp values are overwritten.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    TextView myView1 = new TextView(getActivity().getBaseContext());
                    myView1.setTextColor(Color.BLACK);

                    String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                    myView1.setText(Html.fromHtml(title).toString().replace("06161983", "\n"));
                    // Title is 20 or 30 sp + zoom on 'normal' or 'large'; 'small' and 'huge' keep
                    // the defaults.
                    if (screenSizeLocal.equals("normal")) {
                        myView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 + Integer.parseInt(MainActivity.zoomLevel));
                        params1.setMargins((int) (45 * scale), (int) (5 * scale), (int) (45 * scale), (int) (5 * scale));
                    }
                    if (screenSizeLocal.equals("large")) {
                        myView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30 + Integer.parseInt(MainActivity.zoomLevel));
                        params1.setMargins((int) (70 * scale), (int) (5 * scale), (int) (70 * scale), (int) (5 * scale));
                    }
                    myView1.setTypeface(null, Typeface.BOLD);
                    myView1.setGravity(Gravity.LEFT);

                    TextView myView2 = new TextView(getActivity().getBaseContext());
                    myView2.setTextColor(Color.BLACK);

                    String body = sermonArrayList.get(i)[2].toString().replace("\n", "06161983");
                    myView2.setText(Html.fromHtml(body).toString().replace("06161983", "\n"));
                    // Body is 15 or 25 sp + zoom.
                    if (screenSizeLocal.equals("normal")) {
                        myView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 + Integer.parseInt(MainActivity.zoomLevel));
                        params1.setMargins((int) (45 * scale), (int) (3 * scale), (int) (45 * scale), (int) (3 * scale));
                    }
                    if (screenSizeLocal.equals("large")) {
                        myView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25 + Integer.parseInt(MainActivity.zoomLevel));
                        params1.setMargins((int) (70 * scale), (int) (3 * scale), (int) (70 * scale), (int) (3 * scale));
                    }
                    myView2.setGravity(Gravity.LEFT);
                    myView2.setTypeface(null, Typeface.NORMAL);

                    LinearLayout ll = new LinearLayout(getActivity());

                    // 15 dp above and below the text inside the container.
                    RelativeLayout.LayoutParams bulletParamsActual = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    bulletParamsActual.setMargins((int) (0 * scale), (int) (15 * scale), (int) (0 * scale), (int) (15 * scale));

                    ll.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    ll.setOrientation(LinearLayout.VERTICAL);

                    // ll carries the tag. The TextViews have none and are not clickable, so taps
                    // on them reach ll's click listener.
                    ll.addView(myView1, params1);
                    ll.setTag(tagInt);
                    ll.addView(myView2, params1);
                    // ll gets the same swipe detector, as its click listener makes it consume
                    // touches.
                    ll.setOnTouchListener(new OnTouchListener() {
                        private int padding = 0;
                        private int initialx = 0;
                        private int currentx = 0;

                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                padding = 0;
                                scrolling = false;
                                initialx = (int) event.getX();
                                currentx = (int) event.getX();
                                oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                                Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));

                            }
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                currentx = (int) event.getX();
                            }
                            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                scrolling = true;
                                initialx = 0;
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

                                float diff = 0;
                                if (scrollPosition - oldScroll < 0) {
                                    diff = -(scrollPosition - oldScroll);
                                } else {
                                    diff = (scrollPosition - oldScroll);

                                }
                                if (diff > 20) {
                                    scrolling = true;
                                }
                                if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                    Intent intent = new Intent();
                                    intent.setAction("SWIPED_LEFT");
                                    getActivity().sendBroadcast(intent);

                                    padding = 0;
                                    initialx = 0;
                                    currentx = 0;
                                    return true;
                                } else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                    Intent intent = new Intent();
                                    intent.setAction("SWIPED_RIGHT");
                                    getActivity().sendBroadcast(intent);

                                    padding = 0;
                                    initialx = 0;
                                    currentx = 0;
                                    return true;
                                } else {

                                    if (scrolling == true) {
                                    }
                                    padding = 0;
                                    initialx = 0;
                                    currentx = 0;
                                }
                            }

                            if (padding == 0) {
                            }
                            if (initialx == 0) {
                            }
                            if (currentx == 0) {
                            }

                            return false;
                        }
                    });
                    // A tap on the text opens the editor for this row.
                    ll.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!takingNote) {
                                currentNote = (int) v.getTag();
                                takingNote = true;
                                // As for the other row types, the lookup key is HTML-stripped
                                // before spaces are removed. This is the same key the Save button
                                // writes.
                                String formattedText = noteKey(currentNote);
                                if (notesMap.containsKey(formattedText)) {
                                    note.setText(notesMap.get(formattedText));
                                    note.setSelection(note.getText().length());

                                }

                                notesView.bringToFront();
                                notesView.setVisibility(View.VISIBLE);
                                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                                fadeIn.setDuration(400);
                                notesView.startAnimation(fadeIn);
                                note.requestFocus();
                                notesView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                    }
                                }, 400);
                            }
                        }
                    });

                    // The text is added after the icon, so it is drawn over the icon where they
                    // overlap.
                    rlContainer.addView(ll, bulletParamsActual);
                    myLayout.addView(rlContainer, bulletParams);

                    // One tag per notes row.
                    tagInt++;
                }
            } catch (Exception e) {
                // Any exception, such as an entry with fewer elements than its type reads, ends
                // the loop; the rows built before it stay, and the divider and buttons below are
                // still added.
                break;
            }
        }

        ImageView iv = new ImageView(getActivity());
        // A 280 x 1 dp divider image, centred, with 20 dp above and 10 dp below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (280 * scale), (int) (1 * scale));

        params.setMargins(0, (int) (20 * scale), 0, (int) (10 * scale));
        iv.setImageResource(R.drawable.blog_divider);

        params.gravity = Gravity.CENTER_HORIZONTAL;

        myLayout.addView(iv, params);

        try {
            // Holds the two export buttons around a centred spacer.
            RelativeLayout editLayout = new RelativeLayout(getActivity());
            editLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            editLayout.setBackgroundColor(Color.TRANSPARENT);

            // Save and e-mail buttons, placed either side of a centred spacer

            ImageView tmpView = new ImageView(getActivity());
            // The RIGHT_OF and LEFT_OF rules below refer to this id: save goes right of the spacer
            // and e-mail left of it.
            tmpView.setId(100110011);
            RelativeLayout.LayoutParams tmpViewParams = new RelativeLayout.LayoutParams((int) (20 * scale), (int) (45 * scale));
            tmpViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            editLayout.addView(tmpView, tmpViewParams);

            // Phones get 150 x 40 dp buttons with 17 sp text; large and huge screens use 200 x 53
            // dp and 24 sp further down.
            if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (150 * scale), (int) (40 * scale));
                params1.addRule(RelativeLayout.RIGHT_OF, tmpView.getId());
                params1.addRule(RelativeLayout.CENTER_VERTICAL);
                // 30 dp above and 20 raw pixels below.
                params1.setMargins(0, (int) (30 * scale), 0, 20);

                Button saveButton = new Button(getActivity());
                saveButton.setTextColor(Color.WHITE);
                saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                saveButton.setBackgroundResource(R.drawable.save_as_file);
                // The listener is also kept in saveToFile; each build overwrites the field with
                // its own listener.
                saveButton.setOnClickListener(saveToFile = new OnClickListener() {
                    public void onClick(View v) {
                        // The export text is rebuilt on every tap from sermonArrayList and
                        // notesMap, so it includes notes saved after the page was drawn.
                        String stringToSave = "";

                        for (int i = 0; i < sermonArrayList.size(); i++) {
                            // Entry 0 is taken as the heading: its element 1 as plain text plus
                            // six newlines. Its type is not checked and no note is exported for
                            // it.
                            if (i == 0) {
                                stringToSave = Html.fromHtml(sermonArrayList.get(i)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
                            } else if (i > 0) {
                                // Notes rows export as '--- title ---', a blank line, the body,
                                // then five newlines.
                                if (sermonArrayList.get(i)[0].toString().equals("item notes")) {
                                    String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                    String body = sermonArrayList.get(i)[2].toString().replace("\n", "06161983");
                                    stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                } else {
                                    // Any other entry exports only element 3 when element 1 equals
                                    // element 2 with '+' turned into spaces, as with 'Psalm 23'
                                    // and 'Psalm+23'; otherwise element 1 becomes a '---' heading
                                    // over element 3. Unlike the on-screen test, spaces and
                                    // translation tags are not removed here.
                                    if (sermonArrayList.get(i)[1].equals(sermonArrayList.get(i)[2].toString().replace("+", " "))) {
                                        stringToSave += Html.fromHtml(sermonArrayList.get(i)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                    } else {
                                        String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                        String body = sermonArrayList.get(i)[3].toString().replace("\n", "06161983");
                                        stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                    }
                                }
                                // noteKey(i) uses the list index, the same number the row was
                                // tagged with, so each note lands under its own row, framed by
                                // asterisk lines.
                                String formattedNote = noteKey(i);
                                if (notesMap.containsKey(formattedNote)) {

                                    stringToSave += "********************\n" + "PERSONAL NOTE:\n" + Html.fromHtml(notesMap.get(formattedNote).toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
                                }
                            }
                        }
                        // hasStorage was read when the fragment was set up.
                        if (hasStorage) {
                            try {
                                // null means the write failed, and the tap then ends with no
                                // dialog.
                                if (saveSermonToFile(stringToSave, sermonNameToUse) == null) return;
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                            }
                            ContextThemeWrapper ctw;
                            // Holo dialog theme from API 11 on, the older light theme before it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                            } else {
                                ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
                            }


                            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                            builder.setCancelable(true);
                            // The shown path is built from the same title and date format as the
                            // file name, not from the returned File.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                            String dateString = sdf.format(new java.sql.Date(System.currentTimeMillis()));

                            builder.setTitle("Saved at: " + "sdcard/Sermons/" + sermonNameToUse + "/" + dateString);
                            builder.setNegativeButton("Close",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        } else {
                            ContextThemeWrapper ctw;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                            } else {
                                ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
                            }


                            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                            builder.setCancelable(true);

                            // With no mounted storage nothing is written; only this message
                            // appears.
                            builder.setTitle("There is no SD Card available for saving");
                            builder.setNegativeButton("Close",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                });

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (150 * scale), (int) (40 * scale));
                params2.addRule(RelativeLayout.LEFT_OF, tmpView.getId());
                params2.addRule(RelativeLayout.CENTER_VERTICAL);
                params2.setMargins(15, (int) (30 * scale), 0, 20);

                Button emailButton = new Button(getActivity());
                emailButton.setTextColor(Color.WHITE);
                emailButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                emailButton.setBackgroundResource(R.drawable.email_sermon);
                // E-mail: the same export text becomes the body of a message with subject
                // 'Sermon'. The listener is also kept in emailSermon.
                emailButton.setOnClickListener(emailSermon = new OnClickListener() {
                    public void onClick(View v) {
                        String stringToSave = "";

                        for (int i = 0; i < sermonArrayList.size(); i++) {
                            if (i == 0) {
                                stringToSave = Html.fromHtml(sermonArrayList.get(i)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
                            } else if (i > 0) {
                                if (sermonArrayList.get(i)[0].toString().equals("item notes")) {
                                    String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                    String body = sermonArrayList.get(i)[2].toString().replace("\n", "06161983");
                                    stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                } else {
                                    if (sermonArrayList.get(i)[1].equals(sermonArrayList.get(i)[2].toString().replace("+", " "))) {
                                        stringToSave += Html.fromHtml(sermonArrayList.get(i)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                    } else {
                                        String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                        String body = sermonArrayList.get(i)[3].toString().replace("\n", "06161983");
                                        stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                    }
                                }

                                String formattedNote = noteKey(i);
                                if (notesMap.containsKey(formattedNote)) {

                                    stringToSave += "********************\n" + "PERSONAL NOTE:\n" + Html.fromHtml(notesMap.get(formattedNote).toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
                                }
                            }
                        }
                        // ACTION_SENDTO with a mailto: address offers only apps that handle
                        // mailto, and the empty address leaves the recipient to be chosen in the
                        // mail app.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "", null));
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sermon");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, stringToSave);
                        startActivity(Intent.createChooser(emailIntent, "Send email with..."));
                    }
                });

                // E-mail is added before save, but placement comes from the LEFT_OF and RIGHT_OF
                // rules, not from the order.
                editLayout.addView(emailButton, params2);
                editLayout.addView(saveButton, params1);

                myLayout.addView(editLayout);
            }

            // Large and huge: the same two buttons at 200 x 53 dp with 24 sp text; here the save
            // dialog title reads 'Sermon saved at:' followed by a line break.
            if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int) (200 * scale), (int) (53 * scale));
                params4.addRule(RelativeLayout.RIGHT_OF, tmpView.getId());
                params4.addRule(RelativeLayout.CENTER_VERTICAL);
                params4.setMargins(0, (int) (30 * scale), 0, 20);


                Button saveButton = new Button(getActivity());
                saveButton.setTextColor(Color.WHITE);
                saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

                saveButton.setBackgroundResource(R.drawable.save_as_file);
                // Same export and save as the phone button, kept in saveToFile.
                saveButton.setOnClickListener(saveToFile = new OnClickListener() {
                    public void onClick(View v) {
                        String stringToSave = "";

                        for (int i = 0; i < sermonArrayList.size(); i++) {
                            if (i == 0) {
                                stringToSave = Html.fromHtml(sermonArrayList.get(i)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
                            } else if (i > 0) {
                                if (sermonArrayList.get(i)[0].toString().equals("item notes")) {
                                    String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                    String body = sermonArrayList.get(i)[2].toString().replace("\n", "06161983");
                                    stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                } else {
                                    if (sermonArrayList.get(i)[1].equals(sermonArrayList.get(i)[2].toString().replace("+", " "))) {
                                        stringToSave += Html.fromHtml(sermonArrayList.get(i)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                    } else {
                                        String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                        String body = sermonArrayList.get(i)[3].toString().replace("\n", "06161983");
                                        stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                    }
                                }
                                String formattedNote = noteKey(i);
                                if (notesMap.containsKey(formattedNote)) {

                                    stringToSave += "********************\n" + "PERSONAL NOTE:\n" + Html.fromHtml(notesMap.get(formattedNote).toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
                                }
                            }
                        }
                        if (hasStorage) {
                            try {
                                if (saveSermonToFile(stringToSave, sermonNameToUse) == null) return;
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                            }
                            ContextThemeWrapper ctw;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                            } else {
                                ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
                            }


                            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                            builder.setCancelable(true);
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                            String dateString = sdf.format(new java.sql.Date(System.currentTimeMillis()));

                            builder.setTitle("Sermon saved at: \nsdcard/Sermons/" + sermonNameToUse + "/" + dateString);
                            builder.setNegativeButton("Close",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        } else {
                            ContextThemeWrapper ctw;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                            } else {
                                ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                            builder.setCancelable(true);

                            builder.setTitle("There is no SD Card available for saving");
                            builder.setNegativeButton("Close",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                });

                RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int) (200 * scale), (int) (53 * scale));
                params5.addRule(RelativeLayout.LEFT_OF, tmpView.getId());
                params5.addRule(RelativeLayout.CENTER_VERTICAL);
                params5.setMargins(0, (int) (30 * scale), 0, 20);

                Button emailButton = new Button(getActivity());
                emailButton.setTextColor(Color.WHITE);
                emailButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

                emailButton.setBackgroundResource(R.drawable.email_sermon);
                // Same e-mail export as the phone button, kept in emailSermon.
                emailButton.setOnClickListener(emailSermon = new OnClickListener() {
                    public void onClick(View v) {
                        String stringToSave = "";

                        for (int i = 0; i < sermonArrayList.size(); i++) {
                            if (i == 0) {
                                stringToSave = Html.fromHtml(sermonArrayList.get(i)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
                            } else if (i > 0) {
                                if (sermonArrayList.get(i)[0].toString().equals("item notes")) {
                                    String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                    String body = sermonArrayList.get(i)[2].toString().replace("\n", "06161983");
                                    stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                } else {
                                    if (sermonArrayList.get(i)[1].equals(sermonArrayList.get(i)[2].toString().replace("+", " "))) {
                                        stringToSave += Html.fromHtml(sermonArrayList.get(i)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                    } else {
                                        String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                        String body = sermonArrayList.get(i)[3].toString().replace("\n", "06161983");
                                        stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                    }
                                }
                                String formattedNote = noteKey(i);
                                if (notesMap.containsKey(formattedNote)) {

                                    stringToSave += "********************\n" + "PERSONAL NOTE:\n" + Html.fromHtml(notesMap.get(formattedNote).toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
                                }
                            }
                        }
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "", null));
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sermon");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, stringToSave);
                        startActivity(Intent.createChooser(emailIntent, "Send email with..."));
                    }
                });

                editLayout.addView(emailButton, params5);
                editLayout.addView(saveButton, params4);

                myLayout.addView(editLayout);
            }
        } catch (Exception e) {
        }

        try {
            // 50 dp of empty space below the buttons at the end of the page.
            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * scale));

            TextView bottomSpace = new TextView(getActivity());
            bottomSpace.setLayoutParams(params6);
            myLayout.addView(bottomSpace);

        } catch (Exception e) {
        }
        // The ScrollView is attached only once every row is in it; the editor-height listener is
        // then registered on addToScroll.
        fullRel.addView(sv);

        ((RelativeLayout) getActivity().findViewById(R.id.addToScroll)).getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListenerHere);
    }

    /**
     * Makes addToScroll visible; nothing is rebuilt.
     */
    public void checkForActive() {
        ((RelativeLayout) getActivity().findViewById(R.id.addToScroll)).setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("Destroying Sermon", "Triggered");
    }

    /**
     * Runs on the next layout pass after registration and removes itself first, so later layouts,
     * including the one its own resize causes, do not run it again.
     */
    public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListenerHere = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            RelativeLayout content = (RelativeLayout) getActivity().findViewById(R.id.addToScroll);
            int contentHeight = content.getHeight();

            Log.v("Home Height", "Home Content Height: " + contentHeight);
            // removeGlobalOnLayoutListener is the name before API 16; removeOnGlobalLayoutListener
            // replaced it from API 16 on.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                content.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListenerHere);
            } else {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListenerHere);
            }

            float scale = getResources().getDisplayMetrics().density;
            // Half the container height minus 130 dp: 1800 px at density 3 gives 900 - 390 = 510
            // px.
            int maxEditTextHeight = contentHeight / 2 - (int) (130 * scale);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, maxEditTextHeight);
            EditText note = (EditText) getActivity().findViewById(R.id.noteEditText);
            layoutParams2.addRule(RelativeLayout.BELOW, R.id.notesTextBar);
            note.setLayoutParams(layoutParams2);
        }
    };

    /**
     * Rebuilds the whole page from the current sermonArrayList, zoom level and screen class, swaps
     * it in for the old ScrollView and scrolls back to scrollPosition. It repeats the build in
     * onActivityCreated without its try blocks, so a failing row ends the call. It depends on
     * onActivityCreated having set note, screenSizeLocal and the swipe distance.
     */
    @SuppressLint("NewApi")
    public void gotSermon() {

        final float scale = getActivity().getResources().getDisplayMetrics().density;

        // Tags restart at 0 so they again match list indices.
        tagInt = 0;
        // Looked up again here; the end of this method raises it above the new page.
        notesView = (LinearLayout) getActivity().findViewById(R.id.notesViewContainer);
        ((ProgressBar) getActivity().findViewById(R.id.sermonSpinner)).setVisibility(View.INVISIBLE);

        // A new ScrollView each time; the old one stays on screen until it is removed near the
        // end.
        sv = new ScrollView(getActivity());
        LayoutParams svParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sv.setLayoutParams(svParams);
        sv.setBackgroundColor(Color.TRANSPARENT);

        sv.setVerticalFadingEdgeEnabled(false);

        // The same swipe detector as the one set up in onActivityCreated, attached to the new
        // ScrollView.
        sv.setOnTouchListener(new OnTouchListener() {
            private int padding = 0;
            private int initialx = 0;
            private int currentx = 0;

            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    padding = 0;
                    scrolling = false;
                    initialx = (int) event.getX();
                    currentx = (int) event.getX();
                    // The same sign-flipped pixel offset as in onActivityCreated's detector.
                    oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                    Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    currentx = (int) event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scrolling = true;
                    initialx = 0;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

                    float diff = 0;
                    if (scrollPosition - oldScroll < 0) {
                        diff = -(scrollPosition - oldScroll);
                    } else {
                        diff = (scrollPosition - oldScroll);
                    }
                    // More than 20 pixels of page movement makes this touch a scroll.
                    if (diff > 20) {
                        scrolling = true;
                    }

                    if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                        Intent intent = new Intent();
                        intent.setAction("SWIPED_LEFT");
                        getActivity().sendBroadcast(intent);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;
                    } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                        Intent intent = new Intent();
                        intent.setAction("SWIPED_RIGHT");
                        getActivity().sendBroadcast(intent);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;
                    } else {
                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                    }
                }

                if (padding == 0) {
                }
                if (initialx == 0) {
                }
                if (currentx == 0) {
                }

                return false;
            }
        });

        LinearLayout myLayout = new LinearLayout(getActivity());

        myLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        myLayout.setBackgroundColor(Color.TRANSPARENT);


        myLayout.setOrientation(LinearLayout.VERTICAL);

        sv.addView(myLayout);

        // Same row building as in onActivityCreated, but without the per-row try: an exception
        // propagates out of gotSermon and the old page stays in place.
        for (int i = 0; i < sermonArrayList.size(); i++) {
            if (sermonArrayList.get(i)[0].equals("title")) {
                // The title check runs again, so a rebuild for a new title clears the saved notes.
                if (!sermonArrayList.get(i)[2].toString().equals(notesMap.get("dateOfSermon"))) {
                    SharedPreferences.Editor sharedPrefEditor = getActivity().getSharedPreferences("mosaicCincyNotes", Context.MODE_PRIVATE).edit();
                    sharedPrefEditor.clear().commit();
                    notesMap.clear();
                }
                notesMap.put("dateOfSermon", sermonArrayList.get(i)[2].toString());

                LinearLayout.LayoutParams myView1Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                TextView myView1 = new TextView(getActivity().getBaseContext());
                myView1.setTextColor(Color.BLACK);

                String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                myView1.setText(Html.fromHtml(title).toString().replace("06161983", "\n"));

                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                String dateString = sdf.format(new java.sql.Date(System.currentTimeMillis()));
                // Refreshes the folder name used by the save handlers.
                sermonNameToUse = Html.fromHtml(title).toString().replace("06161983", "\n");
                if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {
                    myView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25 + Integer.parseInt(MainActivity.zoomLevel));
                    myView1.setPadding(0, (int) (15 * scale), 0, (int) (0 * scale));
                    myView1Params.setMargins((int) (45 * scale), 30, (int) (45 * scale), 0);
                }
                if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
                    myView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40 + Integer.parseInt(MainActivity.zoomLevel));
                    myView1.setPadding(0, (int) (15 * scale), 0, (int) (0 * scale));
                    myView1Params.setMargins((int) (70 * scale), 30, (int) (70 * scale), 0);
                }
                myView1.setTextColor(Color.parseColor("#4c4b4b"));
                myView1.setTypeface(null, Typeface.BOLD);
                myView1.setGravity(Gravity.LEFT);
                // The title takes the tag and advances it; the date line shares the next value.
                myView1.setTag(tagInt);
                myLayout.addView(myView1, myView1Params);

                tagInt++;

                LinearLayout.LayoutParams myView2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                TextView myView2 = new TextView(getActivity().getBaseContext());
                myView2.setTextColor(Color.BLACK);

                myView2.setText(sermonArrayList.get(i)[2].toString());
                if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {
                    myView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 + Integer.parseInt(MainActivity.zoomLevel));
                    myView2.setPadding(0, 0, 0, (int) (15 * scale));
                    myView2Params.setMargins((int) (45 * scale), 0, (int) (45 * scale), (int) (0 * scale));
                }
                if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
                    myView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 + Integer.parseInt(MainActivity.zoomLevel));
                    myView2.setPadding(0, 0, 0, (int) (15 * scale));
                    myView2Params.setMargins((int) (70 * scale), 0, (int) (70 * scale), (int) (0 * scale));
                }
                myView2.setTextColor(Color.parseColor("#999999"));
                myView2.setTypeface(null, Typeface.BOLD);
                myView2.setGravity(Gravity.LEFT);
                myView2.setTag(tagInt);
                myLayout.addView(myView2, myView2Params);
            }

            // Bible row, built as in onActivityCreated.
            if (sermonArrayList.get(i)[0].equals("item bible")) {

                LinearLayout.LayoutParams myViewReferenceAndVerseParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                RelativeLayout notesContainer = new RelativeLayout(getActivity());
                notesContainer.setTag(tagInt);
                notesContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!takingNote) {
                            // The tag becomes currentNote only when no note is open.
                            currentNote = (int) v.getTag();
                            takingNote = true;

                            if (notesMap.containsKey(noteKey(currentNote))) {
                                note.setText(notesMap.get(noteKey(currentNote)));
                                note.setSelection(note.getText().length());

                            }

                            notesView.bringToFront();
                            notesView.setVisibility(View.VISIBLE);
                            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                            fadeIn.setDuration(400);
                            notesView.startAnimation(fadeIn);
                            note.requestFocus();
                            notesView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                }
                            }, 400);
                        }
                    }
                });

                ImageView noteIcon = new ImageView(getActivity());

                RelativeLayout.LayoutParams myViewReferenceVerseNoteParams;

                if (screenSizeLocal.equals("normal")) {
                }

                // 70 x 93 dp on 'large', 40 x 53 dp on every other class.
                if (screenSizeLocal.equals("large")) {

                    myViewReferenceVerseNoteParams = new RelativeLayout.LayoutParams((int) (70 * scale), (int) (93 * scale));
                } else {
                    myViewReferenceVerseNoteParams = new RelativeLayout.LayoutParams((int) (40 * scale), (int) (53 * scale));
                }
                noteIcon.setAdjustViewBounds(true);

                noteIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                noteIcon.setImageResource(R.drawable.live_note_icon_big);


                myViewReferenceVerseNoteParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // Id 1000 + tag, found again by the overlay's save and delete.
                noteIcon.setId(1000 + tagInt);
                String formattedString = noteKey(tagInt);
                if (!notesMap.containsKey(formattedString)) {
                    noteIcon.setVisibility(View.GONE);
                }

                notesContainer.addView(noteIcon, myViewReferenceVerseNoteParams);

                LinearLayout.LayoutParams myViewReferenceAndVerseParamsActual = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams myViewReferenceAndVerseParamsLL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                LinearLayout referenceAndVerseLL = new LinearLayout(getActivity());
                RelativeLayout.LayoutParams referenceAndVerseParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                referenceAndVerseParams.setMargins(0, 5, 0, 0);
                referenceAndVerseLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                referenceAndVerseLL.setOrientation(LinearLayout.VERTICAL);

                boolean hasReference = true;

                // The reference line is only shown when it differs from the verse id (ignoring translation names)
                if (sermonArrayList.get(i)[1].toString().replace("\n", "").replace(" ", "").equals(sermonArrayList.get(i)[2].toString().replace("+", " ").replace(" ", "").replace("\n", "").replace("NIV", "").replace("ESV", "").replace("NASB", "").replace("NLT", "").replace("KJV", "").replace("HCSB", ""))) {
                    // Here '+' becomes a space before spaces are removed, which gives the same
                    // string as removing '+' directly, as onActivityCreated does.
                    hasReference = false;
                } else {
                    hasReference = true;

                    TextView myViewReference = new TextView(getActivity().getBaseContext());
                    myViewReference.setTextColor(Color.BLACK);

                    String reference = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                    myViewReference.setText(Html.fromHtml(reference).toString().replace("06161983", "\n"));
                    if (screenSizeLocal.equals("normal")) {
                        myViewReference.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(MainActivity.zoomLevel) + 20);
                        myViewReference.setPadding(0, (int) (0 * scale), 0, (int) (5 * scale));
                        myViewReferenceAndVerseParamsLL.setMargins((int) (45 * scale), (int) (5 * scale), (int) (45 * scale), 0);

                    }
                    if (screenSizeLocal.equals("large")) {
                        myViewReference.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30 + Integer.parseInt(MainActivity.zoomLevel));
                        myViewReference.setPadding(0, (int) (0 * scale), 0, (int) (5 * scale));
                        myViewReferenceAndVerseParamsLL.setMargins((int) (70 * scale), (int) (5 * scale), (int) (70 * scale), 0);
                    }
                    myViewReference.setTypeface(null, Typeface.BOLD);
                    myViewReference.setGravity(Gravity.LEFT);
                    myViewReference.setTag(tagInt);
                    // The reference has its own swipe detector, as it consumes its own touches.
                    myViewReference.setOnTouchListener(new OnTouchListener() {
                        private int padding = 0;
                        private int initialx = 0;
                        private int currentx = 0;

                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                padding = 0;
                                scrolling = false;
                                initialx = (int) event.getX();
                                currentx = (int) event.getX();
                                oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                                Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));

                            }
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                currentx = (int) event.getX();
                            }
                            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                scrolling = true;
                                initialx = 0;
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

                                float diff = 0;
                                if (scrollPosition - oldScroll < 0) {
                                    diff = -(scrollPosition - oldScroll);
                                } else {
                                    diff = (scrollPosition - oldScroll);
                                }
                                if (diff > 20) {
                                    scrolling = true;
                                }
                                if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                    Intent intent = new Intent();
                                    intent.setAction("SWIPED_LEFT");
                                    getActivity().sendBroadcast(intent);

                                    padding = 0;
                                    initialx = 0;
                                    currentx = 0;
                                    return true;
                                } else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                    Intent intent = new Intent();
                                    intent.setAction("SWIPED_RIGHT");
                                    getActivity().sendBroadcast(intent);

                                    padding = 0;
                                    initialx = 0;
                                    currentx = 0;
                                    return true;
                                } else {

                                    if (scrolling == true) {
                                    }
                                    padding = 0;
                                    initialx = 0;
                                    currentx = 0;
                                }
                            }

                            if (padding == 0) {
                            }
                            if (initialx == 0) {
                            }
                            if (currentx == 0) {
                            }

                            return false;
                        }
                    });
                    // A tap on the reference opens the editor for this row.
                    myViewReference.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!takingNote) {
                                currentNote = (int) v.getTag();
                                takingNote = true;

                                if (notesMap.containsKey(noteKey(currentNote))) {
                                    note.setText(notesMap.get(noteKey(currentNote)));
                                    note.setSelection(note.getText().length());

                                }

                                notesView.bringToFront();
                                notesView.setVisibility(View.VISIBLE);
                                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                                fadeIn.setDuration(400);
                                notesView.startAnimation(fadeIn);
                                note.requestFocus();
                                notesView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                    }
                                }, 400);
                            }
                        }
                    });
                    referenceAndVerseLL.addView(myViewReference, myViewReferenceAndVerseParamsLL);
                }

                RelativeLayout verseHolder = new RelativeLayout(getActivity());
                RelativeLayout.LayoutParams verseHolderParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                verseHolderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                verseHolder.setBackgroundColor(Color.TRANSPARENT);


                TextView myViewVerse = new TextView(getActivity());
                // The black set here is overridden by the grey set further down.
                myViewVerse.setTextColor(Color.BLACK);

                final int orientation = getActivity().getResources().getConfiguration().orientation;


                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    myViewVerse.setPadding((int) (25 * scale), (int) (0 * scale), (int) (25 * scale), (int) (20 * scale));
                } else {
                    myViewVerse.setPadding((int) (25 * scale), (int) (0 * scale), (int) (25 * scale), (int) (20 * scale));
                }
                // Verses containing 'http' show 'Loading Verse...'.
                boolean shouldParse = sermonArrayList.get(i)[3].toString().contains("http");
                if (shouldParse == true) {
                    String tempVerse = "Loading Verse...";
                    myViewVerse.setText(tempVerse);
                } else {
                    // Verses that name a translation tag are shown as is; the others get the
                    // default tag appended.
                    if (sermonArrayList.get(i)[3].toString().contains("NIV") || sermonArrayList.get(i)[3].toString().contains("ESV") || sermonArrayList.get(i)[3].toString().contains("NLT") || sermonArrayList.get(i)[3].toString().contains("NASB") || sermonArrayList.get(i)[3].toString().contains("HCSB") || sermonArrayList.get(i)[3].toString().contains("KJV")) {
                        myViewVerse.setText(sermonArrayList.get(i)[3].toString());
                    } else {
                        myViewVerse.setText(sermonArrayList.get(i)[3].toString() + " (NET)");
                    }
                }

                // 15 or 22 sp + zoom on 'normal' or 'large'; other classes keep the defaults.
                if (screenSizeLocal.equals("normal")) {
                    myViewVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(MainActivity.zoomLevel) + 15);

                    if (hasReference) {
                        myViewReferenceAndVerseParamsActual.setMargins((int) (30 * scale), 0, (int) (30 * scale), 0);

                    } else {
                        myViewReferenceAndVerseParamsActual.setMargins((int) (30 * scale), 0, (int) (30 * scale), 0);

                    }
                }
                if (screenSizeLocal.equals("large")) {
                    myViewVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22 + Integer.parseInt(MainActivity.zoomLevel));

                    if (hasReference) {
                        myViewReferenceAndVerseParamsActual.setMargins((int) (70 * scale), 0, (int) (70 * scale), 0);

                    } else {
                        myViewReferenceAndVerseParamsActual.setMargins((int) (70 * scale), 0, (int) (70 * scale), 0);

                    }
                }
                myViewVerse.setTextColor(Color.parseColor("#999999"));
                myViewVerse.setTypeface(null, Typeface.ITALIC);
                myViewVerse.setGravity(Gravity.LEFT);
                myViewVerse.setTag(tagInt);
                myViewVerse.setId(5000);
                myViewVerse.setOnTouchListener(new OnTouchListener() {
                    private int padding = 0;
                    private int initialx = 0;
                    private int currentx = 0;

                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            padding = 0;
                            scrolling = false;
                            initialx = (int) event.getX();
                            currentx = (int) event.getX();
                            oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                            Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            currentx = (int) event.getX();
                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            scrolling = true;
                            initialx = 0;
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

                            float diff = 0;
                            if (scrollPosition - oldScroll < 0) {
                                diff = -(scrollPosition - oldScroll);
                            } else {
                                diff = (scrollPosition - oldScroll);

                            }
                            if (diff > 20) {
                                scrolling = true;
                            }
                            if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                Intent intent = new Intent();
                                intent.setAction("SWIPED_LEFT");
                                getActivity().sendBroadcast(intent);

                                padding = 0;
                                initialx = 0;
                                currentx = 0;
                                return true;
                            } else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                Intent intent = new Intent();
                                intent.setAction("SWIPED_RIGHT");
                                getActivity().sendBroadcast(intent);

                                padding = 0;
                                initialx = 0;
                                currentx = 0;
                                return true;
                            } else {

                                if (scrolling == true) {
                                }
                                padding = 0;
                                initialx = 0;
                                currentx = 0;
                            }
                        }

                        if (padding == 0) {
                        }
                        if (initialx == 0) {
                        }
                        if (currentx == 0) {
                        }

                        return false;
                    }
                });
                myViewVerse.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!takingNote) {
                            currentNote = (int) v.getTag();
                            takingNote = true;

                            if (notesMap.containsKey(noteKey(currentNote))) {
                                note.setText(notesMap.get(noteKey(currentNote)));
                                note.setSelection(note.getText().length());

                            }

                            notesView.bringToFront();
                            notesView.setVisibility(View.VISIBLE);
                            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                            fadeIn.setDuration(400);
                            notesView.startAnimation(fadeIn);
                            note.requestFocus();
                            notesView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                }
                            }, 400);
                        }
                    }
                });
                // Every verse ends with id 400, replacing 5000.
                myViewVerse.setId(400);

                verseHolder.addView(myViewVerse, verseHolderParams);

                referenceAndVerseLL.setTag(tagInt);
                notesContainer.setTag(tagInt);

                referenceAndVerseLL.addView(verseHolder, myViewReferenceAndVerseParamsActual);

                notesContainer.addView(referenceAndVerseLL, referenceAndVerseParams);

                // Here the tag is advanced before the row is added; the tags were already set, so
                // the order does not matter.
                tagInt++;

                myViewVerse.measure(0, 0);


                myLayout.addView(notesContainer, myViewReferenceAndVerseParams);

            }

            // Notes row, built as in onActivityCreated.
            if ((sermonArrayList.get(i)[0].equals("item notes"))) {

                LinearLayout.LayoutParams bulletParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                bulletParams.setMargins(0, 0, 0, (int) (15 * scale));

                RelativeLayout rlContainer = new RelativeLayout(getActivity());
                rlContainer.setTag(tagInt);
                rlContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!takingNote) {
                            currentNote = (int) v.getTag();
                            takingNote = true;

                            if (notesMap.containsKey(noteKey(currentNote))) {
                                note.setText(notesMap.get(noteKey(currentNote)));
                                note.setSelection(note.getText().length());

                            }

                            notesView.bringToFront();
                            notesView.setVisibility(View.VISIBLE);
                            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                            fadeIn.setDuration(400);
                            notesView.startAnimation(fadeIn);
                            note.requestFocus();
                            notesView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                }
                            }, 400);
                        }
                    }
                });

                ImageView noteIcon = new ImageView(getActivity());

                RelativeLayout.LayoutParams myViewReferenceVerseNoteParams;

                if (screenSizeLocal.equals("normal")) {
                }
                if (screenSizeLocal.equals("large")) {

                    myViewReferenceVerseNoteParams = new RelativeLayout.LayoutParams((int) (70 * scale), (int) (93 * scale));
                } else {
                    myViewReferenceVerseNoteParams = new RelativeLayout.LayoutParams((int) (40 * scale), (int) (53 * scale));
                }
                noteIcon.setAdjustViewBounds(true);

                noteIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                noteIcon.setImageResource(R.drawable.live_note_icon_big);


                myViewReferenceVerseNoteParams.addRule(RelativeLayout.CENTER_VERTICAL);
                noteIcon.setId(1000 + tagInt);
                String formattedString = noteKey(tagInt);
                if (!notesMap.containsKey(formattedString)) {
                    noteIcon.setVisibility(View.GONE);
                }

                rlContainer.addView(noteIcon, myViewReferenceVerseNoteParams);

                // Shared params again: the body's 3 dp top and bottom margins apply to the title
                // as well.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                TextView myView1 = new TextView(getActivity().getBaseContext());
                myView1.setTextColor(Color.BLACK);

                String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                myView1.setText(Html.fromHtml(title).toString().replace("06161983", "\n"));
                if (screenSizeLocal.equals("normal")) {
                    myView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 + Integer.parseInt(MainActivity.zoomLevel));
                    params1.setMargins((int) (45 * scale), (int) (5 * scale), (int) (45 * scale), (int) (5 * scale));
                }
                if (screenSizeLocal.equals("large")) {
                    myView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30 + Integer.parseInt(MainActivity.zoomLevel));
                    params1.setMargins((int) (70 * scale), (int) (5 * scale), (int) (70 * scale), (int) (5 * scale));
                }
                myView1.setTypeface(null, Typeface.BOLD);
                myView1.setGravity(Gravity.LEFT);

                TextView myView2 = new TextView(getActivity().getBaseContext());
                myView2.setTextColor(Color.BLACK);

                String body = sermonArrayList.get(i)[2].toString().replace("\n", "06161983");
                myView2.setText(Html.fromHtml(body).toString().replace("06161983", "\n"));
                if (screenSizeLocal.equals("normal")) {
                    myView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 + Integer.parseInt(MainActivity.zoomLevel));
                    params1.setMargins((int) (45 * scale), (int) (3 * scale), (int) (45 * scale), (int) (3 * scale));
                }
                if (screenSizeLocal.equals("large")) {
                    myView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25 + Integer.parseInt(MainActivity.zoomLevel));
                    params1.setMargins((int) (70 * scale), (int) (3 * scale), (int) (70 * scale), (int) (3 * scale));
                }
                myView2.setGravity(Gravity.LEFT);
                myView2.setTypeface(null, Typeface.NORMAL);

                LinearLayout ll = new LinearLayout(getActivity());

                RelativeLayout.LayoutParams bulletParamsActual = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                bulletParamsActual.setMargins((int) (0 * scale), (int) (15 * scale), (int) (0 * scale), (int) (15 * scale));

                ll.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                ll.setOrientation(LinearLayout.VERTICAL);

                // ll carries the tag that its tap handler reads.
                ll.addView(myView1, params1);
                ll.setTag(tagInt);
                ll.addView(myView2, params1);
                ll.setOnTouchListener(new OnTouchListener() {
                    private int padding = 0;
                    private int initialx = 0;
                    private int currentx = 0;

                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            padding = 0;
                            scrolling = false;
                            initialx = (int) event.getX();
                            currentx = (int) event.getX();
                            oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                            Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));

                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            currentx = (int) event.getX();
                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            scrolling = true;
                            initialx = 0;
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

                            float diff = 0;
                            if (scrollPosition - oldScroll < 0) {
                                diff = -(scrollPosition - oldScroll);
                            } else {
                                diff = (scrollPosition - oldScroll);

                            }
                            if (diff > 20) {
                                scrolling = true;
                            }
                            if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                Intent intent = new Intent();
                                intent.setAction("SWIPED_LEFT");
                                getActivity().sendBroadcast(intent);

                                padding = 0;
                                initialx = 0;
                                currentx = 0;
                                return true;
                            } else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                Intent intent = new Intent();
                                intent.setAction("SWIPED_RIGHT");
                                getActivity().sendBroadcast(intent);

                                padding = 0;
                                initialx = 0;
                                currentx = 0;
                                return true;
                            } else {

                                if (scrolling == true) {
                                }
                                padding = 0;
                                initialx = 0;
                                currentx = 0;
                            }
                        }

                        if (padding == 0) {
                        }
                        if (initialx == 0) {
                        }
                        if (currentx == 0) {
                        }

                        return false;
                    }
                });
                ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!takingNote) {
                            currentNote = (int) v.getTag();
                            takingNote = true;

                            // The same key the save button writes for this row.
                            String formattedText = noteKey(currentNote);
                            if (notesMap.containsKey(formattedText)) {
                                note.setText(notesMap.get(formattedText));
                                note.setSelection(note.getText().length());

                            }

                            notesView.bringToFront();
                            notesView.setVisibility(View.VISIBLE);
                            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                            fadeIn.setDuration(400);
                            notesView.startAnimation(fadeIn);
                            note.requestFocus();
                            notesView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                }
                            }, 400);
                        }
                    }
                });

                // The text is drawn over the icon where they overlap; the tag is then advanced
                // once for this notes row.
                rlContainer.addView(ll, bulletParamsActual);

                myLayout.addView(rlContainer, bulletParams);

                tagInt++;
            }
        }

        // Divider line
        ImageView iv = new ImageView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (280 * scale), (int) (1 * scale));

        params.setMargins(0, (int) (20 * scale), 0, (int) (10 * scale));
        iv.setImageResource(R.drawable.blog_divider);

        params.gravity = Gravity.CENTER_HORIZONTAL;

        myLayout.addView(iv, params);

        RelativeLayout editLayout = new RelativeLayout(getActivity());
        editLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editLayout.setBackgroundColor(Color.TRANSPARENT);

        // Save and e-mail buttons, placed either side of a centred spacer

        ImageView tmpView = new ImageView(getActivity());
        // Spacer id used by the RIGHT_OF and LEFT_OF rules below.
        tmpView.setId(100110011);
        RelativeLayout.LayoutParams tmpViewParams = new RelativeLayout.LayoutParams((int) (20 * scale), (int) (45 * scale));
        tmpViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        editLayout.addView(tmpView, tmpViewParams);

        // Phones get 150 x 40 dp buttons with 17 sp text.
        if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (150 * scale), (int) (40 * scale));
            params1.addRule(RelativeLayout.RIGHT_OF, tmpView.getId());
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            params1.setMargins(0, (int) (30 * scale), 0, 20);

            Button saveButton = new Button(getActivity());
            saveButton.setTextColor(Color.WHITE);
            saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            saveButton.setBackgroundResource(R.drawable.save_as_file);
            // Save listener, kept in saveToFile, with the same export as the one built in
            // onActivityCreated.
            saveButton.setOnClickListener(saveToFile = new OnClickListener() {
                public void onClick(View v) {
                    String stringToSave = "";

                    // The text is rebuilt on each tap, so notes saved since the page was drawn are
                    // included.
                    for (int i = 0; i < sermonArrayList.size(); i++) {
                        if (i == 0) {
                            stringToSave = Html.fromHtml(sermonArrayList.get(i)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
                        } else if (i > 0) {
                            if (sermonArrayList.get(i)[0].toString().equals("item notes")) {
                                String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                String body = sermonArrayList.get(i)[2].toString().replace("\n", "06161983");
                                stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                            } else {
                                // When element 1 equals element 2 (with '+' as spaces), only the
                                // verse is exported; otherwise element 1 becomes a '---' heading.
                                if (sermonArrayList.get(i)[1].equals(sermonArrayList.get(i)[2].toString().replace("+", " "))) {
                                    stringToSave += Html.fromHtml(sermonArrayList.get(i)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                } else {
                                    String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                    String body = sermonArrayList.get(i)[3].toString().replace("\n", "06161983");
                                    stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                }
                            }
                            // List index i is the row's tag, so this finds the note saved for that
                            // row.
                            String formattedNote = noteKey(i);
                            if (notesMap.containsKey(formattedNote)) {

                                stringToSave += "********************\n" + "PERSONAL NOTE:\n" + Html.fromHtml(notesMap.get(formattedNote).toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
                            }
                        }
                    }
                    if (hasStorage) {
                        try {
                            // A failed write returns null and ends the tap without a dialog.
                            if (saveSermonToFile(stringToSave, sermonNameToUse) == null) return;
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        ContextThemeWrapper ctw;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                        } else {
                            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
                        }


                        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                        builder.setCancelable(true);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                        String dateString = sdf.format(new java.sql.Date(System.currentTimeMillis()));

                        // The shown path is built from the title and the date, formatted like the
                        // file name.
                        builder.setTitle("Saved at: " + "sdcard/Sermons/" + sermonNameToUse + "/" + dateString);
                        builder.setNegativeButton("Close",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    } else {
                        ContextThemeWrapper ctw;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                        } else {
                            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
                        }


                        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                        builder.setCancelable(true);

                        // Storage was not mounted when the fragment was set up.
                        builder.setTitle("There is no SD Card available for saving");
                        builder.setNegativeButton("Close",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            });

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (150 * scale), (int) (40 * scale));
            params2.addRule(RelativeLayout.LEFT_OF, tmpView.getId());
            params2.addRule(RelativeLayout.CENTER_VERTICAL);
            params2.setMargins(0, (int) (30 * scale), 0, 20);

            Button emailButton = new Button(getActivity());
            emailButton.setTextColor(Color.WHITE);
            emailButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            emailButton.setBackgroundResource(R.drawable.email_sermon);
            // E-mail listener, kept in emailSermon.
            emailButton.setOnClickListener(emailSermon = new OnClickListener() {
                public void onClick(View v) {
                    String stringToSave = "";

                    for (int i = 0; i < sermonArrayList.size(); i++) {
                        if (i == 0) {
                            stringToSave = Html.fromHtml(sermonArrayList.get(i)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
                        } else if (i > 0) {
                            if (sermonArrayList.get(i)[0].toString().equals("item notes")) {
                                String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                String body = sermonArrayList.get(i)[2].toString().replace("\n", "06161983");
                                stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                            } else {
                                if (sermonArrayList.get(i)[1].equals(sermonArrayList.get(i)[2].toString().replace("+", " "))) {
                                    stringToSave += Html.fromHtml(sermonArrayList.get(i)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                } else {
                                    String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                    String body = sermonArrayList.get(i)[3].toString().replace("\n", "06161983");
                                    stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                }
                            }

                            String formattedNote = noteKey(i);
                            if (notesMap.containsKey(formattedNote)) {

                                stringToSave += "********************\n" + "PERSONAL NOTE:\n" + Html.fromHtml(notesMap.get(formattedNote).toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
                            }
                        }
                    }
                    // No address is given, so the recipient is chosen in the mail app.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "", null));
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sermon");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, stringToSave);
                    startActivity(Intent.createChooser(emailIntent, "Send email with..."));
                }
            });

            editLayout.addView(emailButton, params2);
            editLayout.addView(saveButton, params1);

            myLayout.addView(editLayout);
        }

        // Large and huge screens get 200 x 53 dp buttons with 24 sp text.
        if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int) (200 * scale), (int) (53 * scale));
            params4.addRule(RelativeLayout.RIGHT_OF, tmpView.getId());
            params4.addRule(RelativeLayout.CENTER_VERTICAL);
            params4.setMargins(0, (int) (30 * scale), 0, 20);


            Button saveButton = new Button(getActivity());
            saveButton.setTextColor(Color.WHITE);
            saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

            saveButton.setBackgroundResource(R.drawable.save_as_file);
            // Save listener for large screens, kept in saveToFile.
            saveButton.setOnClickListener(saveToFile = new OnClickListener() {
                public void onClick(View v) {
                    String stringToSave = "";

                    for (int i = 0; i < sermonArrayList.size(); i++) {
                        if (i == 0) {
                            stringToSave = Html.fromHtml(sermonArrayList.get(i)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
                        } else if (i > 0) {
                            if (sermonArrayList.get(i)[0].toString().equals("item notes")) {
                                String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                String body = sermonArrayList.get(i)[2].toString().replace("\n", "06161983");
                                stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                            } else {
                                if (sermonArrayList.get(i)[1].equals(sermonArrayList.get(i)[2].toString().replace("+", " "))) {
                                    stringToSave += Html.fromHtml(sermonArrayList.get(i)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                } else {
                                    String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                    String body = sermonArrayList.get(i)[3].toString().replace("\n", "06161983");
                                    stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                }
                            }
                            String formattedNote = noteKey(i);
                            if (notesMap.containsKey(formattedNote)) {

                                stringToSave += "********************\n" + "PERSONAL NOTE:\n" + Html.fromHtml(notesMap.get(formattedNote).toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
                            }
                        }
                    }
                    if (hasStorage) {
                        try {
                            // A failed write returns null and ends the tap with no dialog.
                            if (saveSermonToFile(stringToSave, sermonNameToUse) == null) return;
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        ContextThemeWrapper ctw;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                        } else {
                            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
                        }


                        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                        builder.setCancelable(true);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                        String dateString = sdf.format(new java.sql.Date(System.currentTimeMillis()));

                        // This title puts 'Sermon saved at:' and the path on two lines.
                        builder.setTitle("Sermon saved at: \nsdcard/Sermons/" + sermonNameToUse + "/" + dateString);
                        builder.setNegativeButton("Close",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    } else {
                        ContextThemeWrapper ctw;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                        } else {
                            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                        builder.setCancelable(true);

                        builder.setTitle("There is no SD Card available for saving");
                        builder.setNegativeButton("Close",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            });

            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int) (200 * scale), (int) (53 * scale));
            params5.addRule(RelativeLayout.LEFT_OF, tmpView.getId());
            params5.addRule(RelativeLayout.CENTER_VERTICAL);
            params5.setMargins(0, (int) (30 * scale), 0, 20);

            Button emailButton = new Button(getActivity());
            emailButton.setTextColor(Color.WHITE);
            emailButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

            emailButton.setBackgroundResource(R.drawable.email_sermon);
            // E-mail listener for large screens, kept in emailSermon.
            emailButton.setOnClickListener(emailSermon = new OnClickListener() {
                public void onClick(View v) {
                    String stringToSave = "";

                    for (int i = 0; i < sermonArrayList.size(); i++) {
                        if (i == 0) {
                            stringToSave = Html.fromHtml(sermonArrayList.get(i)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
                        } else if (i > 0) {
                            if (sermonArrayList.get(i)[0].toString().equals("item notes")) {
                                String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                String body = sermonArrayList.get(i)[2].toString().replace("\n", "06161983");
                                stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                            } else {
                                if (sermonArrayList.get(i)[1].equals(sermonArrayList.get(i)[2].toString().replace("+", " "))) {
                                    stringToSave += Html.fromHtml(sermonArrayList.get(i)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                } else {
                                    String title = sermonArrayList.get(i)[1].toString().replace("\n", "06161983");
                                    String body = sermonArrayList.get(i)[3].toString().replace("\n", "06161983");
                                    stringToSave += "--- " + Html.fromHtml(title).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(body).toString().replace("06161983", "\n") + "\n\n\n\n\n";
                                }
                            }
                            String formattedNote = noteKey(i);
                            if (notesMap.containsKey(formattedNote)) {

                                stringToSave += "********************\n" + "PERSONAL NOTE:\n" + Html.fromHtml(notesMap.get(formattedNote).toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
                            }
                        }
                    }
                    // mailto with no address; the recipient is chosen in the mail app.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "", null));
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sermon");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, stringToSave);
                    startActivity(Intent.createChooser(emailIntent, "Send email with..."));
                }
            });

            editLayout.addView(emailButton, params5);
            editLayout.addView(saveButton, params4);

            myLayout.addView(editLayout);
        }

        // 50 dp of empty space at the end of the page.
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * scale));

        TextView bottomSpace = new TextView(getActivity());
        bottomSpace.setLayoutParams(params6);
        myLayout.addView(bottomSpace);


        Log.v("Scrolled to", "Scrolled to " + scrollPosition);

        // Posted so it runs after the new view's layout: ScrollView clamps scrollTo to its content
        // height, which is 0 before layout. Multiplying scrollPosition by the -1 height turns the
        // stored offset back into pixels, so -340 becomes 340.
        sv.post(new Runnable() {
            @Override
            public void run() {
                Log.v("Starting Scroll", "Starting");

                sv.scrollTo(0, (int) (scrollPosition * sv.getLayoutParams().height));
                Log.v("Ending Scroll", "Ending");
                sv.setVisibility(View.VISIBLE);
            }
        });

        Log.v("Starting remove", "Removing Subviews");

        // The old page is removed only now that the new one is complete, and the new ScrollView
        // takes its place.
        RelativeLayout fRel = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActual);
        fRel.removeAllViews();

        fRel.addView(sv);

        // Raised again so the overlay stays drawn above the freshly added page.
        notesView.bringToFront();
    }

    /**
     * Shows the spinner and empties the page; if these views do not exist yet, the failure is only
     * logged.
     */
    public void refreshingAfterElapsedTime() {
        try {
            View sermonSpinner = getActivity().findViewById(R.id.sermonSpinner);
            sermonSpinner.bringToFront();
            sermonSpinner.setVisibility(View.VISIBLE);

            RelativeLayout relLay = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActual);
            relLay.removeAllViews();
        } catch (Exception e) {
            Log.v("Spinner & RL Not Playing Nice", "Spinner & RL must not have been created yet");
        }

    }

    /**
     * No try here, so the spinner view must exist.
     */
    public void hideLoadingWheel() {
        getActivity().findViewById(R.id.sermonSpinner).setVisibility(View.INVISIBLE);
    }

    /**
     * Empties the current page and resets scrollPosition, so the next gotSermon starts at the top;
     * sv must already have been built.
     */
    public void blankSermon() {
        sv.removeAllViews();
        scrollPosition = 0;
        ((ProgressBar) getActivity().findViewById(R.id.sermonSpinner)).setVisibility(View.VISIBLE);
    }

    /**
     * Closes the overlay the way the tablet save does: the text is stored even when empty, the
     * row's icon is not updated, and currentNote must index an entry of sermonArrayList.
     */
    public void backIntercepted() {
        if (!sermonArrayList.get(currentNote)[2].toString().matches("")) {
            String noteID = noteKey(currentNote);
            notesMap.put(String.valueOf(noteID), note.getText().toString());
        }

        android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(note.getWindowToken(), 0);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(400);
        notesView.startAnimation(fadeOut);
        notesView.postDelayed(new Runnable() {
            @Override
            public void run() {
                notesView.setVisibility(View.INVISIBLE);

                note.setText("");
                takingNote = false;
            }
        }, 400);
    }

    public static void fixBackgroundRepeat(View view) { // Makes a bitmap background tile instead of stretching
        Drawable bg = view.getBackground();
        if (bg != null) {
            // Only bitmap backgrounds can tile; other drawables are left as they are.
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    /**
     * Nothing happens on item clicks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Never consumes a touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only, removed or shared media give false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    // A row's note is saved and looked up under its text with markup and spaces removed.
    static String noteKey(int row) {
        // For example, element 2 '<b>Grace</b> and mercy' gives 'Graceandmercy'. Rows whose
        // stripped text is equal share one note, and an empty element 2 gives the empty key.
        return Html.fromHtml(sermonArrayList.get(row)[2].toString()).toString().replace(" ", "");
    }

    /**
     * Writes the text to Sermons/<title>/<MM-dd-yyyy> on external storage. A second save on the
     * same day replaces the file. Gives the file, or null when the write failed, so that the caller
     * does not say it was saved.
     */
    public File saveSermonToFile(String sermon, String sermonTitle) throws FileNotFoundException {
        // The title becomes a folder under the public 'Sermons' directory; a '/' in the title
        // makes nested folders.
        File file = new File(Environment.getExternalStoragePublicDirectory("Sermons"), sermonTitle);
        // mkdirs returns false when the folder already exists as well as when it fails, so its
        // result does not stop the save; a folder that could not be made shows up as a failed
        // write below.
        if (!file.mkdirs()) {
        }

        file.mkdirs();
        // Today's date as MM-dd-yyyy is the file name, so there is one file per title per day.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        String dateString = sdf.format(new java.sql.Date(System.currentTimeMillis()));

        File file2 = new File(file, dateString);


        try {
            OutputStream os = new FileOutputStream(file2);

            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(os);

            outputStreamWriter.write(sermon);
            outputStreamWriter.flush();
            outputStreamWriter.close();
        } catch (Exception e) {
            return null;
        }

        return file2;
    }
}
