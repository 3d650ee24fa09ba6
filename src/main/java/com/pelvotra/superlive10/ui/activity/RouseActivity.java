package com.pelvotra.superlive10.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Transition page: starting it brings the running app forward, and it closes at once so the main
 * page underneath receives the jump posted after it.
 */
public class RouseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
