/*
 * Records each Activity lifecycle callback through a LifecycleLogger before handing control to the
 * platform implementation. Every override logs first and then calls super, so the entry is written
 * before the framework work runs. The three callbacks that carry a Bundle also pass it to the
 * logger under its parameter name.
 */
package com.solsavex.common.log;

import android.app.Activity;
import android.os.Bundle;

import unnamed.LifecycleLogger;

public class LifecycleLoggerActivity extends Activity {

    /**
     * getClass() runs on the live instance, so a subclass is labelled with its own simple name
     * rather than this class's name.
     */
    public final LifecycleLogger lifecycleLogger = new LifecycleLogger("lifeOfActivity", getClass().getSimpleName());

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // savedInstanceState is null on a first launch and non-null when the activity is
        // recreated, so the logged argument tells the two cases apart.
        lifecycleLogger.logWithArgument("onCreate()", "savedInstanceState", savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        lifecycleLogger.log("onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        lifecycleLogger.log("onPause()");
        super.onPause();
    }

    @Override
    public void onRestart() {
        lifecycleLogger.log("onRestart()");
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        lifecycleLogger.logWithArgument("onRestoreInstanceState()", "savedInstanceState", savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        lifecycleLogger.log("onResume()");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        lifecycleLogger.logWithArgument("onSaveInstanceState()", "outState", outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        lifecycleLogger.log("onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        lifecycleLogger.log("onStop()");
        super.onStop();
    }
}
