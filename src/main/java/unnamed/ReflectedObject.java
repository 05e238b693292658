package unnamed;

/**
 * Object a ReflectiveFactory builds; a type only.
 */
public interface ReflectedObject {
}
