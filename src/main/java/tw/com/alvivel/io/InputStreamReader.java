/*
 * Reads an input stream to its end and returns every byte as one array, copying through an
 * 8192-byte buffer.
 */
package tw.com.alvivel.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * From inputStream read all byte[]
 */
public class InputStreamReader {

	public static byte[] read(InputStream in) throws IOException {
		byte []buffer = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			int len;
			// The loop stops when read returns 0 or -1; only the output buffer is closed, never
			// the caller's stream.
			do {
				len = in.read(buffer);
				if (len > 0)
					out.write(buffer, 0, len);
			} while (len > 0);

			return out.toByteArray();

		} finally {
			out.close();
		}
	}

}
