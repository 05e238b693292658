/*
 * Shows the items of the category whose id is in the arguments as a RecyclerView grid. onCreate
 * takes the column count from the arguments, or a saved count after re-creation. onCreateView
 * builds the grid. onStart reloads the items from ItemRepository, along with each item's first
 * image path in a parallel list, and then refreshes the adapter. setSpanCount lets the host change
 * the columns at any time, and onSaveInstanceState keeps that choice.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsavex.collector.ui.itemdesc.ItemDescriptorsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one category's items: each cell shows the item's name and, when it has one, its first
 * image. A tap opens the item's descriptors. The grid has spanCount columns.
 */
public class CategoryListFragment extends Fragment {

    public final List<CollectorItem> items = new ArrayList<CollectorItem>();
    // The first image of each item, at the item's index; null where it has none
    public final List<String> imagePaths = new ArrayList<String>();
    public GridLayoutManager layoutManager;
    public int spanCount;

    public static CategoryListFragment newInstance(int categoryId, String categoryName, int spanCount) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        args.putInt("spanCount", spanCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spanCount = getArguments().getInt("spanCount");
        if (savedInstanceState != null) {
            // The saved value wins because setSpanCount may have changed the count after the
            // arguments were written; the arguments' value is the fallback when the key is absent.
            spanCount = savedInstanceState.getInt("spanCount", spanCount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(LayoutIds.category_list_fragment, container, false);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ItemAdapter());
        return recyclerView;
    }

    /**
     * Reads the items each time the screen comes to the front, so edits made in the viewer show.
     */
    @Override
    public void onStart() {
        super.onStart();
        items.clear();
        imagePaths.clear();
        // items and imagePaths are filled in the same loop, one entry each per item, so a single
        // position indexes both.
        for (CollectorItem item : ItemRepository.getByCategory(getArguments().getInt("categoryId"))) {
            items.add(item);
            // ItemRepository is queried once per item for its first image.
            imagePaths.add(ItemRepository.getFirstImagePath(item.id));
        }
        ((RecyclerView) getView()).getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("spanCount", spanCount);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        // Before onCreateView there is no layout manager; the value is then only stored, and the
        // grid is built with it.
        if (layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.category_list_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            holder.item = items.get(position);
            holder.name.setText(holder.item.name);
            String imagePath = imagePaths.get(position);
            // A null path hides the image, leaving only the name in the cell.
            if (imagePath != null) {
                holder.image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(PathPrefix.getFullPath(getActivity(), imagePath), holder.image);
            } else {
                // Cancelling stops an earlier load for this recycled view from showing an image on
                // an item that has none.
                ImageLoader.getInstance().cancelDisplayTask(holder.image);
                holder.image.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;
        /**
         * This field is updated on each bind, and the click listener reads it at tap time, so the
         * tap opens the item currently shown.
         */
        public CollectorItem item;

        public ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(ViewIds.item_cell_image);
            name = (TextView) itemView.findViewById(ViewIds.item_cell_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole CollectorItem is passed to ItemDescriptorsActivity, which is
                    // possible because it is Parcelable.
                    ItemDescriptorsActivity.launch(getActivity(), item);
                }
            });
        }
    }
}
