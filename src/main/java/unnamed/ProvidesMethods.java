/*
 * Each call to provideService builds a new Service instance.
 */
package unnamed;

/**
 * The provides-methods behind Provider.
 */
public final class ProvidesMethods {

    private ProvidesMethods() {
    }

    public static Service provideService() {
        return new Service();
    }
}
