/*
 * Shows the categories from CategoryDao in a RecyclerView grid and keeps one shared list, the
 * adapter and the database in step. onCreateView builds the GridLayoutManager with the current
 * spanCount and attaches an ItemTouchHelper. Its onMove reorders the list cell by cell, and its
 * clearView writes the whole list's order back. Then refresh loads the list. Each holder keeps the
 * Category it was last bound to, so its tap and popup menu act on that object. Renames return
 * through onActivityResult from CategoryEditDialog. Deletes go to the database first and change
 * the list only when a row was removed.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsavex.collector.ui.item.ItemsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid of the categories in their sort order. A tap opens the category's items; each cell's menu
 * renames (CategoryEditDialog, with this fragment as target) or deletes it; a long press drags it
 * to a new place, which is stored as the new sort order. The zoom menu items change how many
 * categories a row holds.
 */
public class CategoriesFragment extends Fragment {

    /**
     * onActivityResult matches this request code to recognise a result from the rename dialog.
     */
    public static final int REQUEST_RENAME = 1;
    /**
     * These bounds limit spanCount; a zoom item pressed at a bound falls through to the
     * superclass.
     */
    public static final int MIN_SPAN_COUNT = 1;
    public static final int MAX_SPAN_COUNT = 4;

    /**
     * The adapter, the drag callback and the menu actions all use this list. It is cleared and
     * refilled in place, so it stays the object the adapter reads.
     */
    public final List<Category> categories = new ArrayList<Category>();
    public CategoryAdapter adapter;
    public GridLayoutManager layoutManager;
    public ItemTouchHelper.Callback dragCallback;
    /**
     * The column count lives in the fragment, so a re-created view starts at the last zoom level
     * for as long as this fragment instance lives.
     */
    public int spanCount = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The zoom items are in the activity's menu; this fragment handles them.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(LayoutIds.categories_fragment, container, false);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);
        // The drag flags allow moves in all four grid directions. The swipe flags are 0, so
        // swiping is off and onSwiped has nothing to do.
        dragCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                moveCategory(from.getAdapterPosition(), to.getAdapterPosition());
                // Returning true tells ItemTouchHelper the move was applied, so it keeps following
                // the drag from the new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // The drag ended: the shown order becomes the stored one.
                CategoryDao.updateSortOrder(categories);
            }
        };
        new ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView);
        // The adapter is set before refresh runs, so refresh can notify it.
        refresh();
        return recyclerView;
    }

    /**
     * Reloads the categories from the database.
     */
    public void refresh() {
        categories.clear();
        categories.addAll(CategoryDao.getAll());
        // refresh can run before the view exists; the list is then only filled, and the adapter
        // reads it once it is created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves a category within the shown list, one step at a time, as a drag passes over cells.
     */
    public void moveCategory(int from, int to) {
        // Swapping neighbours shifts each category between the two positions by one. Moving 0 to 2
        // turns A B C into B C A, the same result as a remove followed by an insert.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(categories, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(categories, i, i - 1);
            }
        }
        // notifyItemMoved animates the single move instead of rebinding the whole grid.
        adapter.notifyItemMoved(from, to);
    }

    public void renameCategory(Category category) {
        CategoryEditDialog dialog = CategoryEditDialog.newInstance(category);
        dialog.setTargetFragment(this, REQUEST_RENAME);
        dialog.show(getFragmentManager(), "categoryEditDialogTag");
    }

    public void deleteCategory(Category category) {
        // The category's items go with it through the foreign key's ON DELETE CASCADE.
        if (CategoryDao.deleteCategory(category.id) > 0) {
            // Category, as shown, does not override equals, so indexOf finds the very object the
            // holder was bound to.
            int position = categories.indexOf(category);
            categories.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is checked for null before the parcelled category is read from it.
        if (requestCode == REQUEST_RENAME && resultCode == Activity.RESULT_OK && data != null) {
            Category renamed = data.getParcelableExtra("category");
            // Entries are matched by id because the returned Category is a new object rebuilt from
            // a Parcel. Only the name is copied, onto every entry with that id.
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).id == renamed.id) {
                    categories.get(i).name = renamed.name;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Zooming in shows fewer, larger categories per row.
        if (id == ViewIds.action_zoom_in && spanCount > MIN_SPAN_COUNT) {
            // The pre-decrement changes the field before it is passed, so the layout manager and
            // spanCount stay equal; for example, 2 becomes 1.
            layoutManager.setSpanCount(--spanCount);
            return true;
        }
        if (id == ViewIds.action_zoom_out && spanCount < MAX_SPAN_COUNT) {
            // The pre-increment keeps the field and the layout manager equal; for example, 4 is
            // the most, reached from 3.
            layoutManager.setSpanCount(++spanCount);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.categories_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(CategoryHolder holder, int position) {
            Category category = categories.get(position);
            holder.category = category;
            holder.name.setText(category.name);
            // The stored thumbnail path is expanded through PathPrefix.getFullPath before loading.
            if (category.thumbPath != null) {
                ImageLoader.getInstance().displayImage(
                        PathPrefix.getFullPath(getActivity(), category.thumbPath), holder.thumb);
            } else {
                // Cancelling first stops a load still running for this recycled view from
                // replacing the placeholder.
                ImageLoader.getInstance().cancelDisplayTask(holder.thumb);
                holder.thumb.setImageResource(DrawableIds.no_image);
            }
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView name;
        /**
         * This field is set on every bind, so the listeners, created once per holder, act on the
         * category currently shown.
         */
        public Category category;

        public CategoryHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(ViewIds.category_thumb);
            name = (TextView) itemView.findViewById(ViewIds.category_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemsActivity.launch(getActivity(), category.id, category.name);
                }
            });
            final View more = itemView.findViewById(ViewIds.category_more);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(getActivity(), more);
                    popup.inflate(MenuIds.menu_category_cell);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == ViewIds.action_rename_category) {
                                renameCategory(category);
                            } else {
                                deleteCategory(category);
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }
    }
}
