/*
 * Abstract, empty base class that makes its subclasses Java Serializable.
 */
package unnamed;

import java.io.Serializable;

public abstract class BaseSerializable implements Serializable {
}
