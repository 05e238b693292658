package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The id is 32 upper-case hex characters: 12 for time, 4 for counter, 4 for pid and 12 for
 * address. Each instance keeps the id it built.
 */
public class TimeUuidGenerator {
    /** Counter incremented for each generated id. */
    public final static AtomicLong counter = new AtomicLong(0);

    /** Finalized UUID string. */
    public final String uuidString;

    /**
     * Constructor.
     *
     * @param macProvider provider for obtaining the MAC address
     */
    public TimeUuidGenerator(MacAddressProvider macProvider) {
        // Build an array of bytes representing the UUID for later conversion to a string.
        byte[] uuidBytes = new byte[10];

        // Byte layout: 0 to 5 hold the time, 6 and 7 the counter, and 8 and 9 the process id.
        fillTimestamp(uuidBytes);
        fillCounter(uuidBytes);
        fillProcessId(uuidBytes);

        // Gather components from the UUID byte array.
        String mac = HexUtils.encodeAddress(macProvider.getAddress());
        // The encoded address must be at least 12 characters long, or substring throws.
        String timePid = HexUtils.toHex(uuidBytes);

        // Inject components into string format.
        uuidString = String.format(
                Locale.US,
                "%s%s%s%s",
                timePid.substring(0,12),        // time -- first 6 bytes
                timePid.substring(12,16),       // counter
                timePid.subSequence(16, 20),    // pid
                mac.substring(0, 12)            // address
        ).toUpperCase(Locale.US);
    }

    /**
     * Gets the string representation of the generated UUID.
     */
    @Override
    public String toString() {
        return uuidString;
    }


    /**
     * Keeps the low 32 bits, most significant byte first, since ByteBuffer defaults to big-endian.
     * For example, 0x01020304 becomes 01 02 03 04.
     */
    public static byte[] intToBytes(final long value) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putInt((int)value);
        bb.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) bb).position(0);
        return bb.array();
    }

    /**
     * Keeps only the low 16 bits. For example, a pid of 70000 (0x11170) becomes 0x1170, and the
     * counter repeats every 65536 ids.
     */
    public static byte[] shortToBytes(final long value) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort((short)value);
        bb.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) bb).position(0);
        return bb.array();
    }

    public final void fillProcessId(byte[] bytes) {
        byte[] pid = shortToBytes(android.os.Process.myPid());
        bytes[8] = pid[0];
        bytes[9] = pid[1];
    }

    public final void fillCounter(byte[] bytes) {
        byte[] count = shortToBytes(counter.incrementAndGet());
        bytes[6] = count[0];
        bytes[7] = count[1];
    }

    public final void fillTimestamp(byte[] bytes) {
        long millis = new Date().getTime();
        // For example, 1234567 ms gives 1234 seconds with a remainder of 567. The remainder stays
        // within 0 to 999, so it fits in two bytes.
        long seconds = millis / 1000;
        int remainder = (int)(millis % 1000);

        // Pack seconds
        byte[] secBytes = intToBytes(seconds);
        bytes[0] = secBytes[0];
        bytes[1] = secBytes[1];
        bytes[2] = secBytes[2];
        bytes[3] = secBytes[3];

        // pack remainder
        byte[] remBytes = shortToBytes(remainder);
        bytes[4] = remBytes[0];
        bytes[5] = remBytes[1];
    }
}
