/*
 * Checks that InputStreamReader.read returns a 20000-byte stream whole and in order, each byte
 * being its index truncated.
 */
package tw.com.alvivel.io;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class InputStreamReaderTest {

	@Test
	public void readsPastTheBuffer() throws Exception {
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		assertArrayEquals(data, InputStreamReader.read(new ByteArrayInputStream(data)));
	}
}
