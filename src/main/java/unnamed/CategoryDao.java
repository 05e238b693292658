/*
 * Static helpers that read and write the category table through the shared AppDatabaseHelper
 * database. A row holds an id, name, thumbnail path, sort order, and modified and created times in
 * milliseconds. getAll returns rows ordered by sort_order, which insertCategory and
 * updateSortOrder assign. Lookups return an empty list or null when nothing matches, and each
 * cursor is closed before a normal return.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryDao {

    /**
     * Returns the new row id from executeInsert narrowed to int; a failed insert gives -1.
     */
    public static int insertCategory(String name) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getWritableDatabase();
        // One timestamp fills both modified_at and created_at, so they are equal on a new row.
        long createdAt = System.currentTimeMillis();
        // New categories go after the current highest sort order
        SQLiteStatement statement = db.compileStatement(
                "INSERT INTO category (name, sort_order, modified_at, created_at) VALUES (?, ifnull((select max(sort_order) from category), 0) + 1, ?, ?)");
        // The placeholders are name, then modified_at, then created_at; sort_order is computed in
        // SQL. An empty table gives ifnull(null, 0) + 1 = 1, and a highest order of 4 gives 5.
        statement.bindString(1, name);
        statement.bindLong(2, createdAt);
        statement.bindLong(3, createdAt);
        // The statement is closed even when the insert throws.
        try {
            return (int) statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    /**
     * Returns true when the table has no rows or the query gives no cursor.
     */
    public static boolean isEmpty() {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query("category", new String[]{ "_id" }, null, null, null, null, null);
        if (cursor == null) {
            return true;
        }
        boolean res = cursor.getCount() <= 0;
        cursor.close();
        return res;
    }

    /**
     * A negative id returns -1 without opening the database; otherwise the result is the number of
     * rows deleted, which is 0 when none match.
     */
    public static int deleteCategory(int id) {
        if (id < 0) {
            return -1;
        }
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getWritableDatabase();
        return db.delete("category", "_id=?",
                new String[]{ String.valueOf(id) });
    }

    public static List<Category> getAll() {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query("category",
                new String[]{ "_id", "name",
                        "thumb_path", "sort_order",
                        "modified_at", "created_at" },
                null, null, null, null, "sort_order ASC");
        // A missing cursor yields an empty list rather than null.
        if (cursor == null) {
            return new ArrayList<Category>();
        }

        List<Category> result = new ArrayList<Category>(cursor.getCount());
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                // Column indexes are looked up by name on each row, so these names must match the
                // projection above.
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String thumbPath = cursor.getString(cursor.getColumnIndex("thumb_path"));
                int sortOrder = cursor.getInt(cursor.getColumnIndex("sort_order"));
                long updatedAt = cursor.getLong(cursor.getColumnIndex("modified_at"));
                long createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
                result.add(new Category(id, name, thumbPath, sortOrder, updatedAt, createdAt));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }

    /**
     * Returns null when no row has this id.
     */
    public static Category getById(int id) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query("category",
                new String[]{ "_id", "name",
                        "thumb_path", "sort_order",
                        "modified_at", "created_at" }, "_id=?",
                new String[]{ String.valueOf(id) }, null, null, null);

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null)
                cursor.close();
            return null;
        }

        Category category = null;
        if (cursor.moveToFirst()) {
            category = new Category();
            // The id comes from the argument, since the WHERE clause matched exactly that value.
            category.id = id;
            category.name = cursor.getString(cursor.getColumnIndex("name"));
            category.thumbPath = cursor.getString(cursor.getColumnIndex("thumb_path"));
            category.sortOrder = cursor.getInt(cursor.getColumnIndex("sort_order"));
            category.modifiedAt = cursor.getLong(cursor.getColumnIndex("modified_at"));
            category.createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
        }
        cursor.close();
        return category;
    }

    /**
     * Reads only _id and name, so the other Category fields keep their defaults. If several rows
     * share the name, the first row the cursor returns is used.
     */
    public static Category getByName(String name) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query("category",
                new String[]{ "_id", "name" },
                "name=?",
                new String[]{ name }, null, null, null);

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null)
                cursor.close();
            return null;
        }

        Category category = null;
        if (cursor.moveToFirst()) {
            category = new Category();
            category.id = cursor.getInt(cursor.getColumnIndex("_id"));
            category.name = name;
        }
        cursor.close();
        return category;
    }

    /**
     * Returns the number of rows changed. Under CONFLICT_IGNORE, a row whose update would break a
     * constraint is skipped instead of raising an error.
     */
    public static int updateName(int id, String name) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getWritableDatabase();
        long updatedAt = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("modified_at", updatedAt);
        return db.updateWithOnConflict("category", values,
                "_id=?", new String[]{ String.valueOf(id) }, SQLiteDatabase.CONFLICT_IGNORE);
    }

    // Sort order follows the list position, starting at 1
    public static void updateSortOrder(List<Category> categories) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getWritableDatabase();
        if (categories.isEmpty()) {
            return;
        }
        // Builds one UPDATE so all rows change in a single statement. Example: ids [7, 3] give
        // CASE WHEN _id=7 THEN 1 WHEN _id=3 THEN 2 ELSE sort_order END, and rows not in the list
        // keep their order.
        String query = "UPDATE category SET sort_order=CASE ";
        for (int i = 0; i < categories.size(); ++i) {
            Category c = categories.get(i);
            query += " WHEN _id=" + c.id+ " THEN " + (i + 1);
        }
        query += " ELSE sort_order END";
        db.execSQL(query);
    }

    /**
     * Same write pattern as updateName, but the count of changed rows is discarded.
     */
    public static void updateThumbPath(int id, String thumbPath) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getWritableDatabase();
        long updatedAt = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("thumb_path", thumbPath);
        values.put("modified_at", updatedAt);
        db.updateWithOnConflict("category", values,
                "_id=?", new String[]{ String.valueOf(id) }, SQLiteDatabase.CONFLICT_IGNORE);
    }

}
