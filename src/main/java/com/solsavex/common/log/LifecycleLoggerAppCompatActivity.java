/*
 * Logs every lifecycle callback of an AppCompatActivity through a LifecycleLogger and then
 * delegates to super. Because logging comes first, the log shows that a callback was entered even
 * if the framework call then throws. onCreate, onRestoreInstanceState and onSaveInstanceState also
 * hand their Bundle to the logger under its parameter name.
 */
package com.solsavex.common.log;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.LifecycleLogger;

public class LifecycleLoggerAppCompatActivity extends AppCompatActivity {

    /**
     * The label comes from the runtime class, so each subclass logs under its own simple name.
     */
    public final LifecycleLogger lifecycleLogger = new LifecycleLogger("lifeOfActivity", getClass().getSimpleName());

    @Override
    public void onCreate(final Bundle savedInstanceState) {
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
        // The platform calls this only when there is saved state to restore, after onStart.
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
        // The Bundle reaches the logger before super writes the view hierarchy state into it.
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
