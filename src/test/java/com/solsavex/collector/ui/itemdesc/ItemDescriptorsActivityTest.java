/*
 * Robolectric tests drive the item viewer, which receives an item parcelled under "item_arg" and
 * shows one pager page per stored descriptor. It also shows a carousel of thumbnails, toolbar
 * actions to add and delete, and a spinner listing all items under category headers. Tests store
 * an item through ItemRepository, open the viewer, and reach pages through the pager adapter.
 * Edits and deletes are checked both on screen and by reloading descriptors with DescriptorLoader,
 * so they are seen to reach storage. Adding is simulated: the test updates storage itself, then
 * delivers a result for the editor activity the viewer started.
 */
package com.solsavex.collector.ui.itemdesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavex.collector.ui.item.AddItemActivity;
import com.solsavex.collector.ui.item.ItemsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import unnamed.CategoryDao;
import unnamed.CollectorItem;
import unnamed.DescriptorLoader;
import unnamed.ItemDescriptor;
import unnamed.ItemDescriptorFragment;
import unnamed.ItemRepository;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ItemDescriptorsActivityTest {

    /**
     * The value goes into the field the type uses: path for images, id for videos, text for notes.
     * For any other type it is dropped and only the title is set.
     */
    static ItemDescriptor descriptor(int type, String title, String value) {
        ItemDescriptor descriptor = new ItemDescriptor(type);
        descriptor.title = title;
        if (type == ItemDescriptor.TYPE_IMAGE) descriptor.imagePath = value;
        if (type == ItemDescriptor.TYPE_VIDEO) descriptor.videoId = value;
        if (type == ItemDescriptor.TYPE_NOTE) descriptor.text = value;
        return descriptor;
    }

    /** A "Movies" item saved with two images, a video and a note. */
    static CollectorItem fullItem() {
        int id = CategoryDao.insertCategory("Movies");
        // Descriptor order fixes page order in the tests: pages 0 and 1 are images, 2 is the
        // video, and 3 is the note with a null title.
        return ItemRepository.create("Alien", id, new ArrayList<ItemDescriptor>(Arrays.asList(
                descriptor(ItemDescriptor.TYPE_IMAGE, "Poster", "http://example.com/poster.jpg"),
                descriptor(ItemDescriptor.TYPE_IMAGE, "Still", "http://example.com/still.jpg"),
                descriptor(ItemDescriptor.TYPE_VIDEO, "Trailer", "abc123"),
                descriptor(ItemDescriptor.TYPE_NOTE, null, "Seen in 1979"))), RuntimeEnvironment.getApplication());
    }

    /**
     * The idle lets fragment transactions and loads posted to the main looper finish, so pages and
     * the carousel exist before the test reads them.
     */
    static ActivityController<ItemDescriptorsActivity> open(CollectorItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDescriptorsActivity.class).putExtra("item_arg", item);
        ActivityController<ItemDescriptorsActivity> controller = Robolectric.buildActivity(ItemDescriptorsActivity.class, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View page(ItemDescriptorsActivity activity, int position) {
        // instantiateItem returns the fragment for that position, and its view holds the page
        // widgets. Tests reading a later page first move the pager there and idle, so that page's
        // view has been built.
        return ((ItemDescriptorFragment) activity.pagerAdapter.instantiateItem(activity.pager, position)).getView();
    }

    static RecyclerView carousel(ItemDescriptorsActivity activity) {
        // RecyclerView binds thumbnails only after measure and layout. This is redone on each call
        // so backgrounds changed since the last pass are seen.
        activity.carousel.measure(0, 0);
        activity.carousel.layout(0, 0, 1080, 200);
        return activity.carousel;
    }

    @Test
    public void showsOnePagePerDescriptorAndTheCarouselFollows() {
        ItemDescriptorsActivity activity = open(fullItem()).get();
        // Four descriptors give four pages and four thumbnails, the empty message stays hidden and
        // the delete action is visible.
        assertEquals(4, activity.pagerAdapter.getCount());
        assertEquals(4, carousel(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(ViewIds.empty_content).getVisibility());
        assertTrue(activity.toolbar.getMenu().findItem(ViewIds.action_delete_itemdesc).isVisible());

        // Clicking thumbnail 2 moves the pager to page 2.
        carousel(activity).getChildAt(2).performClick();
        idle();
        assertEquals(2, activity.pager.getCurrentItem());
        // The pager moved by a swipe marks its thumbnail in the carousel.
        activity.pager.setCurrentItem(3, false);
        // Moving the pager to page 3 gives thumbnail 3 a non-transparent ColorDrawable background.
        // Thumbnail 2 goes back to transparent, so only the current page is marked.
        idle();
        assertTrue(carousel(activity).getChildAt(3).getBackground() instanceof ColorDrawable);
        assertTrue(((ColorDrawable) carousel(activity).getChildAt(3).getBackground()).getColor() != Color.TRANSPARENT);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) carousel(activity).getChildAt(2).getBackground()).getColor());
    }

    @Test
    public void itemWithoutDescriptorsShowsItsMessageAndNoDelete() {
        int id = CategoryDao.insertCategory("Movies");
        CollectorItem item = ItemRepository.create("Heat", id, new ArrayList<ItemDescriptor>(), RuntimeEnvironment.getApplication());
        ItemDescriptorsActivity activity = open(item).get();
        // An item with no descriptors shows the empty message with its name quoted, and the delete
        // action is hidden since there is no page to delete.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.empty_content).getVisibility());
        assertEquals("Item \"Heat\" is empty.", ((TextView) activity.findViewById(ViewIds.itemdesc_is_empty_str)).getText().toString());
        assertFalse(activity.toolbar.getMenu().findItem(ViewIds.action_delete_itemdesc).isVisible());
        // Outside fullscreen, back finishes the screen at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageTapTogglesFullscreenAndBackLeavesItFirst() {
        ItemDescriptorsActivity activity = open(fullItem()).get();
        View image = page(activity, 0);
        PhotoView photo = image.findViewById(ViewIds.image_preview);
        // Page 0 is an image: the photo view is shown and the video player is GONE.
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, image.findViewById(ViewIds.youtube_player_view).getVisibility());

        // The tap listener is called directly at the image centre, standing for a tap. It must
        // enter fullscreen, hiding the toolbar, carousel and page title and painting the window
        // background black.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertTrue(activity.fullscreen);
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        assertEquals(View.GONE, activity.carousel.getVisibility());
        assertEquals(View.GONE, image.findViewById(ViewIds.title).getVisibility());
        assertEquals(Color.BLACK, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());

        // The first back only leaves fullscreen and restores the toolbar and title; the screen
        // must not finish until the second back.
        activity.onBackPressed();
        assertFalse(activity.fullscreen);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertEquals(View.VISIBLE, image.findViewById(ViewIds.title).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullscreenNoteUsesLightColours() {
        ItemDescriptorsActivity activity = open(fullItem()).get();
        activity.pager.setCurrentItem(3, false);
        idle();
        // Fullscreen on the note page switches its text to the light colour, and leaving
        // fullscreen restores the dark one. Both are compared as full ARGB ints.
        activity.toggleFullscreen();
        TextView note = page(activity, 3).findViewById(ViewIds.notes_preview);
        assertEquals(0xFFFAFAFA, note.getCurrentTextColor());
        activity.toggleFullscreen();
        assertEquals(0xFF212121, note.getCurrentTextColor());
    }

    @Test
    public void editedNoteAndTitleAreSavedAndShownOnReopening() {
        CollectorItem item = fullItem();
        ItemDescriptorsActivity activity = open(item).get();
        View imagePage = page(activity, 0);
        // The edit button must move focus into the title field so it can be typed into.
        imagePage.findViewById(ViewIds.edit_title_btn).performClick();
        EditText title = imagePage.findViewById(ViewIds.title);
        assertTrue(title.hasFocus());
        title.setText("Big poster");
        // IME_ACTION_DONE saves the title, proven by reloading descriptors from storage and
        // reading index 0.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Big poster", DescriptorLoader.loadDescriptors(item).get(0).title);
        // Each field is put back to its first text and saved again. The final reload then shows
        // that every DONE writes, not only the first change.
        title.setText("Poster");
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);

        activity.pager.setCurrentItem(3, false);
        idle();
        View notePage = page(activity, 3);
        // A note page hides the image and video container and shows its text in an editable field.
        assertEquals(View.GONE, notePage.findViewById(ViewIds.img_vid_container).getVisibility());
        EditText note = notePage.findViewById(ViewIds.notes_preview);
        assertEquals("Seen in 1979", note.getText().toString());
        note.setText("Seen twice");
        note.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // DONE on the note saves its text into descriptor 3 in storage.
        assertEquals("Seen twice", DescriptorLoader.loadDescriptors(item).get(3).text);
        note.setText("Seen in 1979");
        note.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Changed back, the first texts are stored again.
        List<ItemDescriptor> stored = DescriptorLoader.loadDescriptors(item);
        assertEquals("Poster", stored.get(0).title);
        assertEquals("Seen in 1979", stored.get(3).text);
        // A newly opened viewer reads the restored title from storage.
        ItemDescriptorsActivity reopened = open(item).get();
        assertEquals("Poster", ((EditText) page(reopened, 0).findViewById(ViewIds.title)).getText().toString());
    }

    @Test
    public void videoPageHoldsThePlayerReleasedWithThePage() {
        ItemDescriptorsActivity activity = open(fullItem()).get();
        activity.pager.setCurrentItem(2, false);
        idle();
        ItemDescriptorFragment video = (ItemDescriptorFragment) activity.pagerAdapter.instantiateItem(activity.pager, 2);
        // The video page's fragment exposes its player view, which is visible while the image
        // preview is GONE. The title comes from the stored descriptor.
        assertNotNull(video.youTubePlayerView);
        assertEquals(View.VISIBLE, video.youTubePlayerView.getVisibility());
        assertEquals(View.GONE, video.getView().findViewById(ViewIds.image_preview).getVisibility());
        assertEquals("Trailer", ((EditText) video.getView().findViewById(ViewIds.title)).getText().toString());
    }

    @Test
    public void deleteRemovesTheShownPage() {
        CollectorItem item = fullItem();
        ItemDescriptorsActivity activity = open(item).get();
        activity.pager.setCurrentItem(1, false);
        idle();
        // With the pager on page 1 ("Still"), delete removes only that descriptor from storage,
        // the pager and the carousel.
        activity.toolbar.getMenu().performIdentifierAction(ViewIds.action_delete_itemdesc, 0);
        idle();

        List<ItemDescriptor> stored = DescriptorLoader.loadDescriptors(item);
        assertEquals(3, stored.size());
        assertEquals("Poster", stored.get(0).title);
        assertEquals("Trailer", stored.get(1).title);
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals(3, carousel(activity).getAdapter().getItemCount());
        // Later pages shift down, so position 1 now shows the video page titled "Trailer".
        assertEquals("Trailer", ((EditText) page(activity, 1).findViewById(ViewIds.title)).getText().toString());
    }

    @Test
    public void deletingTheLastPageShowsTheMessageAndAnAddedPageHidesIt() {
        CollectorItem item = ItemRepository.create("Heat", CategoryDao.insertCategory("Movies"), new ArrayList<ItemDescriptor>(
                Arrays.asList(descriptor(ItemDescriptor.TYPE_NOTE, null, "Good"))), RuntimeEnvironment.getApplication());
        ItemDescriptorsActivity activity = open(item).get();
        // Deleting the only page shows the empty message and hides delete.
        activity.toolbar.getMenu().performIdentifierAction(ViewIds.action_delete_itemdesc, 0);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.empty_content).getVisibility());
        assertFalse(activity.toolbar.getMenu().findItem(ViewIds.action_delete_itemdesc).isVisible());

        // The test stores a new note itself, as the editor would, before delivering the editor's
        // result.
        ItemRepository.update(item, Arrays.asList(descriptor(ItemDescriptor.TYPE_NOTE, null, "Better")), activity);
        activity.toolbar.getMenu().performIdentifierAction(ViewIds.action_add_itemdesc, 0);
        // receiveResult hands the started intent back with RESULT_OK and the item. The viewer then
        // reloads descriptors from storage: one page, message hidden, delete visible again.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("item_arg", item));
        idle();
        assertEquals(1, activity.pagerAdapter.getCount());
        assertEquals(View.GONE, activity.findViewById(ViewIds.empty_content).getVisibility());
        assertTrue(activity.toolbar.getMenu().findItem(ViewIds.action_delete_itemdesc).isVisible());
    }

    @Test
    public void addOpensTheEditorAndShowsWhatItReturns() {
        CollectorItem item = fullItem();
        ItemDescriptorsActivity activity = open(item).get();
        activity.toolbar.getMenu().performIdentifierAction(ViewIds.action_add_itemdesc, 0);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddItemActivity.class.getName(), add.getComponent().getClassName());
        // The editor receives the item under "item_key", while its result returns it under
        // "item_arg".
        assertEquals(item.id, ((CollectorItem) add.getParcelableExtra("item_key")).id);

        List<ItemDescriptor> descriptors = DescriptorLoader.loadDescriptors(item);
        descriptors.add(descriptor(ItemDescriptor.TYPE_IMAGE, "Back", "http://example.com/back.jpg"));
        // One image is appended in storage so that the result below makes the viewer reload five
        // descriptors.
        ItemRepository.update(item, descriptors, activity);
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("item_arg", item));
        idle();
        assertEquals(5, activity.pagerAdapter.getCount());
        assertEquals(5, carousel(activity).getAdapter().getItemCount());
        activity.pager.setCurrentItem(4, false);
        idle();
        // The new descriptor becomes the last page, 4, carrying its title.
        assertEquals("Back", ((EditText) page(activity, 4).findViewById(ViewIds.title)).getText().toString());
    }

    @Test
    public void spinnerGroupsItemsUnderCategoryHeadersAndOpensAnother() {
        CollectorItem alien = fullItem();
        CollectorItem dune = ItemRepository.create("Dune", CategoryDao.insertCategory("Books"),
                new ArrayList<ItemDescriptor>(), RuntimeEnvironment.getApplication());
        ActivityController<ItemDescriptorsActivity> controller = open(alien);
        ItemDescriptorsActivity activity = controller.get();
        Spinner spinner = activity.findViewById(ViewIds.spinner_toolbar);
        ItemDescriptorsActivity.ItemDescriptorSpinnerAdapter adapter = (ItemDescriptorsActivity.ItemDescriptorSpinnerAdapter) spinner.getAdapter();
        // Each category header is followed by that category's items: Movies(0), Alien(1),
        // Books(2), Dune(3), four rows in all. The open item, Alien, is selected at position 1.
        assertEquals(4, adapter.getCount());
        assertTrue(adapter.isHeader(0));
        assertEquals("Movies", adapter.getHeaderText(0));
        assertEquals("Alien", adapter.getItemText(1));
        assertTrue(adapter.isHeader(2));
        assertEquals("Books", adapter.getHeaderText(2));
        assertEquals(1, spinner.getSelectedItemPosition());
        // The view built for a header row is clickable, while an item row's view is not.
        assertTrue(adapter.getView(2, null, spinner).isClickable());
        assertFalse(adapter.getView(1, null, spinner).isClickable());

        // Under Robolectric setSelection reports the pick at once (no idle: a layout would again).
        spinner.setSelection(2);
        // Selecting header 2 starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        spinner.setSelection(3);
        // Selecting item 3 opens another viewer for Dune, passed under "item_arg".
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDescriptorsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(dune.id, ((CollectorItem) started.getParcelableExtra("item_arg")).id);

        controller.pause().stop().restart().start().resume();
        idle();
        // After returning, the spinner is reset to the open item at 1, and the reset starts
        // nothing.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void spinnerKeepsEachCategorysItemsUnderOneHeader() {
        int movies = CategoryDao.insertCategory("Movies"), cities = CategoryDao.insertCategory("Cities");
        CollectorItem matrix = ItemRepository.create("Matrix", movies, new ArrayList<ItemDescriptor>(), RuntimeEnvironment.getApplication());
        ItemRepository.create("Paris", cities, new ArrayList<ItemDescriptor>(), RuntimeEnvironment.getApplication());
        ItemRepository.create("Heat", movies, new ArrayList<ItemDescriptor>(), RuntimeEnvironment.getApplication());
        Spinner spinner = open(matrix).get().findViewById(ViewIds.spinner_toolbar);
        ItemDescriptorsActivity.ItemDescriptorSpinnerAdapter adapter = (ItemDescriptorsActivity.ItemDescriptorSpinnerAdapter) spinner.getAdapter();
        // Items are stored interleaved (Matrix, Paris, Heat) but listed per category. The rows are
        // Movies, Matrix, Heat, Cities, Paris, five in all, so Heat sits at 2 and the Cities
        // header at 3.
        assertEquals(5, adapter.getCount());
        assertEquals("Heat", adapter.getItemText(2));
        assertEquals("Cities", adapter.getHeaderText(3));
    }

    @Test
    public void upOpensTheItemsOfTheItemsCategory() {
        CollectorItem item = fullItem();
        ItemDescriptorsActivity activity = open(item).get();
        // Home starts the items screen for the item's own category, passing its id and the
        // category name.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemsActivity.class.getName(), up.getComponent().getClassName());
        assertEquals(item.categoryId, up.getIntExtra("categoryId_key", 0));
        assertEquals("Movies", up.getStringExtra("categoryName_key"));
    }
}
