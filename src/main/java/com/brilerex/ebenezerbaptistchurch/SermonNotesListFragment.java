package com.brilerex.ebenezerbaptistchurch;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * The Notes tab: the live sermon's notes as SermonFragment shows them.
 */
public class SermonNotesListFragment extends SermonFragment {

    public void refreshNotesList() {
        gotSermon();
    }

    // Rows open the note editor through their own listeners; nothing sends CLICKED_SERMON_ROW.
    public void clickedRow() {
    }

    public void emailNotes() {
        // The listener runs with a null view, so it must not use its view argument.
        emailSermon.onClick(null);
    }

    // Without storage permission MainActivity asks for it (request 2) and calls gotNotesPermission.
    public void saveNotesToFile() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setAction("NOTES_PERMISSION");
            getActivity().sendBroadcast(intent);
        } else {
            gotNotesPermission();
        }
    }

    public void gotNotesPermission() {
        // As with emailNotes, the listener gets a null view.
        saveToFile.onClick(null);
    }
}
