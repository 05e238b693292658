/*
 * Holds one category row's fields and flattens them to and from a Parcel. writeToParcel writes id,
 * name, thumbPath, sortOrder, modifiedAt and createdAt in that order. The Parcel constructor,
 * reached through CREATOR, reads them back in the same order. Adding or reordering a field needs
 * the same change on both sides.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category (collection) row of the category table. Parcelable, so it can travel in a Bundle or
 * an Intent (CategoryEditDialog's arguments and result).
 */
public class Category implements Parcelable {

    public int id;
    public String name;
    public String thumbPath;
    public int sortOrder;
    public long modifiedAt;
    public long createdAt;

    public Category() {
    }

    public Category(int id, String name, String thumbPath, int sortOrder, long modifiedAt, long createdAt) {
        this.id = id;
        this.name = name;
        this.thumbPath = thumbPath;
        this.sortOrder = sortOrder;
        this.modifiedAt = modifiedAt;
        this.createdAt = createdAt;
    }

    /**
     * The reads must match writeToParcel's order and types exactly; a mismatch shifts every later
     * field.
     */
    protected Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumbPath = in.readString();
        sortOrder = in.readInt();
        modifiedAt = in.readLong();
        createdAt = in.readLong();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumbPath);
        dest.writeInt(sortOrder);
        dest.writeLong(modifiedAt);
        dest.writeLong(createdAt);
    }
}
