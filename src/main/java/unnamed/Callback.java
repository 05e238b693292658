package unnamed;

/**
 * Completion signal that carries no result and no error.
 */
public interface Callback {

  /** Called when the callback takes place */
  void onComplete();
}
