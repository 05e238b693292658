/*
 * Reads an item's rows from item_descriptor in sort_order and writes single-column edits back by
 * descriptor id. Loading builds ItemDescriptor objects from cursor columns by position, and every
 * edit also stamps modified_at with the current time.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an item's descriptors and saves edits of one descriptor.
 */
public abstract class DescriptorLoader {

    public static List<ItemDescriptor> loadDescriptors(CollectorItem item) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query("item_descriptor",
                new String[]{ "_id", "type", "title", "source_url", "video_id", "text" },
                "item_id=?", new String[]{ String.valueOf(item.id) }, null, null,
                "sort_order ASC");
        List<ItemDescriptor> result = new ArrayList<ItemDescriptor>(cursor.getCount());
        while (cursor.moveToNext()) {
            // Cursor indexes follow the projection order: 0 _id, 1 type, 2 title, 3 source_url, 4
            // video_id, 5 text, so changing the projection means changing these indexes too.
            ItemDescriptor descriptor = new ItemDescriptor(cursor.getInt(1));
            descriptor.id = cursor.getInt(0);
            descriptor.title = cursor.getString(2);
            descriptor.imagePath = cursor.getString(3);
            descriptor.videoId = cursor.getString(4);
            descriptor.text = cursor.getString(5);
            // Local images are stored by file name, web images by their address
            descriptor.isLocal = descriptor.imagePath != null && !descriptor.imagePath.contains("://");
            result.add(descriptor);
        }
        cursor.close();
        // An item with no rows gives an empty list, not null.
        return result;
    }

    public static int updateText(int id, String text) {
        return update(id, "text", text);
    }

    public static int updateTitle(int id, String title) {
        return update(id, "title", title);
    }

    /**
     * Returns the number of rows changed, so 0 means no descriptor has that id; both updateText
     * and updateTitle pass this count through unchanged.
     */
    private static int update(int id, String column, String value) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, value);
        values.put("modified_at", System.currentTimeMillis());
        return db.update("item_descriptor", values, "_id=?", new String[]{ String.valueOf(id) });
    }
}
