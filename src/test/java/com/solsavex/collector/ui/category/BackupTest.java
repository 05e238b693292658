/*
 * Each test seeds categories through CategoryDao and starts the categories screen with storage
 * already granted, by way of CategoriesActivityTest.start. It then drives the menu, or calls the
 * export and import methods directly. Results are read back from the backup file, toasts, the
 * alert dialog shadow and the database itself. The looper is idled wherever the screen may have
 * posted work.
 */
package com.solsavex.collector.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavex.collector.common.tools.AndroidDatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import unnamed.CategoryDao;
import unnamed.PathPrefix;
import unnamed.ViewIds;

/**
 * Export, import and the hidden database tool, from the categories screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Test
    public void exportThenImportBringsBackTheCategories() {
        CategoryDao.insertCategory("Movies");
        CategoryDao.insertCategory("Animals");
        CategoriesActivity activity = CategoriesActivityTest.start();
        // clickMenuItem returns whether the item was handled; a successful export here leaves no
        // toast, which the null check relies on.
        assertTrue(shadowOf(activity).clickMenuItem(ViewIds.action_export));
        assertTrue(PathPrefix.getBackupFile(activity).length() > 0);
        assertEquals(null, ShadowToast.getLatestToast());

        // Deleting a category after the export makes the restore visible, because only the backup
        // file still holds Animals.
        CategoryDao.deleteCategory(CategoryDao.getByName("Animals").id);
        shadowOf(activity).clickMenuItem(ViewIds.action_import);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning!", shadowOf(warning).getTitle().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the confirm button finish before the table is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Movies", "Animals"), CategoriesActivityTest.names());

        // The screen restarts and lists the restored categories.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoriesActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        CategoriesActivity restarted = Robolectric.buildActivity(CategoriesActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Two cells on the rebuilt screen show that it lists the restored table and not the data
        // from before the import.
        assertEquals(2, CategoriesActivityTest.list(restarted).getAdapter().getItemCount());
    }

    @Test
    public void importWithoutBackupLeavesTheData() {
        CategoryDao.insertCategory("Movies");
        CategoriesActivity activity = CategoriesActivityTest.start();
        // With no file at the backup path, import must toast a pointer to Help, leave the one
        // category in place and start no screen.
        assertFalse(PathPrefix.getBackupFile(activity).exists());
        activity.importDatabase();
        assertEquals("Backup file not found. See Help.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Movies"), CategoriesActivityTest.names());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedCopiesShowTheReason() throws Exception {
        CategoriesActivity activity = CategoriesActivityTest.start();
        // A folder where the backup file should be: it can be neither written nor read as a file.
        File backup = PathPrefix.getBackupFile(activity);
        // mkdirs creates a directory at the backup file's own path, so both the copy out and the
        // copy in fail with an exception whose class is in java.io, and that class name appears
        // after the toast's reason prefix.
        assertTrue(backup.mkdirs());
        activity.exportDatabase();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup Failed. Reason: java.io."));
        activity.importDatabase();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Restore Failed. Reason: java.io."));
    }

    @Test
    public void hiddenDatabaseToolListsTablesAndShowsRows() {
        CategoryDao.insertCategory("Movies");
        CategoriesActivity activity = CategoriesActivityTest.start();
        // The tool's menu entry starts hidden. A first long press on the toolbar alone does not
        // enable it; only after a back press does a second long press make it visible.
        assertFalse(CategoriesActivityTest.menu(activity).findItem(ViewIds.action_dbtool).isVisible());
        activity.findViewById(ViewIds.toolbar).performLongClick();
        assertFalse(activity.dbToolEnabled);
        activity.onBackPressed();
        activity.findViewById(ViewIds.toolbar).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CategoriesActivityTest.menu(activity).findItem(ViewIds.action_dbtool).isVisible());
        shadowOf(activity).clickMenuItem(ViewIds.action_dbtool);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AndroidDatabaseManager.class.getName(), intent.getComponent().getClassName());

        AndroidDatabaseManager tool = Robolectric.buildActivity(AndroidDatabaseManager.class, intent).setup().get();
        ListView tables = tool.findViewById(ViewIds.db_tables);
        int category = -1;
        StringBuilder names = new StringBuilder();
        // Table names are gathered both to find the category table's position and to include every
        // name in the failure message of the order check that follows.
        for (int i = 0; i < tables.getCount(); i++) {
            names.append(tables.getItemAtPosition(i)).append(' ');
            if ("category".equals(tables.getItemAtPosition(i))) {
                category = i;
            }
        }
        assertTrue(names.toString(), names.toString().matches(".*category .*item .*item_descriptor .*"));
        // Clicking the category entry fills the rows view with a header of column names joined by
        // " | ", followed by rows; one of those rows holds Movies.
        tables.performItemClick(null, category, category);
        String rows = ((TextView) tool.findViewById(ViewIds.db_rows)).getText().toString();
        assertTrue(rows, rows.startsWith("_id | name | thumb_path | sort_order") && rows.contains("| Movies |"));
    }
}
