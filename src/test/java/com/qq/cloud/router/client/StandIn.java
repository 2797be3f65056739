package com.qq.cloud.router.client;

import com.qq.cloud.router.client.faulttolerant.RouterNodeAliveConfig;
import com.qq.cloud.router.client.impl.AgentRouterImpl;
import com.qq.cloud.router.client.impl.ApiRouterImpl;
import standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Test fixture: the stand-in server in-process with a route table of the test's own, and routers
 * pointed at it.
 */
class StandIn implements Closeable {
	/**
	 * Tests rewrite this file mid-test through routes() to change what the server answers.
	 */
	private final File table = File.createTempFile("routes", ".txt");
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final StandInServer server;

	/**
	 * When set, runs in the server's thread before each line the server prints.
	 */
	volatile Runnable beforeOutput;

	StandIn(int port, String... routes) throws IOException {
		// Written before start, so the table already holds these lines when the server first
		// answers.
		routes(routes);
		server = new StandInServer(port, table.getPath(), new PrintStream(log, true) {
			@Override
			public void println(String line) {
				// The volatile field is read once, so a hook cleared by another thread is not
				// called as null.
				Runnable hook = beforeOutput;
				if (hook != null) {
					hook.run();
				}
				super.println(line);
			}
		});
		server.start();
	}

	void routes(String... lines) throws IOException {
		Files.write(table.toPath(), Arrays.asList(lines));
	}

	String output() {
		return log.toString();
	}

	/**
	 * Asks the server for its port, so a server started on port 0 is reachable too.
	 */
	String locator(String obj) {
		return obj + "@tcp -h 127.0.0.1 -p " + server.getPort();
	}

	AgentRouterImpl agent(RouterNodeAliveConfig alive) {
		RouterConfig config = new RouterConfig();
		config.setRouterLocater(locator("Seer.SeerAgent.RouterObj"));
		config.setStatObj(locator("Seer.SeerAgent.RouterObj"));
		config.setMonitorObj(locator("Seer.SeerAgent.MonitorObj"));
		if (alive != null) {
			config.setRouterNodeAliveConfig(alive);
		}
		AgentRouterImpl router = new AgentRouterImpl();
		router.intt(config);
		return router;
	}

	ApiRouterImpl api() {
		RouterConfig config = new RouterConfig();
		config.setRouterLocater(locator("Seer.Registry.QueryObj"));
		config.setStatObj(locator("Seer.Stat.StatObj"));
		ApiRouterImpl router = new ApiRouterImpl();
		router.intt(config);
		return router;
	}

	@Override
	public void close() throws IOException {
		server.close();
		table.delete();
	}

	static RouterRequest request(String obj, LBGetType getType, LBType lbType) {
		RouterRequest request = new RouterRequest();
		request.setObj(obj);
		request.setLbGetType(getType);
		request.setLbType(lbType);
		return request;
	}

	static ReportData data(String name, String key, float value) {
		ReportData data = new ReportData();
		data.setReportName(name);
		data.setKeys(Arrays.asList(key));
		data.setValues(Arrays.asList(value));
		return data;
	}

	/**
	 * Runs one of a router's private report or refresh tasks now, instead of waiting 15 s.
	 */
	static void runTask(Router router, String task) throws Exception {
		Constructor<?> constructor = Class.forName(router.getClass().getName() + "$" + task)
				.getDeclaredConstructor(router.getClass());
		constructor.setAccessible(true);
		((Runnable) constructor.newInstance(router)).run();
	}

	/**
	 * Drops a request's node list from a router class's memory cache, as a restart would.
	 */
	static void forget(Class<? extends Router> routerClass, RouterRequest request) throws Exception {
		// field.get(null) reads a static map shared by every instance of the class. remove matches
		// by RouterRequest.equals, which ignores the hash key and LB type.
		Field field = routerClass.getDeclaredField("cacheNodeLists");
		field.setAccessible(true);
		((Map<?, ?>) field.get(null)).remove(request);
	}

	/**
	 * Calls getRoute with two requests at once, from a thread each, and returns the first answer
	 * that is not a node of the request's own, whose IPs start with its prefix; null if none.
	 */
	static String routeAtOnce(final Router router, final int calls, RouterRequest a, String aPrefix, RouterRequest b,
			String bPrefix) throws Exception {
		// A Vector, because both threads add to it.
		final List<String> wrong = new Vector<String>();
		List<Thread> threads = new ArrayList<Thread>();
		for (final Object[] pair : new Object[][] {{a, aPrefix}, {b, bPrefix}}) {
			threads.add(new Thread(() -> {
				for (int i = 0; i < calls; i++) {
					try {
						String ip = router.getRoute((RouterRequest) pair[0]).getData().getIP();
						// A null IP counts as a wrong answer.
						if (ip == null || !ip.startsWith((String) pair[1])) {
							wrong.add(pair[1] + " got " + ip);
						}
					} catch (RuntimeException e) {
						wrong.add(pair[1] + " got " + e);
					}
				}
			}));
		}
		for (Thread thread : threads) {
			thread.start();
		}
		// Both threads are joined before the list is read.
		for (Thread thread : threads) {
			thread.join();
		}
		return wrong.isEmpty() ? null : wrong.get(0);
	}

	interface Action {
		void run() throws Exception;
	}

	static String captureOut(Action action) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is replaced for the whole process, so output from other threads also lands
		// here. The finally block restores it even if the action throws.
		System.setOut(new PrintStream(out, true));
		try {
			action.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}
}
