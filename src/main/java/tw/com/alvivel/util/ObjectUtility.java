/*
 * Copies objects by serializing them to an in-memory byte array and reading them back, and
 * converts JavaBeans to and from XML text with XMLEncoder and XMLDecoder. Both paths work only in
 * memory and keep no state between calls.
 */
package tw.com.alvivel.util;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.List;

public class ObjectUtility {

	/**
	 * Gives a deep copy of the whole object graph, so every object reached must be Serializable or
	 * writeObject throws NotSerializableException.
	 */
	public static Object getCopy(Object obj) throws IOException,
			ClassNotFoundException {
		//建立記憶體串流
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		//物件需要能被序列化
		ObjectOutputStream oo = new ObjectOutputStream(bo);
		//將物件序列化寫入記憶體串流物件中
		oo.writeObject(obj);
		//關閉串流
		oo.close();
		//關閉串流
		bo.close();
		//反序列化
		ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
		//反序列化
		ObjectInputStream oi = new ObjectInputStream(bi);
		//建立物件
		Object copy = oi.readObject();
		//關閉串流
		bi.close();
		//關閉串流
		oi.close();
		return copy;
	}

	/**
	 * XML序列化物件轉換
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static String marshal(Object obj) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		XMLEncoder encoder = new XMLEncoder(stream);
		encoder.writeObject(obj);
		encoder.close();

		// XMLEncoder writes UTF-8 by default, which is why the bytes are decoded with that
		// charset; unmarshal encodes back to UTF-8 to match.
		return new String(stream.toByteArray(), "UTF-8");
	}

	/**
	 * XML反序列化物件轉換
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static Object unmarshal(String data) throws Exception {
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(data
				.getBytes("UTF-8")));
		// Only the first object in the XML is read and returned.
		Object obj = decoder.readObject();
		decoder.close();
		return obj;
	}

	/**
	 * 系統測試Function
	 * @param argv
	 */
	public static void main(String[] argv) throws Exception {
		LinkedList ll = new LinkedList();
		ll.add("Test");
		List copy = (List) getCopy(ll);
		System.out.println(copy.size());
	}
}
