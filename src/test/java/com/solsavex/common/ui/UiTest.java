/*
 * Exercises four custom widgets inside a Robolectric activity: the brush preview's paint, the list
 * popup's per-position keep-open rule, the seek-bar container that lines every bar up at one x,
 * and a pager that can be locked. Views are measured and placed by hand through lay, so widths are
 * exact and no window layout pass is needed.
 */
package com.solsavex.common.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiTest {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    final FrameLayout root = new FrameLayout(a);

    /**
     * Measures at exactly w wide with an unspecified height (mode 0), then places the view at the
     * origin with the height it asked for.
     */
    void lay(View v, int w) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, 0));
        v.layout(0, 0, w, v.getMeasuredHeight());
    }

    @Test
    public void brushHardnessAndOpacity() {
        BrushPreviewView b = new BrushPreviewView(a);
        assertEquals(0xFFFF4081, b.paint.getColor());
        Resources.Theme plain = a.getResources().newTheme();
        plain.applyStyle(android.R.style.Theme_Material, true);
        // Under a theme holding only plain Theme_Material, the default paint color is white rather
        // than the color seen under the activity's own theme.
        assertEquals(Color.WHITE, new BrushPreviewView(new ContextThemeWrapper(a, plain)).paint.getColor());
        b.setRadius(10);
        b.setOpacity(50);
        b.setHardness(100);
        b.updatePaint();
        // Opacity 50 maps to alpha 127, which is half of 255 rounded down, and the stroke width
        // follows the radius of 10; full hardness leaves no mask filter, while hardness 40 sets
        // one.
        assertEquals(127, b.paint.getAlpha());
        assertEquals(10f, b.paint.getStrokeWidth(), 0);
        assertNull(b.paint.getMaskFilter());
        b.setOpacity(100);
        b.setHardness(40);
        b.updatePaint();
        assertEquals(255, b.paint.getAlpha());
        assertNotNull(b.paint.getMaskFilter());
    }

    @Test
    public void popupKeepsOpenOnlyForKeptPositions() {
        a.setContentView(root);
        Button anchor = new Button(a);
        root.addView(anchor);
        WrappingListPopupWindow p = new WrappingListPopupWindow(a, null);
        p.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[] {"a", "a longer item", "b"}));
        List<Integer> clicks = new ArrayList<>();
        p.setOnItemClickListener((pa, v, pos, id) -> clicks.add(pos));
        p.setAnchorView(anchor);
        // Only position 1 keeps the popup open and clicking 2 closes it; once the set is null
        // every click closes it, while the listener still sees all three clicks.
        p.keepOpenPositions = new HashSet<>(Collections.singleton(1));
        p.show();
        p.getListView().performItemClick(null, 1, 1);
        assertTrue(p.isShowing());
        p.getListView().performItemClick(null, 2, 2);
        assertFalse(p.isShowing());
        p.keepOpenPositions = null;
        p.show();
        p.getListView().performItemClick(null, 1, 1);
        assertFalse(p.isShowing());
        assertEquals(List.of(1, 2, 1), clicks);
    }

    @Test
    public void seekBarsShareOneX() {
        SettingsSeekBarContainer c = new SettingsSeekBarContainer(a, null);
        SettingsSeekBar s1 = new SettingsSeekBar(a), s2 = new SettingsSeekBar(a);
        s1.titleTextView.setText("A");
        s2.titleTextView.setText("A much longer title");
        c.addView(s1);
        c.addView(s2);
        // The asserts read the second pass at 600 wide, in which both rows fill the container.
        lay(c, 400);
        lay(c, 600);
        int t = s2.titleTextView.getWidth();
        assertTrue(t > s1.titleTextView.getWidth());
        assertEquals(600, s1.getWidth());
        // Both bars start at t, the width of the longer title, so the row with the shorter title
        // is padded to line up.
        assertEquals(t, s1.seekBar.getLeft());
        assertEquals(t, s2.seekBar.getLeft());
        // With rows fixed at 400 wide inside 600, each bar's left moves to 100 plus t.
        for (SettingsSeekBar s : new SettingsSeekBar[] {s1, s2}) s.setLayoutParams(new LinearLayout.LayoutParams(400, -2));
        lay(c, 600);
        assertEquals(100 + t, s1.seekBar.getLeft());
        assertEquals(100 + t, s2.seekBar.getLeft());
        assertFalse(s1.isCompact());
        // Forced compact mode puts each title above its bar: the bar's top meets the title's
        // bottom, and its left no longer includes t.
        c.setForceCompactMode(true);
        c.requestLayout();
        lay(c, 600);
        assertTrue(s1.isCompact() && s2.isCompact());
        assertEquals(100, s1.seekBar.getLeft());
        assertEquals(100, s2.seekBar.getLeft());
        assertEquals(s2.titleTextView.getBottom(), s2.seekBar.getTop());
    }

    @Test
    public void lockedPagerNeverPages() {
        HackyViewPager vp = new HackyViewPager(a);
        vp.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup g, int pos) { View v = new View(a); g.addView(v); return v; }
            public void destroyItem(ViewGroup g, int pos, Object o) { g.removeView((View) o); }
        });
        a.setContentView(root);
        root.addView(vp);
        lay(vp, 300);
        // The arguments are down time, event time, action, x, y and meta state, so the move is a
        // 100-pixel drag to the left at the same height.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 50, 0);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 50, 0);
        assertFalse(vp.onInterceptTouchEvent(down));
        assertTrue(vp.onInterceptTouchEvent(move));
        // Once the pager is locked, neither interception nor touch handling accepts the same
        // gesture, and the current item stays 0.
        vp.setLocked(true);
        assertFalse(vp.onInterceptTouchEvent(down));
        assertFalse(vp.onInterceptTouchEvent(move));
        assertFalse(vp.onTouchEvent(down));
        assertFalse(vp.onTouchEvent(move));
        assertEquals(0, vp.getCurrentItem());
    }
}
