/*
 * Command-line check that asks the agent router for one node of the object named in the first
 * argument and prints the result.
 */
package com.qq.cloud.router.client.test;

import com.qq.cloud.router.client.LBGetType;
import com.qq.cloud.router.client.LBType;
import com.qq.cloud.router.client.Result;
import com.qq.cloud.router.client.Router;
import com.qq.cloud.router.client.RouterFactory;
import com.qq.cloud.router.client.RouterRequest;
import com.qq.cloud.router.client.RouterResponse;

public class Test {

    public static void main(String[] args) {
        // Exits silently when no object name is given.
        if(args==null || args.length<=0 || args[0]==null || args[0].isEmpty()) {
            return;
        }
        String objName = args[0];
        Router router =  RouterFactory.getInstance().createAgentRoute();
        RouterRequest request = new RouterRequest();
        // A fixed hash key means every run sends the same key with the consistent-hash type.
        request.setHashKey(10086L);
        request.setLbGetType(LBGetType.LB_GET_IDC);
        request.setLbType(LBType.LB_TYPE_CST_HASH);
        request.setObj(objName);
        Result<RouterResponse> res = router.getRoute(request);
        // A return code of zero counts as success and prints the node's address as IP:port; any
        // other code prints the response message carried in the data.
        if(res.getRet() == 0) {
            System.out.println("request server Obj :" + objName);   
            System.out.println("server node :" + (res.getData().getIP())+":"+res.getData().getPort());   
        }
        else {
            System.out.println(res.getData().getResponseMsg());   
        }
    }

}
