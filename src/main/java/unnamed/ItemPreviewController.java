/*
 * Runs the preview overlay for one item descriptor inside a GalleryZoomHelper. The constructor
 * inflates a panel with title, play, delete and add controls, wires them, and registers itself as
 * the helper's source view and close listener. Tapping play hides the thumbnail and play button
 * and shows a YouTube player, which is created once through initialize and then reused with
 * loadVideo. Delete and add pass the current descriptor to AddItemActivity and close the overlay
 * in different ways. When the overlay closes, the activity is told and the player is released.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.solsavex.collector.ui.item.AddItemActivity;

public class ItemPreviewController implements YouTubePlayer.OnInitializedListener, GalleryZoomHelper.OnClosedListener {
    public static final IFramePlayerOptions PLAYER_OPTIONS = new IFramePlayerOptions.Builder().controls(0).autoplay(1).rel(1).build();
    public final AddItemActivity activity;
    public boolean autoPlay = true;
    public final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ItemPreviewController.this.thumbnailView.setVisibility(View.GONE);
            ItemPreviewController.this.playButton.setVisibility(View.GONE);
            ItemPreviewController.this.initializePlayer();
        }
    };
    public ItemDescriptor descriptor;
    public final View loadingView;
    public YouTubePlayer player;
    public final YouTubePlayerView playerView;
    public final View rootView;
    public final ImageView thumbnailView;
    public final TextView titleView;
    public final View playButton;
    public final View deleteButton;
    public final View addButton;

    public ItemPreviewController(final AddItemActivity addItemActivity, final GalleryZoomHelper galleryZoomHelper) {
        this.activity = addItemActivity;
        // The panel is inflated with the gallery layer as parent for its layout params but is not
        // attached; the helper receives it through setSourceView below.
        this.rootView = LayoutInflater.from(addItemActivity).inflate(LayoutIds.item_add_desc_preview_actions, galleryZoomHelper.getGalleryLayer(), false);
        this.thumbnailView = galleryZoomHelper.getZoomImage();
        this.playerView = galleryZoomHelper.getPlayerView();
        this.titleView = (TextView) this.rootView.findViewById(ViewIds.title);
        this.playButton = this.rootView.findViewById(ViewIds.youtube_play_btn);
        this.playButton.setOnClickListener(this.playClickListener);
        this.loadingView = this.rootView.findViewById(ViewIds.loading);
        this.deleteButton = this.rootView.findViewById(ViewIds.delete);
        // Every click handler and initializePlayer read descriptor, so it must be set before any of them
        // run.
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemPreviewController.this.activity.removeDescriptor(ItemPreviewController.this.descriptor);
                // Removal closes the overlay with a slide, while add zooms it out.
                galleryZoomHelper.slideOut();
            }
        });
        this.addButton = this.rootView.findViewById(ViewIds.add);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemPreviewController.this.activity.addDescriptor(ItemPreviewController.this.descriptor);
                galleryZoomHelper.zoomOut(false, true);
            }
        });
        galleryZoomHelper.setSourceView(this.rootView);
        galleryZoomHelper.setListener(this);
    }

    @Override
    public void onClosed() {
        this.activity.onPreviewClosed();
        // Clearing player makes the next initializePlayer call initialize a new one.
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    /**
     * A player kept from an earlier initialization just loads the descriptor's video. Otherwise
     * the view initializes asynchronously, and onInitializationSuccess stores the player and loads
     * the video.
     */
    public void initializePlayer() {
        this.playerView.setVisibility(View.VISIBLE);
        if (this.player != null) {
            this.player.loadVideo(this.descriptor.videoId);
        } else {
            this.playerView.initialize("YOUTUBE_API_KEY_PLACEHOLDER", this);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        this.player = youTubePlayer;
        this.player.setShowFullscreenButton(false);
        // A restored player keeps its own state, so the video is loaded only on a fresh
        // initialization and only when the descriptor reports it playable.
        if (!wasRestored && this.descriptor.isPlayable()) {
            youTubePlayer.loadVideo(this.descriptor.videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
    }
}
