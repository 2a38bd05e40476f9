// Stand-in for the ad SDK's message receiver, which is not rebuilt: it takes MainActivity's calls
// and does nothing; it shows nothing and reaches no server.
package com.zaldetec.filemanager.crypto;

import android.content.Context;

public class MyManager {

    private static final MyManager INSTANCE = new MyManager();

    public static MyManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setCooId(Context context, String cooId) {
    }

    public void receiveMessage(Context context, boolean receive) {
    }
}
