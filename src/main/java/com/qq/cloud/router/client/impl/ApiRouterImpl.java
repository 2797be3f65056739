/*
 * Resolves a service object name to one server node for each client call, and collects call
 * outcomes and custom report records. getRoute validates the request and, on first use, fills a
 * static per-request node cache. It reads the list from a local cache file, or else asks the
 * locator over RPC and writes the answer back to the file, then schedules a 15-second refresh task
 * for that request. Each call filters the cached nodes through the alive checker, lets dead nodes
 * retry after a configured interval, and hands the survivors to static-weight round robin or
 * consistent hashing. resultReport feeds outcomes into the alive checker and invocation stats, and
 * dataReport queues records flushed every 15 seconds; until intt has run, all three return ret -1.
 */
package com.qq.cloud.router.client.impl;

import com.qq.cloud.router.client.CallResponse;
import com.qq.cloud.router.client.LBGetType;
import com.qq.cloud.router.client.LBType;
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
import com.qq.cloud.router.client.loadblance.impl.StaticWeightRoundRobin;
import com.qq.cloud.router.client.util.AssemblyRouteResponseUtil;
import com.qq.cloud.router.client.util.CacheFileConfig;
import com.qq.cloud.router.client.util.CacheFileStringParseUtil;
import com.qq.cloud.router.client.util.CacheNodeList;
import com.qq.cloud.router.client.util.ConcurrentDateUtil;
import com.qq.cloud.taf.client.Communicator;
import com.qq.cloud.taf.client.CommunicatorConfig;
import com.qq.cloud.taf.client.CommunicatorFactory;
import com.qq.cloud.taf.common.support.Holder;
import com.qq.cloud.taf.support.log.Logger;
import com.qq.cloud.taf.support.query.prx.EndpointF;
import com.qq.cloud.taf.support.query.prx.QueryFPrx;
import com.qq.cloud.taf.support.stat.InvokeStatHelper;
import com.qq.cloud.taf.support.stat.ProxyStat;
import com.qq.cloud.taf.support.stat.ProxyStatUtils;
import com.qq.monitor.logstat.PPLogStatApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Client SDK implement class.
 */
public class ApiRouterImpl implements Router {
    // cache file data struct
    // 缓存节点路由，api生命周期内只会缓存一个该节点的最新路由表
    private static final ConcurrentHashMap<RouterRequest, CacheNodeList> cacheNodeLists = new ConcurrentHashMap<RouterRequest, CacheNodeList>(); // main cache object

    /**
     * Records queued by dataReport and drained from the front by ReportPPDataThread; each Vector
     * method locks on its own, so adds can interleave with a running flush.
     */
    private static final Vector<ReportData> cachePPData = new Vector<ReportData>(); // pp data report cache

    /**
     * Object names that already have a ReportCallResultThread scheduled; checked once without a
     * lock and again inside synchronized(isStatReported), so each name gets one task.
     */
    private static final List<String> isStatReported = new Vector<String>(); // 记录成功上报信息 统计上报线程是否进行,防止多次启动(每个节点启动一个线程)

    /**
     * Requests that already have a refresh task; this is a plain ArrayList, so getRoute only
     * touches it inside synchronized(isRefreshNode), and membership uses the same RouterRequest
     * equality as the cacheNodeLists keys.
     */
    private static final List<RouterRequest> isRefreshNode = new ArrayList<RouterRequest>(); // 记录已启动刷新任务的请求,防止多次启动(每个请求启动一个线程)

    // a lock object for this project
    private static final ConcurrentHashMap<String, Object> requestLock = new ConcurrentHashMap<String, Object>(); // for request's synchronized secure

    /**
     * Per-instance communicator built in intt; reportStat sends stats through it.
     */
    private Communicator communicator; // SDK communicator

    /**
     * Supplies the retry interval in seconds used by getRoute and the settings passed to
     * statisticCallResult in resultReport.
     */
    private RouterNodeAliveConfig routerNodeAliveConfig; // node alive strategy

    /**
     * Checked first by getRoute and resultReport; intt sets it only after communicator, fPrx and
     * the alive config are assigned.
     */
    private volatile boolean isIntted = false; // current client is intted

    /**
     * Becomes true once the PP flush task is scheduled; it is static, so one flush task serves
     * every instance.
     */
    private static volatile Boolean isPPStart = false; // current client is pp report start

    /**
     * Locator proxy that returns the active and inactive endpoints of a service; it is created in
     * intt from the configured locator string.
     */
    private QueryFPrx fPrx; // QueryF client proxy

    /**
     * Shared by all instances: it runs every refresh, stat and PP task, each at a fixed 15-second
     * rate after a 15-second delay.
     */
    private final static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(4); // 15秒更新任务

    private final static Logger LOGGER = Logger.getLogger("Seer");

    /**
     * Returns null when the request was never cached; otherwise it wraps the stored entry in a new
     * CacheNodeList through its copy constructor.
     */
    public CacheNodeList getCacheNodeList(RouterRequest req) {
        CacheNodeList cacheNodeList = cacheNodeLists.get(req);
        if (cacheNodeList == null) {
            return null;
        }
        return new CacheNodeList(cacheNodeList);
    }

    /**
     * True only for an existing regular file; a directory at the path gives false.
     */
    private static boolean isfile(String path) {
        File file = new File(path);
        return file.isFile();
    }

    /**
     * Returns true when the file already exists or was just created; it returns false if the
     * parent directories cannot be made, if createNewFile reports the file already present, or on
     * IOException.
     */
    private static boolean createNewFile(String path) {
        File file = new File(path);
        if (file.isFile()) return true;
        // Missing parent directories are created first, because createNewFile fails when the
        // directory is absent.
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            LOGGER.info("create dir failure");
            return false;
        }
        try {
            if (!file.createNewFile()) return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 更新服务下属节点列表
     *
     * @param req
     */
    public void refresh(RouterRequest req) {
        // The RPC is chosen by the LB get type, and the same branch builds the cache file section
        // key: all gives "/cache/all", idc gives "/cache/idc", and set value s gives "/cache/s";
        // any other type falls back to "/all".
        try {
            LOGGER.info("try to refresh service: " + req.getObj());

            // The Holders are out parameters that the locator RPC fills; each starts as an empty
            // list.
            Holder<List<EndpointF>> activeEp = new Holder<List<EndpointF>>(new ArrayList<EndpointF>());
            Holder<List<EndpointF>> inactiveEp = new Holder<List<EndpointF>>(new ArrayList<EndpointF>());
            int ret = 0; // RPC 的返回结果

            StringBuffer sb = new StringBuffer();
            sb.append("/cache");
            switch (req.getLbGetType()) {
                case LB_GET_ALL:
                    ret = fPrx.findObjectById4Any(req.getObj(), activeEp, inactiveEp);
                    sb.append("/all");
                    break;
                case LB_GET_IDC:
                    ret = fPrx.findObjectByIdInSameGroup(req.getObj(), activeEp, inactiveEp);
                    sb.append("/idc");
                    break;
                case LB_GET_SET:
                    ret = fPrx.findObjectByIdInSameSet(req.getObj(), req.getSetInfo(), activeEp, inactiveEp);
                    sb.append("/").append(req.getSetInfo());
                    break;
                default:
                    ret = fPrx.findObjectById4Any(req.getObj(), activeEp, inactiveEp);
                    sb.append("/all");
                    break;
            }
            String key = sb.toString();

            // RPC fail
            if (ret != 0) {
                LOGGER.debug("refresh service RPC fail, serverName:" + req.getObj());
                return;
            }
            List<ServerNode> nodes = new LinkedList<ServerNode>();
            // 至少有一个权重是不0的

            boolean hasPositiveWeight = false;
            // Converts each active endpoint and notes whether any of them has a weight above zero.
            for (EndpointF endpointF : activeEp.getValue()) {
                nodes.add(AssemblyRouteResponseUtil.convert2ServerNode(endpointF));
                if (endpointF.getWeight() > 0) hasPositiveWeight = true;
            }

            // Under static weighting, all-zero weights would leave round robin with nothing to
            // pick, so every node gets weight 1; for example weights 0,0,0 become 1,1,1 and the
            // nodes take equal turns.
            if (req.getLbType() == LBType.LB_TYPE_STATIC_WEIGHT && !hasPositiveWeight) {
                for (ServerNode node : nodes)
                    node.setWeight(1);
            }

            List<ServerNode> inactiveNodes = new LinkedList<ServerNode>();
            // Inactive nodes are only written to the cache file; they are never put in the
            // in-memory list.
            if (inactiveEp != null) {
                for (EndpointF endpointF : inactiveEp.getValue()) {
                    inactiveNodes.add(AssemblyRouteResponseUtil.convert2ServerNode(endpointF));
                }
            }

            // write cache data to file
            CacheFileConfig cacheFileConfig = CacheFileConfig.parseFile("/usr/local/app/Seer/SeerJavaApi/data/routersCache/" + req.getObj());
            // setValue overwrites the keys already written by getRoute's addKey: a shared
            // /cache<last_update> and, per section, last_update, inactive_ip and active_ip.
            cacheFileConfig.setValue("/cache<last_update>", ConcurrentDateUtil.format(new Date()));
            cacheFileConfig.setValue(key + "<last_update>", ConcurrentDateUtil.format(new Date()));
            cacheFileConfig.setValue(key + "<inactive_ip>", CacheFileStringParseUtil.parseServerNodes(inactiveNodes));
            cacheFileConfig.setValue(key + "<active_ip>", CacheFileStringParseUtil.parseServerNodes(nodes));
            cacheFileConfig.updateFile("/usr/local/app/Seer/SeerJavaApi/data/routersCache/" + req.getObj());
            // put replaces the entry unconditionally, so even an empty active list returned by a
            // successful RPC is cached and later yields "all nodes is inavailable".
            CacheNodeList node_list = new CacheNodeList(nodes);
            try {
                cacheNodeLists.put(req, node_list);
            } catch (Exception e) {
                LOGGER.error("error occured in refresh the cachenodelist", e);
            }
            LOGGER.info("refresh cache list service: " + req.getObj() + " successful");
        } catch (Exception e) {
            LOGGER.error("refresh cache list service failed", e);
        }
    }

    //   上报统计数据
    public void reportStat(String objName) {
        // Sends the proxy stat that InvokeStatHelper gathered for objName through the
        // communicator; failures are logged so the periodic task stays scheduled.
        try {
            communicator.getStatHelper().report(InvokeStatHelper.getInstance().getProxyStat(objName));
        } catch (Exception e) {
            LOGGER.error("report stat failed", e);
        }
    }

    @Override
    public void intt(RouterConfig cfg) {
        // Any later call returns here, so its configuration is ignored.
        if (isIntted) {
            return;
        }
        CommunicatorConfig communicatorConfig = new CommunicatorConfig();
        // The locator address and stat object come from cfg; the locator string is later used
        // again as the name of the QueryF proxy.
        communicatorConfig.setLocator(cfg.getRouterLocater());
        communicatorConfig.setStat(cfg.getStatObj());
        // get communicator
        communicator = CommunicatorFactory.getInstance().getCommunicator(communicatorConfig);
        fPrx = communicator.stringToProxy(QueryFPrx.class, communicator.getCommunicatorConfig().getLocator());
        routerNodeAliveConfig = cfg.getRouterNodeAliveConfig();

        isIntted = true;
    }

    @Override
    public Result<RouterResponse> getRoute(RouterRequest req) {
        // Failures are returned as a Result with ret -1 and a message rather than thrown, and the
        // same holds for each check below.
        if (!isIntted) {
            LOGGER.info("you should call intt first!");
            Result<RouterResponse> result = new Result<RouterResponse>();
            result.setRet(-1);
            RouterResponse routerResponse = new RouterResponse();
            routerResponse.setResponseMsg("you should call intt first");
            result.setData(routerResponse);
            return result;
        }

        // Object name, get type and LB type are all required, since the cache key, the RPC choice
        // and the strategy choice depend on them.
        if (req == null || req.getObj() == null || req.getLbGetType() == null || req.getLbType() == null) {
            Result<RouterResponse> result = new Result<RouterResponse>();
            result.setRet(-1);
            RouterResponse routerResponse = new RouterResponse();
            routerResponse.setResponseMsg("argement is invalid");
            result.setData(routerResponse);
            return result;
        }
        // Set routing needs setInfo, because both the set RPC and the cache section name "/cache/"
        // plus setInfo use it.
        if (req.getLbGetType() == LBGetType.LB_GET_SET && req.getSetInfo() == null) {
            Result<RouterResponse> result = new Result<RouterResponse>();
            result.setRet(-1);
            RouterResponse routerResponse = new RouterResponse();
            routerResponse.setResponseMsg("if you choose set, you should set the setinfo");
            result.setData(routerResponse);
            return result;
        }
        // One lock object per object name; putIfAbsent makes concurrent first callers share it, so
        // requests with the same name but other get types also wait on one lock.
        requestLock.putIfAbsent(req.getObj(), new Object());
        // Double-checked: once cached, calls skip the lock, and the second check inside the lock
        // lets only the first waiting thread load.
        if (!cacheNodeLists.containsKey(req)) {
            synchronized (requestLock.get(req.getObj())) {
                if (!cacheNodeLists.containsKey(req)) {
                    List<ServerNode> nodes = null;
                    // 从缓存文件中取节点
                    if (isfile("/usr/local/app/Seer/SeerJavaApi/data/routersCache/" + req.getObj())) {
                        try {
                            CacheFileConfig cacheFileConfig = CacheFileConfig.parseFile("/usr/local/app/Seer/SeerJavaApi/data/routersCache/" + req.getObj());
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
                                    break;
                            }
                            active_ip = cacheFileConfig.get(path + "<active_ip>");
                            nodes = CacheFileStringParseUtil.parseIPListString(active_ip);
                            LOGGER.info("get node list from cache file");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // 缓存文件不存在或无节点,请求服务获取节点
                    if (!isfile("/usr/local/app/Seer/SeerJavaApi/data/routersCache/" + req.getObj()) || nodes == null || nodes.isEmpty()) {
                        Holder<List<EndpointF>> activeEp = new Holder<List<EndpointF>>(new ArrayList<EndpointF>());
                        Holder<List<EndpointF>> inactiveEp = new Holder<List<EndpointF>>(new ArrayList<EndpointF>());
                        int ret = 0; // RPC 的返回结果

                        StringBuffer sb = new StringBuffer();
                        sb.append("/cache");
                        switch (req.getLbGetType()) {
                            case LB_GET_ALL:
                                ret = fPrx.findObjectById4Any(req.getObj(), activeEp, inactiveEp);
                                sb.append("/all");
                                break;
                            case LB_GET_IDC:
                                ret = fPrx.findObjectByIdInSameGroup(req.getObj(), activeEp, inactiveEp);
                                sb.append("/idc");
                                break;
                            case LB_GET_SET:
                                ret = fPrx.findObjectByIdInSameSet(req.getObj(), req.getSetInfo(), activeEp, inactiveEp);
                                sb.append("/").append(req.getSetInfo());
                                break;
                            default:
                                ret = fPrx.findObjectById4Any(req.getObj(), activeEp, inactiveEp);
                                sb.append("/all");
                                break;
                        }
                        String parentPath = sb.toString();

                        // RPC fail
                        if (ret != 0) {
                            LOGGER.debug("findObject RPC fail, serverName:" + req.getObj());
                            Result<RouterResponse> result = new Result<RouterResponse>();
                            result.setRet(-1);
                            RouterResponse response = new RouterResponse();
                            response.setResponseMsg("getRouterNodes RPC fail, serverName:" + req.getObj());
                            result.setData(response);
                            return result;
                        }

                        // get active nodes
                        if (activeEp != null && activeEp.getValue() != null) {
                            if (nodes == null) nodes = new ArrayList<ServerNode>();
                            for (EndpointF endpointF : activeEp.getValue()) {
                                nodes.add(AssemblyRouteResponseUtil.convert2ServerNode(endpointF));
                            }
                        }

                        // get inactive nodes
                        List<ServerNode> inactiveNodes = new LinkedList<ServerNode>();
                        if (inactiveEp != null && inactiveEp.getValue() != null) {
                            for (EndpointF endpointF : inactiveEp.getValue()) {
                                inactiveNodes.add(AssemblyRouteResponseUtil.convert2ServerNode(endpointF));
                            }
                        }

                        // write cache data to file
                        if (!createNewFile("/usr/local/app/Seer/SeerJavaApi/data/routersCache/" + req.getObj())) {
                            LOGGER.info("create file fail");
                        }

                        try {
                            CacheFileConfig cacheFileConfig = CacheFileConfig.parseFile("/usr/local/app/Seer/SeerJavaApi/data/routersCache/" + req.getObj());
                            // addKey is used for the first write of this section; refresh later
                            // overwrites the same keys with setValue.
                            cacheFileConfig.addKey("/cache<last_update>", ConcurrentDateUtil.format(new Date()));
                            cacheFileConfig.addKey(parentPath + "<last_update>", ConcurrentDateUtil.format(new Date()));
                            cacheFileConfig.addKey(parentPath + "<inactive_ip>", CacheFileStringParseUtil.parseServerNodes(inactiveNodes));
                            cacheFileConfig.addKey(parentPath + "<active_ip>", CacheFileStringParseUtil.parseServerNodes(nodes));
                            cacheFileConfig.updateFile("/usr/local/app/Seer/SeerJavaApi/data/routersCache/" + req.getObj());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // With no nodes from either source nothing is cached and no refresh task
                    // starts, so the next call retries the load.
                    if (nodes == null || nodes.isEmpty()) {
                        LOGGER.debug("ServerNodes is empty");
                        Result<RouterResponse> result = new Result<RouterResponse>();
                        result.setRet(-1);
                        RouterResponse response = new RouterResponse();
                        response.setResponseMsg("ServerNodes is empty");
                        result.setData(response);
                        return result;
                    }

                    // 至少有一个权重是不0的
                    if (req.getLbType() == LBType.LB_TYPE_STATIC_WEIGHT) {
                        boolean hasPositiveWeight = false;
                        for (ServerNode node : nodes)
                            if (node.getWeight() > 0) hasPositiveWeight = true;
                        if (!hasPositiveWeight) {
                            for (ServerNode node : nodes)
                                node.setWeight(1);
                        }
                    }

                    CacheNodeList node_list = new CacheNodeList(nodes);

                    try {
                        // putIfAbsent keeps an entry if one is already stored for an equal
                        // request.
                        cacheNodeLists.putIfAbsent(req, node_list);
                    } catch (Exception e) {
                        LOGGER.error("error occured in caching nodelist");
                    }

                    // 启动15秒更新任务
                    synchronized (isRefreshNode) {
                        if (!isRefreshNode.contains(req)) {
                            isRefreshNode.add(req);
                            scheduledExecutorService.scheduleAtFixedRate(new RefreshCacheNodeListThread(req), 15000, 15000, TimeUnit.MILLISECONDS);
                        }
                    }

                }
            }
        }

        // The entry exists here, because every loading path that stores nothing has already
        // returned.
        CacheNodeList cacheNodeList = getCacheNodeList(req);
        List<ServerNode> availableNodes = new ArrayList<ServerNode>();
        for (ServerNode node : cacheNodeList.getNodeList()) {
            // Nodes the checker reports alive are used directly.
            if (RouterNodeAliveChecker.isAlive(node)) {
                availableNodes.add(node);
                continue;
            }
            // judge whether node inavailable
            RouterNodeAliveStat nodeStat = RouterNodeAliveChecker.get(node);
            // try inactive node
            if (nodeStat.isAlive() || nodeStat.getLastRetryTime() + routerNodeAliveConfig.getTryTimeInterval() * 1000 < System.currentTimeMillis()) {
                availableNodes.add(node);
                LOGGER.info("retry node:" + node.toString());
                cacheNodeList.addNodeOnCircle(node);
                nodeStat.setLastRetryTime(System.currentTimeMillis());
            }
        }

        // Every node is dead and none is due for a retry, so no strategy is called.
        if (availableNodes.isEmpty()) {
            LOGGER.info("all nodes is inavailable");
            Result<RouterResponse> result = new Result<RouterResponse>();
            result.setRet(-1);
            RouterResponse response = new RouterResponse();
            response.setResponseMsg("all nodes is inavailable");
            result.setData(response);
            return result;

        }

        // judge which strategy, for this call alone
        LoadBlanceStrategy loadBlanceStrategy; // 负载均衡的策略 (一致性hash 和 静态权重)
        // Consistent hashing is also the default; the request's hash key is set on the list's
        // hashing context before selection, so the same key maps to the same node while the circle
        // is unchanged.
        LoadBlanceContext loadBlanceContext; // 负载均衡的节点列表 和 一致性hash中的树和虚拟节点
        switch (req.getLbType()) {
            case LB_TYPE_STATIC_WEIGHT:
                loadBlanceStrategy = StaticWeightRoundRobin.getInstance();
                loadBlanceContext = cacheNodeList.getStaticWeightContext();
                break;
            case LB_TYPE_CST_HASH:
                loadBlanceStrategy = ConsistentHashing.getInstance();
                cacheNodeList.getHashingContext().setHashKey(req.getHashKey());
                loadBlanceContext = cacheNodeList.getHashingContext();
                break;
            default:
                loadBlanceStrategy = ConsistentHashing.getInstance();
                cacheNodeList.getHashingContext().setHashKey(req.getHashKey());
                loadBlanceContext = cacheNodeList.getHashingContext();
        }

        // The strategy picks only from availableNodes, never from the full cached list.
        return loadBlanceStrategy.selectRouteNode(availableNodes, loadBlanceContext);
    }

    //上报调用结果
    @Override
    public Result<String> resultReport(RouterRequest req, RouterResponse res, int ret, long timecost) {
        // Reports one call outcome for a node that getRoute returned.
        Result<String> result = new Result<String>();
        if (!isIntted) {
            LOGGER.info("you should call intt first!");
            result.setRet(-1);
            result.setData("you should call intt first");
            return result;
        }
        // Port and timecost must be positive, and ret must be the success, fail or timeout code of
        // CallResponse; anything else is rejected before any stats change.
        if (req == null || res == null || req.getObj() == null || res.getIP() == null || res.getPort() <= 0
                || (ret != CallResponse.CALL_SUCCESS.getCallResponse() && ret != CallResponse.CALL_FAIL.getCallResponse()
                        && ret != CallResponse.CALL_TIMEOUT.getCallResponse()) || timecost <= 0) {
            LOGGER.info("argument is invalid");
            result.setRet(-1);
            result.setData("argument is invalid");
            return result;
        }
        // Records the outcome in the node's alive stat and returns whether the node still counts
        // as alive under the configured settings.
        boolean isAlive = RouterNodeAliveChecker.statisticCallResult(ret, res.getServerNode(), routerNodeAliveConfig);
        LOGGER.info("node " + res.toString() + " is " + isAlive + " alive");

        // The node is rebuilt from the response fields and used as the lookup value for removal
        // from the circle and for list membership.
        ServerNode node = new ServerNode(res.getIP(), res.getPort(), res.getTimeout(), res.isbTcp(), res.getWeight(), res.getSet());

        // Reads the stored entry directly rather than a copy, so circle changes below apply to the
        // cached list.
        CacheNodeList cacheNodeList = cacheNodeLists.get(req);

        // A dead node is taken off the hashing circle; an alive node is put back only if the list
        // still holds it, so nodes that a refresh dropped are not restored.
        if (!isAlive) {
            if (cacheNodeList != null) {
                cacheNodeList.deleteNodeOnCircle(node);
            }
        } else {
            if (cacheNodeList != null && cacheNodeList.getNodeList().contains(node)) {
                cacheNodeList.addNodeOnCircle(node);
            }
        }

        // The caller module name falls back to the local IP, and the call is recorded under the
        // object name with both set values, the target address, ret and timecost.
        ProxyStat targetStat = InvokeStatHelper.getInstance().addProxyStat(req.getObj());
        ApiProxyStat.getInstance().addInvokeTime(
                targetStat,
                req.getCallModuleName() == null ? ProxyStatUtils.getLocalIP() : req.getCallModuleName(),
                req.getObj(),
                res.getSet(),
                req.getSetInfo(),
                "seer",
                ProxyStatUtils.getLocalIP(),
                res.getIP(),
                res.getPort(),
                ret,
                timecost);
        // Schedules one stat report task per object name; it sends what addInvokeTime collected
        // every 15 seconds.
        if (!isStatReported.contains(req.getObj())) {
            synchronized (isStatReported) {
                if (!isStatReported.contains(req.getObj())) {
                    isStatReported.add(req.getObj());
                    scheduledExecutorService.scheduleAtFixedRate(new ReportCallResultThread(req.getObj()), 15000, 15000, TimeUnit.MILLISECONDS);
                }
            }
        }
        result.setRet(0);
        result.setData("upload success");
        return result;
    }

    @Override
    public Result<String> dataReport(ReportData data) {
        Result<String> result = new Result<String>();
        // Keys and values are required; the report name is not checked here.
        if (data == null || data.getKeys() == null || data.getValues() == null) {
            result.setRet(-1);
            result.setData("invalid argement");
            return result;
        }

        // The record waits in the queue until the next flush, so this call only enqueues it.
        cachePPData.add(data);

        // The flush task is scheduled once and shared by all instances, since the flag and the
        // queue are static.
        if (!isPPStart) {
            synchronized (isPPStart) {
                if (!isPPStart) {
                    scheduledExecutorService.scheduleAtFixedRate(new ReportPPDataThread(), 15000, 15000, TimeUnit.MILLISECONDS);
                    isPPStart = true;
                }
            }
        }

        result.setRet(0);
        result.setData("complete PP data report");
        return result;
    }

    /**
     * Sends queued records and removes only those that were sent.
     */
    private class ReportPPDataThread implements Runnable {
        @Override
        public void run() {
            // i is declared outside the loop so that the catch block knows how many records went
            // out.
            int i = 0;
            try {
                // size() is read on each pass, so records added during the flush are sent in the
                // same run, and i ends at the number sent.
                for (i = 0; i < cachePPData.size(); i++) {
                    PPLogStatApi.log(cachePPData.get(i).getReportName(), cachePPData.get(i).getKeys(), cachePPData.get(i).getValues());
                }
                LOGGER.info("PP report number:" + cachePPData.size());
                // Removes exactly the first i records; any appended after the loop stay for the
                // next run.
                cachePPData.subList(0, i).clear(); // 只清除已上报的部分，之后加入的留到下次
            } catch (Exception e) {
                //只清除已上报的部分，上报失败的部分不清空
                List<ReportData> reportedDatas = cachePPData.subList(0, i);
                if (reportedDatas != null) reportedDatas.clear();
                LOGGER.error("PP report failed", e);
            }
        }
    }

    /**
     * Runs refresh for one request on the instance that scheduled it, so the RPC goes through that
     * instance's fPrx.
     */
    private class RefreshCacheNodeListThread implements Runnable {
        private RouterRequest req;

        public RefreshCacheNodeListThread(RouterRequest req) {
            this.req = req;
        }

        @Override
        public void run() {
            refresh(req);
        }
    }

    /**
     * Runs reportStat for one object name through the communicator of the instance that scheduled
     * it.
     */
    private class ReportCallResultThread implements Runnable {
        private String objName;

        public ReportCallResultThread(String objName) {
            this.objName = objName;
        }

        @Override
        public void run() {
            reportStat(objName);
        }
    }
}
