/*
 * One list row: message text, an optional bitmap (null means text only) and an alignment, where
 * "left" gives the grey bubble.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.graphics.Bitmap;

public class TwitterDetails {
	
	public String message;
	public Bitmap picture;
	public String alignment;
	
	public TwitterDetails () {}
	
	public TwitterDetails (String message, Bitmap picture, String alignment) {

		this.message = message;
		this.picture = picture;
		this.alignment = alignment;
		
	}
	
}
