/*
 * Adds ViewServer window tracking on top of the logging AppCompat activity. The window is
 * registered once super.onCreate has run, unregistered after super.onDestroy, and marked focused
 * again on every resume.
 */
package com.solsavex.common.tools;

import android.os.Bundle;

import com.solsavex.common.log.LifecycleLoggerAppCompatActivity;

import unnamed.ViewServer;

public class ViewServerActionBarActivity extends LifecycleLoggerAppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewServer.get(this).addWindow(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewServer.get(this).removeWindow(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewServer.get(this).setFocusedWindow(this);
    }

}
