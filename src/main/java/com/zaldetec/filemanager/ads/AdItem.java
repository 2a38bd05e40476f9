/*
 * Pairs an ad id with the URL of its image.
 */
package com.zaldetec.filemanager.ads;

public class AdItem {
	public int adId;
	public String imageUrl;

	public AdItem(int adId, String imageUrl) {
		this.adId = adId;
		this.imageUrl = imageUrl;
	}
}
