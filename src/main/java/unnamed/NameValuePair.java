package unnamed;

/**
 * Abstract name and value pair; of returns a SimpleNameValuePair holding both.
 */
public abstract class NameValuePair
{
	public abstract String getName();

	public abstract String getValue();

	public static NameValuePair of(String name, String value)
	{
		return new SimpleNameValuePair(name, value);
	}
}
