/*
 * Inspects the children attached to a LinearLayoutManager to tell whether a layout transition is
 * animating them while their layout is broken. isContiguous measures each child's span along the
 * orientation, margins included, and checks that the sorted spans chain end to start.
 * isAnimatingChildren walks each child's view tree looking for a LayoutTransition that is changing
 * layout. needsAdjustment is true only while some child animates and either the spans have gaps or
 * there is at most one child.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Arrays;
import java.util.Comparator;

public final class ContiguousChildChecker {
    /**
     * Zero margins for children whose layout params are not MarginLayoutParams, so their spans are
     * their plain bounds.
     */
    public static final ViewGroup.MarginLayoutParams EMPTY_MARGINS = new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public LinearLayoutManager layoutManager;

    static {
        EMPTY_MARGINS.setMargins(0, 0, 0, 0);
    }

    public ContiguousChildChecker(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    /**
     * Depth-first search that returns true as soon as this view or any descendant has a
     * LayoutTransition in its changing-layout phase; views that are not ViewGroups return false.
     */
    public static boolean hasChangingLayout(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
            if (layoutTransition != null && layoutTransition.isChangingLayout()) {
                return true;
            }
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (hasChangingLayout(viewGroup.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    // True when the children, sorted by start, touch each other without gaps and cover the first child's size.
    public final boolean isContiguous() {
        int childCount = this.layoutManager.getChildCount();
        if (childCount == 0) {
            return true;
        }
        boolean horizontal = this.layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        // Each row holds one child's start and end along the layout axis.
        int[][] spans = new int[childCount][2];
        for (int i = 0; i < childCount; i++) {
            View child = this.layoutManager.getChildAt(i);
            if (child != null) {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : EMPTY_MARGINS;
                spans[i][0] = (horizontal ? child.getLeft() - marginLayoutParams.leftMargin : child.getTop() - marginLayoutParams.topMargin);
                spans[i][1] = (horizontal ? child.getRight() + marginLayoutParams.rightMargin : child.getBottom() + marginLayoutParams.bottomMargin);
            } else {
                throw new IllegalStateException("null view contained in the view hierarchy");
            }
        }
        // Sorting by start puts the spans in on-screen order, whatever the child index order is.
        Arrays.sort(spans, new Comparator<int[]>() {
            @Override
            public int compare(int[] first, int[] second) {
                return first[0] - second[0];
            }
        });
        // Each span must end exactly where the next begins; spans [0,100] and [100,250] pass,
        // while [0,100] and [110,250] leave a gap and fail.
        for (int i = 1; i < childCount; i++) {
            if (spans[i - 1][1] != spans[i][0]) {
                return false;
            }
        }
        // The first span may not start after 0, and the last end must reach at least the first
        // span's length. With spans [0,100] and [100,250], 0 is not above 0 and 250 ≥ 100, so they
        // pass; a first span of [10,110] fails.
        if (spans[0][0] > 0 || spans[childCount - 1][1] < spans[0][1] - spans[0][0]) {
            return false;
        }
        return true;
    }

    public final boolean isAnimatingChildren() {
        int childCount = this.layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (hasChangingLayout(this.layoutManager.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean needsAdjustment() {
        // With zero or one child the contiguity test is skipped, so the result then depends only
        // on whether something is animating.
        return (!isContiguous() || this.layoutManager.getChildCount() <= 1) && isAnimatingChildren();
    }
}
