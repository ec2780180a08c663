package com.brilerex.ebenezerbaptistchurch;

/**
 * The Notes tab: the live sermon's notes as SermonFragment shows them.
 */
public class SermonNotesListFragment extends SermonFragment {

    public void gotTwitterFeed() {
        gotSermon();
    }

    public void clickedRow() {
    }

    public void emailNotes() {
    }

    public void saveNotesToFile() {
    }

    public void gotNotesPermission() {
    }
}
