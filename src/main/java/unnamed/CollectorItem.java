/*
 * Carries an item's id, category id, name and category name, and flattens them to and from a
 * Parcel so an item can travel in an Intent or Bundle. writeToParcel and CREATOR handle the four
 * fields in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of a category. In the list ItemRepository.getAll returns, a header row (id -1, only
 * categoryName set) stands before each category's items.
 */
public class CollectorItem implements Parcelable {

    /**
     * The id stays -1 unless it is set, which is the id header rows carry.
     */
    public int id = -1;
    public int categoryId;
    public String name;
    public String categoryName;

    public CollectorItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(categoryId);
        dest.writeString(name);
        dest.writeString(categoryName);
    }

    public static final Creator<CollectorItem> CREATOR = new Creator<CollectorItem>() {
        @Override
        public CollectorItem createFromParcel(Parcel in) {
            // Fields are read in writeToParcel's order; name and categoryName may be null.
            CollectorItem item = new CollectorItem();
            item.id = in.readInt();
            item.categoryId = in.readInt();
            item.name = in.readString();
            item.categoryName = in.readString();
            return item;
        }

        @Override
        public CollectorItem[] newArray(int size) {
            return new CollectorItem[size];
        }
    };
}
