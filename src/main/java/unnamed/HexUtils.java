package unnamed;

/**
 * Hex encoding of bytes, two lower-case characters a byte.
 */
public final class HexUtils {

    private HexUtils() {
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Encodes a hardware address; 6 bytes give 12 characters.
     */
    public static String encodeAddress(byte[] address) {
        return toHex(address);
    }
}
