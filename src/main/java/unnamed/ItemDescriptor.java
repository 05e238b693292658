package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One piece of an item: an image (a local file or a web address), a video or a note. Stored as a
 * row of item_descriptor.
 */
public class ItemDescriptor implements Parcelable {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_NOTE = 3;

    public int id = -1;
    public int type;
    public String title;
    // The note's text
    public String text;
    public String videoId;
    // An image's path or address; for a video, its thumbnail's address (column source_url)
    public String imagePath;
    // True for an image picked from the device
    public boolean isLocal;

    public ItemDescriptor(int type) {
        this.type = type;
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public boolean isNote() {
        return type == TYPE_NOTE;
    }

    public boolean isPlayable() {
        return isVideo() && videoId != null;
    }

    /**
     * Images and videos show a picture, notes only text.
     */
    public boolean hasImage() {
        return !isNote();
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ItemDescriptor)) {
            return false;
        }
        ItemDescriptor other = (ItemDescriptor) o;
        // A stored descriptor stays the same one while its note or path is edited
        if (id != -1 || other.id != -1) {
            return id == other.id;
        }
        return type == other.type && Objects.equals(imagePath, other.imagePath)
                && Objects.equals(videoId, other.videoId) && Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return id != -1 ? id : Objects.hash(type, imagePath, videoId, text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(videoId);
        dest.writeString(imagePath);
        dest.writeInt(isLocal ? 1 : 0);
    }

    public static final Creator<ItemDescriptor> CREATOR = new Creator<ItemDescriptor>() {
        @Override
        public ItemDescriptor createFromParcel(Parcel in) {
            ItemDescriptor descriptor = new ItemDescriptor(0);
            descriptor.id = in.readInt();
            descriptor.type = in.readInt();
            descriptor.title = in.readString();
            descriptor.text = in.readString();
            descriptor.videoId = in.readString();
            descriptor.imagePath = in.readString();
            descriptor.isLocal = in.readInt() == 1;
            return descriptor;
        }

        @Override
        public ItemDescriptor[] newArray(int size) {
            return new ItemDescriptor[size];
        }
    };
}
