/*
 * Checks several static helpers against hand-built expected output, one test per helper class. The
 * cases cover rare-character codes turned into image markup, SQL WHERE clauses built up clause by
 * clause, file writes and reads in a charset, image scaling, and object copying through
 * serialisation.
 */
package tw.com.alvivel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CnsUtility, DatabaseUtility, FileUtility, ImageUtil and ObjectUtility.
 */
public class UtilityTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String TAG = "<cnsd:code type=\"HEX8\" xmlns:cnsd=\"cnsd.xsd\">";

	/**
	 * Builds the exact image tag expected for one character, so the tests compare whole strings.
	 */
	private static String img(String page, String number, String size) {
		return "<img src=\"" + CnsUtility.BMP2PNG + "?page=" + page + "&number=" + number + "&fontsize=" + size
				+ "\" alt=\"罕用字\" border=\"0\" align=\"absbottom\">";
	}

	@Test
	public void cnsCodesBecomeImageUrls() {
		// The eight hex digits split into a page and a number: 00033476 gives page 3 and number
		// 3476.
		String xml = "測試" + TAG + "00033476</cnsd:code>123" + TAG + "0002212A</cnsd:code>";
		assertEquals("測試" + img("3", "3476", "16x16") + "123" + img("2", "212A", "16x16"),
				CnsUtility.cnsdToImageUrl(xml, CnsUtility.BMP2PNG, "16x16"));
		// Codes marked with the #&^ prefix are converted the same way, and the empty size yields
		// 24x24 in this case.
		assertEquals(img("3", "3476", "24x24") + "233" + img("2", "212A", "24x24"),
				CnsUtility.zxCnsToImageUrl("#&^00033476233#&^0002212A", CnsUtility.BMP2PNG, ""));
	}

	@Test
	public void buildsWhereThenAnd() {
		// An empty clause starts with WHERE; later calls append a newline and AND.
		String where = DatabaseUtility.getWhereAndStmt("", "NAME", "= '", "A", "'");
		assertEquals(" WHERE NAME = 'A'", where);
		where = DatabaseUtility.getWhereAndStmt(where, "CITY", "LIKE '", " O'Neil% ", "'");
		// The value is trimmed and its single quote doubled, so O'Neil stays inside the literal.
		assertEquals(" WHERE NAME = 'A'\n AND CITY LIKE 'O''Neil%' ", where);
		// A null or blank value leaves the clause unchanged.
		assertEquals(where, DatabaseUtility.getWhereAndStmt(where, "X", "= '", null, "'"));
		assertEquals(where, DatabaseUtility.getWhereAndStmt(where, "X", "= '", "  ", "'"));
	}

	@Test
	public void savesReadsAndDeletesFiles() throws Exception {
		File dir = new File(tmp.getRoot(), "a");
		// The nested directories are created before any file is written into them.
		new File(dir, "b/c").mkdirs();
		String name = new File(dir, "b/c/big5.txt").getPath();
		FileUtility.saveFile(name, "中文字", "Big5");
		assertArrayEquals("中文字".getBytes("Big5"), FileUtility.getFileBytes(name));
		assertEquals("中文字", FileUtility.getFileString(name, "Big5"));
		FileUtility.saveFile(new File(dir, "top.txt").getPath(), new byte[] {1});
		// The directory still holds a subtree and a file, so this checks recursive deletion.
		assertTrue(FileUtility.deleteDirectory(dir.getPath()));
		assertFalse(dir.exists());
	}

	@Test
	public void resizesImages() {
		// The left four columns are red and the right four blue.
		BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 6; y++)
				img.setRGB(x, y, (x < 4 ? Color.RED : Color.BLUE).getRGB());
		BufferedImage half = ImageUtil.resizeByAffineTransform(img, 0.5);
		assertEquals(4, half.getWidth());
		assertEquals(3, half.getHeight());
		// At half scale, column 0 still comes from the red half.
		assertEquals(Color.RED.getRGB(), half.getRGB(0, 1));
		BufferedImage twice = new ImageUtil().reduceByAwt(img, 2);
		// A factor of 2 doubles both sides, giving 16 by 12, with the bottom-right pixel from the
		// blue half.
		assertEquals(16, twice.getWidth());
		assertEquals(12, twice.getHeight());
		assertEquals(Color.BLUE.getRGB(), twice.getRGB(15, 11));
	}

	@Test
	public void copiesAndSerialisesObjects() throws Exception {
		// A String and an Integer are both serialisable, so the whole list can be copied.
		List list = new ArrayList(Arrays.asList("測試", Integer.valueOf(3)));
		Object copy = ObjectUtility.getCopy(list);
		assertEquals(list, copy);
		// The copy is equal in content but a separate instance.
		assertNotSame(list, copy);
		assertEquals(list, ObjectUtility.unmarshal(ObjectUtility.marshal(list)));
	}
}
