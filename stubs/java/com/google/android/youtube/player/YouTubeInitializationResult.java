package com.google.android.youtube.player;

/**
 * A plain stand-in for the YouTube Android Player API's initialization result, not the real
 * library.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR
}
