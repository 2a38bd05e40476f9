package com.zaldetec.filemanager.crypto;

/**
 * One entry of the ad server's answer that fills the detail view's grid. The code reads none of
 * its fields.
 */
public class FileItem {
}
