/*
 * Exercises ApiRouterImpl against an in-process StandIn server whose route table each test writes,
 * so route choice, cache files and stat output are checked end to end. In a route line, the fields
 * after the obj give IP, port, protocol, weight and set, as the cache strings built from them
 * show. Tests delete per-service cache files under CACHE before and after, so one run's file
 * cannot answer in the next. The last test uses a router that was never intt'ed and runs its
 * report task by reflection.
 */
package com.qq.cloud.router.client;

import static com.qq.cloud.router.client.StandIn.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.cloud.router.client.impl.ApiRouterImpl;
import com.qq.cloud.router.client.util.CacheFileConfig;

import java.io.File;

import org.junit.Test;

public class ApiRouterImplTest {

	/**
	 * Directory holding one cache file per service obj name; tests build paths from it and delete
	 * them so a stale file cannot supply a route.
	 */
	private static final String CACHE = "/usr/local/app/Seer/SeerJavaApi/data/routersCache/";

	@Test
	public void getRouteAsksTheRegistryAndFallsBackOnTheCacheFileItWrote() throws Exception {
		File file = new File(CACHE + "t.api.Obj");
		// Removes a file an earlier run left, so the fallback at the end can only come from what
		// this run's getRoute writes.
		file.delete();
		try (StandIn standIn = new StandIn(0, "t.api.Obj 127.0.5.1 5001 tcp 1 s1 sz active",
				"t.api.Obj 127.0.5.2 5001 udp 1 s1 sz inactive", "t.api.Obj 127.0.5.3 5001 tcp 1 s1 sh active")) {
			ApiRouterImpl router = standIn.api();
			RouterRequest req = request("t.api.Obj", LBGetType.LB_GET_IDC, LBType.LB_TYPE_STATIC_WEIGHT);
			assertEquals("127.0.5.1", router.getRoute(req).getData().getIP());
			CacheFileConfig cache = CacheFileConfig.parseFile(file.getPath());
			// Active and inactive lists are stored apart under /cache/idc keys; the timeout 3000
			// is not in the route line, so the router supplies it.
			assertEquals("tcp -h 127.0.5.1 -p 5001 -t 3000 -w 1 -s s1", cache.get("/cache/idc<active_ip>"));
			assertEquals("udp -h 127.0.5.2 -p 5001 -t 3000 -w 1 -s s1", cache.get("/cache/idc<inactive_ip>"));

			// A later process, for a service the registry no longer knows.
			standIn.routes();
			StandIn.forget(ApiRouterImpl.class, req);
			assertEquals("127.0.5.1", router.getRoute(req).getData().getIP());
		} finally {
			file.delete();
		}
	}

	@Test
	public void everyLbTypeButStaticWeightFollowsTheRequestsHashKey() throws Exception {
		new File(CACHE + "t.hash.Obj").delete();
		try (StandIn standIn = new StandIn(0, "t.hash.Obj 127.0.7.1 7001 tcp 1 none sz active",
				"t.hash.Obj 127.0.7.2 7001 tcp 1 none sz active", "t.hash.Obj 127.0.7.3 7001 tcp 1 none sz active")) {
			ApiRouterImpl router = standIn.api();
			RouterRequest hash = request("t.hash.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_CST_HASH);
			// Differs from hash only in LB type; the asserts below show LOOP also picks by hash
			// key.
			RouterRequest loop = request("t.hash.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_LOOP);
			String first = router.getRoute(hash).getData().getIP();
			long key = 0;
			String other = first;
			// Steps the key by 50,000,000 until the hash request lands on another node or the key
			// passes 2^32, so at most 86 steps; key is then the first key that moved.
			while (other.equals(first) && key < 1L << 32) {
				key += 50000000L;
				hash.setHashKey(key);
				other = router.getRoute(hash).getData().getIP();
			}
			// With its hash key untouched, loop must get the same node that hash got before any
			// key was set.
			assertEquals(first, router.getRoute(loop).getData().getIP());
			loop.setHashKey(key);
			assertEquals(other, router.getRoute(loop).getData().getIP());
			// Shows the search found a second node instead of stopping at the 2^32 bound.
			assertNotEquals(first, other);
		} finally {
			new File(CACHE + "t.hash.Obj").delete();
		}
	}

	@Test
	public void everyLookUpOfAServiceIsRefreshedAndConcurrentCallsKeepToTheirOwn() throws Exception {
		String[] objs = {"t.apirefresh.Obj", "t.apiraceA.Obj", "t.apiraceB.Obj"};
		try (StandIn standIn = new StandIn(0, "t.apirefresh.Obj 127.0.16.1 1601 tcp 1 s1 sz active",
				"t.apiraceA.Obj 127.0.17.1 1701 tcp 1 none sz active", "t.apiraceA.Obj 127.0.17.2 1701 tcp 2 none sz active",
				"t.apiraceB.Obj 127.0.18.1 1801 tcp 1 none sz active", "t.apiraceB.Obj 127.0.18.2 1801 tcp 1 none sz active")) {
			// Deleted before and after the test, so no cache file from another run can answer.
			for (String obj : objs) {
				new File(CACHE + obj).delete();
			}
			ApiRouterImpl router = standIn.api();
			RouterRequest all = request("t.apirefresh.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_CST_HASH);
			RouterRequest set = request("t.apirefresh.Obj", LBGetType.LB_GET_SET, LBType.LB_TYPE_CST_HASH);
			// LB_GET_SET needs set info; without it getRoute refuses the request.
			set.setSetInfo("s1");
			assertEquals("127.0.16.1", router.getRoute(all).getData().getIP());
			assertEquals("127.0.16.1", router.getRoute(set).getData().getIP());

			// 3000 calls per thread on two services with different LB types and IP prefixes; an
			// answer outside a request's own prefix means lookups leaked into each other, and null
			// means none did.
			assertNull(StandIn.routeAtOnce(router, 3000,
					request("t.apiraceA.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_STATIC_WEIGHT), "127.0.17.",
					request("t.apiraceB.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_CST_HASH), "127.0.18."));

			standIn.routes("t.apirefresh.Obj 127.0.16.2 1601 tcp 1 s1 sz active");
			// Polls every 200 ms for up to 20 s, because the new node reaches the router later and
			// not on the call itself.
			long end = System.currentTimeMillis() + 20000;
			while (!"127.0.16.2".equals(router.getRoute(set).getData().getIP()) && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			assertEquals("127.0.16.2", router.getRoute(set).getData().getIP());
			// The ALL request is only checked after the SET one changed, showing both lookups of
			// the service were refreshed.
			assertEquals("127.0.16.2", router.getRoute(all).getData().getIP());
		} finally {
			for (String obj : objs) {
				new File(CACHE + obj).delete();
			}
		}
	}

	@Test
	public void resultReportReachesTheStatServerThroughApiProxyStat() throws Exception {
		// No routes are needed; only the stat output is checked.
		try (StandIn standIn = new StandIn(0)) {
			ApiRouterImpl router = standIn.api();
			RouterRequest req = request("t.apistat.Obj", LBGetType.LB_GET_ALL, LBType.LB_TYPE_LOOP);
			req.setCallModuleName("caller");
			RouterResponse res = new RouterResponse();
			res.setServerNode(new ServerNode("127.0.6.1", 6001, 3000, true, 1, "s1"));
			// The three reports add up to one line: successes 10+15 = 25 ms, one timeout of 30 ms,
			// no failures.
			assertEquals(0, router.resultReport(req, res, CallResponse.CALL_SUCCESS.getCallResponse(), 10).getRet());
			router.resultReport(req, res, CallResponse.CALL_SUCCESS.getCallResponse(), 15);
			router.resultReport(req, res, CallResponse.CALL_TIMEOUT.getCallResponse(), 30);
			// Sends what was counted for the obj; the server logs it as an "api stat" line naming
			// the stat obj, caller module, set and node.
			router.reportStat("t.apistat.Obj");
			assertTrue(standIn.output(), standIn.output().contains("api stat Seer.Stat.StatObj caller@")
					&& standIn.output().contains("-> t.apistat.Obj(s1) 127.0.6.1:6001 seer: "
							+ "success 2/25ms, fail 0/0ms, timeout 1/30ms"));

			// The report cleared the counts.
			router.reportStat("t.apistat.Obj");
			// Splitting on "api stat" counts its occurrences; exactly one means the second
			// reportStat sent nothing.
			assertEquals(1, standIn.output().split("api stat").length - 1);
		}
	}

	@Test
	public void dataReportNeedsKeysAndValuesAndLogsTheQueuedData() throws Exception {
		// Never intt'ed, yet dataReport still validates and queues.
		final ApiRouterImpl router = new ApiRouterImpl();
		ReportData noKeys = StandIn.data("t.api.pp", "calls", 1f);
		noKeys.setKeys(null);
		// Null keys are refused with -1, so only the next report is queued.
		assertEquals(-1, router.dataReport(noKeys).getRet());
		assertEquals(0, router.dataReport(StandIn.data("t.api.pp", "calls", 2f)).getRet());
		// Runs the private ReportPPDataThread task at once by reflection and captures System.out,
		// where the queued data is printed.
		String out = StandIn.captureOut(() -> StandIn.runTask(router, "ReportPPDataThread"));
		assertTrue(out, out.contains("[PP] t.api.pp [calls] [2.0]"));
		assertTrue(out.contains("PP report number:1"));
	}
}
