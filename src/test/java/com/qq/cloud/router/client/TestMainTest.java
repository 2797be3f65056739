/*
 * Runs the command-line Test.main against a StandIn on RouterFactory.AGENT_PORT and checks that it
 * prints the chosen node for a known obj and ends with the empty-nodes reason for an unknown one.
 */
package com.qq.cloud.router.client;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TestMainTest {

	@Test
	public void testMainPrintsTheNodeOrTheReasonThereIsNone() throws Exception {
		try (StandIn standIn = new StandIn(RouterFactory.AGENT_PORT, "t.main.Obj 127.0.8.1 8001 tcp 1 none sz active")) {
			String out = StandIn.captureOut(() -> com.qq.cloud.router.client.test.Test.main(new String[] {"t.main.Obj"}));
			assertTrue(out, out.contains("server node :127.0.8.1:8001"));
			out = StandIn.captureOut(() -> com.qq.cloud.router.client.test.Test.main(new String[] {"t.none.Obj"}));
			assertTrue(out, out.endsWith("ServerNodes is empty" + System.lineSeparator()));
		}
	}
}
