/*
 * Stand-in (stubs/) transport between the stand-in framework's proxies and StandInServer: each
 * message is a 4-byte length and the XMLEncoder form of one object.
 */
package standin;

import com.qq.cloud.taf.common.annotation.JceStruct;
import com.qq.cloud.taf.common.support.Holder;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class Wire {
	private Wire() {
	}

	public static void write(OutputStream out, Object value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(bytes);
		encoder.setExceptionListener(e -> {
			throw new IllegalArgumentException("cannot encode", e);
		});
		encoder.writeObject(value);
		encoder.close();
		DataOutputStream data = new DataOutputStream(out);
		data.writeInt(bytes.size());
		bytes.writeTo(data);
		data.flush();
	}

	public static Object read(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		byte[] bytes = new byte[data.readInt()];
		data.readFully(bytes);
		try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(bytes), null, e -> {
			throw new IllegalArgumentException("cannot decode", e);
		})) {
			return decoder.readObject();
		}
	}

	/**
	 * A copy that XMLEncoder can write whatever List class the caller used: lists become
	 * ArrayLists, and holders, arrays and structs are copied with their contents.
	 */
	public static Object normalize(Object value) {
		if (value instanceof List) {
			List<Object> copy = new ArrayList<Object>();
			for (Object element : (List<?>) value) {
				copy.add(normalize(element));
			}
			return copy;
		}
		if (value instanceof Holder) {
			return new Holder<Object>(normalize(((Holder<?>) value).getValue()));
		}
		if (value instanceof Object[]) {
			Object[] copy = new Object[((Object[]) value).length];
			for (int i = 0; i < copy.length; i++) {
				copy[i] = normalize(((Object[]) value)[i]);
			}
			return copy;
		}
		if (value != null && value.getClass().isAnnotationPresent(JceStruct.class)) {
			try {
				Object copy = value.getClass().getConstructor().newInstance();
				for (Field field : value.getClass().getFields()) {
					if (!Modifier.isStatic(field.getModifiers())) {
						field.set(copy, normalize(field.get(value)));
					}
				}
				return copy;
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("cannot copy " + value.getClass(), e);
			}
		}
		return value;
	}
}
