/*
 * Provides static SQLite access to collection items and their descriptors, always through the
 * shared AppDatabaseHelper instance. Reads run SELECT_ITEMS with an ordering or a filter, and
 * readItem turns each row into a CollectorItem by column position. create and update write the
 * item row, then pass the descriptor list to saveDescriptors. saveDescriptors copies newly picked
 * local images into the app folder through storeImage and writes each descriptor with its list
 * index as sort_order. It then gives the first image's loader address to the category as its
 * thumbnail. update first deletes stored descriptors that the given list does not contain.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes items with their descriptors.
 */
public abstract class ItemRepository {

    // Items with their category's name, read by readItem
    static final String SELECT_ITEMS = "SELECT item._id, item.category_id, item.name, category.name"
            + " FROM item JOIN category ON item.category_id = category._id";

    /**
     * All items, grouped by category in the order CategoryDao.getAll lists them (categories with
     * the same sort_order by id), a header row before each group.
     */
    public static List<CollectorItem> getAll() {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery(SELECT_ITEMS + " ORDER BY category.sort_order, category._id, item.sort_order, item._id", null);
        List<CollectorItem> result = new ArrayList<CollectorItem>();
        // Starts at -1 so that the first row's category gets a header, unless that category's id
        // is -1.
        int lastCategoryId = -1;
        while (cursor.moveToNext()) {
            CollectorItem item = readItem(cursor);
            // Rows arrive sorted by category, so a change of id starts a new group; for example,
            // category ids 3, 3, 5 give header 3, item, item, header 5, item. A header has only
            // its category fields set.
            if (item.categoryId != lastCategoryId) {
                CollectorItem header = new CollectorItem();
                header.categoryId = item.categoryId;
                header.categoryName = item.categoryName;
                result.add(header);
                lastCategoryId = item.categoryId;
            }
            result.add(item);
        }
        cursor.close();
        return result;
    }

    /**
     * The items of one category in their order.
     */
    public static List<CollectorItem> getByCategory(int categoryId) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
        // The id is passed as a bound argument, not spliced into the SQL text.
        Cursor cursor = db.rawQuery(SELECT_ITEMS + " WHERE item.category_id = ? ORDER BY item.sort_order, item._id",
                new String[]{ String.valueOf(categoryId) });
        List<CollectorItem> result = new ArrayList<CollectorItem>();
        while (cursor.moveToNext()) {
            result.add(readItem(cursor));
        }
        cursor.close();
        return result;
    }

    /**
     * The stored path or address of the item's first image, or null when it has none.
     */
    public static String getFirstImagePath(int itemId) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
        // Sorting by sort_order ascending with a limit of "1" picks the image descriptor with the
        // lowest sort_order.
        Cursor cursor = db.query("item_descriptor", new String[]{ "source_url" },
                "item_id=? AND type=?", new String[]{ String.valueOf(itemId), String.valueOf(ItemDescriptor.TYPE_IMAGE) },
                null, null, "sort_order ASC", "1");
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }

    /**
     * The column indexes follow the column order of SELECT_ITEMS: _id, category_id, item name,
     * category name. If that query's column order changes, these indexes must change with it.
     */
    static CollectorItem readItem(Cursor cursor) {
        CollectorItem item = new CollectorItem();
        item.id = cursor.getInt(0);
        item.categoryId = cursor.getInt(1);
        item.name = cursor.getString(2);
        item.categoryName = cursor.getString(3);
        return item;
    }

    public static CollectorItem create(String name, int categoryId, List<ItemDescriptor> descriptors, Context context) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getWritableDatabase();
        // One timestamp serves both columns, so a new row starts with created_at equal to
        // modified_at.
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("name", name);
        values.put("modified_at", now);
        values.put("created_at", now);
        CollectorItem item = new CollectorItem();
        // SQLiteDatabase.insert returns the new row id, or -1 on error.
        item.id = (int) db.insert("item", null, values);
        item.categoryId = categoryId;
        item.name = name;
        // Looks up the category name so the returned item carries the same fields readItem would
        // fill.
        item.categoryName = CategoryDao.getById(categoryId).name;
        // Descriptors are saved after the insert because new ones need item.id for their item_id.
        saveDescriptors(item, descriptors, context);
        return item;
    }

    public static void update(CollectorItem item, List<ItemDescriptor> descriptors, Context context) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", item.name);
        values.put("modified_at", System.currentTimeMillis());
        // Only name and modified_at change; category_id and created_at stay as stored.
        db.update("item", values, "_id=?", new String[]{ String.valueOf(item.id) });
        // Descriptors left out of the list were removed while editing
        for (ItemDescriptor stored : DescriptorLoader.loadDescriptors(item)) {
            // contains compares with ItemDescriptor.equals, which decides whether an edited entry
            // matches a stored one.
            if (!descriptors.contains(stored)) {
                DescriptorDeleter.deleteDescriptor(stored, item, context);
            }
        }
        // Runs after the deletes, so the remaining descriptors are renumbered 0 to n-1 by their
        // position in the list.
        saveDescriptors(item, descriptors, context);
    }

    /**
     * Inserts new descriptors and updates stored ones, in list order. A picked image is copied
     * from the cache to the collection's folder. The category takes its thumbnail from the item's
     * first image.
     */
    static void saveDescriptors(CollectorItem item, List<ItemDescriptor> descriptors, Context context) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getWritableDatabase();
        long now = System.currentTimeMillis();
        // Stays null until the first image descriptor in list order is reached; an item with no
        // images leaves the category's thumbnail as it was.
        String thumbPath = null;
        for (int i = 0; i < descriptors.size(); i++) {
            ItemDescriptor descriptor = descriptors.get(i);
            if (descriptor.isLocal && descriptor.imagePath.startsWith(PathPrefix.FILE_PREFIX)) {
                descriptor.imagePath = storeImage(context, descriptor.imagePath);
            }
            if (thumbPath == null && descriptor.isImage()) {
                thumbPath = PathPrefix.getFullPath(context, descriptor.imagePath);
            }
            ContentValues values = new ContentValues();
            values.put("type", descriptor.type);
            values.put("title", descriptor.title);
            values.put("source_url", descriptor.imagePath);
            values.put("video_id", descriptor.videoId);
            values.put("text", descriptor.text);
            // The list index becomes sort_order, so later reads return descriptors in this list's
            // order.
            values.put("sort_order", i);
            values.put("modified_at", now);
            // An id of -1 marks a descriptor not yet stored. The insert writes its new row id
            // back, so a later save updates it rather than inserting it again.
            if (descriptor.id == -1) {
                values.put("item_id", item.id);
                values.put("created_at", now);
                descriptor.id = (int) db.insert("item_descriptor", null, values);
            } else {
                db.update("item_descriptor", values, "_id=?", new String[]{ String.valueOf(descriptor.id) });
            }
        }
        if (thumbPath != null) {
            CategoryDao.updateThumbPath(item.categoryId, thumbPath);
        }
    }

    /**
     * Copies a picked image into the collection's folder and returns its stored name; on failure
     * the image keeps its picked path.
     */
    static String storeImage(Context context, String pickedPath) {
        File picked = new File(pickedPath.substring(PathPrefix.FILE_PREFIX.length()));
        // Prefixing the current time in milliseconds makes it unlikely that two picks with the
        // same file name clash, giving names like "<millis>_a.jpg".
        String name = System.currentTimeMillis() + "_" + picked.getName();
        File stored = new File(toFilePath(context, name));
        // Creates the parent folder so the copy has a place to write.
        stored.getParentFile().mkdirs();
        try {
            FileUtils.copy(picked, stored);
            return name;
        } catch (IOException e) {
            ExceptionLogger.log(e);
            return pickedPath;
        }
    }

    /**
     * The file path of a stored image.
     */
    static String toFilePath(Context context, String imagePath) {
        return PathPrefix.getFullPath(context, imagePath).substring(PathPrefix.FILE_PREFIX.length());
    }
}
