/*
 * Runs on the creating thread's looper and, for each message 3, asks the PlatformManager singleton
 * for the config again with the stored context, media key and manager.
 */
package com.rentanix.adlib.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rentanix.adlib.AdlibManagerCore;

/**
 * Requests the config again when it receives message 3, the silent failure that
 * ConfigResponseHandler sends for the first try.
 */
final class StartupRetryHandler extends Handler {

    private final AdlibManagerCore manager;
    private final Context context;
    private final String mediaKey;
    final PlatformManager platform;

    StartupRetryHandler(PlatformManager platform, Context context, String mediaKey,
                        AdlibManagerCore manager) {
        this.platform = platform;
        this.context = context;
        this.mediaKey = mediaKey;
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // The retry passes a null handler and true, so this request has no handler to
                // notify; other message codes do nothing.
                PlatformManager.getInstance().requestConfig(this.context, this.mediaKey, this.manager, null, true);
                break;
            default:
                break;
        }
    }
}
