/*
 * Runtime exception that carries a message key and optional parameters instead of fixed text. The
 * key is looked up at getMessage time in the bundle each subclass supplies through getBundle, and
 * the bundle text is used as a MessageFormat pattern filled with the parameters.
 */
package tw.com.alvivel.exception;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class CommonException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String key = null;

	private Serializable[] parameters;

	public abstract ResourceBundle getBundle();

	public CommonException(Throwable throwable) {
		super(throwable);
	}

	public CommonException(String key) {
		this.key = key;
	}

	public CommonException(String key, Serializable[] paramenters) {
		this.key = key;
		this.parameters = paramenters;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMessage(ResourceBundle bundle) {
		if (bundle != null) {
			if (key != null) {
				String message;
				try {
					message = bundle.getString(key);
				} catch (MissingResourceException e) {
					message = null;
				}
				// A key missing from the bundle is caught above and shown as "??? key ???" (key
				// "err.x" gives "??? err.x ???"), so lookup never throws.
				if (message == null)
					return new StringBuffer("??? ").append(key).append(" ???").toString();
				MessageFormat formatter = new MessageFormat(message);
				return formatter.format(parameters);
			} else {
				// Without a key, as after the Throwable constructor, the message comes from
				// RuntimeException, which for a wrapped cause is the cause's text.
				return super.getMessage();
			}
		} else {
			return new StringBuffer("??? ").append(key).append(" ???").toString();
		}
	}

	public String getMessage() {
		return getMessage(getBundle());
	}

	public Object[] getParamenters() {
		return parameters;
	}

	public void setParamenters(Serializable[] paramenters) {
		this.parameters = paramenters;
	}
}
