package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public abstract class FileUtils {

    /**
     * Copies src over dst, replacing what dst held.
     */
    public static void copy(File src, File dst) throws IOException {
        copy(new FileInputStream(src), dst);
    }

    /**
     * Copies in to dst, replacing what dst held, and closes in.
     */
    public static void copy(InputStream in, File dst) throws IOException {
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
