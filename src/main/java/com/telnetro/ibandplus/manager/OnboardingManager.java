/*
 * Subclass of ConnectionManager that only passes the context to its parent and reports its own log
 * tag through TAG().
 */
package com.telnetro.ibandplus.manager;

import android.content.Context;

import com.telnetro.ibandplus.ble.ConnectionManager;

public class OnboardingManager extends ConnectionManager {

    private static final String TAG = "OnboardingManager";

    public OnboardingManager(Context context) {
        super(context);
    }

    @Override
    public String TAG() {
        return TAG;
    }
}
