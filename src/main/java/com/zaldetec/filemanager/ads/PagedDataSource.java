/*
 * Page source for AdListView, which passes its loaded count as startIndex.
 */
package com.zaldetec.filemanager.ads;

public interface PagedDataSource {
	public void loadPage(int startIndex);

	public int getLoadedCount();

	public int getTotalCount();
}
