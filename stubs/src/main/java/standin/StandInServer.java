/*
 * Stand-in (stubs/) for the local agent (Seer.SeerAgent), the registry, the stat server and the
 * monitor server, which cannot be had here, all on one loopback port. Nodes come from a route
 * table file, read again at every look-up; every report received is printed, one line a record.
 * Run: java -cp target/classes standin.StandInServer <port> <route table file>
 * Its own IDC group is the system property standin.group (default sz).
 */
package standin;

import com.qq.cloud.router.client.share.tafagentrouter.AgentRouterRequest;
import com.qq.cloud.router.client.share.tafagentrouter.AgentRouterResponse;
import com.qq.cloud.router.client.share.tafagentrouter.GET_TYPE;
import com.qq.cloud.router.client.share.tafagentrouter.ModuleStat;
import com.qq.cloud.router.client.share.tafagentrouter.RouterNodeInfo;
import com.qq.cloud.router.client.share.tafagentrouter.ServerModuleStat;
import com.qq.cloud.taf.common.support.Holder;
import com.qq.cloud.taf.support.query.prx.EndpointF;
import com.qq.cloud.taf.support.stat.ProxyStatBody;
import com.qq.cloud.taf.support.stat.ProxyStatHead;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class StandInServer implements Runnable {
	/**
	 * The timeout, in ms, of the registry's endpoints; the route table has none.
	 */
	private static final int ENDPOINT_TIMEOUT = 3000;

	private final ServerSocket serverSocket;
	private final String routeTable;
	private final PrintStream out;
	private final String group = System.getProperty("standin.group", "sz");

	/**
	 * Port 0 takes a free port.
	 */
	public StandInServer(int port, String routeTable, PrintStream out) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.routeTable = routeTable;
		this.out = out;
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(Integer.parseInt(args[0]), args[1], System.out);
		System.out.println("stand-in server on 127.0.0.1:" + server.getPort() + ", routes from " + args[1]);
		server.run();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/**
	 * Serves in a background thread.
	 */
	public void start() {
		Thread thread = new Thread(this, "stand-in-server");
		thread.setDaemon(true);
		thread.start();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread(() -> serve(socket)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			Object[] request = (Object[]) Wire.read(s.getInputStream());
			Object[] args = (Object[]) request[2];
			Object[] reply;
			try {
				reply = new Object[] {null, answer((String) request[0], (String) request[1], args), args};
			} catch (RuntimeException | IOException e) {
				reply = new Object[] {String.valueOf(e), null, null};
			}
			Wire.write(s.getOutputStream(), reply);
		} catch (IOException | RuntimeException e) {
			out.println("connection failed: " + e);
		}
	}

	@SuppressWarnings("unchecked")
	private Object answer(String obj, String method, Object[] a) throws IOException {
		switch (method) {
		case "getRouterNodes":
			AgentRouterRequest req = (AgentRouterRequest) a[0];
			List<RouterNodeInfo> nodes = new ArrayList<RouterNodeInfo>();
			for (String[] route : routes(req.sObj, GET_TYPE.convert(req.type), req.sSet, "active")) {
				nodes.add(new RouterNodeInfo(route[1], Integer.parseInt(route[2]), "tcp".equals(route[3]),
						Integer.parseInt(route[4]), set(route)));
			}
			((Holder<AgentRouterResponse>) a[1]).setValue(new AgentRouterResponse(req.type, req.sObj, req.sSet, nodes, 60));
			return 0;
		case "findObjectById4Any":
			return find((String) a[0], GET_TYPE.GET_ALL, null, a[1], a[2]);
		case "findObjectByIdInSameGroup":
			return find((String) a[0], GET_TYPE.GET_IDC, null, a[1], a[2]);
		case "findObjectByIdInSameSet":
			return find((String) a[0], GET_TYPE.GET_SET, (String) a[1], a[2], a[3]);
		case "reportStat":
			ServerModuleStat stat = (ServerModuleStat) a[0];
			for (ModuleStat m : stat.vStat) {
				out.println("module stat " + m.sMasterName + "@" + m.sMasterIp + " -> " + m.sSlaveName + " " + m.sSlaveIp
						+ ":" + m.iPort + " set " + stat.sSet + " total " + m.iAllocNum + " success " + m.iSuccNum + "/"
						+ m.iSuccDelay + "ms fail " + m.iErrNum + "/" + m.iErrDelay + "ms timeout " + m.iTimeoutNum + "/"
						+ m.iTimeoutDelay + "ms");
			}
			return 0;
		case "report":
			out.println("monitor " + a[0] + " " + a[1] + " " + a[2]);
			return null;
		case "reportProxyStat":
			List<ProxyStatHead> heads = (List<ProxyStatHead>) a[0];
			List<ProxyStatBody> bodies = (List<ProxyStatBody>) a[1];
			for (int i = 0; i < heads.size(); i++) {
				out.println("api stat " + obj + " " + heads.get(i) + ": " + bodies.get(i));
			}
			return 0;
		default:
			throw new IllegalArgumentException("no method " + method + " on " + obj);
		}
	}

	@SuppressWarnings("unchecked")
	private int find(String obj, GET_TYPE type, String set, Object active, Object inactive) throws IOException {
		for (String state : new String[] {"active", "inactive"}) {
			List<EndpointF> endpoints = new ArrayList<EndpointF>();
			for (String[] route : routes(obj, type, set, state)) {
				endpoints.add(new EndpointF(route[1], Integer.parseInt(route[2]), ENDPOINT_TIMEOUT,
						"tcp".equals(route[3]), Integer.parseInt(route[4]), set(route)));
			}
			((Holder<List<EndpointF>>) ("active".equals(state) ? active : inactive)).setValue(endpoints);
		}
		return 0;
	}

	/**
	 * Table lines: service object, host, port, tcp or udp, weight, set (or none), IDC group,
	 * active or inactive; '#' starts a comment.
	 */
	private List<String[]> routes(String obj, GET_TYPE type, String set, String state) throws IOException {
		List<String[]> routes = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(routeTable), StandardCharsets.UTF_8)) {
			String[] route = line.trim().split("\\s+");
			if (route.length < 8 || route[0].startsWith("#") || !route[0].equals(obj) || !route[7].equals(state)) {
				continue;
			}
			if (type == GET_TYPE.GET_ALL || (type == GET_TYPE.GET_IDC && route[6].equals(group))
					|| (type == GET_TYPE.GET_SET && set(route).equals(set))) {
				routes.add(route);
			}
		}
		return routes;
	}

	private static String set(String[] route) {
		return "none".equals(route[5]) ? "" : route[5];
	}
}
