/*
 * Shows one category's items. It reads the category id and name from the launch intent, then adds
 * a CategoryListFragment when the category has items or shows an empty message when it has none,
 * and wires a floating button to AddItemActivity. A toolbar spinner lists every category and
 * relaunches this screen for another one, while the options menu toggles the list between one and
 * two columns. The column count is stored in the "myfav" preferences under "items_span_count" and
 * read back on the next create, with 2 as the default. launch and launchWithHelp pack the intent
 * extras that onCreate and showHelpTooltip read.
 */
package com.solsavex.collector.ui.item;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import unnamed.CategoryDao;
import unnamed.CategoryListFragment;
import unnamed.CategoryUtils;
import unnamed.Category;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.MenuIds;
import unnamed.StringRes;
import unnamed.TooltipUtils;
import unnamed.ViewIds;
import unnamed.ViewUtils;

public class ItemsActivity extends AppCompatActivity {
    /**
     * Category shown by this screen; the spinner listener and onRestart compare against it.
     */
    public int categoryId;
    /**
     * Current column count, 1 or 2, passed to the fragment when it is created and again on each
     * toggle.
     */
    public int spanCount;
    public Spinner spinner;
    /**
     * Set in onCreate before the menu is built; when true, onCreateOptionsMenu inflates nothing,
     * so the column toggle never appears for an empty category.
     */
    public boolean isEmpty;
    public Toolbar toolbar;
    /**
     * Titles of the toggle item, loaded once in onCreate; onOptionsItemSelected compares the
     * item's current title to oneColumnTitle to decide which way to switch.
     */
    public String oneColumnTitle;
    public String twoColumnTitle;

    public static void launch(Context context, int categoryId, String categoryName) {
        launchWithHelp(context, categoryId, categoryName, false);
    }

    /**
     * The showHelp flag is read back by showHelpTooltip; plain launch passes false.
     */
    public static void launchWithHelp(Context context, int categoryId, String categoryName, boolean showHelp) {
        Intent intent = new Intent(context, ItemsActivity.class);
        intent.putExtra("categoryId_key", categoryId);
        intent.putExtra("categoryName_key", categoryName);
        intent.putExtra("showHelp_key", showHelp);
        context.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.items_activity);

        if (!getIntent().hasExtra("categoryId_key")) {
            Toast.makeText(this, "Invalid category", Toast.LENGTH_SHORT).show();
            finish();
        }
        categoryId = getIntent().getIntExtra("categoryId_key", 1);
        String categoryName = getIntent().getStringExtra("categoryName_key");

        // Same preferences file and key that onOptionsItemSelected writes, so the last chosen
        // layout carries over to the next visit.
        SharedPreferences sharedPrefs = getSharedPreferences("myfav", MODE_PRIVATE);
        spanCount = sharedPrefs.getInt("items_span_count", 2);
        oneColumnTitle = getResources().getString(StringRes.item_one_column);
        twoColumnTitle = getResources().getString(StringRes.item_two_column);

        // Must run before the rest of setup because it assigns toolbar, which the transition name
        // call further down uses.
        setupToolbarSpinner();

        if (!CategoryUtils.isCategoryEmpty(categoryId)) {
            String fragmentTag = "categoriesFragmentTag";
            // After recreation the platform FragmentManager restores the tagged fragment itself,
            // so a new one is added only when none is found; otherwise two lists would stack in
            // the container.
            if (getFragmentManager().findFragmentByTag(fragmentTag) == null) {
                CategoryListFragment categoryListFragment = CategoryListFragment.newInstance(categoryId, categoryName, spanCount);
                getFragmentManager().beginTransaction().add(ViewIds.items_fragment_container, categoryListFragment, fragmentTag).commit();
            }
            isEmpty = false;
        } else {
            findViewById(ViewIds.empty_content).setVisibility(View.VISIBLE);
            TextView categoryIsEmptyStr = (TextView) findViewById(ViewIds.category_is_empty_str);
            categoryIsEmptyStr.setText("Category \"" + categoryName + "\" is empty.");
            isEmpty = true;
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(ViewIds.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AddItemActivity.launchWithHelp(ItemsActivity.this, categoryId, categoryName, false);
            }
        });
        ViewCompat.setTransitionName(toolbar, "items:header:title");

        showHelpTooltip();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View tooltip = findViewById(ViewIds.help_tooltip_next_steps);
        if (tooltip.getVisibility() == View.VISIBLE) {
            tooltip.requestLayout();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        if (isEmpty) {
            return true;
        }

        getMenuInflater().inflate(MenuIds.menu_items, menu);

        // The inflated label is kept for a span count of 2; with 1 column the item is relabelled
        // to offer the two-column view, matching what onOptionsItemSelected sets after a toggle.
        MenuItem actionToggleCategoryView = menu.findItem(ViewIds.action_viewtype);
        if (spanCount == 1) {
            setMenuItemLabel(actionToggleCategoryView, twoColumnTitle, DrawableIds.ic_view_quilt_24dp);
        }
        ViewUtils.tintMenuItem(Color.WHITE, actionToggleCategoryView);

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.action_viewtype) {
            FragmentManager fm = getFragmentManager();
            // Without the list fragment there is nothing to re-lay out, so the tap is consumed and
            // nothing changes.
            CategoryListFragment categoryFragment = (CategoryListFragment) fm.findFragmentByTag("categoriesFragmentTag");
            if (categoryFragment == null) {
                return true;
            }

            // The title names the layout the tap switches to. Example: in two-column mode the
            // title is oneColumnTitle, so the tap sets spanCount to 1 and relabels the item with
            // twoColumnTitle and the quilt icon; the next tap goes back to 2.
            if (oneColumnTitle.equals(item.getTitle())) {
                spanCount = 1;
                setMenuItemLabel(item, twoColumnTitle, DrawableIds.ic_view_quilt_24dp);
            } else {
                spanCount = 2;
                setMenuItemLabel(item, oneColumnTitle, DrawableIds.ic_view_stream_24dp);
            }
            // The tint is applied again because setMenuItemLabel has just installed a fresh
            // drawable.
            ViewUtils.tintMenuItem(Color.WHITE, item);
            categoryFragment.setSpanCount(spanCount);

            SharedPreferences sharedPrefs = getSharedPreferences("myfav", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt("items_span_count", spanCount);
            // apply writes in the background; onCreate reads the value on the next visit.
            editor.apply();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void setupToolbarSpinner() {
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spinner = (Spinner) findViewById(ViewIds.spinner_toolbar);
        final List<Category> categories = CategoryDao.getAll();
        CategoryAdapter adapter = new CategoryAdapter(categories);
        spinner.setAdapter(adapter);
        // Selecting the current category here makes the listener fire once for it, which the id
        // check below ignores.
        spinner.setSelection(findCategoryPosition(categories));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Category selectedCategory = categories.get(position);

                // Recolours the selected label shown in the toolbar to white.
                TextView spinnerText = (TextView) spinner.findViewById(android.R.id.text1);
                if (spinnerText != null) {
                    spinnerText.setTextColor(Color.WHITE);
                }

                int selectedCategoryId = selectedCategory.id;
                // Reopening the same category is skipped, which also stops the initial selection
                // from launching a copy of this screen; a different category starts a new
                // ItemsActivity on top of this one.
                if (selectedCategoryId != categoryId) {
                    ItemsActivity.launch(ItemsActivity.this, selectedCategoryId, selectedCategory.name);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public final void setMenuItemLabel(MenuItem menuItem, String title, int drawableId) {
        menuItem.setTitle(title);
        menuItem.setIcon(ContextCompat.getDrawable(this, drawableId));
    }

    /**
     * Linear search by id that returns 0 when the id is not in the list. Example: ids [4, 7, 9]
     * with categoryId 7 give 1, and with categoryId 5 give 0.
     */
    public final int findCategoryPosition(List<Category> categories) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).id == categoryId) {
                return i;
            }
        }
        return 0;
    }

    @Override public void onRestart() {
        super.onRestart();
        // After another category is picked in the spinner, this screen stays in the back stack
        // with that category still selected; on return the selection is set back to this screen's
        // category, and the listener then sees the same id and does nothing.
        CategoryAdapter adapter = (CategoryAdapter) spinner.getAdapter();
        spinner.setSelection(findCategoryPosition(adapter.categories));
    }

    public final void showHelpTooltip() {
        // Runs only when launched with showHelp true; it shows the tooltip and stores false under
        // "show_help" in the shared preferences.
        if (getIntent().getBooleanExtra("showHelp_key", false)) {
            View tooltip = findViewById(ViewIds.help_tooltip_next_steps);
            tooltip.setVisibility(View.VISIBLE);

            TooltipUtils.showTooltip(tooltip);

            SharedPreferences sharedPrefs = getSharedPreferences("myfav", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("show_help", false);
            editor.apply();
        }
    }

    /**
     * Spinner adapter over the list from CategoryDao.getAll; its positions match the indices that
     * findCategoryPosition and the listener use, and each item id is simply the position.
     */
    public class CategoryAdapter extends BaseAdapter {
        public final List<Category> categories;

        public CategoryAdapter(List<Category> categories) {
            this.categories = categories;
        }

        @Override public int getCount() {
            return categories.size();
        }

        @Override public Object getItem(int position) {
            return categories.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * BaseAdapter reuses this view for the dropdown rows and the selected label, so both show
         * the category name in text1; convertView is recycled when given and inflated only
         * otherwise.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(LayoutIds.items_spinner_item_dropdown, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            String categoryName = getCategoryName(position);
            textView.setText(categoryName);

            return convertView;
        }

        public final String getCategoryName(int position) {
            Category category = (Category) getItem(position);
            return category.name;
        }
    }
}
