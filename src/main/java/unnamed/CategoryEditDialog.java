/*
 * Renames a category passed in the dialog's arguments: newInstance stores it in a bundle, onCreate
 * reads it back, and onCreateView fills an edit field with its current name. The keyboard's done
 * action and the done button both call saveCategory. saveCategory checks the trimmed name against
 * the current name and against existing categories, then writes it through CategoryDao. It reports
 * the updated category to the target fragment before dismissing, so a target fragment has to be
 * set for a successful save.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class CategoryEditDialog extends DialogFragment {
    public Category category;

    public static CategoryEditDialog newInstance(Category category) {
        CategoryEditDialog categoryEditDialog = new CategoryEditDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("categoryKey", category);
        categoryEditDialog.setArguments(bundle);
        return categoryEditDialog;
    }

    /**
     * Blank input does nothing and the dialog stays open, and an unchanged name only dismisses.
     * For example, " Books " trims to "Books", and if another category already has that name the
     * field shows the exists error instead of saving.
     */
    public void saveCategory(EditText editText) {
        String name = editText.getText().toString().trim();
        if (!name.isEmpty()) {
            if (name.equals(this.category.name)) {
                dismiss();
            } else if (CategoryDao.getByName(name) == null) {
                // Only a positive count of updated rows counts as success; zero falls through to
                // the invalid-value error below.
                if (CategoryDao.updateName(this.category.id, name) > 0) {
                    // The local object is renamed only after the database write succeeds, so the
                    // intent carries the new name.
                    this.category.name = name;
                    Intent intent = new Intent();
                    intent.putExtra("category", this.category);
                    // The target fragment receives the renamed category.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    dismiss();
                    return;
                }
                editText.setError("Invalid value, try another one");
            } else {
                editText.setError("Category '" + name + "' Exists");
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, category stays null while onCreateView reads category.name, so the
        // dialog has to be created through newInstance.
        if (getArguments() != null) {
            this.category = getArguments().getParcelable("categoryKey");
        }
        setStyle(STYLE_NO_TITLE, StyleIds.AppTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(LayoutIds.category_edit_dialog, viewGroup, false);
        final EditText editText = (EditText) rootView.findViewById(ViewIds.category_name);
        editText.setText(this.category.name);
        editText.requestFocus();
        // The keyboard opens with the focused field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Masking with IME_MASK_ACTION keeps only the action bits, so extra IME flags
                // don't stop a DONE match. Returning false lets the editor go on with its default
                // handling.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                    CategoryEditDialog.this.saveCategory(editText);
                }
                return false;
            }
        });
        rootView.findViewById(ViewIds.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryEditDialog.this.saveCategory(editText);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is resized on each resume, with a factor of 0.9 passed to
        // ViewUtils.setDialogSize.
        ViewUtils.setDialogSize(getView(), getActivity(), 0.9f);
    }
}
