/*
 * Shows the manager's "@start" dialog when message 10 arrives and logs whether it was shown; every
 * other message is ignored.
 */
package com.rentanix.adlib.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rentanix.adlib.AdlibManager;
import com.rentanix.adlib.AdlibManagerCore;
import com.rentanix.adlib.util.LogUtil;

/**
 * Handler for start dialog (10) messages.
 */
public final class StartDialogHandler extends Handler {

    private final AdlibManagerCore manager;
    private final Context context;
    final PlatformManager platform;

    /**
     * The implicit default Handler constructor binds this handler to the looper of the thread that
     * creates it.
     */
    public StartDialogHandler(PlatformManager platform,
                              AdlibManagerCore manager, Context context) {
        this.platform = platform;
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // The cast requires the manager to be an AdlibManager; any other AdlibManagerCore
                // throws ClassCastException here.
                boolean shown = ((AdlibManager) manager).showDialog(context, "@start");
                LogUtil.getInstance().debug(getClass(), "showStartDialog : " + shown);
                break;
            default:
                break;
        }
    }
}
