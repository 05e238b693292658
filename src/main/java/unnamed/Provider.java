/*
 * A single shared Supplier whose provide passes ProvidesMethods.provideService through
 * Preconditions.checkNotNull. It supplies the message to use when the result is null and casts the
 * value to Service.
 */
package unnamed;

public final class Provider implements Supplier {

    @Override
    public Service provide() {
        return createService();
    }

    public static Service createService() {
        return (Service) Preconditions.checkNotNull(ProvidesMethods.provideService(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static Provider getInstance() {
        return Holder.getInstance();
    }

    /**
     * Holder's static field is set when the class is first used, which happens through
     * getInstance, so the instance is created lazily and exactly once.
     */
    public static abstract class Holder {
        public static final Provider INSTANCE = new Provider();

        public static Provider getInstance() {
            return INSTANCE;
        }
    }
}
