package unnamed;

import java.util.concurrent.CancellationException;

/**
 * The work a Dispatcher belongs to, stored in it under KEY; once cancelled it is inactive.
 */
public interface Job {
    Object KEY = new Marker("Job");

    boolean isActive();

    CancellationException getCancellationException();
}
