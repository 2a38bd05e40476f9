/*
 * Receives every status change of a BaseRequest, synchronously from setStatus.
 */
package com.zaldetec.filemanager.download.http;

public interface StateListener {

    public void onStateChanged(BaseRequest http, int state);
}
