package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A plain stand-in for the YouTube Android Player API's player view, not the real library: it
 * plays nothing, but hands out a player at once and shows the id of the video it was asked to
 * load.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public final TextView videoLabel;
    /** The id of the last video loaded, or null when none is loaded. */
    public String videoId;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        videoLabel = new TextView(context);
        addView(videoLabel);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String id) {
                videoId = id;
                videoLabel.setText(id);
            }

            @Override
            public void release() {
                loadVideo(null);
            }

            @Override
            public void setShowFullscreenButton(boolean show) {
            }
        }, false);
    }
}
