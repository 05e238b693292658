/*
 * Opens and creates the app's SQLite database "mydb" at schema version 15 through a process-wide
 * singleton. initialize must run before getInstance, which otherwise throws IllegalStateException.
 * onCreate builds three tables chained by cascading foreign keys (category to item to
 * item_descriptor), and onOpen switches foreign-key enforcement on so those cascades take effect.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AppDatabaseHelper extends android.database.sqlite.SQLiteOpenHelper {

    public static AppDatabaseHelper instance;

    public static AppDatabaseHelper getInstance() {
        if (instance == null)
            throw new IllegalStateException("DB not initialized");
        return instance;
    }

    public static void initialize(Context context) {
        // Keeps the application context instead of the one passed in, so the helper does not hold
        // an Activity; calling initialize again replaces the instance.
        instance = new AppDatabaseHelper(context.getApplicationContext());
    }

    public AppDatabaseHelper(Context context) {
        super(context, "mydb", null, 15);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Any existing tables are dropped first, so onCreate always starts from an empty schema.
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS item");
        db.execSQL("DROP TABLE IF EXISTS item_descriptor");
        // UNIQUE(name) makes a second category with the same name conflict on insert.
        db.execSQL("CREATE TABLE category(" +
                "_id INTEGER PRIMARY KEY, " +
                "name TEXT, " +
                "thumb_path TEXT, " +
                "sort_order INTEGER, " +
                "modified_at INTEGER, " +
                "created_at INTEGER, " +
                "UNIQUE(name)" +
                ");");
        db.execSQL("CREATE TABLE item(" +
                "_id INTEGER PRIMARY KEY, " +
                "category_id INTEGER, " +
                "name TEXT, " +
                "description TEXT, " +
                "thumb_key INTEGER, " +
                "sort_order INTEGER, " +
                "modified_at INTEGER, " +
                "created_at INTEGER, " +
                "FOREIGN KEY(category_id) REFERENCES category(_id) ON DELETE CASCADE" +
                ");");
        db.execSQL("CREATE TABLE item_descriptor(" +
                "_id INTEGER PRIMARY KEY, " +
                "item_id TEXT, " +
                "type INTEGER, " +
                "title TEXT, " +
                "source_url TEXT, " +
                "video_id TEXT, " +
                "text TEXT, " +
                "sort_order INTEGER, " +
                "modified_at INTEGER, " +
                "created_at INTEGER, " +
                "FOREIGN KEY(item_id) REFERENCES item(_id) ON DELETE CASCADE" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
        if (!db.isReadOnly())
        {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }
}
