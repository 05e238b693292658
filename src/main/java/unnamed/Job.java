package unnamed;

import java.util.concurrent.CancellationException;

/**
 * The work a ReceiverContext belongs to, stored in it under KEY; once cancelled it is inactive.
 */
public interface Job {
    Object KEY = new Marker("Job");

    boolean isActive();

    CancellationException getCancellationException();
}
