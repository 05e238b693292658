package unnamed;

/**
 * The service Provider hands out.
 */
public class Service {
}
