/*
 * Tells whether a category has no items by counting the rows of the item table whose category_id
 * equals the given id.
 */
package unnamed;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public abstract class CategoryUtils {

    public static boolean isCategoryEmpty(int categoryId) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, "item", "category_id=?",
                new String[]{ String.valueOf(categoryId) }) == 0;
    }
}
