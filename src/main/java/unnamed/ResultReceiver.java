package unnamed;

/**
 * Callback that takes a result through onResult and exposes a ReceiverContext.
 */
public interface ResultReceiver {

    ReceiverContext getContext();

    void onResult(Object result);
}
