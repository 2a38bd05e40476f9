package com.zaldetec.filemanager.detail.ui;

import com.zaldetec.filemanager.crypto.FileItem;

/**
 * Stand-in for the ad server's loader, which is not rebuilt: it hands the view's handler the
 * server's answer as an empty FileItem array (what == 1), as PreviewHandler expects.
 */
class LoaderThread extends Thread {

	private final AppDetailView owner;

	LoaderThread(AppDetailView owner, int position) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.handler.obtainMessage(1, new FileItem[0]).sendToTarget();
	}
}
