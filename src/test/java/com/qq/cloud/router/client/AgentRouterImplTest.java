/*
 * Runs AgentRouterImpl against a StandIn that serves route lines and records what the router
 * sends. The tests check node choice for every get type and strategy, the agent cache file,
 * liveness after reported failures, concurrent look-ups, refresh, and stat and data reporting. As
 * the expected results bear out, a route line lists obj, IP, port, protocol, weight, set, IDC and
 * state.
 */
package com.qq.cloud.router.client;

import static com.qq.cloud.router.client.StandIn.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.cloud.router.client.faulttolerant.RouterNodeAliveConfig;
import com.qq.cloud.router.client.impl.AgentRouterImpl;
import com.qq.cloud.router.client.share.tafagentrouter.ModuleStat;
import com.qq.cloud.router.client.share.tafagentrouter.ServerModuleStat;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class AgentRouterImplTest {

	/**
	 * Fills in port 1001, tcp and weight 1 between a line's IP and its set.
	 */
	private static final String NODE = " 1001 tcp 1 ";

	@Test
	public void getRouteAsksTheAgentForTheNodesOfEachGetTypeWithEachLbType() throws Exception {
		// Nodes .1 (set s1, sz), .2 (s2, sz), .3 (s1, sh) and .4 (s1, sz, inactive); .4 is in none
		// of the expected sets.
		try (StandIn standIn = new StandIn(0, "t.agent.Obj 127.0.1.1" + NODE + "s1 sz active",
				"t.agent.Obj 127.0.1.2" + NODE + "s2 sz active", "t.agent.Obj 127.0.1.3" + NODE + "s1 sh active",
				"t.agent.Obj 127.0.1.4" + NODE + "s1 sz inactive")) {
			AgentRouterImpl router = standIn.agent(null);
			// Indexed by LBGetType ordinal: IDC expects the two sz nodes, SET with set s1 the two
			// s1 nodes, and ALL the three active ones.
			String[][] expected = {{"127.0.1.1", "127.0.1.2"}, {"127.0.1.1", "127.0.1.3"},
					{"127.0.1.1", "127.0.1.2", "127.0.1.3"}};
			for (LBGetType getType : LBGetType.values()) {
				Set<String> nodes = new HashSet<String>(Arrays.asList(expected[getType.ordinal()]));
				for (LBType lbType : LBType.values()) {
					RouterRequest req = request("t.agent.Obj", getType, lbType);
					req.setSetInfo("s1");
					List<String> got = new ArrayList<String>();
					// Twelve is a multiple of both list sizes, two and three, so round robin
					// covers whole rounds.
					for (int i = 0; i < 12; i++) {
						Result<RouterResponse> result = router.getRoute(req);
						assertEquals(0, result.getRet());
						got.add(result.getData().getIP());
					}
					String what = getType + " " + lbType + " " + got;
					assertTrue(what, nodes.containsAll(got));
					// One request carries one hash key, so consistent hashing must return a single
					// node. Random is held only to the expected set, and every other strategy must
					// reach each expected node within twelve calls.
					if (lbType == LBType.LB_TYPE_CST_HASH) {
						assertEquals(what, 1, new HashSet<String>(got).size());
					} else if (lbType != LBType.LB_TYPE_RANDOM) {
						assertEquals(what, nodes, new HashSet<String>(got));
					}
					if (lbType == LBType.LB_TYPE_LOOP) {
						// In turn: the same node comes back every nodes.size() calls.
						assertEquals(what, got.subList(0, 12 - nodes.size()), got.subList(nodes.size(), 12));
					}
				}
			}
		}
	}

	@Test
	public void staticWeightsFiveOneOneGiveTheFirstNodeFiveOfSevenCalls() throws Exception {
		try (StandIn standIn = new StandIn(0, "t.weight.Obj 127.0.1.11 1001 tcp 5 none sz active",
				"t.weight.Obj 127.0.1.12 1001 tcp 1 none sz active", "t.weight.Obj 127.0.1.13 1001 tcp 1 none sz active")) {
			AgentRouterImpl router = standIn.agent(null);
			RouterRequest req = request("t.weight.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_STATIC_WEIGHT);
			Map<String, Integer> counts = new HashMap<String, Integer>();
			// Fourteen calls are two rounds of seven, so with weights 5, 1 and 1 the counts must
			// be exactly 10, 2 and 2.
			for (int i = 0; i < 14; i++) {
				String ip = router.getRoute(req).getData().getIP();
				counts.put(ip, counts.containsKey(ip) ? counts.get(ip) + 1 : 1);
			}
			assertEquals(10, (int) counts.get("127.0.1.11"));
			assertEquals(2, (int) counts.get("127.0.1.12"));
			assertEquals(2, (int) counts.get("127.0.1.13"));
		}
	}

	@Test
	public void getRouteTakesTheNodesFromTheAgentCacheFileWhenThereIsOne() throws Exception {
		File file = new File("/usr/local/app/Seer/SeerAgent/data/routersCache/t.file.Obj");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "<cache>\n<idc>\nactive_ip=tcp -h 127.0.2.1 -p 2001 -t 3000 -w 1\n</idc>\n</cache>\n"
				.getBytes(StandardCharsets.UTF_8));
		try (StandIn standIn = new StandIn(0, "t.file.Obj 127.0.2.2" + NODE + "none sz active")) {
			Result<RouterResponse> result = standIn.agent(null)
					.getRoute(request("t.file.Obj", LBGetType.LB_GET_IDC, LBType.LB_TYPE_LOOP));
			assertEquals("127.0.2.1:2001", result.getData().getIP() + ":" + result.getData().getPort());
		} finally {
			// Removed even when the test fails, so it cannot feed later runs.
			file.delete();
		}
	}

	@Test
	public void reportedFailuresTakeANodeOutUntilItsRetryOrASuccess() throws Exception {
		try (StandIn standIn = new StandIn(0, "t.alive.Obj 127.0.3.1" + NODE + "none sz active")) {
			RouterNodeAliveConfig alive = new RouterNodeAliveConfig();
			// A one-second retry interval keeps the sleep below short; the failure rule keeps its
			// defaults of five failures and ratio 0.5.
			alive.setTryTimeInterval(1);
			AgentRouterImpl router = standIn.agent(alive);
			RouterRequest req = request("t.alive.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_CST_HASH);
			RouterResponse node = router.getRoute(req).getData();
			// Failures and timeouts both count as failed calls: after the fifth, failCount 5
			// reaches minFailCount 5 and exceeds 0.5 × 5 calls, so the node is judged dead.
			for (int i = 0; i < 5; i++) {
				router.resultReport(req, node, i % 2 == 0 ? CallResponse.CALL_FAIL.getCallResponse()
						: CallResponse.CALL_TIMEOUT.getCallResponse(), 10);
			}
			assertEquals("all nodes is inavailable", router.getRoute(req).getData().getResponseMsg());

			// 1.1 s passes the 1 s retry interval, so the dead node is let through once and the
			// next look-up fails again.
			Thread.sleep(1100);
			assertEquals("one retry", "127.0.3.1", router.getRoute(req).getData().getIP());
			assertEquals(-1, router.getRoute(req).getRet());

			// A success marks the node alive and opens a new window, so look-ups return it again.
			router.resultReport(req, node, CallResponse.CALL_SUCCESS.getCallResponse(), 10);
			assertEquals("127.0.3.1", router.getRoute(req).getData().getIP());
			assertEquals("127.0.3.1", router.getRoute(req).getData().getIP());
		}
	}

	@Test
	public void concurrentCallsForTwoServicesEachGetANodeOfTheirOwn() throws Exception {
		try (StandIn standIn = new StandIn(0, "t.raceA.Obj 127.0.14.1" + NODE + "none sz active",
				"t.raceA.Obj 127.0.14.2" + NODE + "none sz active", "t.raceB.Obj 127.0.15.1" + NODE + "none sz active",
				"t.raceB.Obj 127.0.15.2" + NODE + "none sz active")) {
			// Look-ups for two services run concurrently, each request paired with the IP prefix
			// of its own nodes; routeAtOnce is expected to report nothing.
			assertNull(StandIn.routeAtOnce(standIn.agent(null), 300,
					request("t.raceA.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_LOOP), "127.0.14.",
					request("t.raceB.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_CST_HASH), "127.0.15."));
		}
	}

	private static ServerModuleStat moduleStats(int count) {
		List<ModuleStat> stats = new LinkedList<ModuleStat>();
		for (int i = 0; i < count; i++) {
			stats.add(new ModuleStat("caller", "127.0.0.1", "t.stat.Obj", "127.0.3.9", 1001, "getRouter", 1, 1, 5, 0, 0, 0, 0));
		}
		return new ServerModuleStat("t.stat.Obj", "", 1, "v", stats, "caller", "");
	}

	private static int countLines(String output, String text) {
		// Counts occurrences of text: split with limit -1 keeps trailing empty pieces, so a match
		// at the very end still adds a piece. The text is a regular expression, where '.' matches
		// any character.
		return output.split(text, -1).length - 1;
	}

	@Test
	public void reportServerModuleStatSendsTheQueueAndClearsItOnlyWhenAllWasSent() throws Exception {
		try (StandIn standIn = new StandIn(0)) {
			AgentRouterImpl router = standIn.agent(null);
			ServerModuleStat stat = moduleStats(3);
			router.reportServerModuleStat(stat);
			assertEquals(3, countLines(standIn.output(), "-> t.stat.Obj 127.0.3.9:1001"));
			assertTrue(stat.getVStat().isEmpty());

			// Past 500, the first 500 go now and the rest wait for the next run.
			stat = moduleStats(620);
			router.reportServerModuleStat(stat);
			// Output accumulates: the 3 earlier lines plus a batch of 500 make 503, and 620 − 500
			// = 120 stay queued.
			assertEquals(503, countLines(standIn.output(), "-> t.stat.Obj 127.0.3.9:1001"));
			assertEquals(120, stat.getVStat().size());
		}
		// A stat reported while a batch is on its way waits for it, then joins the rest.
		try (StandIn standIn = new StandIn(0)) {
			final AgentRouterImpl router = standIn.agent(null);
			final RouterRequest req = request("t.batch.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_LOOP);
			final RouterResponse res = new RouterResponse();
			res.setServerNode(new ServerNode("127.0.3.8", 1001, 3000, true, 1, ""));
			for (int i = 0; i < 501; i++) {
				router.resultReport(req, res, CallResponse.CALL_SUCCESS.getCallResponse(), 10);
			}
			// Reads the stat that resultReport built from the router's private static map.
			Field field = AgentRouterImpl.class.getDeclaredField("cacheServerModualStat");
			field.setAccessible(true);
			ServerModuleStat stat = null;
			for (Object value : ((Map<?, ?>) field.get(null)).values()) {
				if ("t.batch.Obj".equals(((ServerModuleStat) value).getSObj())) {
					stat = (ServerModuleStat) value;
				}
			}
			final Thread late = new Thread(() -> router.resultReport(req, res, CallResponse.CALL_SUCCESS.getCallResponse(), 10));
			// When sending begins, the hook starts the late report and waits until it is BLOCKED
			// on a monitor, so it cannot join the queue before the batch is taken.
			standIn.beforeOutput = () -> {
				if (late.getState() == Thread.State.NEW) {
					late.start();
					while (late.isAlive() && late.getState() != Thread.State.BLOCKED) {
						Thread.yield();
					}
				}
			};
			router.reportServerModuleStat(stat);
			late.join();
			// One batch of 500 is sent; the one report left over and the late report make the two
			// that remain.
			assertEquals(500, countLines(standIn.output(), "-> t.batch.Obj"));
			assertEquals(2, stat.getVStat().size());
		}
		// With an unreachable agent nothing is sent, so all three stats stay queued.
		AgentRouterImpl unreachable = new AgentRouterImpl();
		unreachable.intt(RouterRulesTest.unreachable());
		ServerModuleStat stat = moduleStats(3);
		unreachable.reportServerModuleStat(stat);
		assertEquals(3, stat.getVStat().size());
	}

	@Test
	public void dataReportQueuesTheDataForTheMonitor() throws Exception {
		try (StandIn standIn = new StandIn(0)) {
			AgentRouterImpl router = standIn.agent(null);
			assertEquals(0, router.dataReport(StandIn.data("t.agent.pp", "calls", 3f)).getRet());
			// Runs the ReportPPDataThread task at once so the queued record reaches the output.
			StandIn.runTask(router, "ReportPPDataThread");
			assertTrue(standIn.output(), standIn.output().contains("monitor t.agent.pp [calls] [3.0]"));
		}
	}

	@Test
	public void refreshReplacesTheCachedNodeListWithTheAgentsCurrentOne() throws Exception {
		try (StandIn standIn = new StandIn(0, "t.refresh.Obj 127.0.4.1" + NODE + "none sz active")) {
			AgentRouterImpl router = standIn.agent(null);
			RouterRequest req = request("t.refresh.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_LOOP);
			assertEquals("127.0.4.1", router.getRoute(req).getData().getIP());
			// The agent now serves a different node for the same obj.
			standIn.routes("t.refresh.Obj 127.0.4.2" + NODE + "none sz active");
			router.refresh(req);
			assertEquals("127.0.4.2", router.getRoute(req).getData().getIP());
			// Refresh replaces the cached list rather than adding to it.
			assertEquals(1, router.getCacheNodeList(req).getNodeList().size());
		}
	}
}
