package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list of item descriptors: images and videos show their thumbnail, a note its
 * text. A tap tells the OnMediaActionListener the position, IMAGE for a thumbnail (NOTE for a
 * note), the descriptor and the tapped view. The selected cell is marked; when the list is
 * scrolled to its end the load-more action runs.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> {

    private final OnMediaActionListener listener;
    private List<ItemDescriptor> items = new ArrayList<ItemDescriptor>();
    private int itemSize;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private Runnable loadMoreAction;

    public MediaAdapter(OnMediaActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ItemDescriptor> items) {
        this.items = items == null ? new ArrayList<ItemDescriptor>()
                : new ArrayList<ItemDescriptor>(items);
        notifyDataSetChanged();
    }

    public List<ItemDescriptor> getItems() {
        return items;
    }

    public void addItem(ItemDescriptor item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void appendItems(List<ItemDescriptor> more) {
        int start = items.size();
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void removeItem(ItemDescriptor item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Width and height of a cell in pixels; 0 or less keeps the layout's size.
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous >= 0 && previous < items.size()) {
            notifyItemChanged(previous);
        }
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position);
        }
    }

    /**
     * Run when the last cell is shown, to fetch more entries.
     */
    public void setLoadMoreAction(Runnable loadMoreAction) {
        this.loadMoreAction = loadMoreAction;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.media_cell, parent,
                false);
        if (itemSize > 0) {
            view.getLayoutParams().width = itemSize;
            view.getLayoutParams().height = itemSize;
        }
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(final MediaHolder holder, int position) {
        final ItemDescriptor descriptor = items.get(position);
        // the selected cell gets a coloured border (the cell's padding)
        holder.itemView.setBackgroundColor(position == selectedPosition ? ContextCompat.getColor(
                holder.itemView.getContext(), ColorIds.colorAccent) : Color.TRANSPARENT);
        if (descriptor.hasImage()) {
            holder.image.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(PathPrefix.getFullPath(holder.itemView
                    .getContext(), descriptor.getImagePath()), holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(descriptor.text);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (at == RecyclerView.NO_POSITION) {
                    return;
                }
                if (descriptor.hasImage()) {
                    listener.onMediaAction(at, MediaType.IMAGE, descriptor, holder.image);
                } else {
                    listener.onMediaAction(at, MediaType.NOTE, descriptor, holder.text);
                }
            }
        });
        if (position == items.size() - 1 && loadMoreAction != null) {
            loadMoreAction.run();
        }
    }

    /**
     * The views of one cell.
     */
    public static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        MediaHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(ViewIds.media_image);
            text = (TextView) view.findViewById(ViewIds.media_text);
        }
    }
}
