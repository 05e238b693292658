/*
 * An immutable NameValuePair whose getters return the name and value exactly as given, null
 * included.
 */
package unnamed;

/**
 * A name and a value as given.
 */
public class SimpleNameValuePair extends NameValuePair {
    public final String name;
    public final String value;

    public SimpleNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
