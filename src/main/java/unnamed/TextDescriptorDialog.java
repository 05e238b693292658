/*
 * A dialog fragment that shows a note descriptor's text with one action button. newInstance stores
 * the descriptor in the arguments bundle as a Parcelable. onCreate reads it back into the
 * descriptor field, and onCreateView fills the text view and passes the button to
 * ImageDescriptorDialog.setupAction.
 */
package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows a note descriptor of AddItemActivity and offers to remove it from the item when it is
 * chosen, else to add it.
 */
public class TextDescriptorDialog extends DialogFragment {
    public ItemDescriptor descriptor;

    public static TextDescriptorDialog newInstance(ItemDescriptor descriptor) {
        TextDescriptorDialog dialog = new TextDescriptorDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("descriptor", descriptor);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reading from the arguments bundle restores the descriptor when the system recreates the
        // fragment.
        descriptor = getArguments().getParcelable("descriptor");
        setStyle(STYLE_NO_TITLE, StyleIds.AppTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Runs after onCreate, so descriptor is already set here.
        View view = inflater.inflate(LayoutIds.descriptor_text_dialog, container, false);
        ((TextView) view.findViewById(ViewIds.descriptor_text)).setText(descriptor.text);
        ImageDescriptorDialog.setupAction((Button) view.findViewById(ViewIds.descriptor_action),
                this, descriptor);
        return view;
    }
}
