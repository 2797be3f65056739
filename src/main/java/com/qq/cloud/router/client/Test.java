/*
 * Manual load test: each pooled task waits at a barrier, then requests a route 35 times one second
 * apart. It tallies each returned IP in a shared map and reports every call as a timeout. The main
 * thread prints the tallies every ten seconds until the pool terminates.
 */
package com.qq.cloud.router.client;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * 测试程序
 */
public class Test {
	/**
	 * Per-IP hit counts shared by all tasks, printed by main while the tasks run.
	 */
	private final static ConcurrentHashMap<String, AtomicInteger> COUNT_CONCURRENT_HASH_MAP = new ConcurrentHashMap<String, AtomicInteger>();

	public static void main(String[] args) {
		Router router = RouterFactory.getInstance().createAgentRoute();
		RouterRequest request = new RouterRequest();

		request.setHashKey(Long.parseLong("563235228"));
		request.setLbGetType(LBGetType.LB_GET_IDC);
		request.setLbType(LBType.LB_TYPE_CST_HASH);
		request.setObj("zf.tytyfght.i");

		int cnt = 1;
		// The barrier's party count equals the thread count, so all tasks start together; with cnt
		// = 1, await returns at once.
		CyclicBarrier cyclicBarrier = new CyclicBarrier(cnt);
		ExecutorService executor = Executors.newFixedThreadPool(cnt);

		for (int i = 0; i < cnt; i++) {
			executor.execute(new Test().new Task(cyclicBarrier, router, request));
		}
		// shutdown lets the submitted tasks finish, and the loop below polls until they have.
		executor.shutdown();
		while (!executor.isTerminated()) {
			try {
				System.out.println(COUNT_CONCURRENT_HASH_MAP.toString());
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public class Task implements Runnable {
		private CyclicBarrier cyclicBarrier;
		private Router router;
		private RouterRequest request;
		/**
		 * Collects every returned IP, concatenated without separators, and is printed after each
		 * call.
		 */
		private String ips = "";

		public Task(CyclicBarrier cyclicBarrier, Router router, RouterRequest request) {
			this.cyclicBarrier = cyclicBarrier;
			this.router = router;
			this.request = request;
		}

		@Override
		public void run() {
			try {
				cyclicBarrier.await();
				System.out.println(request.getLbType() == LBType.LB_TYPE_STATIC_WEIGHT);
				long bg = System.currentTimeMillis();
				int cnt = 35;
				while (cnt > 0) {
					Result<RouterResponse> result = router.getRoute(request);
					ips = ips + result.getData().getIP();
					System.out.println(ips);
					if (!COUNT_CONCURRENT_HASH_MAP.containsKey(result.getData().getIP())) {
						COUNT_CONCURRENT_HASH_MAP.put(result.getData().getIP(), new AtomicInteger(1));
					} else {
						COUNT_CONCURRENT_HASH_MAP.get(result.getData().getIP()).incrementAndGet();
					}
					// Every call is reported as a timeout (-2) with a 100 ms cost, whatever route
					// was returned.
					router.resultReport(request, result.getData(), CallResponse.CALL_TIMEOUT.getCallResponse(), 100);
					cnt--;
					Thread.sleep(1000);
				}
				// Prints the elapsed milliseconds; 35 iterations with one-second sleeps give at
				// least about 35000.
				System.out.println(System.currentTimeMillis() - bg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (BrokenBarrierException e) {
				e.printStackTrace();
			}
		}
	}

}
