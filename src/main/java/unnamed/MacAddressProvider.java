package unnamed;

/**
 * Supplies the hardware address that TimeUuidGenerator puts in its ids.
 */
public interface MacAddressProvider {
    byte[] getAddress();
}
