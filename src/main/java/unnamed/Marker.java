package unnamed;

/**
 * A named unique value used as a sentinel.
 */
public final class Marker {
    public final String name;

    public Marker(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
