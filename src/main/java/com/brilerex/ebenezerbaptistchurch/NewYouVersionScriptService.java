package com.brilerex.ebenezerbaptistchurch;

/**
 * Started by NewYouVersionService once the notes link is found: reads the live sermon notes through
 * the script, as SermonServiceViaScript does it.
 */
public class NewYouVersionScriptService extends SermonServiceViaScript {
}
