package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the image a picker returned into a folder of the app.
 */
public abstract class ImageFileResolver {

    /**
     * @return the path of the copy, or null when the image could not be read or copied
     */
    public static String copyPickedImage(Context context, Intent data, String dir) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        File copy = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            FileUtils.copy(in, copy);
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            ExceptionLogger.log(e);
            copy.delete();
            return null;
        }
    }
}
