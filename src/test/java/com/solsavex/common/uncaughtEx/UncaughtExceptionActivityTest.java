/*
 * Checks the crash path end to end: the default uncaught-exception handler kills the process and
 * starts the report activity, and the test reuses that intent to build the activity. The report
 * screen shows the trace, can hide its preview, sends mail through a chooser and goes to the home
 * activity on back. Fallbacks cover a missing exception, a missing home activity and a trimmed
 * trace.
 */
package com.solsavex.common.uncaughtEx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.solsavex.collector.ui.category.CategoriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

import unnamed.CrashReport;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class UncaughtExceptionActivityTest {

    @Test
    public void uncaughtExceptionShowsReportThatSendsAndRestarts() {
        // Calling the installed handler directly avoids crashing the test thread, and the shadow
        // process records the kill.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UncaughtExceptionActivity activity = Robolectric.buildActivity(UncaughtExceptionActivity.class, report)
                .setup().get();

        String text = ((TextView) activity.findViewById(ViewIds.preview_txt)).getText().toString();
        assertTrue(text, text.contains("IllegalStateException: boom") && text.contains("\nModel: "));
        activity.findViewById(ViewIds.bug_ic).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(ViewIds.preview_container).getVisibility());

        activity.findViewById(ViewIds.btn_send).performClick();
        // The send button starts a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT and must carry the report text unchanged.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoriesActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingExceptionOrHomeFallsBack() {
        // Without an exception extra there is no report, and setup already starts the home
        // activity named in homeActivityExtra.
        Intent noException = new Intent().putExtra("homeActivityExtra", CategoriesActivity.class);
        UncaughtExceptionActivity activity = Robolectric.buildActivity(UncaughtExceptionActivity.class, noException)
                .setup().get();
        assertNull(activity.reportText);
        assertEquals(CategoriesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The filter keeps only the first stack frame and is reset right after the build, so later
        // reports are untouched. One frame means one "\tat " separator, so the split yields two
        // parts.
        CrashReport.getInstance(RuntimeEnvironment.getApplication()).filter = trace -> Arrays.copyOf(trace, 1);
        Intent noHome = new Intent().putExtra("exceptionKey", new RuntimeException("x"));
        activity = Robolectric.buildActivity(UncaughtExceptionActivity.class, noHome).setup().get();
        CrashReport.getInstance(RuntimeEnvironment.getApplication()).filter = null;
        assertEquals(1, activity.reportText.split("\tat ").length - 1);
        // Without an address extra, the activity falls back to its built-in address.
        assertEquals("bug-reports@mail.example", activity.emailAddress);
        // With no home extra, a cancelled result starts the launcher entry, which resolves to
        // CategoriesActivity.
        activity.onActivityResult(5, Activity.RESULT_CANCELED, null);
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(CategoriesActivity.class.getName(), launcher.getComponent().getClassName());
    }
}
