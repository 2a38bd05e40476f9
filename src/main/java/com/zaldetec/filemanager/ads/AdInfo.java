package com.zaldetec.filemanager.ads;

/** An ad for an app to download and install. */
public class AdInfo {
	public int adId;
	public String appName;
	public String packageName;
	public String errorText;
	public int reportType;
}
