package com.google.android.youtube.player;

/**
 * A plain stand-in for the YouTube Android Player API's player, not the real library: a player
 * that loads a video by id, with the listener and provider types its callers use.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId);

    void release();

    void setShowFullscreenButton(boolean show);

    /**
     * Told when a provider's player is ready or could not be made.
     */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /**
     * Makes players for a listener.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }
}
