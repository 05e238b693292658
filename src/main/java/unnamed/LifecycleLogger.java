package unnamed;

/**
 * Logs lifecycle calls of one component, as "name.call" under a tag.
 */
public class LifecycleLogger {

    public final String tag;
    public final String name;

    public LifecycleLogger(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public void log(String msg) {
        Logger.log(tag, name + "." + msg);
    }

    public void logWithArgument(String msg, String argumentName, Object value) {
        Logger.log(tag, name + "." + msg + " " + argumentName + "=" + value);
    }
}
