/*
 * Routes calls for a client and reports their outcomes. On the first getRoute for a request it
 * loads the service's nodes from a local cache file, or failing that from the rPrx proxy, and
 * caches them in a static map. It then schedules refresh for that request every 15 s. Each
 * getRoute filters the cached nodes through the alive checker, letting a dead node back in once
 * its retry interval has passed, and hands the survivors to the strategy picked by the request's
 * lbType. resultReport feeds each call outcome back into node liveness and per-key module-stat
 * queues, which scheduled tasks send in batches of at most 500; dataReport queues report data that
 * one shared 15 s task sends. The caches, flags and the four-thread scheduler are static, so all
 * instances share them, and intt must run first because every public entry point returns ret -1
 * until it has.
 */
package com.qq.cloud.router.client.impl;

import com.qq.cloud.router.client.CallResponse;
import com.qq.cloud.router.client.LBGetType;
import com.qq.cloud.router.client.LBType;
import com.qq.cloud.router.client.ModuleStatStatistic.ModuleStatConfig;
import com.qq.cloud.router.client.ModuleStatStatistic.ModuleStatStatistic;
import com.qq.cloud.router.client.ModuleStatStatistic.StatisticMap;
import com.qq.cloud.router.client.ReportData;
import com.qq.cloud.router.client.Result;
import com.qq.cloud.router.client.Router;
import com.qq.cloud.router.client.RouterConfig;
import com.qq.cloud.router.client.RouterRequest;
import com.qq.cloud.router.client.RouterResponse;
import com.qq.cloud.router.client.ServerNode;
import com.qq.cloud.router.client.faulttolerant.RouterNodeAliveChecker;
import com.qq.cloud.router.client.faulttolerant.RouterNodeAliveConfig;
import com.qq.cloud.router.client.faulttolerant.RouterNodeAliveStat;
import com.qq.cloud.router.client.loadblance.LoadBlanceContext;
import com.qq.cloud.router.client.loadblance.LoadBlanceStrategy;
import com.qq.cloud.router.client.loadblance.impl.ConsistentHashing;
import com.qq.cloud.router.client.loadblance.impl.RandomSelectStrategy;
import com.qq.cloud.router.client.loadblance.impl.RoundRobinStrategy;
import com.qq.cloud.router.client.loadblance.impl.StaticWeightRoundRobin;
import com.qq.cloud.router.client.share.tafagentrouter.AgentRouterRequest;
import com.qq.cloud.router.client.share.tafagentrouter.AgentRouterResponse;
import com.qq.cloud.router.client.share.tafagentrouter.ModuleStat;
import com.qq.cloud.router.client.share.tafagentrouter.MonitorReportPrx;
import com.qq.cloud.router.client.share.tafagentrouter.RouterNodeInfo;
import com.qq.cloud.router.client.share.tafagentrouter.RouterPrx;
import com.qq.cloud.router.client.share.tafagentrouter.ServerModuleStat;
import com.qq.cloud.router.client.util.AssemblyRouteResponseUtil;
import com.qq.cloud.router.client.util.CacheFileConfig;
import com.qq.cloud.router.client.util.CacheFileStringParseUtil;
import com.qq.cloud.router.client.util.CacheNodeList;
import com.qq.cloud.taf.client.Communicator;
import com.qq.cloud.taf.client.CommunicatorConfig;
import com.qq.cloud.taf.client.CommunicatorFactory;
import com.qq.cloud.taf.common.ClientVersion;
import com.qq.cloud.taf.common.support.Holder;
import com.qq.cloud.taf.support.log.Logger;
import com.qq.cloud.taf.support.stat.ProxyStatUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AgentRouterImpl implements Router {

	/**
	 * 缓存nodelist
	 */
	private static final ConcurrentHashMap<RouterRequest, CacheNodeList> cacheNodeLists = new ConcurrentHashMap<RouterRequest, CacheNodeList>();

	/**
	 * 缓存打点数据
	 */
	private static final Vector<ReportData> cachePPData = new Vector<ReportData>();

	/**
	 * 缓存模调数据
	 */
	private static final ConcurrentHashMap<ServerModuleStatIndex, ServerModuleStat> cacheServerModualStat = new ConcurrentHashMap<ServerModuleStatIndex, ServerModuleStat>();
	/**
	 * 标记是否已启动上报资源状态信息线程
	 */
	
	private static final List<ServerModuleStatIndex> isStatReported = new Vector<ServerModuleStatIndex>();
	/**
	 * 标记是否已启动刷新节点列表线程
	 */
	private static final List<RouterRequest> isRefreshNode = new ArrayList<RouterRequest>();
	
	
	/**
	 * 为保证资源刷新线程安全的锁
	 */
	private static final ConcurrentHashMap<String, Object> requestLock= new ConcurrentHashMap<String,Object>();
	/**
	 * 通信器
	 */
	private Communicator routerCommunicator;
	/**
	 * net接口地址
	 */
	private String routerLocator;

	/**
	 * Locator for statPrx, the proxy used only for module-stat reports.
	 */
	private String statObj;

	/**
	 * Locator for mPrx, the proxy that receives the queued report data.
	 */
	private String monitorObj;

	/**
	 * Read in intt; resultReport passes it to the alive checker, and getRoute uses its retry
	 * interval (seconds) to decide when a dead node may be tried again.
	 */
	private RouterNodeAliveConfig routerNodeAliveConfig;

	/**
	 * Fetches node lists, both on a first getRoute and on every scheduled refresh.
	 */
	private RouterPrx rPrx;
	private RouterPrx statPrx;

	private MonitorReportPrx mPrx;

	/**
	 * 判断是否初始化
	 */
	private volatile boolean isIntted = false;

	/**
	 * 判断线程是否启动
	 */
	private static volatile Boolean isPPStart = false;

	/**
	 * 刷新服务的底层node_list 15s
	 */
	private final static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(4);

	/**
	 * 日志
	 */
	private static final  Logger LOGGER=Logger.getLogger("Seer");

	/**
	 * 刷新服务RouterNode的线程类
	 */
	private class RefreshCacheNodeListThread implements Runnable{
		private RouterRequest req;
		public RefreshCacheNodeListThread(RouterRequest req){
			this.req=req;
		}
		@Override
		public void run() {
			// Runs every 15 s per request key once getRoute has scheduled it; refresh catches
			// every Exception itself, so a failed fetch does not stop later runs of the schedule.
			refresh(req);

		}
	}

	/**
	 * 上报模调数据的线程类
	 */
	private class ReportCallResultThread implements Runnable{
		private ServerModuleStat serverModuleStat;
		public ReportCallResultThread(ServerModuleStat serverModuleStat){
			this.serverModuleStat=serverModuleStat;
		}
		@Override
		public void run() {
			// Scheduled once per ServerModuleStatIndex by resultReport; reportServerModuleStat
			// catches its own exceptions, so the fixed-rate schedule keeps running.
			reportServerModuleStat(serverModuleStat);
		}

	}

	/**
	 * 上报pp数据的线程类 15s
	 */
	private class ReportPPDataThread implements Runnable{
		/**
		 * Reads mPrx when the task object is built, which happens in dataReport only after intt
		 * has set it.
		 */
		private MonitorReportPrx reportPrx = mPrx;
		private final AgentRouterMonitorReportPrxCallback callback = new AgentRouterMonitorReportPrxCallback();
		@Override
		public void run() {
			// Declared outside the try so the catch block knows how many entries were sent before
			// the failure.
			int i=0;
			try {
				// size() is read on every pass, so entries added while the loop runs are sent too
				// and counted in i.
				for(i=0;i<cachePPData.size();i++){
					ReportData data = cachePPData.get(i);
					reportPrx.async_report(callback, data.getReportName(), data.getKeys(), data.getValues());
				}
				LOGGER.info("PP report number:" + cachePPData.size());
				// Only the i sent: entries queued after the loop wait for the next run.
				cachePPData.subList(0, i).clear();
			} catch (Exception e) {
				
				//只移除已经上报的数据
				List<ReportData> reportedDatas=cachePPData.subList(0, i);
				if(reportedDatas!=null){
					reportedDatas.clear();
				}
				LOGGER.error("PP report failed",e);
			}

		}
	}

	/**
	 * 返回本地缓存的路由表信息
	 */
	public CacheNodeList getCacheNodeList(RouterRequest req) {
		// Returns null when getRoute has not yet cached this exact request; otherwise the cached
		// entry is wrapped in a new CacheNodeList through its copy constructor.
		CacheNodeList cacheNodeList=cacheNodeLists.get(req);
		if(cacheNodeList==null){
			return null;
		}
		else{
			return new CacheNodeList(cacheNodeList);
		}
	}
	
	/**
	 * 判断cache文件是否存在
	 */
	private static boolean isfile(String path){
		// True only for an existing regular file, so a missing path and a directory both give
		// false.
		File file=new File(path);
		return file.isFile();
	}
	
	/**
	 * Re-fetches the node list for req from rPrx and replaces the cached entry outright, unlike
	 * the first load in getRoute, which inserts only when absent; a -1 result or any exception
	 * leaves the old list in place.
	 */
	public void refresh(RouterRequest req) {
		try {
			LOGGER.info("try to refresh service: "+req.getObj());
			AgentRouterRequest areq = new AgentRouterRequest(req.getLbGetType().ordinal(),req.getObj(),req.getSetInfo(), Thread.currentThread().getId(),ClientVersion.getVersion());
			Holder<AgentRouterResponse> holder = new Holder<AgentRouterResponse>(new AgentRouterResponse());
			int RPC_result = rPrx.getRouterNodes(areq, holder);
			if (RPC_result == -1) {
				LOGGER.debug("refresh service RPC fail, serverName:"+ req.getObj());
				return;
			}
			List<ServerNode> nodes = new LinkedList<ServerNode>();
			boolean hasPositiveWeight = false;
			// A null result list would throw here and land in the outer catch, so the old cache is
			// kept.
			for (RouterNodeInfo nodeInfo : holder.getValue().getVResult()) {
				nodes.add(AssemblyRouteResponseUtil.convert2ServerNode(nodeInfo));
				if (nodeInfo.getIWeight() > 0) {
					hasPositiveWeight = true;
				}
			}
			// With static weighting and no positive weight, every node gets weight 1 so calls can
			// still be spread; for example, weights 0,0,0 become 1,1,1.
			if (req.getLbType() == LBType.LB_TYPE_STATIC_WEIGHT
					&& hasPositiveWeight == false) {
				for (ServerNode node : nodes) {
					node.setWeight(1);
				}
			}
			CacheNodeList node_list = new CacheNodeList(nodes);
			try {
				// Overwrites unconditionally, so a node list that came back empty is cached as
				// empty.
				cacheNodeLists.put(req, node_list);
			} catch (Exception e) {
				LOGGER.error("error occured in refresh the cachenodelist");
			}
			LOGGER.info("refresh cache list service: "+req.getObj()+" successful");
		} catch (Exception e) {
			LOGGER.error("refresh cache list service: " + req.getObj()+ " failed", e);
		}
	}
	
	/**
	 * Sends the queued ModuleStats for one key through statPrx asynchronously while holding the
	 * queue's lock, so resultReport cannot append while the list is being split.
	 */
	public void  reportServerModuleStat(ServerModuleStat serverModuleStat){
		try{			
			synchronized(serverModuleStat.getVStat()){
				if(serverModuleStat.getVStat().isEmpty()){
					LOGGER.info("no moduleStat in the current for service: "+serverModuleStat.getSObj());
					return;
				}
				boolean bsegment=false;
				List<ModuleStat> restStats=null;
				List<ModuleStat> oldStats=serverModuleStat.getVStat();
				//如果大于500条数据则截断，并且只上报前500条数据
				if(serverModuleStat.getVStat().size()>500){
					// Example: with 620 queued, entries 500-619 are copied out and cut off, 0-499 are
					// sent now and the copies are queued again for the next run. The queued list
					// stays the same object, the one resultReport locks.
					restStats=new LinkedList<ModuleStat>(oldStats.subList(500,oldStats.size()));
					oldStats.subList(500,oldStats.size()).clear();
					bsegment=true;
				}
				// The callback gets the queued list and the remainder; it clears that list only
				// when nothing was split off.
				statPrx.async_reportStat(new AgentRouterPrxCallback(oldStats,restStats),serverModuleStat);
				
				//如果之前出现过大于500条的，则赋回剩余数据
				if(bsegment){
					// Puts the saved tail back into the same list object; the 500 entries just
					// handed to the call are dropped here, because the callback clears only when
					// restStats is null.
					oldStats.clear();
					oldStats.addAll(restStats);
				}
			}
			// Reads the size outside the lock, so the count can already include entries appended
			// since.
			LOGGER.info("report "+serverModuleStat.getVStat().size()+" data");
		}catch(Exception e){
			LOGGER.error("asyn call reportServerModuleStat failed",e);
		}
	}

	@Override
	public void intt(RouterConfig cfg) {
		// A second call on the same instance is ignored, even with a different cfg.
		if (isIntted) {
			return;
		}
		CommunicatorConfig communicatorConfig = new CommunicatorConfig();

		/*
		 * 生成通信器
		 */
		routerCommunicator = CommunicatorFactory.getInstance().getCommunicator(
				communicatorConfig);

		/*
		 * 提供rsaggent的服务接口
		 */
		routerLocator = cfg.getRouterLocater();
		statObj = cfg.getStatObj();
		monitorObj = cfg.getMonitorObj();
		// All three proxies come from one communicator: rPrx fetches nodes, statPrx takes module
		// stats and mPrx takes report data.
		rPrx = routerCommunicator.stringToProxy(RouterPrx.class,
				routerLocator);
		statPrx = routerCommunicator.stringToProxy(RouterPrx.class,
				statObj);
		mPrx = routerCommunicator.stringToProxy(
				MonitorReportPrx.class, monitorObj);

		routerNodeAliveConfig = cfg.getRouterNodeAliveConfig();

		// Set last: this volatile write makes the proxies and config visible to any thread that
		// then reads isIntted as true.
		isIntted = true;
	}

	@Override
	public Result<RouterResponse> getRoute(RouterRequest req) {
		if (isIntted == false) {
			LOGGER.info("you should call intt first!");
			Result<RouterResponse> result = new Result<RouterResponse>();
			result.setRet(-1);
			RouterResponse routerResponse = new RouterResponse();
			routerResponse.setResponseMsg("you should call intt first");
			result.setData(routerResponse);
			return result;
		}
		// Each rejected case returns ret -1 with a message instead of throwing.
		if (req == null || req.getObj() == null || req.getLbGetType() == null
				|| req.getLbType() == null) {
			Result<RouterResponse> result = new Result<RouterResponse>();
			result.setRet(-1);
			RouterResponse routerResponse = new RouterResponse();
			routerResponse.setResponseMsg("argement is invalid");
			result.setData(routerResponse);
			return result;
		}
		if (req.getLbGetType() == LBGetType.LB_GET_SET && req.getSetInfo() == null) {
			// 用户选择set方式进行远程调用，但是没有填写setinfo
			Result<RouterResponse> result = new Result<RouterResponse>();
			result.setRet(-1);
			RouterResponse routerResponse = new RouterResponse();
			routerResponse.setResponseMsg("if you choose set, you should set the setinfo");
			result.setData(routerResponse);
			return result;
		}
		// One lock object per service name: first loads of different services run in parallel,
		// while requests for the same service, even with different lbGetType, wait for each other;
		// putIfAbsent keeps the first object stored.
		requestLock.putIfAbsent(req.getObj(), new Object());
		if (!cacheNodeLists.containsKey(req)) {
			// lbType不影响服务获取node 按照lbgettype获取全量数据 因为本地数据不会变化 有效性比较强
			synchronized(requestLock.get(req.getObj())){
				// Checked again inside the lock so that only one thread loads a given request key.
				if (!cacheNodeLists.containsKey(req)) {
					List<ServerNode> nodes = null;
					List<RouterNodeInfo> nodeInfos = null;
					// 第一次调用 本地缓存为空
					// 从本地taf服务缓存文件中读取并转换
					if(isfile("/usr/local/app/Seer/SeerAgent/data/routersCache/" + req.getObj())){
						try {
							CacheFileConfig cacheFileConfig = CacheFileConfig.parseFile("/usr/local/app/Seer/SeerAgent/data/routersCache/" + req.getObj());
							String active_ip = null;
							String path = null;
							switch (req.getLbGetType()) {
							case LB_GET_ALL:
								path = "/cache/all";
								break;
							case LB_GET_IDC:
								path = "/cache/idc";
								break;
							case LB_GET_SET:
								path = "/cache/" + req.getSetInfo();
								break;
							default:
								path = "/cache/all";
							}

							active_ip = cacheFileConfig.get(path + "<active_ip>");
							nodes = CacheFileStringParseUtil.parseIPListString(active_ip);
							LOGGER.info(active_ip);
							LOGGER.info("get node list from cache file");

						} catch (FileNotFoundException e) {
							// Read errors only print a trace; nodes stays null and the RPC path
							// below runs.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Falls back to the router RPC when the file is absent or yielded no nodes.
					if(!isfile("/usr/local/app/Seer/SeerAgent/data/routersCache/" + req.getObj()) || nodes == null || nodes.isEmpty()){
						try {

							AgentRouterRequest areq = new AgentRouterRequest(
									req.getLbGetType().ordinal(), req.getObj(),
									req.getSetInfo(), Thread.currentThread().getId(),
									ClientVersion.getVersion());

							Holder<AgentRouterResponse> holder = new Holder<AgentRouterResponse>(
									new AgentRouterResponse());

							// 准备从agent同步服务路由拿数据
							int RPC_result = rPrx.getRouterNodes(areq,holder);
							
							
							// Returns without caching anything or scheduling a refresh, so the
							// next getRoute tries the whole load again.
							if (RPC_result == -1) {
								LOGGER.debug("getRouterNodes RPC fail, serverName:"
										+ req.getObj());
								Result<RouterResponse> result = new Result<RouterResponse>();
								result.setRet(-1);
								RouterResponse response = new RouterResponse();
								response.setResponseMsg("getRouterNodes RPC fail, serverName:"
										+ req.getObj());
								result.setData(response);
								return result;
							}
							nodeInfos = holder.getValue().getVResult();
							
							if(nodeInfos!=null){
								// nodes may already be an empty list parsed from the file; the RPC
								// nodes are appended to it.
								if(nodes==null){
									nodes = new LinkedList<ServerNode>();
								}
									
								for (RouterNodeInfo nodeInfo : nodeInfos) {
									nodes.add(AssemblyRouteResponseUtil
											.convert2ServerNode(nodeInfo));
								}
							}

						} catch (Exception e) {
							// Any other failure is only printed; the emptiness check below decides
							// what happens next.
							e.printStackTrace();
						}

					}
					// Fails only when both sources gave nothing; a non-empty list from the file
					// passes even though no RPC ran.
					if (nodeInfos == null || nodeInfos.isEmpty()) {
						// 如果节点信息为空
						if(nodes == null || nodes.isEmpty()){
								LOGGER.debug("ServerNodes is empty");
								Result<RouterResponse> result = new Result<RouterResponse>();
								result.setRet(-1);
								RouterResponse response = new RouterResponse();
								response.setResponseMsg("ServerNodes is empty");
								result.setData(response);
								return result;
						}

					}

					// 如果哈希支持权重,需要判断node的weight信息
					// 此处权重有待设定

					// 更新全局map
					if (req.getLbType() == LBType.LB_TYPE_STATIC_WEIGHT) {
						// Same rule as in refresh: when no node has a positive weight, each node
						// gets weight 1.
						boolean hasPositiveWeight = false;
						for (ServerNode node : nodes) {
							if (node.getWeight() > 0) {
								hasPositiveWeight = true;
							}
						}
						if (hasPositiveWeight == false) {
							for (ServerNode node : nodes) {
								node.setWeight(1);
							}
						}
					}

					// require方式按照先本地缓存 如果本地缓存为空则获取全量数据 这样只需要保存一份数据即可
					CacheNodeList node_list = new CacheNodeList(nodes);
					try {
						// Runs under the per-service lock after the re-check, so this is the first
						// entry for req.
						cacheNodeLists.putIfAbsent(req, node_list);
					} catch (Exception e) {
						LOGGER.error("error occured in caching nodelist");
					}

					// Schedules one refresh task per distinct request key; nothing in this class
					// cancels the tasks scheduled here.
					synchronized (isRefreshNode) {
						if (!isRefreshNode.contains(req)) {
							isRefreshNode.add(req);
							scheduledExecutorService
									.scheduleAtFixedRate(
											new RefreshCacheNodeListThread(req), 15000,
											15000, TimeUnit.MILLISECONDS);
						}
					}
				}
			}
		}

		/**
		 * 按照负载均衡算法选择节点
		 */
		CacheNodeList cacheNodeList = getCacheNodeList(req);

		
		// 某个node可用时判断为true不再进行重试，如果某个节点不可用就进行节点重试

		List<ServerNode> availableNodes = new ArrayList<ServerNode>();
		// Candidates are nodes the checker reports alive, plus dead nodes whose retry interval has
		// passed.
		for (ServerNode node : cacheNodeList.getNodeList()) {
			if (RouterNodeAliveChecker.isAlive(node)) {
				availableNodes.add(node);
			} else {
				RouterNodeAliveStat nodeStat = RouterNodeAliveChecker.get(node);

				// 不可用节点超过重试间隔后重试，重试间隔之间的请求继续屏蔽
				if ((nodeStat.isAlive())
						|| (nodeStat.getLastRetryTime()
								+ routerNodeAliveConfig.getTryTimeInterval()
								* 1000 < System.currentTimeMillis())) {
					// Example: with an interval of 30 and the last retry at time t, the node is
					// offered again after t+30 s, and resetting its retry time keeps other
					// requests blocked from it for another 30 s.
					availableNodes.add(node);
					LOGGER.info("retry node:" + node.toString());
					
					// Puts the retried node back on the hash circle so that consistent hashing can
					// pick it.
					cacheNodeList.addNodeOnCircle(node);
					nodeStat.setLastRetryTime(System.currentTimeMillis());
				}
			}
		}

		if (availableNodes.isEmpty()) {
			// 所有节点不可用
			LOGGER.info("all nodes is inavailable");
			Result<RouterResponse> result = new Result<RouterResponse>();
			result.setRet(-1);
			RouterResponse response = new RouterResponse();
			response.setResponseMsg("all nodes is inavailable");
			result.setData(response);
			return result;
		}


		
		// Each service's selection context comes from its own cached list.
		// 负载均衡策略: local to this call, so concurrent calls do not take each other's strategy or
		// context.
		LoadBlanceStrategy loadBlanceStrategy;
		LoadBlanceContext loadBlanceContext;
		switch (req.getLbType()) {
		case LB_TYPE_LOOP:
			loadBlanceStrategy = RoundRobinStrategy.getInstance();
			loadBlanceContext=cacheNodeList.getRRContext();
			break;
		case LB_TYPE_RANDOM:
			loadBlanceStrategy = RandomSelectStrategy.getInstance();
			loadBlanceContext=cacheNodeList.getRandomContext();
			break;
		case LB_TYPE_STATIC_WEIGHT:
			loadBlanceStrategy=StaticWeightRoundRobin.getInstance();
			loadBlanceContext=cacheNodeList.getStaticWeightContext();
			break;
		case LB_TYPE_CST_HASH:
			loadBlanceStrategy = ConsistentHashing.getInstance();
			// The hash key must be on the context before selection; a null key is passed on as it
			// is.
			cacheNodeList.getHashingContext().setHashKey(req.getHashKey());
			loadBlanceContext=cacheNodeList.getHashingContext();
			break;
		// An lbType not listed above falls back to random selection.
		default:
			loadBlanceStrategy = RandomSelectStrategy.getInstance();
			loadBlanceContext=cacheNodeList.getRandomContext();

		}
		
		System.out.println(availableNodes.toString());
		System.out.println(cacheNodeList.getHashingContext().getCircle().size());
		

		// The strategy's Result is returned as it is, including its ret code.
		Result<RouterResponse> targetNode = loadBlanceStrategy.selectRouteNode(
				availableNodes,loadBlanceContext);

		System.out.println(targetNode.getData().getIP());
		return targetNode;

	}

	/**
	 * Records the outcome of a call to a node chosen by getRoute: updates its liveness, removes it
	 * from or restores it to the hash circle, folds the result into per-node counters and queues a
	 * ModuleStat for the next 15 s report.
	 */
	@Override
	public Result<String> resultReport(RouterRequest req, RouterResponse res,
			int ret, long timecost) {

		if (isIntted == false) {
			LOGGER.info("you should call intt first!");
			Result<String> result = new Result<String>();
			result.setRet(-1);
			result.setData("you should call intt first");
			return result;
		}

		Result<String> result = new Result<String>();
		// Only the CallResponse codes are accepted. timecost must be positive, so a 0 ms call is
		// rejected.
		if (req == null || res == null || req.getObj() == null
				|| res.getIP() == null || res.getPort() <= 0
				|| (ret != CallResponse.CALL_SUCCESS.getCallResponse()
						&& ret != CallResponse.CALL_FAIL.getCallResponse()
						&& ret != CallResponse.CALL_TIMEOUT.getCallResponse()) || timecost <= 0) {

			LOGGER.info("argument is invalid");
			result.setRet(-1);
			result.setData("argument is invalid");
			return result;
		}

		/**
		 * 更新资源节点信息
		 */

		boolean isAlive = RouterNodeAliveChecker.statisticCallResult(ret,
				res.getServerNode(), routerNodeAliveConfig);

		// Rebuilt from the response so that it can be matched against the cached nodes by
		// equality.
		ServerNode node = new ServerNode(res.getIP(), res.getPort(),
				res.getTimeout(), res.isbTcp(), res.getWeight(), res.getSet());
		
		CacheNodeList cacheNodeList=cacheNodeLists.get(req);

		// A dead node leaves the circle; a live one goes back only if it is still in the cached
		// list, so a node that refresh has dropped is not re-added.
		if (!isAlive) {
			if(cacheNodeList!=null)
			cacheNodeList.deleteNodeOnCircle(node);
			
		}
		else if(cacheNodeList!=null&&cacheNodeList.getNodeList().contains(node)){

			cacheNodeList.addNodeOnCircle(node);
			
		}

		/**
		 * 更新模调信息
		 */
		ModuleStatStatistic moduleStatStatistic = StatisticMap
				.getModuleStatStatistic(res.getIP(), req.getObj(), res.getPort());
		// Counters accumulate per IP, service and port, and the ModuleStat below copies their
		// current values.
		moduleStatStatistic.StatisticModule(ret, timecost,
				new ModuleStatConfig());

		/**
		 * 生成本次上报的模调数据
		 */
		ModuleStat moduleStat = new ModuleStat(
				req.getCallModuleName() == null ? ProxyStatUtils.getLocalIP()
						: req.getCallModuleName(), ProxyStatUtils.getLocalIP(),
				req.getObj(), res.getIP(), res.getPort(), "getRouter",
				moduleStatStatistic.getTotalCount(),
				moduleStatStatistic.getSuccessCount(),
				moduleStatStatistic.getSuccess_costtime(),
				moduleStatStatistic.getFailedCount(),
				moduleStatStatistic.getFailed_costtime(),
				moduleStatStatistic.getTimeoutCount(),
				moduleStatStatistic.getTimeout_costtime());

		// Queues are keyed by service, caller (module name or local IP), node set and request set
		// info.
		ServerModuleStatIndex serverModuleStatIndex = new ServerModuleStatIndex(
				req.getObj(),
				req.getCallModuleName() == null ? ProxyStatUtils.getLocalIP()
						: req.getCallModuleName(), res.getSet(),
				req.getSetInfo());

		/*
		 * 获取资源锁，并且判断资源锁是否已分配
		 */

		ServerModuleStat serverModuleStat = cacheServerModualStat
				.get(serverModuleStatIndex);
		// putIfAbsent followed by get means two racing threads both end up with the same
		// ServerModuleStat and list.
		if (serverModuleStat == null) {
			List<ModuleStat> moduleStats = new LinkedList<ModuleStat>();
			cacheServerModualStat
					.putIfAbsent(
							serverModuleStatIndex,
							new ServerModuleStat(req.getObj(), res.getSet(),
									Thread.currentThread().getId(), ClientVersion
											.getVersion(), moduleStats,
									req.getCallModuleName() == null ? ProxyStatUtils
											.getLocalIP() : req
											.getCallModuleName(), req
											.getSetInfo()));
			serverModuleStat = cacheServerModualStat.get(serverModuleStatIndex);
			// Checked again under the list's lock so that each key gets exactly one report task.
			if (!isStatReported.contains(serverModuleStatIndex)){
				synchronized(isStatReported){
				if (!isStatReported.contains(serverModuleStatIndex)) {
					isStatReported.add(serverModuleStatIndex);
					scheduledExecutorService.scheduleAtFixedRate(
							new ReportCallResultThread(serverModuleStat), 15000,
							15000, TimeUnit.MILLISECONDS);
				}
				}
			}

		}
		// Appends under the list's own lock, the same one that reportServerModuleStat and the
		// report callback hold.
		synchronized (serverModuleStat.getVStat()) {
			serverModuleStat.getVStat().add(moduleStat);
		}
		result.setRet(0);
		result.setData("upload success");
		return result;
	}

	@Override
	public Result<String> dataReport(ReportData data) {
		if (isIntted == false) {
			LOGGER.info("you should call intt first!");
			Result<String> result = new Result<String>();
			result.setRet(-1);
			result.setData("you should call intt first");
			return result;
		}

		// Queued before the task check, so the first item is picked up by the task's first run.
		cachePPData.add(data);

		// isPPStart is static, so one report task serves all instances and sends through the mPrx
		// of the instance that started it.
		if (isPPStart == false) {
			synchronized (isPPStart) {
				if (isPPStart == false) {
					scheduledExecutorService.scheduleAtFixedRate(
							new ReportPPDataThread(), 15000, 15000,
							TimeUnit.MILLISECONDS);
					isPPStart = true;
				}
			}
		}
		Result<String> result = new Result<String>();
		result.setRet(0);
		result.setData("complete PP data report");
		return result;
	}

}
