package unnamed;

import android.content.res.Resources;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

/**
 * Draws a copy of the drawable held in a TintConstantState with that state's tint and tint mode.
 */
public class TintDrawable extends DrawableWrapper {
    public final TintConstantState state;

    public TintDrawable(TintConstantState state, Resources resources) {
        super(state.hasConstantState() ? state.mConstantState.newDrawable(resources) : null);
        this.state = state;
        if (getWrappedDrawable() != null) {
            setTintList(state.mTint);
            setTintMode(state.mTintMode);
        }
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }
}
