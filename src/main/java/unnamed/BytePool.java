package unnamed;

/**
 * Pool of byte arrays that can be put back for reuse.
 */
public interface BytePool {
    void put(byte[] array);
}
