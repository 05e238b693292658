package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * A LifecycleOwner that also hands out the SavedStateRegistry used for saved state.
 */
public interface SavedStateHolder extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
