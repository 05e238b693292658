package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the system picker for one image; the activity gets it in onActivityResult.
 */
public abstract class ImagePickerUtils {

    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
