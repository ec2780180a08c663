package com.brilerex.ebenezerbaptistchurch;

/**
 * The sermon fetch that MainActivity starts on CHOOSE_SERMON: the live event read through the
 * script, as SermonServiceViaScript does it.
 */
public class SermonService extends SermonServiceViaScript {
}
