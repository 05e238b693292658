/*
 * Shows one descriptor in a dialog: its image, its title (hidden when empty), and one button that
 * adds it to or removes it from the hosting AddItemActivity. The descriptor travels as a
 * Parcelable argument set in newInstance and read back in onCreate, so it comes back when the
 * fragment is recreated. The button's label and action are fixed when the view is built, from
 * whether the activity held the descriptor at that moment.
 */
package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsavex.collector.ui.item.AddItemActivity;

/**
 * Shows an image or video descriptor of AddItemActivity large, with its title, and offers to
 * remove it from the item when it is chosen, else to add it.
 */
public class ImageDescriptorDialog extends DialogFragment {
    public ItemDescriptor descriptor;

    /**
     * Use this rather than the constructor; a plain instance has no arguments, so reading them in
     * onCreate would fail.
     */
    public static ImageDescriptorDialog newInstance(ItemDescriptor descriptor) {
        ImageDescriptorDialog dialog = new ImageDescriptorDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("descriptor", descriptor);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        descriptor = getArguments().getParcelable("descriptor");
        setStyle(STYLE_NO_TITLE, StyleIds.AppTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(LayoutIds.descriptor_image_dialog, container, false);
        ImageLoader.getInstance().displayImage(PathPrefix.getFullPath(getActivity(),
                descriptor.getImagePath()), (ImageView) view.findViewById(ViewIds.descriptor_image));
        TextView title = (TextView) view.findViewById(ViewIds.descriptor_title);
        title.setText(descriptor.title);
        title.setVisibility(ObjectUtils.isEmpty(descriptor.title) ? View.GONE : View.VISIBLE);
        setupAction((Button) view.findViewById(ViewIds.descriptor_action), this, descriptor);
        return view;
    }

    /**
     * Remove when the activity holds the descriptor, else Add; the activity closes the dialog.
     */
    static void setupAction(Button button, DialogFragment dialog, final ItemDescriptor descriptor) {
        // The cast requires the dialog to be shown from AddItemActivity; any other host throws
        // ClassCastException here.
        final AddItemActivity activity = (AddItemActivity) dialog.getActivity();
        // chosen is read once, so if the activity's descriptors change while the dialog is open,
        // the button still does what its label showed.
        final boolean chosen = activity.containsDescriptor(descriptor);
        button.setText(chosen ? StringRes.remove : StringRes.add);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosen) {
                    activity.removeDescriptor(descriptor);
                } else {
                    activity.addDescriptor(descriptor);
                }
            }
        });
    }
}
