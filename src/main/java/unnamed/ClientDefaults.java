package unnamed;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

/**
 * Both instances are created once, when the class loads, and are shared by every caller.
 */
public abstract class ClientDefaults {
    /** Global instance of the HTTP transport. */
    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();

    /** Global instance of the JSON factory. */
    public static final JsonFactory JSON_FACTORY = new GsonFactory();
}
