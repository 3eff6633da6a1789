/*
 * Reads an uploaded Struts FormFile completely into a byte array in 8 KB chunks. On any I/O
 * failure it prints the trace and returns null instead of throwing.
 */
package tw.com.alvivel.j2ee.struts;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.struts.upload.FormFile;

public class UploadFile {

  public static byte[] receive(FormFile file) {

    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      InputStream in = file.getInputStream();
      int cnt = 0;
      byte[] buf = new byte[8 * 1024];

      try {
        while ( (cnt = in.read(buf, 0, buf.length)) != -1) {
            bos.write(buf, 0, cnt);
        }
      } finally {
        // The input stream is closed even when a read fails.
        in.close();
      }

      bos.close();
      return bos.toByteArray();
    } catch (FileNotFoundException ex) {
      ex.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public UploadFile() {}

}
