package com.solsavex.collector.ui.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavex.youtube.ui.AppCompatDelegatingYoutubeBaseActivity;
import com.venmo.view.TooltipView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TooltipUtils;
import unnamed.ViewUtils;
import unnamed.ObjectUtils;
import unnamed.ImageSearchApi;
import unnamed.CollectorItem;
import unnamed.StringRes;
import unnamed.MediaType;
import unnamed.ItemRepository;
import unnamed.ItemPreviewController;
import unnamed.ItemDescriptor;
import unnamed.DescriptorLoader;
import unnamed.MediaAdapter;
import unnamed.OnMediaActionListener;
import unnamed.PathPrefix;
import unnamed.ImagePickerUtils;
import unnamed.ConnectivityUtils;
import unnamed.VideoSearchApi;
import unnamed.GalleryZoomHelper;
import unnamed.SearchResultCallback;
import unnamed.TextDescriptorDialog;
import unnamed.ViewIds;
import unnamed.ImageDescriptorDialog;
import unnamed.ImageFileResolver;
import unnamed.LayoutIds;
import unnamed.MenuIds;

/**
 * This activity lets the user add a new item to a category, or edit an existing item.
 * The item name (together with the category name) is used to search images and videos; chosen
 * results, local images and a note become the descriptors of the item.<br/>
 * When help is enabled, tooltips are shown for the item name and for the descriptors.
 */
public class AddItemActivity extends AppCompatDelegatingYoutubeBaseActivity {

    /**
     * More results are only loaded while an adapter holds fewer than this
     */
    private static final int NR_MAX_SEARCH_RESULTS = 30;
    public RecyclerView imagesRecycler;
    public RecyclerView videosRecycler;
    public RecyclerView descriptorsRecycler;
    public EditText itemNameEdit;
    public EditText noteText;
    /**
     * Descriptors that were added by the user for item
     */
    public List<ItemDescriptor> itemDescriptors = new ArrayList<>();
    /**
     * Interact with app menu using this flag
     */
    public boolean addActionVisible;
    public int categoryId;
    public String categoryName;
    public GalleryZoomHelper searchPanel;
    public MediaAdapter videoAdapter;
    public MediaAdapter imageAdapter;
    public MediaAdapter descriptorAdapter;
    public ItemPreviewController itemController;
    public boolean showHelp;
    /**
     * Becomes true once the user has searched past the item name help, and is saved in the state.
     */
    public boolean itemNameHelpPassed;
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shared by the item name and note fields. Any edit, even one that restores the
            // original text, marks the edited item as changed for confirmDiscard.
            userMadeChanges = true;
        }
    };
    public View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // the user wants to pick a local image
            ImagePickerUtils.pickImage(AddItemActivity.this, 13);
        }
    };
    public boolean userMadeChanges;
    public CollectorItem editedItem;
    /**
     * Page of the image search results
     */
    public int searchPage = 1;

    /**
     * Opens up an empty item in current category
     *
     * @param callingActivity
     * @param categoryId      id of current category
     * @param categoryName    name of category to which belongs new item
     */
    public static void launch(Context callingActivity, int categoryId, String categoryName) {
        // showHelp is false here, but onCreate still turns help on when the "show_help" preference
        // is set.
        launchWithHelp(callingActivity, categoryId, categoryName, false);
    }

    public static void launchWithHelp(Context callingActivity, int categoryId, String
            categoryName, boolean showHelp) {
        Intent intent = new Intent(callingActivity, AddItemActivity.class);
        intent.putExtra("categoryId_key", categoryId);
        //we put category name as well as an extra
        intent.putExtra("categoryName_key", categoryName);
        intent.putExtra("showHelp_key", showHelp);
        callingActivity.startActivity(intent);
    }

    /**
     * Open activity for editing the given item,
     *
     * @param callingActivity
     * @param existingItem    item to be edited
     * @param requestCode     request code for the result
     */
    public static void launchForResult(Activity callingActivity, CollectorItem existingItem, int
            requestCode) {
        Intent intent = new Intent(callingActivity, AddItemActivity.class);
        // The presence of "item_key" is what puts readIntentState on the edit path.
        intent.putExtra("item_key", existingItem);

        callingActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the dialog for the given descriptor, replacing a descriptor dialog already shown
     */
    public void showDescriptorDialog(ItemDescriptor descriptor, ImageView descriptorsView) {
        // Removing the previous dialog and showing the new one share one transaction, so at most
        // one dialog carries "addItemDescDialogTag".
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("addItemDescDialogTag");
        if (prev != null) {
            ft.remove(prev);
        }
        if (descriptor.hasImage()) {
            ImageDescriptorDialog.newInstance(descriptor).show(ft, "addItemDescDialogTag");
        } else {
            TextDescriptorDialog.newInstance(descriptor).show(ft, "addItemDescDialogTag");
        }
    }

    /**
     * Clean up ui after we detach descriptor
     *
     * @param descriptor descriptor to be removed
     */
    public void removeDescriptor(ItemDescriptor descriptor) {
        // The list and the adapter must be updated together, or the shown descriptors and the
        // saved ones diverge. List.remove drops only the first equal element and does nothing when
        // none is present.
        itemDescriptors.remove(descriptor);

        descriptorAdapter.removeItem(descriptor);

        // we dismiss the dialog if it exists
        Fragment prev = getFragmentManager()
                .findFragmentByTag("addItemDescDialogTag");
        if (prev != null) {
            getFragmentManager().beginTransaction().remove(prev).commit();
        }
        userMadeChanges = true;
    }

    /**
     * It starts search query basing on the provided text view and param which tells type of search
     *
     * @param textView   text provider for search
     * @param searchType 0 for images and videos, 1 for images, 2 for videos
     */
    public void searchFromView(TextView textView, int searchType) {
        // Trimmed, so text of only spaces becomes empty and search() falls back to the default
        // query.
        search(textView.getText().toString().trim(), searchType);
    }

    /**
     * It starts search query
     *
     * @param searchType 0 for images and videos, 1 for images, 2 for videos
     */
    public void search(String query, int searchType) {
        // we check internet connectivity
        if (!ConnectivityUtils.isConnected(this)) {
            Toast.makeText(this, StringRes.no_internet, Toast.LENGTH_LONG).show();
            return;
        }

        // While the item name tooltip is visible, an empty name ends the search silently.
        // Otherwise the search cards are revealed and descriptor help takes over, and the search
        // then runs.
        if (isItemNameHelpShown()) {
            String itemName = itemNameEdit.getText().toString();
            if (itemName.isEmpty()) {
                return;
            }
            // user wants to see search results, we should show
            // search cards too
            showSearchCards();
            // Marks the name help as passed. setupItemNameHelp then hides the tooltip after
            // recreation, because this flag is saved in the state when help is on.
            itemNameHelpPassed = true;
            // at this point item name help is hidden, user wants
            // to see descriptors help
            showDescriptorsHelp();
        }

        // When the activity started offline, setupSearch was skipped, so the recyclers are null
        // here. They are built now without restored state, before any search result callback
        // touches them.
        if (imagesRecycler == null || videosRecycler == null) {
            // search views were not set up yet because there was no connection at start
            findViewById(ViewIds.no_inet_container).setVisibility(View.GONE);
            findViewById(ViewIds.card_images).setVisibility(View.VISIBLE);
            findViewById(ViewIds.card_videos).setVisibility(View.VISIBLE);
            setupSearch(null);
        }

        // we check if editText for search has a query.If not we use default
        // query
        if (query.isEmpty()) {
            query = buildSearchQuery(true);
        }

        switch (searchType) {

            case 1:
                searchImages(query);
                break;
            case 2:
                searchVideos(query);
                break;
            // Case 0 ignores the passed query and always rebuilds it from the item name and
            // category. It is written into both search fields because load-more (setupSearch)
            // reads its query from those fields, so appended pages follow the same query.
            case 0:
                query = buildSearchQuery(true);
                searchImages(query);
                searchVideos(query);
                // we set text in the views
                ((EditText) findViewById(ViewIds.image_search_text)).setText(query);
                ((EditText) findViewById(ViewIds.video_search_text)).setText(query);
                break;
        }

        // we check if we have a view in focus in order to remove the keyboard
        // from the screen after a search is triggered
        ViewUtils.hideKeyboard(getCurrentFocus());
    }

    public final void searchImages(final String query) {
        loadImages(query, false);
    }

    /**
     * Fetches a list of images. <br/>
     *
     * @param query      search query
     * @param loadAppend if true images will be appended to existing image results
     */
    public void loadImages(final String query, final boolean loadAppend) {
        // if we search for a new query page number is reset to 1
        if (loadAppend) {
            // A fresh query restarts at page 1, and each append requests the next page. Two
            // load-mores after a new search request pages 2 and then 3. The counter is advanced
            // before the request, whatever the request returns.
            searchPage = searchPage + 1;
        } else {
            searchPage = 1;
        }

        ImageSearchApi.search(query, searchPage, new SearchResultCallback() {
            @Override
            public void onResults(List searchResults) {
                // Null and empty results are treated alike. For a fresh search the recycler is
                // hidden and the empty view is shown. For an append the results already shown stay
                // untouched.
                if (searchResults == null || searchResults.isEmpty()) {
                    if (!loadAppend) {
                        // we found no results for query , we won't show images recycler
                        imagesRecycler.setVisibility(View.GONE);
                        // we show the "no search result for"
                        findViewById(ViewIds.search_images_empty).setVisibility(View
                                .VISIBLE);
                        return;
                    } else {
                        return;
                    }
                }
                imagesRecycler.setVisibility(View.VISIBLE);
                findViewById(ViewIds.search_images_empty).setVisibility(View.GONE);

                if (loadAppend) {
                    imageAdapter.appendItems(searchResults);
                } else {
                    imageAdapter.setItems(searchResults);
                }
            }
        });
    }

    public final void searchVideos(final String query) {
        loadVideos(query, false);
    }

    /**
     * Fetches a list of videos
     *
     * @param query      search query
     * @param loadAppend if true videos will be appended to existing video results
     */
    public void loadVideos(String query, final boolean loadAppend) {
        // Unlike images, no page number is kept here; loadAppend is passed through unchanged.
        VideoSearchApi.search(query, loadAppend, new SearchResultCallback() {
            @Override
            public void onResults(List searchResults) {
                if (searchResults == null || searchResults.isEmpty()) {
                    if (!loadAppend) {
                        // we found no results for query , we won't show videos recycler
                        videosRecycler.setVisibility(View.GONE);
                        // we show the "no search result for"
                        findViewById(ViewIds.search_videos_empty).setVisibility(View
                                .VISIBLE);
                        return;
                    } else {
                        return;
                    }
                }

                videosRecycler.setVisibility(View.VISIBLE);
                findViewById(ViewIds.search_videos_empty).setVisibility(View.GONE);

                if (loadAppend) {
                    videoAdapter.appendItems(searchResults);
                } else {
                    videoAdapter.setItems(searchResults);
                }
            }
        });
    }

    public void onPreviewClosed() {

    }

    /**
     * Specifies whether there are unsaved changes as the user would view them
     */
    public final boolean hasUnsavedContent() {
        String itemName = itemNameEdit.getText().toString().trim();
        if (!itemName.isEmpty()) {
            return true;
        }
        if (!itemDescriptors.isEmpty()) {
            return true;
        }
        return !noteText.getText().toString().isEmpty();
    }

    /**
     * Saves the new or edited item with its descriptors and leaves the screen
     *
     * @return false when the item has no name, so nothing was saved
     */
    public boolean saveItem() {
        String itemName = itemNameEdit.getText().toString().trim();
        if (itemName.isEmpty()) {
            Toast.makeText(this, "Please specify item name", Toast.LENGTH_SHORT).show();
            ViewUtils.showKeyboard(itemNameEdit);
            return false;
        }

        // the note text is kept in a note descriptor at the end of the list
        String note = noteText.getText().toString();
        if (!note.isEmpty()) {
            // if the last descriptor is a note, we update it
            if (!itemDescriptors.isEmpty() && itemDescriptors.get(itemDescriptors.size() - 1)
                    .isNote()) {
                //we update it with latest text from the edittext
                itemDescriptors.get(itemDescriptors.size() - 1).text = note;
            } else {
                // otherwise we create a new note descriptor
                ItemDescriptor notesDescriptor = new ItemDescriptor(ItemDescriptor.TYPE_NOTE);
                notesDescriptor.text = note;
                itemDescriptors.add(notesDescriptor);
            }
        } else if (!itemDescriptors.isEmpty() && itemDescriptors.get(itemDescriptors.size() - 1)
                .isNote()) {
            // if the note text is empty we remove the last descriptor of type note
            itemDescriptors.remove(itemDescriptors.size() - 1);
        }

        // A new item is created in the current category. An edited item keeps its identity, and
        // only its name and its descriptors are updated.
        if (editedItem == null) {
            // we will create a new item
            finishWithItem(ItemRepository.create(itemName, categoryId, itemDescriptors, this));
        } else {
            editedItem.name = itemName;

            ItemRepository.update(editedItem, itemDescriptors, this);

            finishWithItem(editedItem);
        }
        return true;
    }

    /**
     * Adds item descriptor to list and updates ui
     *
     * @param descriptor descriptor to be added
     */
    public void addDescriptor(ItemDescriptor descriptor) {
        // when help is enabled the descriptors list was hidden, we show it now

        RecyclerView descriptorsList = (RecyclerView) findViewById(ViewIds
                .added_item_descriptors_recycler);
        // Under help the list and the save action stay hidden until the first descriptor is added.
        // addActionVisible then overrides the hide in onCreateOptionsMenu.
        if (showHelp) {
            hideDescriptorsHelp();
            descriptorsList.setVisibility(View.VISIBLE);
            // we show save button in action bar if first descriptor was added (now saving is
            // possible)
            addActionVisible = true;
            // we mark the menu items invalid to make add action visible
            invalidateOptionsMenu();
        }

        searchPanel.setZoomOutTarget(descriptorsRecycler);

        // it the last descriptor added was a note descriptor
        // we want to add new descriptor before him
        if (!itemDescriptors.isEmpty()) {
            ItemDescriptor itemDescriptor = itemDescriptors.get(itemDescriptors.size() - 1);
            if (itemDescriptor.isNote()) {
                itemDescriptors.add(itemDescriptors.size() - 1, descriptor);
            } else {
                itemDescriptors.add(descriptor);
            }
        } else {
            itemDescriptors.add(descriptor);
        }

        // we show the descriptor in the list
        descriptorAdapter.addItem(descriptor);
        // we scroll to the start of the list
        descriptorsRecycler.scrollToPosition(0);


        // we dismiss the dialog if it exists
        Fragment prev = getFragmentManager()
                .findFragmentByTag("addItemDescDialogTag");
        if (prev != null) {
            getFragmentManager().beginTransaction().remove(prev).commit();
        }
        userMadeChanges = true;
    }

    /**
     * Opens the items list, or returns the item to the calling activity
     *
     * @param editedItem the saved item
     */
    public final void finishWithItem(CollectorItem editedItem) {

        // Without a calling activity (started via launch or launchWithHelp), ItemsActivity is
        // opened for the category. When started for a result, the item is returned under
        // "item_arg" with RESULT_OK and this activity finishes.
        if (getCallingActivity() == null) {
            ItemsActivity.launchWithHelp(this, categoryId, categoryName, showHelp);
        } else {
            Intent result = new Intent();
            result.putExtra("item_arg", editedItem);
            setResult(RESULT_OK, result);

            finish();
        }
        // Assigned after the result is set so that a newly created item becomes editedItem. A
        // later save then goes through ItemRepository.update instead of creating the item again, and
        // onSaveInstanceState can store it under "item_key".
        this.editedItem = editedItem;
    }

    /**
     * Checks if the current {@link #itemDescriptors} contains a descriptor
     *
     * @param descriptor descriptor to look for
     * @return true if descriptor exists
     */
    public boolean containsDescriptor(ItemDescriptor descriptor) {
        return itemDescriptors.contains(descriptor);
    }

    /**
     * Creates an adapter for image/video search results
     *
     * @return media adapter.
     */
    public final MediaAdapter createMediaAdapter() {
        // Search result clicks open the descriptor dialog for any action and type. data[0] must be
        // the descriptor and data[1] its ImageView.
        return new MediaAdapter(new OnMediaActionListener() {
            @Override
            public void onMediaAction(int position, MediaType type, Object... data) {
                ItemDescriptor descriptor = (ItemDescriptor) data[0];
                showDescriptorDialog(descriptor, (ImageView) data[1]);
            }
        });
    }

    /**
     * Builds a search query for current item name entered in edittext {@link
     * #itemNameEdit}
     *
     * @param includeCategoryInQuery if true category will be included in query string. Usually this
     *                               value will be true when we search for new item.
     * @return category name + item name, only the item name, or only the category name when no
     * item name is entered
     */
    public final String buildSearchQuery(boolean includeCategoryInQuery) {
        String query = itemNameEdit.getText().toString();

        // When ObjectUtils.isEmpty(query) holds, the query is the category name alone. Otherwise, with
        // category "Cities" and name "Paris", the result is "Cities Paris" when the category is
        // included and "Paris" when it is not. The name is not trimmed here.
        if (!ObjectUtils.isEmpty(query)) {
            // we specify an item name
            if (includeCategoryInQuery) {
                query = categoryName + " " + query;
            }
        } else {
            // we don't specify an item name for query.. it will be just the category name
            query = categoryName;
        }

        return query;
    }

    /**
     * Hide helper cards for name editing and show search cards
     */
    public final void showSearchCards() {
        findViewById(ViewIds.help_tooltip_item_name).setVisibility(View.GONE);

        findViewById(ViewIds.card_images).setVisibility(View.VISIBLE);
        findViewById(ViewIds.card_videos).setVisibility(View.VISIBLE);
        findViewById(ViewIds.card_notes).setVisibility(View.VISIBLE);
    }

    /**
     * Here we receive the picked local image
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled and failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // we picked a local image
            case 13:
                // we fetch image from data and copy it to location
                String imagePath = ImageFileResolver.copyPickedImage(this, data, getCacheDir()
                        .getAbsolutePath());
                // Covers both null and empty paths. No descriptor is added in that case.
                if (TextUtils.isEmpty(imagePath)) {
                    // we failed retrieving the image
                    Toast.makeText(this, "Problem occurred when getting the image", Toast
                            .LENGTH_SHORT).show();
                    return;
                }

                ItemDescriptor descriptor = new ItemDescriptor(ItemDescriptor.TYPE_IMAGE);
                descriptor.isLocal = true;
                descriptor.imagePath = imagePath;

                // The prefix is added only once, so a path that already starts with PathPrefix.FILE_PREFIX
                // is kept unchanged.
                if (!descriptor.imagePath.startsWith(PathPrefix.FILE_PREFIX)) {
                    // we format image path by adding the file prefix
                    descriptor.imagePath = PathPrefix.FILE_PREFIX + descriptor.imagePath;
                }

                addDescriptor(descriptor);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the search panel if it is open. Only otherwise does discard
        // confirmation run, and the real back navigation happens only inside the confirmed action.
        if (searchPanel != null && searchPanel.onBackPressed()) {
            // if the search panel was opened it will be closed first
            return;
        }
        confirmDiscard(new Runnable() {
            @Override
            public void run() {
                AddItemActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: descriptorsRecycler is looked up before the help state restore uses it.
        // readIntentState must run before the toolbar title, setupItemName, setupNoteText and
        // setupDescriptorsList, which read categoryName, editedItem and itemDescriptors.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.item_add_activity);

        descriptorsRecycler = (RecyclerView) findViewById(ViewIds
                .added_item_descriptors_recycler);

        SharedPreferences prefs = getSharedPreferences("myfav", MODE_PRIVATE);
        boolean alwaysShowHelp = prefs.getBoolean("show_help", false);

        showHelp = getIntent().getBooleanExtra("showHelp_key", false);
        // Help is on when either the intent asks for it or the "show_help" preference is set, so
        // launch() can still show help.
        showHelp = showHelp || alwaysShowHelp;

        // we restore help related attributes
        if (savedInstanceState != null) {
            itemNameHelpPassed = savedInstanceState.getBoolean("showHelpItemName_key", false);

            int helpVisible = savedInstanceState.getInt("showHelpItemDesc_key",
                    View.GONE);
            findViewById(ViewIds.help_tooltip_item_descriptors).setVisibility(helpVisible);
            // A restored visible descriptor tooltip is shown again. Otherwise the descriptor list
            // is made visible.
            if (helpVisible == View.VISIBLE) {
                TooltipUtils.showTooltip(findViewById(ViewIds
                        .help_tooltip_item_descriptors));
            } else {
                descriptorsRecycler.setVisibility(View.VISIBLE);
            }
        }

        readIntentState(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setTitle(categoryName);
        setSupportActionBar(toolbar);
        // we enable back button in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupItemName();

        setupImageButtons();

        setupNoteText();

        setupDescriptorsList();

        // Must run after setupItemName, because it focuses itemNameEdit.
        setupItemNameHelp();

        // we configure panel for zooming in images/videos
        searchPanel = new GalleryZoomHelper(this);

        // we configure controller for handling click actions on item views
        itemController = new ItemPreviewController(this, searchPanel);

        // Online, the search views are built with any saved results. The default search runs only
        // on a first start, so results restored after rotation are not replaced.
        if (ConnectivityUtils.isConnected(this)) {

            setupSearch(savedInstanceState);

            // When no state is present for search components we fetch default search
            if (savedInstanceState == null) {
                search("", 0);
            }
        } else {
            // we configure no internet container
            findViewById(ViewIds.no_inet_container).setVisibility(View.VISIBLE);

            // we set click listeners in case the user wants to select a local image
            findViewById(ViewIds.no_inet_local_title_images).setOnClickListener(imageClickListener);
            findViewById(ViewIds.no_inet_local_image_btn).setOnClickListener(imageClickListener);

            // we hide images search card
            findViewById(ViewIds.card_images).setVisibility(View.GONE);
            // we hide videos search card
            findViewById(ViewIds.card_videos).setVisibility(View.GONE);

            // we show the notes card
            findViewById(ViewIds.card_notes).setVisibility(View.VISIBLE);

            // we configure behavior of "Retry" button
            findViewById(ViewIds.retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // we check connectivity to know if it's ok to proceed normally
                    if (ConnectivityUtils.isConnected(AddItemActivity.this)) {
                        // we hide no inet container
                        findViewById(ViewIds.no_inet_container).setVisibility(View.GONE);
                        // we only do the following if help is not shown... otherwise the tooltip
                        // will not display correctly
                        if (isItemNameHelpShown()) {
                            return;
                        }
                        // we show images search card
                        findViewById(ViewIds.card_images).setVisibility(View.VISIBLE);
                        // we show videos search card
                        findViewById(ViewIds.card_videos).setVisibility(View.VISIBLE);

                        // Uses the savedInstanceState captured from onCreate, so results are
                        // restored only if that state held them.
                        setupSearch(savedInstanceState);

                        // When no state is present for search components we fetch default search
                        if (savedInstanceState == null) {
                            search("", 0);
                        }

                    }
                }
            });
        }
    }

    /**
     * Checks if the item name help/tooltip is currently showing
     */
    public boolean isItemNameHelpShown() {
        return findViewById(ViewIds.help_tooltip_item_name).getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_item_add, menu);
        MenuItem saveItem = menu.findItem(ViewIds.action_add_item);
        // Order matters: the addActionVisible check comes last, so it wins over the help-mode
        // hide.
        if (showHelp) {
            saveItem.setVisible(false);
        }
        if (addActionVisible) {
            saveItem.setVisible(true);
        }
        ViewUtils.tintMenuItem(Color.WHITE, saveItem);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Same rule as onBackPressed: an open search panel consumes Up before any navigation.
            if (searchPanel != null && searchPanel.onBackPressed()) {
                // user pressed back and the panel was used
                return false;
            }
            confirmDiscard(new Runnable() {
                @Override
                public void run() {
                    Intent upIntent = NavUtils.getParentActivityIntent(AddItemActivity.this);
                    upIntent.putExtra("categoryId_key", categoryId);
                    upIntent.putExtra("categoryName_key", categoryName);
                    if (NavUtils.shouldUpRecreateTask(AddItemActivity.this, upIntent)) {
                        // This activity is NOT part of this app's task, so create a new task
                        TaskStackBuilder.create(AddItemActivity
                                .this).addNextIntent(upIntent).startActivities();
                    } else {
                        // This activity is part of this app's task, so simply
                        // navigate up to the logical parent activity.
                        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(upIntent);
                        finish();
                    }
                }
            });
            return true;
        }

        if (id == ViewIds.action_add_item) {
            saveItem();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList("itemDescriptorList_key", (ArrayList)
                itemDescriptors);
        // we put results of images search up to now
        if (imageAdapter != null) {
            outState.putParcelableArrayList("searchImages_key",
                    (ArrayList) imageAdapter.getItems());
        }
        // we put results of videos search up to now
        if (videoAdapter != null) {
            outState.putParcelableArrayList("searchVideos_key",
                    (ArrayList) videoAdapter.getItems());
        }

        // put edited item extra so we don't lose it on rotate
        if (editedItem != null && !getIntent().hasExtra("item_key")) {
            getIntent().putExtra("item_key", editedItem);
        }
        // we put help tooltips( for item name + descriptors if they were shown initially)
        if (showHelp) {
            // item name help
            outState.putBoolean("showHelpItemName_key", itemNameHelpPassed);
            // descriptors help
            outState.putInt("showHelpItemDesc_key", findViewById(ViewIds
                    .help_tooltip_item_descriptors)
                    .getVisibility());
        }
        // Saved in every mode so that confirmDiscard behaves the same after recreation.
        outState.putBoolean("userMadeChanges_key", userMadeChanges);
    }

    /**
     * hides tooltip on descriptor help view and shows the descriptors list
     */
    public final void hideDescriptorsHelp() {
        findViewById(ViewIds.help_tooltip_item_descriptors).setVisibility(View.GONE);
        descriptorsRecycler.setVisibility(View.VISIBLE);
    }

    public final void setupDescriptorsList() {
        RecyclerView descriptorsList = (RecyclerView) findViewById(ViewIds
                .added_item_descriptors_recycler);
        // The list stays hidden under help until addDescriptor reveals it.
        if (showHelp && itemDescriptors.isEmpty()) {
            // if help is display at start we hide the list, it will get displayed when
            // user adds the first descriptor
            descriptorsList.setVisibility(View.GONE);
        }
        // an edited or restored item with descriptors can be saved at once, also under help
        addActionVisible = !itemDescriptors.isEmpty();
        descriptorAdapter = new MediaAdapter(new OnMediaActionListener() {
            @Override
            public void onMediaAction(int position, MediaType type, Object... data) {
                // Only IMAGE clicks open a dialog in the descriptor list. Other types are ignored.
                if (MediaType.IMAGE == type) {
                    ItemDescriptor clickedDescriptor = (ItemDescriptor) data[0];
                    // we show the dialog containing this item descriptor
                    showDescriptorDialog(clickedDescriptor, (ImageView) data[1]);
                }
            }
        });
        // we load descriptors from this item, except a trailing note
        if (!ObjectUtils.isEmpty(itemDescriptors)) {
            // A trailing note descriptor is not shown in the list; its text lives
            // in the note field. [A, B, N] shows two entries, and [A, B] shows both.
            int maxIndex = itemDescriptors.get(itemDescriptors.size() - 1)
                    .isNote() ? itemDescriptors.size() - 1 : itemDescriptors.size();
            for (int i = 0; i < maxIndex; i++) {
                ItemDescriptor descr = itemDescriptors.get(i);
                descriptorAdapter.addItem(descr);
            }
        }
        // we set the item height same as container height
        descriptorAdapter.setItemSize(descriptorsRecycler.getLayoutParams().height);
        descriptorsRecycler.setAdapter(descriptorAdapter);

        // we specify horizontal scrolling for the list
        descriptorsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView
                .HORIZONTAL, false));
    }

    /**
     * Reads state from given params or intent
     *
     * @param savedInstanceState state to be consumed
     */
    public final void readIntentState(Bundle savedInstanceState) {
        //we check if one current activity was created to edit an item
        if (!getIntent().hasExtra("item_key")) {
            // we read category id and name provided by the parent activity
            categoryId = getIntent().getIntExtra("categoryId_key", -1);
            categoryName = getIntent().getStringExtra("categoryName_key");

            if (savedInstanceState != null) {
                itemDescriptors = savedInstanceState.getParcelableArrayList(
                        "itemDescriptorList_key");
            }
        } else {
            // we read the item to be edited
            editedItem = getIntent().getParcelableExtra("item_key");
            // In edit mode the category comes from the item, and any category extras in the intent
            // are ignored.
            categoryId = editedItem.categoryId;
            categoryName = editedItem.categoryName;

            // we check if descriptors were saved in the state
            if (savedInstanceState != null) {
                itemDescriptors = savedInstanceState.getParcelableArrayList(
                        "itemDescriptorList_key");
            } else {
                // Descriptors are loaded from the item only on a first start. After recreation the
                // saved list is used, so unsaved edits survive.
                itemDescriptors = DescriptorLoader.loadDescriptors(editedItem);
            }
        }

        // Restored in both paths so the discard prompt survives rotation.
        if (savedInstanceState != null) {
            userMadeChanges = savedInstanceState.getBoolean("userMadeChanges_key");
        }
    }

    /**
     * Configures help tooltip shown by default
     */
    public final void setupItemNameHelp() {


        final TooltipView tooltipView = (TooltipView) findViewById(ViewIds.help_tooltip_item_name);
        // Show the tooltip when help is enabled and the item name help was not passed yet.
        if (!showHelp || itemNameHelpPassed) {
            tooltipView.setVisibility(View.GONE);
            return;
        }
        tooltipView.setVisibility(View.VISIBLE);
        TooltipUtils.showTooltip(tooltipView);
        //we hide everything else so the user can focus on the item name
        findViewById(ViewIds.card_images).setVisibility(View.GONE);
        findViewById(ViewIds.card_videos).setVisibility(View.GONE);
        findViewById(ViewIds.card_notes).setVisibility(View.GONE);

        String tipText = "Here you specify what or who can fall under the category \"" +
                categoryName + "\".";

        // Example names are appended for these three category names only, compared
        // case-insensitively.
        if ("movies".equalsIgnoreCase(categoryName)) {
            tipText += "Try one of these: Matrix, Forrest Gump, Rocky, Rain Man, Pulp Fiction you " +
                    "name it";
        }
        if ("animals".equalsIgnoreCase(categoryName)) {
            tipText += "Try one of these: Dog, Cat, Dolphin, Lion, Parrot you name it";
        }
        if ("cities".equalsIgnoreCase(categoryName)) {
            tipText += "Try one of these: San Francisco, New York, Paris, London, Tokyo you name " +
                    "it";
        }
        tooltipView.setText(tipText);
        ViewUtils.showKeyboard(itemNameEdit);
    }

    /**
     * Shows a tooltip explaining the user the purpose of item descriptors
     */
    public final void showDescriptorsHelp() {
        findViewById(ViewIds.help_tooltip_item_descriptors).setVisibility(View
                .VISIBLE);
        TooltipUtils.showTooltip(findViewById(ViewIds.help_tooltip_item_descriptors));
        descriptorsRecycler.setVisibility(View.GONE);
    }

    /**
     * Configures behavior for image and video fetcher
     *
     * @param savedInstanceState
     */
    public void setupSearch(Bundle savedInstanceState) {
        ///////////// we set behavior for the image fetch //////////////
        final EditText imageSearchText = (EditText) findViewById(ViewIds.image_search_text);
        imageSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking with IME_MASK_ACTION strips editor flags, so only the search action
                // triggers here. Any other action returns false and is left to the default
                // handling.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH) {
                    searchFromView(imageSearchText, 1);
                    return true;
                }
                return false;
            }
        });
        ImageButton picSearchBtn = (ImageButton) findViewById(ViewIds.image_search_btn);
        picSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFromView(imageSearchText,
                        1);
            }
        });

        // we configure behavior of images recycler
        imagesRecycler = (RecyclerView) findViewById
                (ViewIds.search_images_recycler);
        imagesRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));

        imageAdapter = createMediaAdapter();
        // we set the item height same as container height
        imageAdapter.setItemSize(imagesRecycler.getLayoutParams().height);
        imagesRecycler.setAdapter(imageAdapter);

        // Restores the image results of the previous instance, so no new request is needed after
        // rotation.
        if (savedInstanceState != null) {
            imageAdapter.setItems(savedInstanceState.getParcelableArrayList(
                    "searchImages_key"));
        }
        // Load-more fetches further pages only while imageAdapter.getItemCount() is below
        // NR_MAX_SEARCH_RESULTS. It searches the trimmed text of the image search field.
        imageAdapter.setLoadMoreAction(new Runnable() {
            @Override
            public void run() {
                // we did not reach the desired limit of results
                if (imageAdapter.getItemCount() < NR_MAX_SEARCH_RESULTS) {
                    loadImages(imageSearchText.getText().toString().trim(), true);
                }
            }
        });


        ///////////// we set behavior for the video fetch //////////////
        final EditText videoSearchText = (EditText) findViewById(ViewIds.video_search_text);
        videoSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH) {
                    searchFromView(videoSearchText, 2);
                    return true;
                }
                return false;
            }
        });
        ImageButton videoSearchBtn = (ImageButton) findViewById(ViewIds.video_search_btn);
        videoSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFromView(videoSearchText, 2);
            }
        });

        // we configure behavior of videos recycler
        videosRecycler = (RecyclerView) findViewById(ViewIds.search_videos_recycler);
        videosRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));

        videoAdapter = createMediaAdapter();
        // we set the item height same as container height
        videoAdapter.setItemSize(videosRecycler.getLayoutParams().height);
        videosRecycler.setAdapter(videoAdapter);

        if (savedInstanceState != null) {
            videoAdapter.setItems(savedInstanceState
                    .getParcelableArrayList("searchVideos_key"));
        }

        // Same limit and rule as for images, using the video search field.
        videoAdapter.setLoadMoreAction(new Runnable() {
            @Override
            public void run() {
                // we did not reach the desired limit of results
                if (videoAdapter.getItemCount() < NR_MAX_SEARCH_RESULTS) {
                    loadVideos(videoSearchText.getText().toString().trim(), true);
                }
            }
        });

    }

    /**
     * handles item name configuration
     */
    public final void setupItemName() {
        itemNameEdit = (EditText) findViewById(ViewIds.item_name);

        itemNameEdit.setHint("What/Who goes under " + categoryName);
        // The text is set before the TextWatcher is added, so prefilling an edited item's name
        // does not set userMadeChanges.
        if (editedItem != null) {
            itemNameEdit.setText(editedItem.name);
        }
        itemNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH) {
                    searchFromView(itemNameEdit, 0);
                    return true;
                }
                return false;
            }
        });
        itemNameEdit.addTextChangedListener(textWatcher);

        ImageButton nameSearchBtn = (ImageButton) findViewById(ViewIds.item_name_search_btn);
        nameSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // we search for images and videos related to current item name
                searchFromView(itemNameEdit, 0);
            }
        });
    }

    /**
     * Sets the listeners of the views which start picking a local image
     */
    public final void setupImageButtons() {
        TextView pictureTitle = (TextView) findViewById(ViewIds.title_images);

        pictureTitle.setOnClickListener(imageClickListener);
        findViewById(ViewIds.image_local_btn).setOnClickListener(imageClickListener);
    }

    public final void setupNoteText() {
        noteText = (EditText) findViewById(ViewIds.note_text);
        // we initialize the edittext from last descriptor if any
        if (itemDescriptors != null && !itemDescriptors.isEmpty()) {
            if (itemDescriptors.get(itemDescriptors.size() - 1).isNote()) {
                noteText.setText(itemDescriptors.get(itemDescriptors.size() - 1).text);
            }
        }
        // Added after the note is prefilled, for the same reason as the item name: only user edits
        // mark changes.
        noteText.addTextChangedListener(textWatcher);
    }

    /**
     * Only if the user made explicit edits, or wrote something in item name he will be asked for
     * confirmation
     *
     * @param discardingAction action to be taken if the user confirms he wants to discard
     */
    public final void confirmDiscard(final Runnable discardingAction) {
        // An edited item asks to save only when userMadeChanges is set. A new item asks to discard
        // when hasUnsavedContent finds anything. Without either, the action runs directly.
        if (editedItem != null) {
            // we show alert only when the user made changes
            if (userMadeChanges) {
                new AlertDialog.Builder(this)
                        .setTitle("Attention!")
                        .setMessage("You made some changes, do you want to save them?")
                        .setCancelable(true)
                        .setPositiveButton(StringRes.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //we save the existing changes, and stay while the name is missing
                                if (saveItem()) {
                                    discardingAction.run();
                                }
                            }
                        })
                        .setNegativeButton(StringRes.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                discardingAction.run();
                            }
                        })
                        .show().setCanceledOnTouchOutside(true);
            } else {
                discardingAction.run();
            }
        } else {
            if (hasUnsavedContent()) {
                // we use a dialog if anything was modified
                new AlertDialog.Builder(this)
                        .setTitle("Attention!")
                        .setMessage("Your changes will be lost.")
                        .setPositiveButton(StringRes.ok, new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                discardingAction.run();
                            }
                        })
                        .setNegativeButton(StringRes.cancel, null)
                        .show();
            } else {
                discardingAction.run();
            }
        }
    }
}
