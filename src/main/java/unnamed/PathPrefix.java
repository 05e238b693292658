package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files: the collection's files and the database backup, and the prefix
 * that turns a local file path into an address the image loader reads.
 */
public abstract class PathPrefix {

    /**
     * Put before a local file path so Universal Image Loader reads it as a file.
     */
    public static final String FILE_PREFIX = "file://";

    /**
     * The app's own folder on the shared storage. The collection's files and the backup live in it.
     */
    public static File getAppDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    /**
     * The one backup file that export writes and import reads; Help shows its path.
     */
    public static File getBackupFile(Context context) {
        return new File(new File(getAppDir(context), "backup"), "mydb");
    }

    /**
     * The image loader address of a file kept in the collection's folder. A path that is already
     * an address (file://, http://, ...) is given back as it is.
     */
    public static String getFullPath(Context context, String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return FILE_PREFIX + new File(getAppDir(context), path).getAbsolutePath();
    }
}
