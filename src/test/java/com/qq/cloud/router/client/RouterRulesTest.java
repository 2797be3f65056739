/*
 * Checks router rules that need no live registry: the init and argument checks shared by
 * AgentRouterImpl and ApiRouterImpl, RouterRequest equality, consistent hashing on a node circle,
 * cache file and node-string round trips, the alive checker's failure window, module statistic
 * cycles and round-robin order. Most tests call library classes directly. Where a router must be
 * intt'ed, unreachable() points it at a port that was bound and freed, so remote calls fail
 * without a server.
 */
package com.qq.cloud.router.client;

import static com.qq.cloud.router.client.StandIn.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.cloud.router.client.ModuleStatStatistic.ModuleStatConfig;
import com.qq.cloud.router.client.ModuleStatStatistic.ModuleStatStatistic;
import com.qq.cloud.router.client.faulttolerant.RouterNodeAliveChecker;
import com.qq.cloud.router.client.faulttolerant.RouterNodeAliveConfig;
import com.qq.cloud.router.client.impl.AgentRouterImpl;
import com.qq.cloud.router.client.impl.ApiRouterImpl;
import com.qq.cloud.router.client.loadblance.impl.ConsistentHashing;
import com.qq.cloud.router.client.loadblance.impl.RoundRobinContext;
import com.qq.cloud.router.client.loadblance.impl.RoundRobinStrategy;
import com.qq.cloud.router.client.util.CacheFileConfig;
import com.qq.cloud.router.client.util.CacheFileStringParseUtil;
import com.qq.cloud.router.client.util.CacheNodeList;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RouterRulesTest {

	/**
	 * A config whose locators all name a port nothing listens on.
	 */
	static RouterConfig unreachable() throws Exception {
		// Port 0 lets the OS pick a free port; the try closes the socket before the config is
		// returned, so nothing listens there.
		try (ServerSocket socket = new ServerSocket(0)) {
			String locator = "Seer.SeerAgent.RouterObj@tcp -h 127.0.0.1 -p " + socket.getLocalPort();
			RouterConfig config = new RouterConfig();
			// Route, stat and monitor locators share the one address, so every remote call hits
			// the closed port.
			config.setRouterLocater(locator);
			config.setStatObj(locator);
			config.setMonitorObj(locator);
			return config;
		}
	}

	@Test
	public void getRouteRefusesBeforeInttAndInvalidRequests() throws Exception {
		RouterRequest valid = request("t.rules.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_LOOP);
		// Each check runs on both implementations, which must give the same messages.
		for (Router router : new Router[] {new AgentRouterImpl(), new ApiRouterImpl()}) {
			// Before intt, getRoute answers with a message in the response instead of throwing.
			assertEquals("you should call intt first", router.getRoute(valid).getData().getResponseMsg());
			router.intt(unreachable());
			assertEquals("argement is invalid", router.getRoute(null).getData().getResponseMsg());
			assertEquals("argement is invalid",
					router.getRoute(request("t.rules.Obj", null, LBType.LB_TYPE_LOOP)).getData().getResponseMsg());
			// LB_GET_SET without set info gets ret -1 and its own message.
			Result<RouterResponse> noSet = router.getRoute(request("t.rules.Obj", LBGetType.LB_GET_SET, LBType.LB_TYPE_LOOP));
			assertEquals(-1, noSet.getRet());
			assertEquals("if you choose set, you should set the setinfo", noSet.getData().getResponseMsg());
		}
	}

	@Test
	public void getRouteFailsWhenTheAgentCannotBeReached() throws Exception {
		AgentRouterImpl router = new AgentRouterImpl();
		router.intt(unreachable());
		Result<RouterResponse> result = router.getRoute(request("t.unreachable.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_LOOP));
		assertEquals(-1, result.getRet());
		// With the agent unreachable, the failure shows up as an empty node list, not as a
		// connection error.
		assertEquals("ServerNodes is empty", result.getData().getResponseMsg());
	}

	@Test
	public void resultReportRefusesInvalidArguments() throws Exception {
		RouterRequest req = request("t.rules.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_LOOP);
		RouterResponse res = new RouterResponse();
		res.setServerNode(new ServerNode("127.0.9.1", 9001, 3000, true, 1, ""));
		for (Router router : new Router[] {new AgentRouterImpl(), new ApiRouterImpl()}) {
			// resultReport carries its message in getData itself, not in a response message.
			assertEquals("you should call intt first", router.resultReport(req, res, 0, 10).getData());
			router.intt(unreachable());
			// Each call breaks one rule: a response with no server node, result code 3, cost time
			// 0, and a null request.
			assertEquals("argument is invalid", router.resultReport(req, new RouterResponse(), 0, 10).getData());
			assertEquals("argument is invalid", router.resultReport(req, res, 3, 10).getData());
			assertEquals("argument is invalid", router.resultReport(req, res, 0, 0).getData());
			assertEquals("argument is invalid", router.resultReport(null, res, 0, 10).getData());
		}
	}

	@Test
	public void routerRequestsAreEqualWhateverTheirHashKeyAndLbType() {
		RouterRequest a = request("t.Obj", LBGetType.LB_GET_SET, LBType.LB_TYPE_LOOP);
		a.setSetInfo("s1");
		RouterRequest b = request("t.Obj", LBGetType.LB_GET_SET, LBType.LB_TYPE_CST_HASH);
		b.setSetInfo("s1");
		b.setHashKey(42);
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		b.setSetInfo("s2");
		assertNotEquals(a, b);
		assertNotEquals(a, request("t.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_LOOP));
		assertNotEquals(request("t.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_LOOP),
				request("t.Other", LBGetType.LB_GET_ALL, LBType.LB_TYPE_LOOP));
	}

	@Test
	public void aHashKeyKeepsItsNodeAndOnlyTheRemovedNodesKeysMove() {
		List<ServerNode> nodes = new ArrayList<ServerNode>();
		for (int i = 1; i <= 4; i++) {
			nodes.add(new ServerNode("127.0.10." + i, 10001, 3000, true, 1, ""));
		}
		CacheNodeList list = new CacheNodeList(nodes);
		String[] before = new String[200];
		for (int k = 0; k < before.length; k++) {
			// Keys k*21474836 for k from 0 to 199 reach 4,273,492,364, spreading over most of the
			// 32-bit range.
			list.getHashingContext().setHashKey(k * 21474836L);
			before[k] = ConsistentHashing.getInstance().selectRouteNode(nodes, list.getHashingContext()).getData().getIP();
			// A second lookup with the same key must give the same node.
			assertEquals(before[k], ConsistentHashing.getInstance().selectRouteNode(nodes, list.getHashingContext()).getData().getIP());
		}
		list.deleteNodeOnCircle(nodes.get(0));
		int moved = 0;
		for (int k = 0; k < before.length; k++) {
			list.getHashingContext().setHashKey(k * 21474836L);
			String now = ConsistentHashing.getInstance().selectRouteNode(nodes, list.getHashingContext()).getData().getIP();
			assertNotEquals("127.0.10.1", now);
			// Keys that were on other nodes must stay put; only the removed node's keys may move.
			if (!before[k].equals("127.0.10.1")) {
				assertEquals(before[k], now);
			} else {
				moved++;
			}
		}
		// At least one key must have been on the removed node, or the checks above proved nothing.
		assertTrue(moved > 0);
		for (ServerNode node : nodes) {
			list.deleteNodeOnCircle(node);
		}
		// With the circle empty, the result is -1 even though nodes is not empty.
		assertEquals(-1, ConsistentHashing.getInstance().selectRouteNode(nodes, list.getHashingContext()).getRet());
	}

	@Test
	public void cacheFileAndNodeListStringsReadBackWhatWasWritten() throws Exception {
		// The temp file starts empty, so parseFile must accept an empty file and answer null for
		// absent keys.
		File file = File.createTempFile("cache", "");
		try {
			CacheFileConfig empty = CacheFileConfig.parseFile(file.getPath());
			assertNull(empty.get("/cache<last_update>"));
			empty.addKey("/cache<last_update>", "2026-12-12 10:00:00");
			empty.setValue("/cache/all<active_ip>", "a");
			empty.setValue("/cache/demo.a.1<active_ip>", "b");
			// Overwrites "a", so the read-back must give "c".
			empty.setValue("/cache/all<active_ip>", "c");
			empty.updateFile(file.getPath());
			CacheFileConfig read = CacheFileConfig.parseFile(file.getPath());
			assertEquals("2026-12-12 10:00:00", read.get("/cache<last_update>"));
			assertEquals("c", read.get("/cache/all<active_ip>"));
			assertEquals("b", read.get("/cache/demo.a.1<active_ip>"));
			assertNull(read.get("/cache/idc<active_ip>"));
		} finally {
			file.delete();
		}

		// Covers a non-default timeout, weight and set, and an inactive node with weight 0 and an
		// empty set.
		List<ServerNode> nodes = Arrays.asList(new ServerNode("127.0.11.1", 1101, 500, true, 5, "demo.a.1"),
				new ServerNode("127.0.11.2", 1102, 3000, false, 0, ""));
		List<ServerNode> back = CacheFileStringParseUtil.parseIPListString(CacheFileStringParseUtil.parseServerNodes(nodes));
		assertEquals(nodes, back);
		// Timeout, weight and set are compared apart from list equality.
		for (int i = 0; i < nodes.size(); i++) {
			assertEquals(nodes.get(i).getTimeout(), back.get(i).getTimeout());
			assertEquals(nodes.get(i).getWeight(), back.get(i).getWeight());
			assertEquals(nodes.get(i).getSet(), back.get(i).getSet());
		}
		assertTrue(CacheFileStringParseUtil.parseIPListString(null).isEmpty());
		// The list returned for an empty string must accept add without throwing.
		CacheFileStringParseUtil.parseIPListString("").add(nodes.get(0));
	}

	@Test
	public void aNodeDiesOnEnoughFailuresWithinAWindowAndLivesAgainOnASuccess() {
		RouterNodeAliveConfig config = new RouterNodeAliveConfig();
		// A node needs at least 3 failures within one check window before it can die.
		config.setMinFailCount(3);
		ServerNode node = new ServerNode("127.0.12.1", 1201, 3000, true, 1, "");
		assertTrue(RouterNodeAliveChecker.statisticCallResult(0, node, config));
		assertTrue(RouterNodeAliveChecker.statisticCallResult(-1, node, config));
		// One success and two failures: 2 is under the minimum of 3, so still alive.
		assertTrue("2 failures, under the minimum", RouterNodeAliveChecker.statisticCallResult(-2, node, config));
		long before = System.currentTimeMillis();
		// The third failure makes 3 failed out of 4 calls, so the node dies and its last retry
		// time is set.
		assertFalse("3 of 4 calls failed", RouterNodeAliveChecker.statisticCallResult(-1, node, config));
		assertFalse(RouterNodeAliveChecker.isAlive(node));
		assertTrue(RouterNodeAliveChecker.get(node).getLastRetryTime() >= before);
		// One success reports the node alive again at once.
		assertTrue("a success revives it", RouterNodeAliveChecker.statisticCallResult(0, node, config));

		ServerNode mostlyFine = new ServerNode("127.0.12.2", 1201, 3000, true, 1, "");
		for (int i = 0; i < 3; i++) {
			RouterNodeAliveChecker.statisticCallResult(0, mostlyFine, config);
		}
		for (int i = 0; i < 3; i++) {
			// Failures reach 3 and then 5 after 3 successes, yet at most half of the calls failed,
			// so the node stays alive, unlike 3 of 4 above.
			assertTrue("half the calls failed", RouterNodeAliveChecker.statisticCallResult(-1, mostlyFine, config));
		}

		// Interval 0 starts a new window on each call, so failures never add up and five in a row
		// keep the node alive.
		config.setCheckInterval(0);
		ServerNode eachWindowFresh = new ServerNode("127.0.12.3", 1201, 3000, true, 1, "");
		for (int i = 0; i < 5; i++) {
			assertTrue("counts start over", RouterNodeAliveChecker.statisticCallResult(-1, eachWindowFresh, config));
		}
	}

	@Test
	public void moduleStatStatisticCountsEachOutcomeAndStartsOverEachCycle() throws Exception {
		ModuleStatStatistic statistic = new ModuleStatStatistic();
		ModuleStatConfig config = new ModuleStatConfig();
		// Result 0 counts as success, -1 as failure and -2 as timeout; cost times sum per kind, so
		// success gives 10+20 = 30.
		statistic.StatisticModule(0, 10, config);
		statistic.StatisticModule(0, 20, config);
		statistic.StatisticModule(-1, 5, config);
		statistic.StatisticModule(-2, 100, config);
		assertEquals(4, statistic.getTotalCount());
		assertEquals(2, statistic.getSuccessCount());
		assertEquals(30, statistic.getSuccess_costtime());
		assertEquals(1, statistic.getFailedCount());
		assertEquals(5, statistic.getFailed_costtime());
		assertEquals(1, statistic.getTimeoutCount());
		assertEquals(100, statistic.getTimeout_costtime());

		// Interval 0 and a 5 ms sleep make the next call start a new cycle, which that call then
		// counts in: total 1, success cost 10.
		config.setStatictisInterval(0);
		Thread.sleep(5);
		statistic.StatisticModule(0, 10, config);
		assertEquals("the call that starts a cycle counts in it", 1, statistic.getTotalCount());
		assertEquals(10, statistic.getSuccess_costtime());
	}

	@Test
	public void aRoundRobinContextBuiltWithoutAnIndexTakesTheNodesInTurn() {
		List<ServerNode> nodes = Arrays.asList(new ServerNode("127.0.13.1", 1301, 3000, true, 1, ""),
				new ServerNode("127.0.13.2", 1301, 3000, true, 1, ""));
		// Built with no index, the context starts at the first node and alternates: calls 0 to 3
		// get .1, .2, .1, .2.
		RoundRobinContext context = new RoundRobinContext();
		for (int i = 0; i < 4; i++) {
			assertEquals(nodes.get(i % 2).getIP(),
					RoundRobinStrategy.getInstance().selectRouteNode(nodes, context).getData().getIP());
		}
	}
}
