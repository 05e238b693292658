package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Deletes one descriptor of an item, with its image file when the app keeps one.
 */
public abstract class DescriptorDeleter {

    public static boolean deleteDescriptor(ItemDescriptor descriptor, CollectorItem item, Context context) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getWritableDatabase();
        int deleted = db.delete("item_descriptor", "_id=? AND item_id=?",
                new String[]{ String.valueOf(descriptor.id), String.valueOf(item.id) });
        if (deleted > 0 && descriptor.isImage() && descriptor.isLocal) {
            new File(ItemRepository.toFilePath(context, descriptor.imagePath)).delete();
        }
        return deleted > 0;
    }
}
