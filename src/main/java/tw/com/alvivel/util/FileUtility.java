/*
 * Reads whole files into memory as bytes or text, writes byte arrays or encoded strings to files,
 * and deletes directory trees. The string readers and writers go through getFileBytes and
 * saveFile(String, byte[]). Each stream is closed in a finally block even when the read or write
 * fails.
 */
package tw.com.alvivel.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtility {

	public static byte[] getFileBytes(String fileName) throws FileNotFoundException, IOException {
		File file = new File(fileName);
		// The buffer is sized from File.length() cast to int, and readFully throws EOFException if
		// fewer bytes arrive.
		int	len	= (int)file.length();

		byte b[] = new byte[len];

		FileInputStream fis = new FileInputStream(file);
		try {
			new DataInputStream(fis).readFully(b);
		} finally {
			fis.close();
		}

		return b;
	}

	public static String getFileString(String fileName) throws FileNotFoundException, IOException {
		// Without an encoding argument, the platform default charset decodes the bytes.
		return new String(getFileBytes(fileName));
	}

	public static String getFileString(String fileName, String encodeing) throws FileNotFoundException, IOException {
		return new String(getFileBytes(fileName), encodeing);
	}

	public static void saveFile(String fileName, String data, String encodeing) throws FileNotFoundException, IOException {
		saveFile(fileName, data.getBytes(encodeing));
	}

	public static void saveFile(String fileName, byte[] data) throws FileNotFoundException, IOException {
		File file = new File(fileName);

		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}

	/**
	 * file delete methods.
	 * @param path file path
	 * @see
	 * 
	 *     import tw.com.alvivel.util.FileUtility;
	 *     FileUtility.deleteDirectory("/home/tmp");
	 *     FileUtility.deleteDirectory("/home/tmp/zzz");
	 */
	public static boolean deleteDirectory(String path) {
		return deleteDirectory(new File(path));
	}

	public static boolean deleteDirectory(File path) {
		// Contents are deleted first because File.delete fails on a non-empty directory. Only the
		// final delete's result is returned, so a missing path gives false.
		if( path.exists() ) {
			File[] files = path.listFiles();
			for(int i=0; files != null && i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return( path.delete() );
	}

}
