/*
 * Robolectric tests drive the screen that lists one category's items. Each test stores categories
 * and items through CategoryDao and ItemRepository, so the screen reads real stored data. It then
 * builds the screen from an intent carrying the category id, name and help flag, and idles the
 * main looper. Checks read views, the toolbar menu, the grid fragment and the intents the screen
 * started. The grid is laid out at a fixed size so its cells exist and can be read or clicked. The
 * column choice and the help flag live in the "myfav" shared preferences, which persist between
 * screens within a test.
 */
package com.solsavex.collector.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavex.collector.ui.category.CategoriesActivity;
import com.solsavex.collector.ui.itemdesc.ItemDescriptorsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import unnamed.Category;
import unnamed.CategoryDao;
import unnamed.CategoryListFragment;
import unnamed.CollectorItem;
import unnamed.ItemDescriptor;
import unnamed.ItemRepository;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ItemsActivityTest {

    /**
     * Robolectric's application object, used for storage, intents and preferences, so every screen
     * opened in one test shares the same preferences.
     */
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Copies the varargs into an ArrayList because create takes one; the descriptors keep their
     * given order, and with none the item is stored empty.
     */
    static CollectorItem addItem(int categoryId, String name, ItemDescriptor... descriptors) {
        return ItemRepository.create(name, categoryId, new ArrayList<ItemDescriptor>(Arrays.asList(descriptors)), context());
    }

    /**
     * An image descriptor with only its path set; having one is what makes a grid cell show its
     * image in the two-column test.
     */
    static ItemDescriptor image(String path) {
        ItemDescriptor descriptor = new ItemDescriptor(ItemDescriptor.TYPE_IMAGE);
        descriptor.imagePath = path;
        return descriptor;
    }

    /**
     * setup runs create, start, resume and visible in order, and the extras use the keys the
     * screen reads. The idle afterwards runs work posted to the main looper, such as loading
     * items, before any assertion.
     */
    static ActivityController<ItemsActivity> open(int categoryId, String name, boolean showHelp) {
        Intent intent = new Intent(context(), ItemsActivity.class)
                .putExtra("categoryId_key", categoryId).putExtra("categoryName_key", name)
                .putExtra("showHelp_key", showHelp);
        ActivityController<ItemsActivity> controller = Robolectric.buildActivity(ItemsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static RecyclerView grid(ItemsActivity activity) {
        // The grid is the view of the fragment tagged "categoriesFragmentTag". For an empty
        // category that fragment is absent, so this helper only suits categories with items.
        RecyclerView grid = (RecyclerView) activity.getFragmentManager().findFragmentByTag("categoriesFragmentTag").getView();
        // RecyclerView creates no child cells until measured and laid out, so getChildAt would
        // find nothing without these two calls.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    static int spanCount(ItemsActivity activity) {
        // The cast holds only while the fragment uses a GridLayoutManager, whose span count is the
        // number of columns.
        return ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount();
    }

    /**
     * The toggle's title names the layout a tap would switch to, not the current one: "One column"
     * while showing two.
     */
    static MenuItem toggle(ItemsActivity activity) {
        return activity.toolbar.getMenu().findItem(ViewIds.action_viewtype);
    }

    @Test
    public void emptyCategoryShowsItsMessageAndNoMenu() {
        // An empty category gets the empty view with the category name quoted, no toolbar menu
        // entries and no grid fragment at all.
        int id = CategoryDao.insertCategory("Movies");
        ItemsActivity activity = open(id, "Movies", false).get();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.empty_content).getVisibility());
        assertEquals("Category \"Movies\" is empty.",
                ((TextView) activity.findViewById(ViewIds.category_is_empty_str)).getText().toString());
        assertEquals(0, activity.toolbar.getMenu().size());
        assertNull(activity.getFragmentManager().findFragmentByTag("categoriesFragmentTag"));
    }

    @Test
    public void itemsShowWithNamesAndImagesInTwoColumns() {
        int id = CategoryDao.insertCategory("Movies");
        addItem(id, "Alien", image("http://example.com/alien.jpg"), new ItemDescriptor(ItemDescriptor.TYPE_NOTE));
        addItem(id, "Heat", new ItemDescriptor(ItemDescriptor.TYPE_NOTE));
        // Dune is stored under another category, so the Movies grid must count 2 items, not 3.
        addItem(CategoryDao.insertCategory("Books"), "Dune");
        ItemsActivity activity = open(id, "Movies", false).get();

        RecyclerView grid = grid(activity);
        assertEquals(2, spanCount(activity));
        assertEquals(2, grid.getAdapter().getItemCount());
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        assertEquals("Alien", ((TextView) first.findViewById(ViewIds.item_cell_name)).getText().toString());
        // Only Alien has an image descriptor. A note alone, as on Heat, leaves the cell image
        // GONE.
        assertEquals(View.VISIBLE, first.findViewById(ViewIds.item_cell_image).getVisibility());
        assertEquals("Heat", ((TextView) second.findViewById(ViewIds.item_cell_name)).getText().toString());
        assertEquals(View.GONE, second.findViewById(ViewIds.item_cell_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.empty_content).getVisibility());
    }

    @Test
    public void listReadsTheItemsAgainOnReturn() {
        int id = CategoryDao.insertCategory("Movies");
        CollectorItem matrix = addItem(id, "Matrix", image("http://example.com/matrix.jpg"));
        ActivityController<ItemsActivity> controller = open(id, "Movies", false);
        // The item is renamed and saved with an empty descriptor list while the screen is open.
        // After the stop and restart below, the cell must show the new name and no image. That
        // proves the grid reloads from storage on return rather than keeping its first read.
        matrix.name = "The Matrix";
        ItemRepository.update(matrix, new ArrayList<ItemDescriptor>(), context());
        controller.pause().stop().restart().start().resume();
        View cell = grid(controller.get()).getChildAt(0);
        assertEquals("The Matrix", ((TextView) cell.findViewById(ViewIds.item_cell_name)).getText().toString());
        assertEquals(View.GONE, cell.findViewById(ViewIds.item_cell_image).getVisibility());
    }

    @Test
    public void toggleSwitchesColumnsAndTheNextScreenKeepsTheChoice() {
        int id = CategoryDao.insertCategory("Movies");
        addItem(id, "Alien");
        ItemsActivity activity = open(id, "Movies", false).get();
        assertEquals("One column", toggle(activity).getTitle().toString());

        // performIdentifierAction returns true when the menu handled the action. One tap from the
        // default two columns gives one column, flips the title and stores 1 under
        // "items_span_count".
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(ViewIds.action_viewtype, 0));
        assertEquals(1, spanCount(activity));
        assertEquals("Two columns", toggle(activity).getTitle().toString());
        assertEquals(1, context().getSharedPreferences("myfav", 0).getInt("items_span_count", 0));

        // A freshly opened screen reads the stored count, so it starts in one column. Its own tap
        // then goes back to 2 and stores 2.
        ItemsActivity next = open(id, "Movies", false).get();
        assertEquals(1, spanCount(next));
        assertEquals("Two columns", toggle(next).getTitle().toString());

        next.toolbar.getMenu().performIdentifierAction(ViewIds.action_viewtype, 0);
        assertEquals(2, spanCount(next));
        assertEquals("One column", toggle(next).getTitle().toString());
        assertEquals(2, context().getSharedPreferences("myfav", 0).getInt("items_span_count", 0));
    }

    @Test
    public void spinnerOpensAnotherCategoryAndShowsThisOneOnReturn() {
        int movies = CategoryDao.insertCategory("Movies");
        int books = CategoryDao.insertCategory("Books");
        ActivityController<ItemsActivity> controller = open(books, "Books", false);
        ItemsActivity activity = controller.get();
        // Categories appear in the spinner in insertion order, so Books, the opened one, sits at
        // position 1 and is selected.
        assertEquals(2, activity.spinner.getCount());
        assertEquals(1, activity.spinner.getSelectedItemPosition());
        // The selection made during setup must not count as a pick, or opening a screen would at
        // once open another.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Under Robolectric setSelection reports the pick at once (no idle: a layout would again).
        activity.spinner.setSelection(0);
        // Picking position 0 starts another items screen for Movies, carrying its id and name
        // under the same keys open uses.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(movies, started.getIntExtra("categoryId_key", 0));
        assertEquals("Movies", started.getStringExtra("categoryName_key"));

        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on this screen, the spinner shows its own category again, and that reset starts
        // nothing.
        assertEquals(1, activity.spinner.getSelectedItemPosition());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void categoryPositionIsItsIndexOrZero() {
        int id = CategoryDao.insertCategory("Movies");
        ItemsActivity activity = open(id, "Movies", false).get();
        // The field is set directly after opening. findCategoryPosition returns the index whose id
        // matches it: 7 sits at index 1 of ids [3, 7, 9]. A list without 7, or an empty list,
        // gives 0.
        activity.categoryId = 7;
        assertEquals(1, activity.findCategoryPosition(Arrays.asList(
                new Category(3, "a", null, 1, 0, 0), new Category(7, "b", null, 2, 0, 0), new Category(9, "c", null, 3, 0, 0))));
        assertEquals(0, activity.findCategoryPosition(Arrays.asList(new Category(3, "a", null, 1, 0, 0))));
        assertEquals(0, activity.findCategoryPosition(Collections.emptyList()));
    }

    @Test
    public void tapOpensTheViewerFabAddsAndUpGoesToCategories() {
        int id = CategoryDao.insertCategory("Movies");
        CollectorItem alien = addItem(id, "Alien");
        ItemsActivity activity = open(id, "Movies", false).get();

        // Tapping the first cell starts the descriptors screen with the tapped item parcelled
        // under "item_arg"; ids are compared because the parcel yields a new object.
        grid(activity).getChildAt(0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDescriptorsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(alien.id, ((CollectorItem) viewer.getParcelableExtra("item_arg")).id);

        // The floating button starts AddItemActivity for this category, passing its id and name.
        activity.findViewById(ViewIds.fab).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddItemActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(id, add.getIntExtra("categoryId_key", 0));
        assertEquals("Movies", add.getStringExtra("categoryName_key"));

        // clickMenuItem returns true when the home item was handled. The up arrow must be shown,
        // and NavUtils resolves the parent declared for this screen to CategoriesActivity.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Intent up = NavUtils.getParentActivityIntent(activity);
        assertEquals(CategoriesActivity.class.getName(), up.getComponent().getClassName());
    }

    @Test
    public void helpShowsTheTooltipOnceAndClearsTheFlag() {
        // commit writes at once, so the stored flag is set before the screen reads it.
        context().getSharedPreferences("myfav", 0).edit().putBoolean("show_help", true).commit();
        int id = CategoryDao.insertCategory("Movies");
        ItemsActivity activity = open(id, "Movies", true).get();
        // With the stored flag set and the intent asking for help, the tooltip shows and the
        // stored flag is written back as false.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.help_tooltip_next_steps).getVisibility());
        assertFalse(context().getSharedPreferences("myfav", 0).getBoolean("show_help", true));

        // Opened again without the help extra, the screen shows no tooltip.
        ItemsActivity plain = open(id, "Movies", false).get();
        assertEquals(View.GONE, plain.findViewById(ViewIds.help_tooltip_next_steps).getVisibility());
    }
}
