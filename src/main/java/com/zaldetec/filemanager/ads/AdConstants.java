package com.zaldetec.filemanager.ads;

public class AdConstants {
	/** Directory of the ad files on external storage: one sub-directory per ad id. */
	public static String AD_IMAGE_DIR = "zaldetec/ads/";
	public static String IMAGE_SUFFIX = ".img";
	public static String RECORD_FILE_SUFFIX = ".rec";

	public static String DOWNLOAD_DONE_TITLE = "下载完成";
	public static String DOWNLOAD_FAILED_TITLE = "下载失败";
	public static String DOWNLOAD_ERROR_TITLE = "下载出错";
	public static String DOWNLOADING_TITLE = "正在下载";
	public static String LOAD_MORE_TEXT = "加载更多";
	public static String LOADING_TEXT = "正在加载…";
}
