package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * A LifecycleHolder that also hands out the StateRegistry used for saved state.
 */
public interface SavedStateHolder extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
