/*
 * Asks for a category name and creates the category. newInstance stores the help flag in the
 * arguments, and onCreate reads it back, as false when there are no arguments. onCreateView shows
 * or hides the help text and wires both the keyboard's Done action and the done button to
 * addCategory. addCategory checks the name against CategoryDao, inserts it, opens ItemsActivity
 * with the new id and then dismisses; a refused name leaves the dialog open. onResume passes 0.9
 * to ViewUtils.setDialogSize.
 */
package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavex.collector.ui.item.ItemsActivity;

/**
 * Adds a category. A blank name or one already in use is refused with an error on the field; a
 * new one is stored and its items screen opened, with help when this dialog was shown with help.
 */
public class AddCategoryDialogFragment extends DialogFragment {
    public boolean showHelp;

    public static AddCategoryDialogFragment newInstance(boolean showHelp) {
        AddCategoryDialogFragment fragment = new AddCategoryDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showHelp", showHelp);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The name is trimmed before both checks and the insert, so "  Coins " is looked up and stored
     * as "Coins".
     */
    public void addCategory(EditText editText) {
        String name = editText.getText().toString().trim();
        if (name.isEmpty()) {
            editText.setError("Please specify category name");
        } else if (CategoryDao.getByName(name) != null) {
            editText.setError("Category '" + name + "' Exists");
        } else {
            // The id returned by the insert is what ItemsActivity opens.
            int id = CategoryDao.insertCategory(name);
            ItemsActivity.launchWithHelp(getActivity(), id, name, showHelp);
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Arguments are restored when the fragment is re-created, so the flag is read from them
        // rather than kept only in the field.
        showHelp = getArguments() != null && getArguments().getBoolean("showHelp");
        setStyle(STYLE_NO_TITLE, StyleIds.AppTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View dialogView = layoutInflater.inflate(LayoutIds.add_category_dialog, viewGroup, false);
        dialogView.findViewById(ViewIds.add_category_help).setVisibility(showHelp ? View.VISIBLE : View.GONE);
        final EditText editText = (EditText) dialogView.findViewById(ViewIds.category_name);
        editText.requestFocus();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions return false and are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addCategory(editText);
                    return true;
                }
                return false;
            }
        });
        dialogView.findViewById(ViewIds.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCategory(editText);
            }
        });
        return dialogView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.setDialogSize(getView(), getActivity(), 0.9f);
    }
}
