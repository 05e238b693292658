package unnamed;

/**
 * Callback that takes a result through onResult and exposes a Dispatcher.
 */
public interface ResultReceiver {

    Dispatcher getDispatcher();

    void onResult(Object result);
}
