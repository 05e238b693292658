package unnamed;

/**
 * A LifecycleHolder that also hands out the StateRegistry used for saved state.
 */
public interface SavedStateHolder extends LifecycleHolder {
    StateRegistry getSavedStateRegistry();
}
