/*
 * Shareable drawable state that pairs a wrapped ConstantState with a tint list and a tint mode;
 * newDrawable builds a TintDrawable from this state and the given resources.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class TintConstantState extends Drawable.ConstantState {
    public int mChangingConfigurations;
    public Drawable.ConstantState mConstantState;
    public ColorStateList mTint = null;
    public PorterDuff.Mode mTintMode = TintDefaults.DEFAULT_TINT_MODE;

    /**
     * A null source leaves the defaults: no wrapped state, no tint and the default tint mode.
     * Otherwise the fields are copied by reference, so the wrapped state and the tint list are
     * shared.
     */
    public TintConstantState(TintConstantState tintConstantState) {
        if (tintConstantState != null) {
            this.mChangingConfigurations = tintConstantState.mChangingConfigurations;
            this.mConstantState = tintConstantState.mConstantState;
            this.mTint = tintConstantState.mTint;
            this.mTintMode = tintConstantState.mTintMode;
        }
    }

    public boolean hasConstantState() {
        return this.mConstantState != null;
    }

    @Override
    public int getChangingConfigurations() {
        // Merges this state's own configuration flags with the wrapped state's flags by bitwise
        // OR, so a change that affects either is reported.
        return this.mChangingConfigurations
                | (this.mConstantState != null ? this.mConstantState.getChangingConfigurations() : 0);
    }

    @Override
    public Drawable newDrawable() {
        return newDrawable(null);
    }

    @Override
    public Drawable newDrawable(Resources resources) {
        return new TintDrawable(this, resources);
    }
}
