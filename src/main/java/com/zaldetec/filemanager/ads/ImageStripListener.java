/*
 * Receives the index of the button tapped in an ImageStripView.
 */
package com.zaldetec.filemanager.ads;

public interface ImageStripListener {
	public void onItemSelected(int position);
}
