/*
 * Contract for writing request content to an output stream and reporting its MIME type.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentWriter
{
	public String getMimeType();

	public void writeTo(RequestContent requestContent, OutputStream outputStream) throws IOException;
}
