/*
 * Stand-in (stubs/) for the client framework's transport, which cannot be had here: each call
 * connects to the locator's host and port, sends the object name, the method name and the
 * arguments, and reads back the return value and the holders' new values. async_X makes the X
 * call, then calls the callback's callback_X, or callback_exception on an error.
 */
package com.qq.cloud.taf.client;

import com.qq.cloud.taf.common.support.Holder;
import com.qq.cloud.taf.protocol.support.JceAbstractCallback;
import standin.Wire;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

class RemoteCall implements InvocationHandler {
	private final String obj;
	private String host;
	private int port;

	RemoteCall(String locator) {
		int at = locator.indexOf('@');
		obj = locator.substring(0, at);
		String[] tokens = locator.substring(at + 1).trim().split("\\s+");
		for (int i = 1; i + 1 < tokens.length; i++) {
			if ("-h".equals(tokens[i])) {
				host = tokens[i + 1];
			} else if ("-p".equals(tokens[i])) {
				port = Integer.parseInt(tokens[i + 1]);
			}
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		String name = method.getName();
		if (!name.startsWith("async_")) {
			return call(name, args);
		}
		JceAbstractCallback callback = (JceAbstractCallback) args[0];
		String target = name.substring("async_".length());
		Object ret;
		try {
			ret = call(target, Arrays.copyOfRange(args, 1, args.length));
		} catch (RuntimeException e) {
			callback.callback_exception(e);
			return null;
		}
		for (Method m : callback.getClass().getMethods()) {
			if (m.getName().equals("callback_" + target)) {
				Object[] callbackArgs = new Object[m.getParameterTypes().length];
				if (callbackArgs.length > 0) {
					callbackArgs[0] = ret;
				}
				m.invoke(callback, callbackArgs);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Object call(String method, Object[] args) {
		Object[] sent = args == null ? new Object[0] : args;
		Object[] reply;
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), 3000);
			socket.setSoTimeout(10000);
			Wire.write(socket.getOutputStream(), new Object[] {obj, method, Wire.normalize(sent)});
			reply = (Object[]) Wire.read(socket.getInputStream());
		} catch (IOException e) {
			throw new UncheckedIOException("cannot call " + obj + "." + method + " at " + host + ":" + port, e);
		}
		if (reply[0] != null) {
			throw new IllegalStateException(obj + "." + method + ": " + reply[0]);
		}
		Object[] back = (Object[]) reply[2];
		for (int i = 0; i < sent.length; i++) {
			if (sent[i] instanceof Holder) {
				((Holder<Object>) sent[i]).setValue(((Holder<?>) back[i]).getValue());
			}
		}
		return reply[1];
	}

	@Override
	public String toString() {
		return obj + "@tcp -h " + host + " -p " + port;
	}
}
