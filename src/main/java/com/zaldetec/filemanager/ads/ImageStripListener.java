package com.zaldetec.filemanager.ads;

public abstract interface ImageStripListener {
	public abstract void onItemSelected(int position);
}
