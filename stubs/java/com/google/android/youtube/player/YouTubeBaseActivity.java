package com.google.android.youtube.player;

import android.app.Activity;

/**
 * A plain stand-in for the YouTube Android Player API's base activity, not the real library: an
 * ordinary Activity that YouTubePlayerView instances can live in.
 */
public class YouTubeBaseActivity extends Activity {
}
