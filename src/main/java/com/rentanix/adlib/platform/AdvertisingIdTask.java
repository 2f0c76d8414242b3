/*
 * Resolves the advertising ID off the main thread and records it on the shared PlatformManager: a
 * non-empty ID becomes platform.udid and is saved under the "gaid" preference, while a null or
 * empty ID makes udid fall back to the DeviceIdentifiers device ID.
 */
package com.rentanix.adlib.platform;

import android.content.Context;
import android.os.AsyncTask;

import com.rentanix.adlib.DeviceIdentifiers;
import com.rentanix.adlib.GaidProvider;
import com.rentanix.adlib.util.LogUtil;

/**
 * AsyncTask that resolves the Google Advertising ID and stores it in PlatformManager.
 */
public final class AdvertisingIdTask extends AsyncTask {

    private final Context context;
    final PlatformManager platform;

    public AdvertisingIdTask(PlatformManager platform, Context context) {
        this.platform = platform;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchAdvertisingId();
    }

    private String fetchAdvertisingId() {
        String gaid = GaidProvider.getInstance().getAdvertisingId(context);
        LogUtil.getInstance().debug(getClass(), gaid);

        if (gaid == null || gaid.equals("")) {
            platform.udid = DeviceIdentifiers.getInstance().deviceId;
        } else {
            platform.udid = gaid;
        }

        // Only a real advertising ID is persisted, so the fallback device ID never overwrites the
        // saved "gaid" value.
        if (gaid != null && !gaid.equals("")) {
            platform.putPref(context, "gaid", gaid);
        }

        return gaid;
    }
}
