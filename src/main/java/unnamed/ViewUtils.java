package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Small view helpers: unit conversion, square measuring, tinting, keyboard and system UI.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Converts dp to whole pixels with the system's display density.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Converts dp to pixels with the density of {@code context}'s display.
     */
    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the side of a square that fits both measure specs: the smaller of the two sizes,
     * or the other one when a spec is unspecified.
     */
    public static int measureSquare(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            return height;
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            return width;
        }
        return Math.min(width, height);
    }

    /**
     * Returns a tile of 2 x 2 squares of {@code size} pixels, {@code color1} top left and bottom
     * right, {@code color2} in the others; repeated it draws a checkerboard.
     */
    public static Bitmap checkerBitmap(int size, int color1, int color2) {
        Bitmap bitmap = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color1);
        canvas.drawRect(0, 0, size * 2, size * 2, paint);
        paint.setColor(color2);
        canvas.drawRect(size, 0, size * 2, size, paint);
        canvas.drawRect(0, size, size, size * 2, paint);
        return bitmap;
    }

    /**
     * Tints {@code drawable} in place with {@code color}.
     */
    public static void tint(Drawable drawable, int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Tints the icon of {@code item}, if it has one.
     */
    public static void tintMenuItem(int color, MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon = icon.mutate();
            tint(icon, color);
            item.setIcon(icon);
        }
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Hides the soft keyboard shown for {@code view}'s window; does nothing for a null view.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses {@code view} and shows the soft keyboard for it.
     */
    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the status and navigation bars (immersive; a swipe shows them for a while).
     */
    public static void hideSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Makes {@code view} (a dialog's content) {@code fraction} of the screen width wide.
     */
    public static void setDialogSize(View view, Activity activity, float fraction) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (getScreenWidth(activity) * fraction);
        view.setLayoutParams(params);
    }
}
