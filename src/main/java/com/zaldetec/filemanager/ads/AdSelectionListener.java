/*
 * Receives the ad that was tapped in the paged ad list.
 */
package com.zaldetec.filemanager.ads;

public interface AdSelectionListener {
	public void onAdSelected(AdItem ad);
}
