/*
 * Contract that turns a JSONObject into a ParsedValue using a ParseContext.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonDeserializer {

    ParsedValue deserialize(final ParseContext ctx, final JSONObject json) throws JSONException;

}
