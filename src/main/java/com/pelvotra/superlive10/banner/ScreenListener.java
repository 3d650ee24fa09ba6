/*
 * Passes the system's screen on, screen off and user present broadcasts to one listener. begin
 * stores the listener and then registers the single receiver field for exactly those three actions
 * on the context given at construction. The receiver reads each broadcast's action and calls the
 * matching listener method. unregisterListener removes that same receiver object, so it belongs
 * after a call to begin.
 */
package com.pelvotra.superlive10.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the screen on, screen off and user present broadcasts to a ScreenStateListener.
 */
public class ScreenListener {
    private Context mContext;
    private ScreenStateListener mScreenStateListener;

    /**
     * One receiver instance is created per ScreenListener, so unregisterReceiver removes exactly
     * the object that begin registered.
     */
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any action other than the three in the filter falls through all branches and is
            // ignored.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenStateListener.onUserPresent();
            }
        }
    };

    public ScreenListener(Context context) {
        mContext = context;
    }

    /**
     * Starts reporting to the listener until unregisterListener.
     */
    public void begin(ScreenStateListener listener) {
        // The listener is assigned before registerReceiver, so it is already set when the receiver
        // can first be called.
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    public void unregisterListener() {
        mContext.unregisterReceiver(mScreenReceiver);
    }

    /**
     * Called from the receiver's onReceive, which Android runs on the main thread for a receiver
     * registered without a handler.
     */
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
