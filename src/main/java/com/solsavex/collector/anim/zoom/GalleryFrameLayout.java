/*
 * Full-screen container for a zoomed image that lets the user dismiss it by dragging vertically.
 * While the GalleryZoomHelper reports a zoom, onInterceptTouchEvent records the down point and the
 * starting translations, and takes over vertical moves from children. onTouchEvent then moves the
 * zoom container with the finger and fades the source view and the background. On release, a fast
 * vertical fling hands over to the controller's zoom-out and a slow one runs animateBack, while a
 * down outside the expanded bounds zooms out at once. The down coordinates, start translations and
 * dragRange set in the intercept pass are shared state that onTouchEvent relies on.
 */
package com.solsavex.collector.anim.zoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import unnamed.GalleryZoomHelper;
import unnamed.Logger;

public class GalleryFrameLayout extends FrameLayout {
    /**
     * Supplies the zoom container, the source view, the expanded bounds and the zoom and animation
     * state that every handler here reads.
     */
    public GalleryZoomHelper controller;
    /**
     * Position of the latest ACTION_DOWN in this view's coordinates, truncated to int; every drag
     * offset is measured from it.
     */
    public int downX, downY;
    public int touchSlop;
    /**
     * Distance in pixels over which a drag fades the source view and the background from full to
     * zero; set in captureStartPositions.
     */
    public float dragRange = 0;
    /**
     * True from the first handled move until release, or until the intercept pass sees an action
     * it does not handle.
     */
    public boolean dragging = false;

    /**
     * Obtained lazily on the first handled touch and fed every event after that, so its velocity
     * covers the whole gesture.
     */
    public VelocityTracker velocityTracker;
    public int maxFlingVelocity;
    public int minFlingVelocity;
    /**
     * Translations captured at touch-down; animateBack restores them.
     */
    public float initialTranslationY = 0;
    public float initialSourceTranslationY = 0;


    public GalleryFrameLayout(Context context, GalleryZoomHelper controller) {
        super(context);
        this.controller = controller;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // A fling must be three times the platform minimum before it dismisses the image; slower
        // releases spring back.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 3;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Springs the drag back over 200 ms with overshoot: both views return to their captured
     * translations, the source view returns to full opacity and the background goes from its
     * current color to 0x88000000. The background must be a ColorDrawable, or the cast throws.
     */
    public final void animateBack() {
        AnimatorSet animatorSet = new AnimatorSet();
        ArgbEvaluator bgColorEvaluator = new ArgbEvaluator();
        animatorSet
                .play(ObjectAnimator.ofFloat(controller.getZoomContainer(), View.TRANSLATION_Y, initialTranslationY))
                .with(ObjectAnimator.ofFloat(controller.getSourceView(), View.TRANSLATION_Y, initialSourceTranslationY))
                .with(ObjectAnimator.ofFloat(controller.getSourceView(), View.ALPHA, 1))
                .with(ObjectAnimator.ofObject(this, "backgroundColor", bgColorEvaluator,
                                ((ColorDrawable) getBackground()).getColor(), 0x88000000)
                );
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new OvershootInterpolator(1.5f));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
        animatorSet.start();

    }

    public final boolean isDownOutsideBounds() {
        return !controller.getExpandedBounds().contains(downX, downY);
    }

    /**
     * Example: with a view height of 1000 and bounds 400 high, dragRange is (1000 - 400) / 2 + 400
     * = 700 in integer arithmetic, so a drag of 350 pixels gives a fade fraction of 0.5.
     */
    public final void captureStartPositions() {
        initialTranslationY = controller.getZoomContainer().getTranslationY();
        initialSourceTranslationY = controller.getSourceView().getTranslationY();
        dragRange = (getHeight() - controller.getExpandedBounds().height()) / 2 + controller.getExpandedBounds().height();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When nothing is zoomed, touches go to children untouched; while the controller animates,
        // every event is taken, so children see none.
        if (!controller.isZoomed()) {
            return false;
        }
        if (controller.isAnimating()) {
            return true;
        }

        Logger.log("touchevent", "onIntercept " + event.getAction());
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            default:
                dragging = false;
                return false;
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                if (isDownOutsideBounds()) {
                    //if user hits outside container bounds we won't give a chance to children to
                    // handle it
                    return true;
                }
                // Start values are captured only for downs inside the bounds, where a drag can
                // begin.
                captureStartPositions();
                return false;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move is taken over only when it is more vertical than horizontal and passes
                // the touch slop. For example, from a down at (100,100) to (110,130) with a slop
                // of 24, 30 > 10 and 30 > 24, so it is intercepted.
                boolean shouldIntercept =
                        Math.abs(event.getY() - downY) > Math.abs(event.getX() - downX)
                                && Math.abs(downY - event.getY()) > touchSlop;
                if (shouldIntercept) {
                    Logger.log("touchevent", "move is intercepted");
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!controller.isZoomed()) {
            return false;
        }
        if (controller.isAnimating()) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        Logger.log("touchevent", "onTouch " + event.getAction());
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            default:
                return false;
            // A release ends the drag only if the drag began inside the bounds. Velocity is
            // measured in pixels per second, capped at maxFlingVelocity, and read for pointer id
            // 0.
            case MotionEvent.ACTION_UP:
                if (dragging && !isDownOutsideBounds()) {
                    dragging = false;
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    if (Math.abs(velocityTracker.getYVelocity(0))
                            > minFlingVelocity) {
                        // The current offset is passed to the controller before the container's
                        // translation is zeroed and zoom-out starts.
                        controller.updateAnimationTarget((int) controller.getZoomContainer()
                                .getTranslationY());
                        controller.getZoomContainer().setTranslationY(0);
                        controller.zoomOut(false, true);
                    } else {
                        animateBack();
                    }

                    return true;
                }
                return false;
            case MotionEvent.ACTION_DOWN:
                if (isDownOutsideBounds()) {
                    controller.zoomOut(false, true);
                    return true;
                }
                // a down inside the bounds is handled like a move
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // The sign of deltaY moves the container up or down, but the source view always
                // shifts down and fades by the absolute distance; at deltaY 0 the fraction is 1.
                float deltaY = event.getY() - downY;
                controller.getSourceView().setTranslationY(initialSourceTranslationY + Math.abs
                        (deltaY));
                float fraction = (dragRange - Math.abs(deltaY)) / dragRange;
                controller.getSourceView().setAlpha(fraction);
                // Background alpha uses the same fraction scaled to 0..255; for example, 0.5 gives
                // 127.
                getBackground().setAlpha((int) (255 * fraction));
                controller.getZoomContainer().setTranslationY(initialTranslationY + deltaY);
                return true;
        }
    }

    /**
     * These constructors leave controller unset and the fling and slop thresholds at 0; only the
     * constructor that takes a GalleryZoomHelper prepares the touch handlers.
     */
    public GalleryFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
