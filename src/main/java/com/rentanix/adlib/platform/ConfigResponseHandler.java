/*
 * Turns the config HTTP result into stored preferences and forwarded messages: message 2 carries
 * the response JSON and message 1 an error. A response with result "0" and non-null data is parsed
 * into the platform, saved with its load time and refresh interval under the media key, and its
 * data string is sent on as message 2. Missing data or a parse failure becomes an empty message 3,
 * or a message 1 with the reason when notifyError is set. Other results and HTTP errors become
 * message 1.
 */
package com.rentanix.adlib.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentanix.adlib.AdlibManagerCore;
import com.rentanix.adlib.util.LogUtil;

import org.json.JSONObject;

/**
 * Config response handler. Parses config data and notifies listeners.
 */
final class ConfigResponseHandler extends Handler {

	private final String mediaKey;
	private final AdlibManagerCore manager;
	private final Context context;
	private final Handler handler;
	/**
	 * Sets how a null-data or parse failure is reported: false sends the silent message 3, true
	 * sends message 1 with the reason text.
	 */
	private final boolean notifyError;
	final PlatformManager platform;

    ConfigResponseHandler(PlatformManager platform, Looper looper, Context context, String mediaKey,
                          AdlibManagerCore manager, Handler handler, boolean notifyError) {
        super(looper);
        this.platform = platform;
        this.context = context;
        this.mediaKey = mediaKey;
        this.manager = manager;
        this.handler = handler;
        this.notifyError = notifyError;
    }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			LogUtil.getInstance().debug(getClass(), "HTTP Connection : Success");
			String jsonString = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(jsonString);
				if(json.getString("result").equals("0")) {
					if(!json.isNull("data")) {
						JSONObject data = json.getJSONObject("data");

						platform.parseConfig(this.context, data, this.mediaKey, this.manager);

						// 600 is kept when data has no integer "interval"; for example, a missing
						// key leaves 600 as the saved interval.
						int cInterval = 60 * 10;
							try {
								cInterval = data.getInt("interval");
							} catch(Exception exx2) {}

						LogUtil.getInstance().debug(this.getClass(), "adConfig.updateDate : " + platform.adConfig.loadedAt);

						platform.savePrefString(this.context, "config_data", this.mediaKey, json.getString("data"));
						// loadedAt is read after parseConfig has run, and the same value is both
						// logged and saved as the config time.
						platform.savePrefLong(this.context, "config_data_utime", this.mediaKey, platform.adConfig.loadedAt);
						platform.savePrefLong(this.context, "config_data_interval", this.mediaKey, cInterval);

						// Without both a manager and a handler the config is still saved, but no
						// schedule is set and nothing is forwarded.
						if(this.manager != null && this.handler != null) {
							if(!data.isNull("xschedule"))
								this.manager.setSchedule(data.getString("xschedule"));

							this.handler.sendMessage(Message.obtain(this.handler, 2, json.getString("data")));
						}
					} else {
						if(this.handler != null && !this.notifyError) {
							this.handler.sendEmptyMessage(3);
						} else if(this.handler != null && this.notifyError) {
							this.handler.sendMessage(Message.obtain(this.handler, 1, "[Receive Data Null]"));
						}
					}
				} else {
					if(this.handler != null) {
						this.handler.sendMessage(Message.obtain(this.handler, 1, "[Receive Data Error]"));
					}
				}
			} catch (Exception ex) {
				LogUtil.getInstance().error(this.getClass(), "[Receive Data Parsing Error] e:" + ex.toString() + ", msg:" + ex.getMessage());
				if(this.handler != null && !this.notifyError) {
					this.handler.sendEmptyMessage(3);
				} else if(this.handler != null && this.notifyError) {
					this.handler.sendMessage(Message.obtain(this.handler, 1, "[Receive Data Parsing Error] e:" + ex.toString() + ", msg:" + ex.getMessage()));
				}
			}
			break;
		case 1:
			LogUtil.getInstance().debug(getClass(), "HTTP Connection : Error - " + ((msg.obj != null) ? msg.obj.toString() : ""));
			if(this.handler != null) {
				this.handler.sendMessage(Message.obtain(this.handler, 1, "HTTP Connection : Error - " + ((msg.obj != null) ? msg.obj.toString() : "")));
			}
			break;
		}
	}
}
