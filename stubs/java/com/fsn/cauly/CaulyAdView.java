/*
 * Stand-in for the Cauly SDK's banner CaulyAdView, which no reachable registry serves. There is
 * no ad server here: a load answers on the main looper as a filled ad, and the view is a plain
 * strip with the network's name.
 */
package com.fsn.cauly;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class CaulyAdView extends TextView {

    private CaulyAdViewListener adViewListener;
    private boolean paused = false;

    public CaulyAdView(Context context) {
        super(context);
        setText("Cauly");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x8a, 0x3b, 0x00));
    }

    public void setAdViewListener(CaulyAdViewListener listener) {
        adViewListener = listener;
    }

    public void reload() {
        paused = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paused && adViewListener != null) {
                    adViewListener.onReceiveAd(CaulyAdView.this, true);
                }
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        paused = true;
    }
}
