/*
 * Checks how CommonException builds its message. A key is looked up in the subclass's bundle and
 * formatted with its arguments, and a wrapped cause yields the cause's toString. A key with no
 * bundle, or missing from a given bundle, comes back framed as ??? key ???.
 */
package tw.com.alvivel.exception;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.junit.Test;

public class CommonExceptionTest {

	/**
	 * A one-entry bundle whose pattern takes argument {0}, filled with A01 below.
	 */
	private static final ResourceBundle BUNDLE = new ListResourceBundle() {
		protected Object[][] getContents() {
			return new Object[][] {{"err.notFound", "{0} 不存在"}};
		}
	};

	@Test
	public void resolvesMessages() {
		CommonException keyed = new CommonException("err.notFound", new Serializable[] {"A01"}) {
			public ResourceBundle getBundle() {
				return BUNDLE;
			}
		};
		assertEquals("A01 不存在", keyed.getMessage());

		CommonException wrapped = new CommonException(new IllegalStateException("boom")) {
			public ResourceBundle getBundle() {
				return BUNDLE;
			}
		};
		assertEquals("java.lang.IllegalStateException: boom", wrapped.getMessage());

		CommonException unbundled = new CommonException("err.unknown") {
			public ResourceBundle getBundle() {
				return null;
			}
		};
		assertEquals("??? err.unknown ???", unbundled.getMessage());
		assertEquals("??? err.unknown ???", unbundled.getMessage(BUNDLE));
	}
}
