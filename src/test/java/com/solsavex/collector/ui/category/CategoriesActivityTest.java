/*
 * Exercises the categories screen end to end, and provides static helpers that BackupTest shares.
 * Data is seeded directly through CategoryDao or SQL before the activity is built, so the screen
 * loads that data when it starts. The list is measured and laid out by hand so that its view
 * holders exist before they are looked up. Most UI actions are followed by idling the main looper,
 * so that dialogs, fragments and menu changes posted to it have taken effect. The tests assume
 * each one starts with no categories.
 */
package com.solsavex.collector.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavex.collector.ui.item.ItemsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.AppDatabaseHelper;
import unnamed.Category;
import unnamed.CategoriesFragment;
import unnamed.CategoryDao;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {

    static void grantStorage() {
        // Granted before the activity is built, so the screen finds the permission already held;
        // the first test builds without it in order to see the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static CategoriesActivity start() {
        grantStorage();
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        // Runs whatever setup posted to the main thread before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static RecyclerView list(CategoriesActivity activity) {
        RecyclerView list = activity.findViewById(ViewIds.categories_list);
        // Measuring with two zero specs (size 0, mode UNSPECIFIED) and then laying out in a 1080 x
        // 1920 box makes the RecyclerView create and bind its cells, so
        // findViewHolderForAdapterPosition returns them. Callers repeat this after a change so the
        // cells rebind.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The toolbar's menu, once a pending rebuild has run. */
    static android.view.Menu menu(CategoriesActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(ViewIds.toolbar)).getMenu();
    }

    /**
     * Reads names straight from the database in the order getAll returns, so assertions check the
     * stored order independently of the screen.
     */
    static List<String> names() {
        List<String> names = new java.util.ArrayList<String>();
        for (Category c : CategoryDao.getAll()) {
            names.add(c.name);
        }
        return names;
    }

    /** Types a name in the open add or rename dialog's field and presses its button. */
    static EditText submit(android.app.DialogFragment dialog, String name) {
        // Returns the field so callers can read the validation error set on it; after an error the
        // dialog stays open.
        EditText field = dialog.getView().findViewById(ViewIds.category_name);
        field.setText(name);
        dialog.getView().findViewById(ViewIds.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return field;
    }

    static void chooseFromCellMenu(RecyclerView list, int position, int actionId) {
        // Opens the cell's overflow popup, then calls the click listener that the cell registered
        // with the chosen item, which is what a tap on that entry would run.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.category_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(actionId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsEmptyViewAndAsksForStorage() {
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        // Built without the storage grant, so the screen asks for it; request code 55 is the one
        // fed back to it below.
        assertEquals(55, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Denied: the explanation, whose OK asks again.
        activity.onRequestPermissionsResult(55, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[]{ PackageManager.PERMISSION_DENIED });
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info", shadowOf(info).getTitle().toString());
        // The recorded request is compared by identity: a different object after OK shows the
        // dialog asked again rather than leaving the old request standing.
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        // Granted: the empty view and its animation, and the add button.
        activity.onRequestPermissionsResult(55, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[]{ PackageManager.PERMISSION_GRANTED });
        shadowOf(Looper.getMainLooper()).idle();
        // Once the grant arrives with no categories stored, the empty view and its logo are shown,
        // the logo animator exists and the add button has a listener.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.empty_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.anim_logo).getVisibility());
        assertNotNull(activity.logoAnimator);
        assertTrue(activity.findViewById(ViewIds.fab).hasOnClickListeners());
    }

    @Test
    public void addRefusesBlankAndUsedNamesThenOpensTheNewCategory() {
        ActivityController<CategoriesActivity> controller = Robolectric.buildActivity(CategoriesActivity.class);
        // The grant is given after the controller exists but before setup, so it is in place by
        // the time the activity is created.
        grantStorage();
        CategoriesActivity activity = controller.setup().get();
        activity.findViewById(ViewIds.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment dialog = (android.app.DialogFragment)
                activity.getFragmentManager().findFragmentByTag("addCategoryDialogFragTag");
        // No categories at start: the dialog shows its help.
        assertEquals(View.VISIBLE, dialog.getView().findViewById(ViewIds.add_category_help).getVisibility());
        // A name made only of spaces is refused: the field gets an error and the dialog stays
        // added.
        assertNotNull(submit(dialog, "  ").getError());
        assertTrue(dialog.isAdded());

        // A valid name stores the category, closes the dialog and starts ItemsActivity with the
        // name, the new row's id and showHelp_key set to true.
        submit(dialog, "Movies");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Movies", next.getStringExtra("categoryName_key"));
        assertEquals(CategoryDao.getByName("Movies").id, next.getIntExtra("categoryId_key", -1));
        assertTrue(next.getBooleanExtra("showHelp_key", false));
        assertFalse(dialog.isAdded());

        activity.findViewById(ViewIds.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("addCategoryDialogFragTag");
        // The duplicate check runs against stored names; the refused submit leaves exactly one
        // row.
        assertEquals("Category 'Movies' Exists", submit(dialog, "Movies").getError().toString());
        assertEquals(1, CategoryDao.getAll().size());

        // Back from the items screen, the list replaces the empty view.
        controller.pause().stop().restart().start().resume();
        // The pause-to-resume chain runs the screen's resume path again, and idling lets the
        // reload it causes finish before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(ViewIds.empty_content).getVisibility());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void listShowsCategoriesInOrderAndATapOpensOne() {
        CategoryDao.insertCategory("Movies");
        CategoryDao.insertCategory("Animals");
        CategoryDao.insertCategory("Cities");
        CategoriesActivity activity = start();
        RecyclerView list = list(activity);
        // Three children after the manual layout show that every cell fits the 1080 x 1920 box and
        // has been bound.
        assertEquals(3, list.getChildCount());
        // The display order is the insertion order, not alphabetical, so Movies comes before
        // Animals.
        String[] expected = { "Movies", "Animals", "Cities" };
        for (int i = 0; i < 3; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(ViewIds.category_name);
            assertEquals(expected[i], name.getText().toString());
        }
        // Tapping position 1 opens Animals, so a cell at a given adapter position maps to the
        // category stored at that position.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Animals", next.getStringExtra("categoryName_key"));
    }

    @Test
    public void renameShowsTheNewNameAndRefusesANameInUse() {
        CategoryDao.insertCategory("Movies");
        CategoryDao.insertCategory("Cities");
        CategoriesActivity activity = start();
        RecyclerView list = list(activity);
        // Position 1 is Cities; renaming it to Movies collides with the other row and is refused,
        // while Towns is accepted.
        chooseFromCellMenu(list, 1, ViewIds.action_rename_category);
        android.app.DialogFragment dialog = (android.app.DialogFragment)
                activity.getFragmentManager().findFragmentByTag("categoryEditDialogTag");
        assertEquals("Category 'Movies' Exists", submit(dialog, "Movies").getError().toString());
        submit(dialog, "Towns");
        // Laying out again makes the RecyclerView rebind, so the cell at position 1 shows the new
        // name.
        list(activity);
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.category_name);
        assertEquals("Towns", name.getText().toString());
        assertEquals(java.util.Arrays.asList("Movies", "Towns"), names());
    }

    @Test
    public void deleteRemovesTheCategoryAndItsItems() {
        CategoryDao.insertCategory("Movies");
        int animals = CategoryDao.insertCategory("Animals");
        // The item row is added with raw SQL so that the delete can be checked for also removing
        // items that belong to the category, which leaves the item table empty.
        AppDatabaseHelper.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO item (category_id, name) VALUES (?, ?)", new Object[]{ animals, "Cat" });
        CategoriesActivity activity = start();
        RecyclerView list = list(activity);
        chooseFromCellMenu(list, 1, ViewIds.action_delete_category);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(java.util.Arrays.asList("Movies"), names());
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(
                AppDatabaseHelper.getInstance().getReadableDatabase(), "item"));
    }

    @Test
    public void reorderIsStoredAndSurvivesARestart() {
        CategoryDao.insertCategory("Movies");
        CategoryDao.insertCategory("Animals");
        CategoryDao.insertCategory("Towns");
        CategoriesActivity activity = start();
        RecyclerView list = list(activity);
        CategoriesFragment fragment = (CategoriesFragment) activity.getFragmentManager().findFragmentByTag("categoriesFragmentTag");
        // A drag of "Towns" over "Animals", then over "Movies", then the drop.
        fragment.dragCallback.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1));
        fragment.dragCallback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        // clearView ends the drag; the order is checked only on a fresh screen loaded from the
        // database, so the moves must have been stored and not merely shown.
        fragment.dragCallback.clearView(list, list.findViewHolderForAdapterPosition(0));
        // Finishing lets the next start build a new activity, which reads the order back from
        // storage.
        activity.finish();
        RecyclerView again = list(start());
        TextView first = again.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.category_name);
        assertEquals("Towns", first.getText().toString());
        assertEquals(java.util.Arrays.asList("Towns", "Movies", "Animals"), names());
        // A category added after a reorder goes last.
        CategoryDao.insertCategory("Cities");
        assertEquals(java.util.Arrays.asList("Towns", "Movies", "Animals", "Cities"), names());
    }

    @Test
    public void newCategoriesAreNumberedFromOneAndKeepTheirTimes() {
        // The time is taken before the inserts, so createdAt and modifiedAt values at or after it
        // show that each insert records the current time.
        long before = System.currentTimeMillis();
        int movies = CategoryDao.insertCategory("Movies");
        CategoryDao.insertCategory("Animals");
        Category first = CategoryDao.getById(movies);
        // Sort order starts at 1, not 0, and the next insert gets 2.
        assertEquals(1, first.sortOrder);
        assertTrue(first.createdAt >= before && first.modifiedAt >= before);
        Category second = CategoryDao.getAll().get(1);
        assertEquals(2, second.sortOrder);
        assertTrue(second.createdAt >= before);
    }

    @Test
    public void zoomChangesCategoriesPerRowAndIsHiddenWhileEmpty() {
        // The empty screen is finished before any category exists, so the second start is a fresh
        // screen that sees the inserted Movies.
        CategoriesActivity empty = start();
        assertFalse(menu(empty).findItem(ViewIds.action_zoom_in).isVisible());
        empty.finish();
        CategoryDao.insertCategory("Movies");
        CategoriesActivity activity = start();
        assertTrue(menu(activity).findItem(ViewIds.action_zoom_in).isVisible());
        androidx.recyclerview.widget.GridLayoutManager grid =
                (androidx.recyclerview.widget.GridLayoutManager) list(activity).getLayoutManager();
        // Span count is the number of categories per row. It starts at 2 and zoom in takes it to
        // 1; the two zoom outs from 1 reach 3, so each step changes it by one.
        assertEquals(2, grid.getSpanCount());
        assertTrue(shadowOf(activity).clickMenuItem(ViewIds.action_zoom_in));
        assertEquals(1, grid.getSpanCount());
        shadowOf(activity).clickMenuItem(ViewIds.action_zoom_out);
        shadowOf(activity).clickMenuItem(ViewIds.action_zoom_out);
        assertEquals(3, grid.getSpanCount());
    }

    @Test
    public void backTwiceLeaves() {
        CategoriesActivity activity = start();
        // The first back press only toasts and keeps the screen open; a second press right after
        // it finishes the screen.
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addDialogHelpFollowsTheShowHelpPreference() {
        CategoryDao.insertCategory("Movies");
        CategoriesActivity activity = start();
        // Called directly instead of through the add button. With one category stored and
        // show_help unset, the help stays gone.
        activity.showAddCategoryDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("addCategoryDialogFragTag");
        assertEquals(View.GONE, dialog.getView().findViewById(ViewIds.add_category_help).getVisibility());
        // commit writes synchronously, so the next dialog sees show_help as true and shows its
        // help even though a category exists.
        activity.getSharedPreferences("myfav", 0).edit().putBoolean("show_help", true).commit();
        activity.showAddCategoryDialog();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = activity.getFragmentManager().findFragmentByTag("addCategoryDialogFragTag");
        assertEquals(View.VISIBLE, dialog.getView().findViewById(ViewIds.add_category_help).getVisibility());
    }
}
