/*
 * Runs an overlay that grows a view from a small on-screen square to a larger rectangle and back.
 * The constructor puts a full-size layer over the activity's content view, holding a container
 * with an image and a hidden player view. One ValueAnimator drives the container's margins and
 * size from startRect to endRect through updateListener; zoomInFrom and setZoomOutTarget replace
 * startRect and reload its values, and zoomOut plays it in reverse. collapse and slideOut use
 * animators of their own, and the zoomed and animating flags decide what onBackPressed does.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.solsavex.collector.anim.zoom.GalleryFrameLayout;

public class GalleryZoomHelper
{
    public static final FrameLayout.LayoutParams WRAP_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
    );

    /**
     * This one instance is set on the gallery layer, the zoom image and the player view.
     */
    public static final FrameLayout.LayoutParams MATCH_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
    );

    public Activity activity;

    public FrameLayout zoomContainer;
    public GalleryFrameLayout galleryLayer;
    public ImageView zoomImage;
    public ImageView background;

    /**
     * Its frames are applied by updateListener; setupAnimatorValues supplies the values, and
     * zoomOut plays it backwards.
     */
    public ValueAnimator animator;

    /**
     * startRect is the small square the zoom grows from and shrinks back to, and endRect the
     * zoomed bounds; both are read by setupAnimatorValues and getExpandedBounds.
     */
    public Rect startRect = new Rect();
    public Rect endRect = new Rect();

    public YouTubePlayerView playerView;

    //view placed over the gallery layer; removed again on zoom out
    public View sourceView;

    /**
     * Set by updateScale: 0.9 in portrait, 0.6 in any other orientation.
     */
    public float zoomScale;
    /**
     * Pixel height that getExpandedBounds adds below endRect.
     */
    public int bottomLayoutHeight;

    /**
     * In milliseconds; used by the shared animator and by slideOut.
     */
    public final int animDuration = 350;
    public boolean zoomed = false;
    public boolean animating = false;
    public OnClosedListener listener;

    public GalleryZoomHelper(Activity activity)
    {
        this.activity = activity;
        // activity must be assigned before ensureViews, which looks up its content view and builds
        // the views with it.
        this.bottomLayoutHeight = (int) activity.getResources().getDimension(Dimens.add_item_bottom_layout);
        updateScale(activity.getResources().getConfiguration());
        ensureViews();
        animator = new ValueAnimator();
        animator.addUpdateListener(updateListener);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(animDuration);
    }





    /**
     * @param instantly not read
     * @param elasticDrop If true, animates back to the start bounds before hiding the zoom layout;
     *                    otherwise hides it at once.
     */
    public void zoomOut(boolean instantly, final boolean elasticDrop)
    {
        // A running animation is cancelled before the view is closed, so two runs never drive the
        // container at once.
        if(animating)
        {
            animator.cancel();
        }

        removeSourceView();

        zoomed = false;

        if(elasticDrop)
        {
            animating = true;

            // Old listeners are removed so only this closing handler reacts; reverse runs the
            // values from endRect back to startRect.
            animator.removeAllListeners();
            animator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationCancel(Animator animation)
                {
                    animating = false;
                    background.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Only once the reverse finishes are the container and player hidden, the
                    // layer's backdrop cleared and the listener told.
                    animating = false;
                    background.setAlpha(1);

                    GalleryZoomHelper.this.zoomContainer.setVisibility(View.GONE);
                    playerView.setVisibility(View.GONE);
                    GalleryZoomHelper.this.galleryLayer.setBackgroundColor(Color.TRANSPARENT);
                    if(listener != null)
                        listener.onClosed();
                }
            });
            animator.reverse();
        }
        else
        {
            // Without elasticDrop the overlay is hidden and the listener told at once, with no
            // animation.
            background.setAlpha(1);
            zoomContainer.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            galleryLayer.setBackgroundColor(Color.TRANSPARENT);
            if(listener != null)
                listener.onClosed();
        }
    }


    public void collapse()
    {
        // Unlike zoomOut and slideOut, collapse never calls the listener and leaves animating as
        // it is.
        galleryLayer.setBackgroundColor(Color.TRANSPARENT);
        background.setAlpha(1f);
        zoomed = false;

        //shrink the zoom container up to its top and the source view down to its bottom
        AnimatorSet set = new AnimatorSet();
        View container = zoomContainer;
        // ObjectAnimator on "bottom" and "top" calls setBottom and setTop, so within 200 ms the
        // container's bottom rises to its top and the source view's top drops to its bottom,
        // leaving both at zero height; sourceView must be set here.
        AnimatorSet.Builder builder = set.play(ObjectAnimator.ofInt(container, "bottom", container.getTop()));
        View source = sourceView;
        builder.with(ObjectAnimator.ofInt(source, "top", source.getBottom()));
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The source view is detached and the container hidden only after both views have
                // finished shrinking.
                removeSourceView();
                zoomContainer.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
            }
        });
        set.start();
    }


    public final void ensureGalleryLayer()
    {
        // Creates the layer and adds it to the activity's content view just once; later calls
        // return at once.
        if(galleryLayer != null)
            return;

        ViewGroup parent = (ViewGroup) activity
                .getWindow()
                .getDecorView()
                .findViewById(android.R.id.content);

        galleryLayer = new GalleryFrameLayout(activity, this);
        galleryLayer.setId(ViewIds.gallery_item_fragment_id);
        galleryLayer.setLayoutParams(MATCH_PARAMS);

        parent.addView(galleryLayer);
    }


    public final void ensureZoomContainer()
    {
        // Needs galleryLayer to exist, which is why ensureViews calls ensureGalleryLayer first.
        if(zoomContainer != null)
            return;

        zoomContainer = new FrameLayout(activity);
        zoomContainer.setId(ViewIds.gallery_zoom_item);
        // A copy of WRAP_PARAMS, so the margin and size changes that updateListener makes leave
        // the shared constant untouched.
        zoomContainer.setLayoutParams(new FrameLayout.LayoutParams(WRAP_PARAMS));

        //add image by default...
        zoomImage = new ImageView(activity);
        zoomImage.setLayoutParams(MATCH_PARAMS);
        zoomImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        zoomContainer.addView(zoomImage);

        // The player view starts hidden, and every closing path hides it again.
        playerView = new YouTubePlayerView(activity);
        playerView.setLayoutParams(MATCH_PARAMS);
        playerView.setVisibility(View.GONE);

        zoomContainer.addView(playerView);

        galleryLayer.addView(zoomContainer);
        zoomContainer.setVisibility(View.GONE);
    }


    public Rect getExpandedBounds()
    {
        // A copy of endRect made taller by bottomLayoutHeight, e.g. endRect (0, 100, 1080, 1000)
        // with 200 gives bottom 1200; endRect itself is not changed.
        Rect bounds = new Rect(endRect);
        bounds.bottom += bottomLayoutHeight;
        return bounds;
    }

    public GalleryFrameLayout getGalleryLayer()
    {
        return galleryLayer;
    }

    public ImageView getZoomImage()
    {
        return zoomImage;
    }

    public FrameLayout getZoomContainer()
    {
        return zoomContainer;
    }

    public YouTubePlayerView getPlayerView() {
        return playerView;
    }

    public View getSourceView()
    {
        // With no source view set, a new detached View is returned and not stored, so callers
        // never get null.
        if(sourceView == null)
            return new View(activity);
        return sourceView;
    }


    public void ensureViews()
    {
        ensureGalleryLayer();
        ensureZoomContainer();
    }


    public boolean isAnimating()
    {
        return animating;
    }

    public boolean isZoomed()
    {
        return zoomed;
    }

    /**
     * Returns true when the back press is used: a running animation is cancelled, or a zoomed view
     * is zoomed out with the elastic reverse; otherwise false.
     */
    public boolean onBackPressed()
    {
        if(animating)
        {
            animator.cancel();
            return true;
        }

        if(zoomed)
        {
            zoomOut(false, true);
            return true;
        }

        return false;
    }


    public void updateScale(Configuration configuration)
    {
        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            zoomScale = 0.9f;
        }
        else
        {
            zoomScale = 0.6f;
        }
    }

    public void zoomInFrom(View view)
    {
        // Nothing happens while background is null.
        if(background == null)
            return;

        background.setAlpha(1f);

        //get the points for calculation
        int[] location = new int[2];
        // Window coordinates of the thumbnail's top-left corner.
        view.getLocationInWindow(location);
        int thumbX = location[0];
        int thumbY = location[1];

        Point globalOffset = new Point();
        View parent = activity.getWindow()
                .getDecorView()
                .findViewById(android.R.id.content);

        // startRect only takes the content view's visible rect here and is replaced just after;
        // the call is made for globalOffset.
        parent.getGlobalVisibleRect(startRect, globalOffset);

        // Turns window y into content-view y, e.g. window y 300 with an offset of 80 gives 220.
        thumbY = thumbY - globalOffset.y;
        // The start square is 40 dp per side, converted to pixels, placed at the thumbnail's
        // top-left.
        int startZoomSize = (int) ViewUtils.dpToPx(40, activity);
        startRect = new Rect(thumbX, thumbY, thumbX + startZoomSize, thumbY + startZoomSize);

        // Reloads the animator so its next run starts from this new square.
        setupAnimatorValues();
    }

    /**
     * Makes the next zoom out end on the given list (where an added descriptor goes) rather than
     * on the thumbnail it zoomed in from. Does nothing while not zoomed.
     */
    public void setZoomOutTarget(RecyclerView target)
    {
        // Returns early unless zoomed, so startRect stays unchanged when nothing is shown.
        if(!zoomed)
            return;

        int[] location = new int[2];
        target.getLocationInWindow(location);
        Point globalOffset = new Point();
        activity.getWindow().getDecorView().findViewById(android.R.id.content)
                .getGlobalVisibleRect(new Rect(), globalOffset);
        // The list's height is used for both sides, so the zoom shrinks into a square at the
        // list's left edge; e.g. a list at window (0, 500) with offset 80 and height 150 gives (0,
        // 420, 150, 570).
        int size = target.getHeight();
        int top = location[1] - globalOffset.y;
        startRect = new Rect(location[0], top, location[0] + size, top + size);
        setupAnimatorValues();
    }

    /**
     * Slides the zoomed view down out of the screen, then hides the layer (used when the shown
     * descriptor was deleted).
     */
    public void slideOut()
    {
        // As in zoomOut, a running zoom animation is cancelled and the source view removed before
        // the slide starts.
        if(animating)
        {
            animator.cancel();
        }
        removeSourceView();
        zoomed = false;

        // Moves the container down by the gallery layer's full height, taking it below the layer.
        ObjectAnimator slide = ObjectAnimator.ofFloat(zoomContainer, View.TRANSLATION_Y,
                galleryLayer.getHeight());
        slide.setDuration(animDuration);
        slide.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The translation is reset to 0 once hidden, so the next zoom starts from an
                // unshifted container.
                zoomContainer.setTranslationY(0);
                zoomContainer.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
                galleryLayer.setBackgroundColor(Color.TRANSPARENT);
                if(listener != null)
                    listener.onClosed();
            }
        });
        slide.start();
    }

    public void removeSourceView()
    {
        // Removes the view from the layer only when one is set; the field still keeps the
        // reference afterwards.
        if(sourceView != null)
            galleryLayer.removeView(sourceView);
    }


    public void setListener(OnClosedListener listener) {
        this.listener = listener;
    }

    public void setSourceView(View sourceView)
    {
        this.sourceView = sourceView;
    }


    public final void setupAnimatorValues()
    {
        // Four named int channels; updateListener reads them by these exact names, so a renamed
        // channel must be renamed there too.
        PropertyValuesHolder widthValues = PropertyValuesHolder.ofInt("W", startRect.width(), endRect.width());
        PropertyValuesHolder heightValues = PropertyValuesHolder.ofInt("H", startRect.height(), endRect.height());
        PropertyValuesHolder xValues = PropertyValuesHolder.ofInt("X", startRect.left, endRect.left);
        PropertyValuesHolder yValues = PropertyValuesHolder.ofInt("Y", startRect.top, endRect.top);

        animator.setValues(yValues, widthValues, heightValues, xValues);
    }


    public void updateAnimationTarget(int offsetY)
    {
        // Replaces the animator's values with one int range from startRect.top to endRect.top plus
        // offsetY, e.g. 40 to 150 for a top of 100 and an offset of 50.
        animator.setIntValues(startRect.top, endRect.top + offsetY);
    }


    public static interface OnClosedListener
    {
        public void onClosed();
    }


    public ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener()
    {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // Reads the four channels set by setupAnimatorValues and writes them to the container
            // as left and top margins and as width and height.
            int w = (Integer) animation.getAnimatedValue("W");
            int h = (Integer) animation.getAnimatedValue("H");
            int x = (Integer) animation.getAnimatedValue("X");
            int y = (Integer) animation.getAnimatedValue("Y");
            // The cast holds because the container's params are FrameLayout.LayoutParams, which
            // extend MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) zoomContainer.getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            params.width = w;
            params.height = h;
            // Setting the params again makes the changed margins and size take effect on the next
            // layout.
            zoomContainer.setLayoutParams(params);
        }
    };
}
