/*
 * Lets a plain Activity use AppCompat features by routing content views, menu inflation and
 * selected lifecycle callbacks to a lazily created AppCompatDelegate. Subclasses call
 * setContentView and the related methods as usual, and the overrides send them to the delegate
 * instead of the base Activity. onCreate hands control to the delegate before super. Every other
 * forwarded callback calls super first and then the delegate.
 */
package com.solsavex.common.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class AppCompatDelegatingActivity extends Activity {

    /**
     * This field is filled on the first getDelegate() call and reused after that, so reading it
     * directly before then can give null.
     */
    public AppCompatDelegate delegate;

    public final AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void addContentView(final View view, final ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The view factory has to be installed before the delegate's onCreate and before anything
        // is inflated, so that AppCompat can substitute its own widgets during inflation.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onTitleChanged(final CharSequence title, final int color) {
        super.onTitleChanged(title, color);
        // Each title change on the Activity is mirrored into the delegate so both show the same
        // title.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(final int layoutResId) {
        // Content goes to the delegate instead of super, which places it inside the delegate's own
        // decor.
        getDelegate().setContentView(layoutResId);
    }

    @Override
    public void setContentView(final View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

}
