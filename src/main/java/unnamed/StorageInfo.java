package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * Storage figures for the crash report.
 */
public class StorageInfo {

    /**
     * Free and total space of the phone's data storage, e.g. "1.2 GB free of 8.0 GB".
     */
    public static String getPhoneStorage(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return Formatter.formatFileSize(context, stat.getAvailableBytes()) + " free of "
                + Formatter.formatFileSize(context, stat.getTotalBytes());
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
