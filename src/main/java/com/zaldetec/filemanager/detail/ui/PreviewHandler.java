/*
 * Runs on the thread that built the owning view. A message with what 1 carrying a FileItem array
 * hides the spinner and stores the items under their array indexes in a new map. It then puts a
 * new ImageAdapter over that map into the grid. Other message codes and a null array change
 * nothing, so the spinner keeps showing.
 */
package com.zaldetec.filemanager.detail.ui;

import android.os.Handler;
import android.os.Message;

import com.zaldetec.filemanager.crypto.FileItem;
import com.zaldetec.filemanager.crypto.ImageAdapter;

import java.util.HashMap;

class PreviewHandler extends Handler {

	final AppDetailView owner;

	PreviewHandler(AppDetailView view) {
		super();
		owner = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			FileItem items[] = (FileItem[]) msg.obj;
			if (items != null) {
				owner.hideLoading();
				owner.itemMap = new HashMap();
				for (int i = 0; i < items.length; i++) {
					owner.itemMap.put(i, items[i]);
				}
				owner.adapter = new ImageAdapter(owner.context, owner.itemMap);
				owner.screenshotGrid.setAdapter(owner.adapter);
			}
		}
	}
}
