/*
 * A single argument-free start call for ad parts that can be started.
 */
package com.zaldetec.filemanager.ads;

public interface AdStartable {
	public void start();
}
