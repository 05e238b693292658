/*
 * Null-safe emptiness checks that treat null as empty for both lists and strings.
 */
package unnamed;

import java.util.List;

public abstract class ObjectUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
