/*
 * Drives AddItemActivity through Robolectric the way a user would. Each test builds the screen
 * from an Intent: category extras open it for a new item, and an item extra opens it for an edit.
 * The test then types into fields, answers the image picker with registered content bytes, taps
 * the save menu action and checks the repository, toasts, dialogs and started activities. The
 * helpers keep no state of their own and act only on the activity they are given. Several of them
 * idle the main looper so that posted work has run before anything is asserted.
 */
package com.solsavex.collector.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CategoryDao;
import unnamed.CollectorItem;
import unnamed.DescriptorLoader;
import unnamed.GalleryZoomHelper;
import unnamed.ItemDescriptor;
import unnamed.ItemRepository;
import unnamed.MediaAdapter;
import unnamed.PathPrefix;
import unnamed.ViewIds;

/**
 * Adding an item to a category and editing one, as a user does it on AddItemActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AddItemActivityTest {

    /**
     * The Robolectric application is the context used to build every intent and to look up the
     * connectivity service.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible. Idling the
     * main looper afterwards makes anything posted during startup run before a test inspects the
     * screen.
     */
    private static ActivityController<AddItemActivity> open(Intent intent) {
        ActivityController<AddItemActivity> controller =
                Robolectric.buildActivity(AddItemActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Extras for a new item: the category id and name, plus whether the help tooltips start shown.
     * The first test expects the name in the title and in the name field's hint.
     */
    private static AddItemActivity openNew(int categoryId, String name, boolean help) {
        return open(new Intent(context(), AddItemActivity.class).putExtra("categoryId_key",
                categoryId).putExtra("categoryName_key", name).putExtra("showHelp_key", help)).get();
    }

    /**
     * Edit mode passes the whole item as a parcelable extra. The caller is recorded only after
     * setup, and the edit tests later read the result code and result intent this screen sets.
     */
    private static AddItemActivity openEdit(CollectorItem item) {
        AddItemActivity activity = open(new Intent(context(), AddItemActivity.class)
                .putExtra("item_key", item)).get();
        shadowOf(activity).setCallingActivity(new ComponentName(context(), ItemsActivity.class));
        return activity;
    }

    /**
     * Online means an active, connected Wi-Fi network. Offline means no active network at all
     * (null), and with that the offline test expects the no-connection views.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * setText runs the field's text watchers just as typing does. The back, Up and rotation tests
     * count on this to register a user change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a descriptor in memory only, without storing anything. The path may be a content path
     * or a web address.
     */
    private static ItemDescriptor image(String path) {
        ItemDescriptor descriptor = new ItemDescriptor(ItemDescriptor.TYPE_IMAGE);
        descriptor.imagePath = path;
        return descriptor;
    }

    /**
     * Builds a note descriptor in memory; its text is what the note field and the dialog show.
     */
    private static ItemDescriptor note(String text) {
        ItemDescriptor descriptor = new ItemDescriptor(ItemDescriptor.TYPE_NOTE);
        descriptor.text = text;
        return descriptor;
    }

    /**
     * Taps the given view, expects the image picker, and answers it with an image of these bytes
     */
    private static void pickImage(AddItemActivity activity, int viewId, String uri, byte[] bytes) {
        // The click must start a GET_CONTENT request for images with request code 13. Otherwise
        // the assertions below fail before any result is delivered.
        activity.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity)
                .getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(13, picker.requestCode);
        // With null bytes no stream is registered for the URI, so the activity cannot read the
        // picked image. anImageThatCannotBeReadAddsNothing relies on this.
        if (bytes != null) {
            shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse(uri),
                    new ByteArrayInputStream(bytes));
        }
        // Hands RESULT_OK, with the picked URI as data, back to the activity as if the picker had
        // answered the request it just started.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(uri)));
    }

    /**
     * AlertDialog buttons deliver their listener call and dismissal through a posted message, so
     * the looper must run before the outcome can be seen.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Routes the toolbar's save action through the activity's options-item handling, as a tap on
     * it would.
     */
    private static void save(AddItemActivity activity) {
        shadowOf(activity).clickMenuItem(ViewIds.action_add_item);
    }

    /**
     * Measures and lays out the recycler at 480 by 80 pixels so the adapter binds rows; with no
     * layout there are no children and getChildAt returns null. The position counts attached
     * children, which matches the adapter position only while the list is unscrolled.
     */
    private static View cell(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 80);
        return recycler.getChildAt(position);
    }

    /**
     * Idling first lets any pending menu rebuild finish before the item's visibility is read.
     */
    private static MenuItem saveAction(AddItemActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(ViewIds.toolbar)).getMenu()
                .findItem(ViewIds.action_add_item);
    }

    /**
     * The dialog is added through a fragment transaction that runs later. Running pending
     * transactions makes a just-shown dialog findable by its tag, and makes a dismissed one come
     * back as null.
     */
    private static DialogFragment descriptorDialog(AddItemActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("addItemDescDialogTag");
    }

    /**
     * The dialog's single action button. Its label is Add for a descriptor not yet in the list and
     * Remove for one already chosen.
     */
    private static Button dialogAction(AddItemActivity activity) {
        return descriptorDialog(activity).getView().findViewById(ViewIds.descriptor_action);
    }

    @Test
    public void opensForTheCategoryWithItsTitleUpAndNameHint() {
        // Help is off, so the name tooltip is expected to stay hidden.
        AddItemActivity activity = openNew(CategoryDao.insertCategory("Movies"), "Movies", false);

        assertEquals("Movies", activity.getSupportActionBar().getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("What/Who goes under Movies",
                ((EditText) activity.findViewById(ViewIds.item_name)).getHint().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.note_text).getVisibility());
        assertTrue(activity.descriptorsRecycler.getAdapter() instanceof MediaAdapter);
        assertEquals(View.GONE, activity.findViewById(ViewIds.help_tooltip_item_name).getVisibility());
    }

    @Test
    public void namedItemWithTwoPickedImagesAndANoteIsStoredAndListed() {
        int categoryId = CategoryDao.insertCategory("Movies");
        AddItemActivity activity = openNew(categoryId, "Movies", false);
        type(activity, ViewIds.item_name, "Matrix");
        pickImage(activity, ViewIds.title_images, "content://media/images/1", new byte[]{1, 2});
        pickImage(activity, ViewIds.image_local_btn, "content://media/images/2", new byte[]{3});
        type(activity, ViewIds.note_text, "Red pill");
        // The note stays in its own text field, so the list shows only the two images, while the
        // saved item ends with three descriptors.
        assertEquals(2, activity.descriptorAdapter.getItemCount());

        save(activity);

        // Saving a new item starts ItemsActivity for its category instead of returning a result.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(categoryId, next.getIntExtra("categoryId_key", -1));
        List<CollectorItem> items = ItemRepository.getByCategory(categoryId);
        assertEquals(1, items.size());
        assertEquals("Matrix", items.get(0).name);
        List<ItemDescriptor> stored = DescriptorLoader.loadDescriptors(items.get(0));
        // The stored order is the images in the order they were picked, with the note last.
        assertEquals(3, stored.size());
        assertTrue(stored.get(0).isImage() && stored.get(1).isImage() && stored.get(2).isNote());
        assertEquals("Red pill", stored.get(2).text);
        // the pictures were copied out of the cache into the collection's folder
        File kept = new File(PathPrefix.getFullPath(activity, stored.get(0).imagePath)
                .substring(PathPrefix.FILE_PREFIX.length()));
        assertTrue(kept.exists());
        assertFalse(kept.getPath().startsWith(activity.getCacheDir().getPath()));
        // The category's thumbnail becomes the full path of the item's first image.
        assertEquals(PathPrefix.getFullPath(activity, stored.get(0).imagePath),
                CategoryDao.getById(categoryId).thumbPath);

        // The intent that saving started is used to build the items screen, which checks that the
        // new item is listed with its image.
        ItemsActivity itemsScreen = Robolectric.buildActivity(ItemsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View first = cell((RecyclerView) itemsScreen.getFragmentManager()
                .findFragmentByTag("categoriesFragmentTag").getView(), 0);
        assertEquals("Matrix", ((TextView) first.findViewById(ViewIds.item_cell_name)).getText()
                .toString());
        assertEquals(View.VISIBLE, first.findViewById(ViewIds.item_cell_image).getVisibility());
    }

    @Test
    public void anImageThatCannotBeReadAddsNothing() {
        AddItemActivity activity = openNew(CategoryDao.insertCategory("Movies"), "Movies", false);
        // Null bytes leave the URI unreadable, so a toast is expected and no descriptor is added.
        pickImage(activity, ViewIds.image_local_btn, "content://media/images/gone", null);

        assertEquals("Problem occurred when getting the image", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.itemDescriptors.isEmpty());
        assertEquals(0, activity.descriptorAdapter.getItemCount());
    }

    @Test
    public void savingWithoutANameOnlyAsksForIt() {
        int categoryId = CategoryDao.insertCategory("Movies");
        AddItemActivity activity = openNew(categoryId, "Movies", false);
        // A name made only of spaces counts as no name, and the typed note does not let the save
        // go through.
        type(activity, ViewIds.item_name, "   ");
        type(activity, ViewIds.note_text, "a note");
        save(activity);

        assertEquals("Please specify item name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ItemRepository.getByCategory(categoryId).isEmpty());
    }

    @Test
    public void descriptorDialogsOfferRemoveForAChosenOneAndAddOtherwise() {
        AddItemActivity activity = openNew(CategoryDao.insertCategory("Movies"), "Movies", false);
        ItemDescriptor web = image("http://example.com/neo.png");
        // The dialog is opened for a descriptor not yet in the list, so it offers Add. Adding puts
        // the descriptor in the list and dismisses the dialog.
        activity.showDescriptorDialog(web, null);
        assertEquals("Add", dialogAction(activity).getText().toString());
        dialogAction(activity).performClick();
        assertEquals(Arrays.asList(web), activity.itemDescriptors);
        assertNull(descriptorDialog(activity));

        // a tap on the chosen one in the list opens it again, now to remove it
        cell(activity.descriptorsRecycler, 0).performClick();
        assertEquals("Remove", dialogAction(activity).getText().toString());
        dialogAction(activity).performClick();
        assertTrue(activity.itemDescriptors.isEmpty());
        assertEquals(0, activity.descriptorAdapter.getItemCount());
        assertNull(descriptorDialog(activity));

        // For a note, the dialog's text view shows the note's text.
        activity.showDescriptorDialog(note("Red pill"), null);
        TextView text = descriptorDialog(activity).getView()
                .findViewById(ViewIds.descriptor_text);
        assertEquals("Red pill", text.getText().toString());
        assertEquals("Add", dialogAction(activity).getText().toString());
    }

    @Test
    public void editingOpensTheItemFilledInAndSavesChangesBack() {
        int categoryId = CategoryDao.insertCategory("Movies");
        // The stored item has two web images and a note. On opening, the note goes to its field
        // and the two images go to the list.
        CollectorItem item = ItemRepository.create("Matrix", categoryId, new ArrayList<>(Arrays
                .asList(image("http://example.com/1.png"), image("http://example.com/2.png"),
                        note("Red pill"))), context());
        AddItemActivity activity = openEdit(item);
        assertEquals("Matrix", ((EditText) activity.findViewById(ViewIds.item_name)).getText()
                .toString());
        assertEquals("Red pill", ((EditText) activity.findViewById(ViewIds.note_text)).getText()
                .toString());
        assertEquals(2, activity.descriptorAdapter.getItemCount());

        // Tapping the second image opens it with Remove; pressing Remove leaves [image 1, note].
        cell(activity.descriptorsRecycler, 1).performClick();
        dialogAction(activity).performClick();
        type(activity, ViewIds.note_text, "Blue pill");
        save(activity);

        // An edit hands the item back under "item_arg" with RESULT_OK and finishes, rather than
        // starting ItemsActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CollectorItem returned = shadowOf(activity).getResultIntent().getParcelableExtra("item_arg");
        assertEquals(item.id, returned.id);
        assertTrue(activity.isFinishing());
        // The original item object is used to load the descriptors, since the edit keeps the same
        // id. The expected result is [image 1, note "Blue pill"].
        List<ItemDescriptor> stored = DescriptorLoader.loadDescriptors(item);
        assertEquals(2, stored.size());
        assertEquals("http://example.com/1.png", stored.get(0).imagePath);
        assertEquals("Blue pill", stored.get(1).text);
    }

    @Test
    public void anAddedDescriptorGoesBeforeTheNoteAndAnEmptiedNoteIsDropped() {
        int categoryId = CategoryDao.insertCategory("Movies");
        CollectorItem item = ItemRepository.create("Matrix", categoryId, new ArrayList<>(Arrays
                .asList(image("http://example.com/1.png"), note("Red pill"))), context());
        AddItemActivity activity = openEdit(item);
        // The new image goes in before the note: [image 1, image 2, note].
        activity.addDescriptor(image("http://example.com/2.png"));
        assertTrue(activity.itemDescriptors.get(2).isNote());

        // Emptying the note field drops the note on save, so only the two images are stored, with
        // the new one second.
        type(activity, ViewIds.note_text, "");
        save(activity);

        List<ItemDescriptor> stored = DescriptorLoader.loadDescriptors(item);
        assertEquals(2, stored.size());
        assertEquals("http://example.com/2.png", stored.get(1).imagePath);
    }

    @Test
    public void leavingANewItemAsksOnlyWhenSomethingWasTyped() {
        int categoryId = CategoryDao.insertCategory("Movies");
        AddItemActivity activity = openNew(categoryId, "Movies", false);
        // Nothing has been typed, so back finishes the screen at once, with no dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = openNew(categoryId, "Movies", false);
        type(activity, ViewIds.item_name, "Mat");
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your changes will be lost.", shadowOf(dialog).getMessage().toString());
        // The screen stays open until the dialog's positive button is pressed.
        assertFalse(activity.isFinishing());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());

        // Up asks the same, then opens the category's items
        activity = openNew(categoryId, "Movies", false);
        type(activity, ViewIds.note_text, "x");
        // Up arrives as the android.R.id.home menu item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your changes will be lost.", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemsActivity.class.getName(), up.getComponent().getClassName());
        assertEquals(categoryId, up.getIntExtra("categoryId_key", -1));
    }

    @Test
    public void leavingAnEditedItemOffersToSaveItsChanges() {
        int categoryId = CategoryDao.insertCategory("Movies");
        CollectorItem item = ItemRepository.create("Matrix", categoryId,
                new ArrayList<ItemDescriptor>(), context());
        AddItemActivity activity = openEdit(item);
        // An edit with nothing changed finishes on back without asking.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = openEdit(item);
        type(activity, ViewIds.item_name, "Matrix Reloaded");
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You made some changes, do you want to save them?",
                shadowOf(dialog).getMessage().toString());
        // Yes saves the new name before finishing.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        assertEquals("Matrix Reloaded", ItemRepository.getByCategory(categoryId).get(0).name);

        // with the name cleared, Yes asks for it and the screen stays
        activity = openEdit(item);
        type(activity, ViewIds.item_name, "");
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Please specify item name", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rotationKeepsDescriptorsChangesAndHelpState() {
        int categoryId = CategoryDao.insertCategory("Movies");
        // Without the help extra, the help tooltips are not shown.
        ActivityController<AddItemActivity> controller = open(new Intent(context(),
                AddItemActivity.class).putExtra("categoryId_key", categoryId)
                .putExtra("categoryName_key", "Movies"));
        controller.get().addDescriptor(image("http://example.com/1.png"));
        type(controller.get(), ViewIds.note_text, "Red pill");
        // recreate() simulates a configuration change. The added descriptor, the note text and the
        // change flag must all survive it.
        AddItemActivity activity = controller.recreate().get();
        assertEquals(1, activity.descriptorAdapter.getItemCount());
        assertEquals("Red pill", activity.noteText.getText().toString());
        assertTrue(activity.userMadeChanges);

        controller = open(new Intent(context(), AddItemActivity.class).putExtra("categoryId_key",
                categoryId).putExtra("categoryName_key", "Movies").putExtra("showHelp_key", true));
        type(controller.get(), ViewIds.item_name, "Matrix");
        // Searching with a name moves the help on from the name tooltip to the descriptors
        // tooltip, and that state must outlast recreation.
        controller.get().findViewById(ViewIds.item_name_search_btn).performClick();
        activity = controller.recreate().get();
        assertEquals(View.GONE, activity.findViewById(ViewIds.help_tooltip_item_name)
                .getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.help_tooltip_item_descriptors)
                .getVisibility());
        // Once a descriptor exists, the list and the save action stay visible after recreation.
        activity.addDescriptor(image("http://example.com/1.png"));
        activity = controller.recreate().get();
        assertEquals(View.VISIBLE, activity.descriptorsRecycler.getVisibility());
        assertTrue(saveAction(activity).isVisible());
    }

    @Test
    public void helpNamesExamplesThenRevealsTheCardsAndTheSaveAction() {
        // With help on, the name tooltip gives examples for the category, and the cards, the list
        // and the save action start hidden.
        AddItemActivity activity = openNew(CategoryDao.insertCategory("Movies"), "Movies", true);
        TextView tooltip = activity.findViewById(ViewIds.help_tooltip_item_name);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        assertTrue(tooltip.getText().toString().contains("Matrix, Forrest Gump, Rocky"));
        assertEquals(View.GONE, activity.findViewById(ViewIds.card_images).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.card_notes).getVisibility());
        assertEquals(View.GONE, activity.descriptorsRecycler.getVisibility());
        assertFalse(saveAction(activity).isVisible());

        // no name: the search does nothing yet
        activity.findViewById(ViewIds.item_name_search_btn).performClick();
        assertTrue(activity.isItemNameHelpShown());
        type(activity, ViewIds.item_name, "Matrix");
        activity.findViewById(ViewIds.item_name_search_btn).performClick();
        assertEquals(View.GONE, tooltip.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.card_images).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.help_tooltip_item_descriptors)
                .getVisibility());

        // The first descriptor replaces the descriptors tooltip with the list and brings out the
        // save action.
        activity.addDescriptor(image("http://example.com/1.png"));
        assertEquals(View.VISIBLE, activity.descriptorsRecycler.getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.help_tooltip_item_descriptors)
                .getVisibility());
        assertTrue(saveAction(activity).isVisible());
    }

    @Test
    public void offlineOffersLocalImagesAndRetrySearchesOnceConnected() {
        // Set before opening, so the screen starts in its no-connection state.
        setOnline(false);
        AddItemActivity activity = openNew(CategoryDao.insertCategory("Movies"), "Movies", false);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.no_inet_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.card_images).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.card_videos).getVisibility());
        // Both offline buttons still go through the same image picker, with request code 13.
        pickImage(activity, ViewIds.no_inet_local_title_images, "content://media/images/1",
                new byte[]{1});
        pickImage(activity, ViewIds.no_inet_local_image_btn, "content://media/images/2",
                new byte[]{2});
        assertEquals(2, activity.itemDescriptors.size());

        // Retrying while still offline keeps the no-connection views.
        activity.findViewById(ViewIds.retry_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.no_inet_container).getVisibility());
        setOnline(true);
        // Once online, retrying shows the search cards. The image search field is filled with the
        // default query, which is just the category name while the name is empty.
        activity.findViewById(ViewIds.retry_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(ViewIds.no_inet_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.card_images).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.card_videos).getVisibility());
        assertEquals("Movies", ((EditText) activity.findViewById(ViewIds.image_search_text))
                .getText().toString());
    }

    @Test
    public void theDefaultQueryJoinsCategoryAndName() {
        // buildSearchQuery(true) puts the category name first: "Cities" with no name, and "Cities
        // Paris" once "Paris" is typed. buildSearchQuery(false) gives only the name.
        AddItemActivity activity = openNew(CategoryDao.insertCategory("Cities"), "Cities", false);
        assertEquals("Cities", activity.buildSearchQuery(true));
        type(activity, ViewIds.item_name, "Paris");
        assertEquals("Cities Paris", activity.buildSearchQuery(true));
        assertEquals("Paris", activity.buildSearchQuery(false));
    }

    @Test
    public void thePreviewsDeleteRemovesTheShownDescriptorAndSlidesThePanelOut() {
        AddItemActivity activity = openNew(CategoryDao.insertCategory("Movies"), "Movies", false);
        GalleryZoomHelper panel = activity.searchPanel;
        ItemDescriptor shown = image("http://example.com/1.png");
        activity.addDescriptor(shown);
        // The preview state is set directly: the controller shows this descriptor and the zoom
        // panel is open.
        activity.itemController.descriptor = shown;
        panel.zoomed = true;
        panel.getZoomContainer().setVisibility(View.VISIBLE);

        // Delete removes the shown descriptor and closes the zoom at once. Running the looper
        // forward one second lets the panel's slide-out finish, after which its container is GONE.
        activity.itemController.deleteButton.performClick();
        assertTrue(activity.itemDescriptors.isEmpty());
        assertFalse(panel.isZoomed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getZoomContainer().getVisibility());
    }

    @Test
    public void thePreviewsPlayLoadsTheVideoAndKeepsItsPlayerWhenTappedAgain() {
        AddItemActivity activity = openNew(CategoryDao.insertCategory("Movies"), "Movies", false);
        ItemDescriptor video = new ItemDescriptor(ItemDescriptor.TYPE_VIDEO);
        video.videoId = "abc";
        activity.itemController.descriptor = video;
        // Play loads the descriptor's video id into the player view. A second tap keeps the same
        // player object rather than building a new one.
        activity.itemController.playButton.performClick();
        assertEquals("abc", activity.itemController.playerView.videoId);
        Object player = activity.itemController.player;
        activity.itemController.playButton.performClick();
        assertSame(player, activity.itemController.player);
    }
}
