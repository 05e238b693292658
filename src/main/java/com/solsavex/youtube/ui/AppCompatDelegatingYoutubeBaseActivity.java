/*
 * Adapts the YouTube player's base activity to AppCompat. It lazily creates one AppCompatDelegate
 * and forwards content views, menu inflation, action bar access, titles and lifecycle callbacks to
 * it. The delegate sees onCreate before the superclass does, while later lifecycle calls reach the
 * superclass first.
 */
package com.solsavex.youtube.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.youtube.player.YouTubeBaseActivity;

/**
 * YouTubeBaseActivity that routes its content, menu and lifecycle calls through an AppCompat delegate.
 */
public abstract class AppCompatDelegatingYoutubeBaseActivity extends YouTubeBaseActivity {
    /**
     * Stays null until getDelegate first runs, so callers should use getDelegate rather than read
     * this field directly.
     */
    public AppCompatDelegate delegate;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    /**
     * Lazily creates the delegate with no callback, so every forwarding method shares one instance
     * for the activity's life.
     */
    public final AppCompatDelegate getDelegate() {
        if (delegate == null) {
            this.delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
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
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getDelegate().onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Installing the view factory before any inflation and before the superclass onCreate lets
        // AppCompat's widget factory handle later layouts.
        getDelegate().installViewFactory();
        getDelegate().onCreate(bundle);
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        getDelegate().onPostCreate(bundle);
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
    public void onTitleChanged(CharSequence charSequence, int color) {
        super.onTitleChanged(charSequence, color);
        // Only the text reaches the delegate; the color argument goes to the superclass alone.
        getDelegate().setTitle(charSequence);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content is placed inside the delegate's decor, so the support action bar can sit around
        // it.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View v) {
        getDelegate().setContentView(v);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(v, params);
    }
}
