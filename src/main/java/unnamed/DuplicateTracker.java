/*
 * Wraps a source or target value and records names passed to markSeen, reporting whether each one
 * repeats. The first two distinct names are held in plain fields, and a HashSet is allocated only
 * when a third distinct name arrives. reset clears all of that state.
 */
package unnamed;

import java.util.HashSet;

public class DuplicateTracker {
    public final Object value;
    public String first;
    public String second;
    public HashSet<String> seen;

    public DuplicateTracker( final Object value) {
        this.value = value;
    }

    public static DuplicateTracker forSource(DataSource value) {
        return new DuplicateTracker(value);
    }

    public static DuplicateTracker forTarget(DataTarget value) {
        return new DuplicateTracker(value);
    }

    /**
     * The copy shares the wrapped value but starts with no names seen.
     */
    public DuplicateTracker copy() {
        return new DuplicateTracker(this.value);
    }

    public Object getValue() {
        return this.value;
    }

    // Returns true if the name was already seen; the first two names are kept without a set
    public boolean markSeen(final String name) {
        // Example: "a" and "b" fill the two fields and return false, and "a" again returns true.
        // "c" then creates the set {a, b}, adds itself and returns false; "c" again finds itself
        // in the set and returns true.
        if (this.first == null) {
            this.first = name;
            return false;
        } else if (name.equals(this.first)) {
            return true;
        } else if (this.second == null) {
            this.second = name;
            return false;
        } else if (name.equals(this.second)) {
            return true;
        } else {
            if (this.seen == null) {
                this.seen = new HashSet<>(16);
                this.seen.add(this.first);
                this.seen.add(this.second);
            }
            final boolean added = this.seen.add(name);
            return !added;
        }
    }

    public void reset() {
        this.first = null;
        this.second = null;
        this.seen = null;
    }

}
