/*
 * Resolves the launcher activity through the package manager instead of naming a class, then
 * builds it with that same launch intent and walks the resulting screen. Any runtime permission
 * the screen asks for is granted in two places: in the shadow application and through the
 * activity's own result callback. The main looper is then advanced, and the title and the visible
 * view tree are printed in that order.
 */
package com.solsavex.collector;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The start command (README): Robolectric, as the host, creates the application named in the
 * manifest, then starts the manifest's launcher activity; this prints what its first screen shows.
 * Not a test: surefire runs it only when asked by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Filtering by this app's package keeps resolution to its own launcher entry, so the
        // manifest alone decides which screen starts.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // setup() carries the activity through create, start and resume, so the printed screen is
        // the one a user would see right after launch.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        // The system's permission dialog, answered as a new user would
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("Permission asked and granted: " + String.join(", ", request.requestedPermissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
            // every requested permission is reported back as granted.
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // The first seconds pass, so the screen's animations end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // An AppCompat screen with a support action bar shows that bar's title, so it is read
        // first; otherwise the activity title is used.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("Title: " + title);
        print(activity.getWindow().getDecorView());
    }

    /**
     * Prints depth first; an invisible or gone view is skipped together with all its children, a
     * TextView with non-empty text is printed as text, and any other clickable view with a content
     * description is printed as a button.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println("Button: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
