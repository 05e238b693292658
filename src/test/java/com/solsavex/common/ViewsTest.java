/*
 * Robolectric tests check the measuring and drawing of custom views: square and height-ratio image
 * views, a filled circle, an indicator, a gradient view and a guide overlay. Native graphics mode
 * makes drawing produce real pixels. Each view is measured with explicit MeasureSpecs or drawn
 * into a 60x60 bitmap. Sizes are compared as "WxH" strings and colours at chosen pixels.
 */
package com.solsavex.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solsavex.common.ui.DynamicHeightImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /**
     * Short names for the three MeasureSpec modes, passed after each size in measure(view, width,
     * mode, height, mode).
     */
    static final int EX = View.MeasureSpec.EXACTLY, AT = View.MeasureSpec.AT_MOST, UN = View.MeasureSpec.UNSPECIFIED;
    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity to use as
     * the views' context.
     */
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    static String measure(View v, int w, int wm, int h, int hm) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, wm), View.MeasureSpec.makeMeasureSpec(h, hm));
        return v.getMeasuredWidth() + "x" + v.getMeasuredHeight();
    }

    /**
     * The view is always measured exactly 60x60 and laid out at the origin, so pixel coordinates
     * run 0 to 59 and (30, 30) is the centre.
     */
    static Bitmap draw(View v) {
        measure(v, 60, EX, 60, EX);
        v.layout(0, 0, 60, 60);
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    CircleView circle(String fill) {
        org.robolectric.android.AttributeSetBuilder s = Robolectric.buildAttributeSet();
        // A null fill leaves the attribute set empty, so the view's default fill is tested.
        return new CircleView(a, fill == null ? s.build() : s.addAttribute(R.attr.fillColor, fill).build());
    }

    @Test
    public void squareAndRatioMeasure() {
        SquareImageView sq = new SquareImageView(a);
        // With width exactly 100 and height at most 60, the square takes the smaller side, 60x60.
        // With height unspecified it takes the width, 100x100.
        assertEquals("60x60", measure(sq, 100, EX, 60, AT));
        assertEquals("100x100", measure(sq, 100, EX, 0, UN));
        assertEquals("70x70", measure(new CircleView(a, null), 0, UN, 70, EX));
        DynamicHeightImageView d = new DynamicHeightImageView(a);
        d.setHeightRatio(1.5f);
        // A ratio of 1.5 gives height = width × 1.5, so 200 → 300. With only the height exact, the
        // width is height / 1.5, so 150 → 100.
        assertEquals("200x300", measure(d, 200, EX, 0, UN));
        assertEquals("100x150", measure(d, 0, UN, 150, EX));
        d.limitHeight = true;
        // With limitHeight set, the height is held to the width: 200x200 instead of 200x300.
        assertEquals("200x200", measure(d, 200, EX, 0, UN));
        d.setHeightRatio(0.5f);
        assertEquals("200x100", measure(d, 200, AT, 0, UN));
        assertEquals("100x100", measure(d, 0, UN, 100, EX));
    }

    @Test
    public void circleAndIndicatorFills() {
        // A transparent fill still draws two different shades at (24, 30) and (28, 30). The edge
        // pixel at (0, 30) must be faint but not empty, with alpha between 1 and 30.
        Bitmap checker = draw(circle("#00000000"));
        assertEquals(0xFFCBCBCB, checker.getPixel(24, 30));
        assertEquals(0xFFFEFEFE, checker.getPixel(28, 30));
        int ring = checker.getPixel(0, 30);
        assertTrue(Color.alpha(ring) > 0 && Color.alpha(ring) <= 30);
        assertEquals(Color.WHITE, draw(circle(null)).getPixel(30, 30));
        assertEquals(Color.RED, draw(circle("#ff0000")).getPixel(30, 30));

        IndicatorView iv = new IndicatorView(a, null);
        iv.indicator.hidden = true;
        // A hidden indicator draws nothing, so the centre pixel stays 0, fully transparent.
        assertEquals(0, draw(iv).getPixel(30, 30));
        iv.indicator.hidden = false;
        assertEquals(0xFFCBCBCB, draw(iv).getPixel(24, 30));
        iv.indicator.color = Color.BLUE;
        assertEquals(Color.BLUE, draw(iv).getPixel(30, 30));
        iv.indicator.checkmark = true;
        Bitmap check = draw(iv);
        // With the checkmark on, the centre stays clear while the corner pixel gets the
        // semi-transparent black expected here.
        assertEquals(0, check.getPixel(30, 30));
        assertEquals(0xDE000000, check.getPixel(4, 4));

        // made in code with the context alone, as from a layout without attributes
        assertEquals(Color.WHITE, draw(new CircleView(a)).getPixel(30, 30));
        assertEquals(0xFFCBCBCB, draw(new IndicatorView(a)).getPixel(24, 30));
        GradientView gradient = new GradientView(a);
        // Two equal colour stops make the gradient one solid colour, so the centre pixel must be
        // exactly red.
        gradient.setLinearGradient(new unnamed.LinearGradientFactory(new int[]{ Color.RED, Color.RED }, false));
        assertEquals(Color.RED, draw(gradient).getPixel(30, 30));
    }

    @Test
    public void guideDimsAroundAClearTargetAndALiftOutsideRemovesIt() {
        // The guide sits in a parent so that its removal can be observed through getParent.
        FrameLayout parent = new FrameLayout(a);
        GuideView guide = new GuideView(a);
        parent.addView(guide);
        guide.guides.add(new GuideView.GuideTarget(new Rect(10, 10, 20, 20), "Add"));
        Bitmap drawn = draw(guide);
        // Outside the target, black at alpha 180 dims the screen; inside the target rectangle the
        // pixel stays fully transparent.
        assertEquals(Color.argb(180, 0, 0, 0), drawn.getPixel(5, 5));
        assertEquals(0, drawn.getPixel(15, 15));
        // A lift inside the target leaves the guide in place, while a lift outside it removes the
        // guide from its parent.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15, 15, 0));
        assertSame(parent, guide.getParent());
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 40, 0));
        assertNull(guide.getParent());
    }
}
