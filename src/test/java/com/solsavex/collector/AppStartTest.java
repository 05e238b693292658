/*
 * Confirms the start-up wiring under Robolectric: the host application is a CollectorApplication,
 * the categories screen comes up with its window shown, and the shared database helper opens a
 * file named mydb.
 */
package com.solsavex.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsavex.collector.ui.category.CategoriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheCategoriesScreenWithItsDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CollectorApplication);
        CategoriesActivity activity = Robolectric.setupActivity(CategoriesActivity.class);
        assertTrue(activity.getWindow().getDecorView().isShown());
        // The regex strips everything up to the last slash, so only the database file's name is
        // compared, whatever folder the host places it in.
        assertEquals("mydb", AppDatabaseHelper.getInstance().getReadableDatabase().getPath()
                .replaceAll(".*/", ""));
    }
}
