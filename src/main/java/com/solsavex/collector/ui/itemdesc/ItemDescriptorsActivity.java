/*
 * Shows the descriptors of one CollectorItem, passed as a parcelable extra, in a ViewPager with a
 * horizontal thumbnail carousel that tracks the same position. Both widgets read the itemDescs
 * list: a carousel tap moves the pager, and a page change marks the carousel selection.
 * refreshViews chooses between the empty message, first-time setup of pager and carousel, or an
 * in-place refresh, and it runs after create, after AddItemActivity returns with request code 10,
 * and after a delete. A toolbar spinner lists all items grouped under category headers and
 * relaunches this screen for another item. The back button leaves fullscreen before it leaves the
 * screen.
 */
package com.solsavex.collector.ui.itemdesc;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.view.ViewCompat;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solsavex.collector.ui.item.AddItemActivity;
import com.solsavex.common.ui.HackyViewPager;
import com.solsavex.youtube.ui.AppCompatDelegatingYoutubeBaseActivity;

import java.util.List;

import unnamed.CollectorItem;
import unnamed.DescriptorDeleter;
import unnamed.DescriptorLoader;
import unnamed.ItemDescriptor;
import unnamed.ItemDescriptorFragment;
import unnamed.ItemRepository;
import unnamed.Logger;
import unnamed.LayoutIds;
import unnamed.MediaAdapter;
import unnamed.MediaType;
import unnamed.ObjectUtils;
import unnamed.OnMediaActionListener;
import unnamed.ViewIds;
import unnamed.ViewUtils;
import unnamed.MenuIds;

public class ItemDescriptorsActivity extends AppCompatDelegatingYoutubeBaseActivity {
    public static final String TAG = "ItemDescriptorsActivity";
    /**
     * Created by setupCarousel and null until the item has at least one descriptor; refreshViews
     * checks it before use.
     */
    public MediaAdapter carouselAdapter;
    public List<ItemDescriptor> itemDescs;
    /**
     * The item whose descriptors are shown; onActivityResult replaces it with the item returned by
     * AddItemActivity.
     */
    public CollectorItem item;
    /**
     * Flipped by toggleFullscreen; onBackPressed reads it to turn fullscreen off instead of
     * leaving.
     */
    public boolean fullscreen;
    public boolean initialized = false;

    public Toolbar toolbar;
    public RecyclerView carousel;
    public HackyViewPager pager;
    /**
     * Null until refreshViews first sees a non-empty list, like carouselAdapter.
     */
    public ItemDescriptorPagerAdapter pagerAdapter;

    public static void launch(Context context, CollectorItem item) {
        Intent intent = new Intent(context, ItemDescriptorsActivity.class);
        intent.putExtra("item_arg", item);
        context.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.item_descriptors_activity);

        item = getIntent().getParcelableExtra("item_arg");
        // This list is shared: the pager adapter reads it live through getItem and getCount, and deleteItemDesc
        // removes from it in place.
        itemDescs = DescriptorLoader.loadDescriptors(item);

        setupToolbar();
        refreshViews();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_item_descriptor, menu);
        // Hides delete when there is nothing to delete; refreshViews calls invalidateOptionsMenu
        // so this runs again after the list changes, which keeps deleteItemDesc reachable only
        // while the list is non-empty.
        if (ObjectUtils.isEmpty(itemDescs)) {
            menu.findItem(ViewIds.action_delete_itemdesc).setVisible(false);
        }
        MenuItem addMenuItem = menu.findItem(ViewIds.action_add_itemdesc);
        ViewUtils.tintMenuItem(Color.WHITE, addMenuItem);

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation: the parent intent gets the category name and id under the same keys
            // ItemsActivity reads from its intent.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            upIntent.putExtra("categoryName_key", this.item.categoryName);
            upIntent.putExtra("categoryId_key", this.item.categoryId);
            // When NavUtils reports that a new back stack is needed, TaskStackBuilder starts the
            // parent in a fresh task; otherwise CLEAR_TOP returns to an existing parent instance
            // and this screen finishes.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this)
                        .addNextIntent(upIntent)
                        .startActivities();
            } else {
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
            }
            return true;
        }
        if (id == ViewIds.action_add_itemdesc) {
            // Request code 10 is matched in onActivityResult.
            AddItemActivity.launchForResult(this, this.item, 10);
        } else if (id == ViewIds.action_delete_itemdesc) {
            deleteItemDesc();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed() {
        // With no descriptors there is no pager to be fullscreen in, so back always exits.
        if (ObjectUtils.isEmpty(itemDescs)) {
            super.onBackPressed();
            return;
        }
        if (fullscreen) {
            toggleFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        // The returned item replaces the current one, and its descriptors are loaded into a new
        // list; the pager adapter reads the field, so it sees the new list on refresh.
        // setupToolbar runs again to rebuild the spinner with the current item selected.
        if (requestCode == 10) {
            item = data.getParcelableExtra("item_arg");
            itemDescs = DescriptorLoader.loadDescriptors(item);
            setupToolbar();
            refreshViews();
        }
    }

    @Override public void onRestart() {
        super.onRestart();
        // Same restore as on the items screen: after switching items through the spinner, the
        // selection is set back to this screen's item on return.
        Spinner spinner = (Spinner) findViewById(ViewIds.spinner_toolbar);
        ItemDescriptorSpinnerAdapter adapter = (ItemDescriptorSpinnerAdapter) spinner.getAdapter();
        spinner.setSelection(findItemPosition(adapter.items));
    }

    public final void setupToolbar() {
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Spinner spinner = (Spinner) findViewById(ViewIds.spinner_toolbar);
        // The list mixes header rows with id -1 and real items; ItemDescriptorSpinnerAdapter
        // renders the two kinds differently.
        final List<CollectorItem> items = ItemRepository.getAll();
        final ItemDescriptorSpinnerAdapter adapter = new ItemDescriptorSpinnerAdapter(items);
        spinner.setAdapter(adapter);
        spinner.setSelection(findItemPosition(items));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CollectorItem selectedItem = items.get(position);

                TextView spinnerText = (TextView) spinner.findViewById(android.R.id.text1);
                if (spinnerText != null) {
                    spinnerText.setTextColor(Color.WHITE);
                }
                // Header rows are not items and are ignored. Selecting the current item, including
                // the selection made just above during setup, is ignored too, so only a different
                // item opens a new screen.
                if (adapter.isHeader(position)) {
                    return;
                }
                if (item.id == selectedItem.id) {
                    return;
                }
                ItemDescriptorsActivity.launch(ItemDescriptorsActivity.this, selectedItem);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ViewCompat.setTransitionName(toolbar, "itemdescs:header:title");
    }

    /**
     * Returns the index of the current item by id, or 0 when it is absent. Example: ids [-1, 3, 8]
     * with item.id 8 give 2.
     */
    public final int findItemPosition(List<CollectorItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == item.id) {
                return i;
            }
        }
        return 0;
    }

    public final void setupCarousel() {
        carousel = (RecyclerView) findViewById(ViewIds.item_descriptors_carousel);
        // A thumbnail tap moves the pager with a smooth scroll; the page listener in setupPager
        // then updates the carousel selection, so the two stay in step.
        carouselAdapter = new MediaAdapter(new OnMediaActionListener() {
            @Override public void onMediaAction(int position, MediaType type, Object... data) {
                pager.setCurrentItem(position, true);
            }
        });

        ViewGroup.LayoutParams layoutParams = carousel.getLayoutParams();
        // Thumbnails are sized to the carousel's layout height.
        carouselAdapter.setItemSize(layoutParams.height);
        carouselAdapter.setItems(itemDescs);
        // Starts at 0, the pager's first page.
        carouselAdapter.setSelectedPosition(0);
        carousel.setAdapter(carouselAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        carousel.setLayoutManager(layoutManager);
    }

    public final void setupPager() {
        pager = (HackyViewPager) findViewById(ViewIds.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // Keeps the highlighted thumbnail on the page shown after swipes and carousel
                // taps; carouselAdapter is assigned by setupCarousel, which refreshViews calls
                // right after setupPager.
                carouselAdapter.setSelectedPosition(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        // Uses the platform FragmentManager, matching the android.app.Fragment pages returned by
        // getItem.
        pagerAdapter = new ItemDescriptorPagerAdapter(getFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    public final void refreshViews() {
        // This branch runs when both adapters already exist and there is data: the views are
        // refreshed in place. The empty message and the menu follow a list that was empty before.
        if (!itemDescs.isEmpty() && pagerAdapter != null && carouselAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            carouselAdapter.setItems(itemDescs);
            findViewById(ViewIds.empty_content).setVisibility(View.GONE);
            invalidateOptionsMenu();
            return;
        }

        // First non-empty load: the pager is created before the carousel, since the carousel's tap
        // listener scrolls the pager.
        if (!itemDescs.isEmpty()) {
            findViewById(ViewIds.empty_content).setVisibility(View.GONE);
            setupPager();
            setupCarousel();
        } else {
            // Empty list: adapters left from earlier data are cleared so that no stale pages or
            // thumbnails remain behind the empty message.
            if (carouselAdapter != null) {
                carouselAdapter.setItems(itemDescs);
            }
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            findViewById(ViewIds.empty_content).setVisibility(View.VISIBLE);
            TextView itemDescIsEmptyStr = (TextView) findViewById(ViewIds.itemdesc_is_empty_str);
            itemDescIsEmptyStr.setText("Item \"" + item.name + "\" is empty.");
        }
        invalidateOptionsMenu();
    }

    public final void deleteItemDesc() {
        // The pager's current page index is also the descriptor's index in itemDescs, since
        // getItem reads that list by position.
        int currentPosition = pager.getCurrentItem();
        ItemDescriptor itemDescToRemove = itemDescs.get(currentPosition);
        boolean deleted = DescriptorDeleter.deleteDescriptor(itemDescToRemove, item, this);
        if (deleted) {
            // The list shrinks only after a successful delete; the carousel drops the same object,
            // and the page fragment at this position is removed. Example: 3 descriptors with page
            // 1 showing leave 2, and refreshViews then rebuilds the pages because getItemPosition
            // returns POSITION_NONE.
            ItemDescriptor itemDesc = itemDescs.remove(currentPosition);
            carouselAdapter.removeItem(itemDesc);
            // instantiateItem supplies the fragment held for this position, which destroyItem then
            // removes from the pager.
            pagerAdapter.destroyItem(pager, currentPosition, pagerAdapter.instantiateItem(pager, currentPosition));
            refreshViews();
            Logger.info(TAG, "Successfully deleted ItemDesc");
        } else {
            Logger.info(TAG, "Failed deleted ItemDesc itemDescToRemove=" + itemDescToRemove);
            // On failure the list is unchanged and the views are refreshed as they were.
            refreshViews();
        }
    }

    public void toggleFullscreen() {
        fullscreen = !fullscreen;
        // Hides the keyboard of the focused view before the layout changes.
        ViewUtils.hideKeyboard(getCurrentFocus());
        applyFullscreenMode();
        updateAdjacentPages();
    }

    /**
     * Each fragment is fetched through instantiateItem, which returns the one held for that
     * position or creates it, and reapplies its title style for the new mode.
     */
    public final void updateAdjacentPages() {
        int currentPosition = pager.getCurrentItem();

        // Restyles the current page and each neighbour that exists. Position 0 has no previous
        // page, and position getCount() - 1 has no next. Example: with 3 pages at position 2, pages 1 and
        // 2 are restyled.
        if (currentPosition > 0) {
            ItemDescriptorFragment previous = (ItemDescriptorFragment) pagerAdapter.instantiateItem(pager, currentPosition - 1);
            previous.applyTitleStyle(null);
        }

        ItemDescriptorFragment current = (ItemDescriptorFragment) pagerAdapter.instantiateItem(pager, currentPosition);
        current.applyTitleStyle(null);

        if (currentPosition < pagerAdapter.getCount() - 1) {
            ItemDescriptorFragment next = (ItemDescriptorFragment) pagerAdapter.instantiateItem(pager, currentPosition + 1);
            next.applyTitleStyle(null);
        }
    }

    /**
     * Fullscreen hides the system bars, toolbar and carousel and sets a black window background;
     * leaving it restores them on white.
     */
    public final void applyFullscreenMode() {
        if (fullscreen) {
            ViewUtils.hideSystemUi(this);
            getWindow().getDecorView().getRootView().setBackgroundColor(Color.BLACK);
            toolbar.setVisibility(View.GONE);
            carousel.setVisibility(View.GONE);
        } else {
            ViewUtils.showSystemUi(this);
            getWindow().getDecorView().getRootView().setBackgroundColor(Color.WHITE);
            toolbar.setVisibility(View.VISIBLE);
            carousel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads itemDescs directly: getCount is its size, and getItem builds the fragment for a position.
     */
    public class ItemDescriptorPagerAdapter extends FragmentStatePagerAdapter {
        public ItemDescriptorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            return ItemDescriptorFragment.newInstance(itemDescs.get(position));
        }

        /**
         * POSITION_NONE tells the pager that every page may have changed, so notifyDataSetChanged
         * drops and recreates all pages from itemDescs; refreshViews relies on this after adds and
         * deletes.
         */
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override public int getCount() {
            return itemDescs.size();
        }
    }

    /**
     * Items come from ItemRepository.getAll, and each item id is the position, which matches the
     * index-based lookups in the spinner listener.
     */
    public class ItemDescriptorSpinnerAdapter extends BaseAdapter {
        public final List<CollectorItem> items;

        public ItemDescriptorSpinnerAdapter(List<CollectorItem> items) {
            this.items = items;
        }

        @Override public int getCount() {
            return items.size();
        }

        @Override public Object getItem(int position) {
            return items.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * The same view serves the dropdown rows and the selected label; one layout holds both a
         * header text and an item text, and only one of them is shown.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(LayoutIds.items_grouped_spinner_item_dropdown, parent, false);
            }

            TextView headerTextView = (TextView) convertView.findViewById(ViewIds.header_text);
            View dividerView = convertView.findViewById(ViewIds.divider_view);
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);

            if (isHeader(position)) {
                // A clickable row consumes its own tap, so the dropdown does not select a header;
                // item rows stay non-clickable so the spinner handles their taps.
                convertView.setClickable(true);
                headerTextView.setText(getHeaderText(position));
                headerTextView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                convertView.setClickable(false);
                textView.setText(getItemText(position));
                headerTextView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Header rows display the category name, while item rows display the item name through
         * getItemText.
         */
        public final String getHeaderText(int position) {
            return items.get(position).categoryName;
        }

        public final String getItemText(int position) {
            return items.get(position).name;
        }

        // header rows carry the id -1
        public final boolean isHeader(int position) {
            CollectorItem item = (CollectorItem) this.getItem(position);
            return item.id == -1;
        }
    }
}
