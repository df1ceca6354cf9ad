/*
 * Holds the data types and the request helper for the nonce ticket request made by
 * FaceLivePlugin.getNonceSignTicket: a response with a code, a message and a list of ticket
 * entries that each carry a value, plus a request-body class that serializes itself to JSON.
 */
package com.example.face_live;

import fw.u_2;
import fw.v_2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetNonceSignTicket {

    /** body参数**/
    public static class GetFaceIdParam {
        public String orderNo;
        public String webankAppId;
        public String version = "1.0.0";
        public String userId;
        public String name;
        public String idNo;
        public String sourcePhotoType;
        public String sourcePhotoStr;
        public String sign;
        public String nonce;
        public GetFaceIdParam() {
        }

        /**
         * Builds the JSON through a HashMap, so the key order in the output is not fixed.
         */
        public String toJson() {
            Map<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("webankAppId", webankAppId);
            requestMap.put("orderNo", orderNo);
            requestMap.put("name", name);
            requestMap.put("idNo", idNo);
            requestMap.put("userId", userId);
            requestMap.put("sourcePhotoStr", sourcePhotoStr);
            requestMap.put("sourcePhotoType", sourcePhotoType);
            requestMap.put("version", version);
            requestMap.put("sign", sign);
            requestMap.put("nonce", nonce);
            return new JSONObject(requestMap).toString();
        }
    }

    /**
     * FaceLivePlugin reads only tickets.get(0).value, after checking that the list is non-null and
     * non-empty.
     */
    public static class GetNonceSignTicketResponse implements Serializable {
        public String code;
        public String msg;
        public List<NonceTicketResponseData> tickets;
    }

    /** data参数 **/
    public static class NonceTicketResponseData {
        public String value;

    }

    /**
     * The response type comes from the callback's type parameter; the helper only passes the URL
     * and callback to the given u_2.
     */
    public static void requestExec(u_2 builder, String routerUrl,

                                   v_2.a_2<GetNonceSignTicket.GetNonceSignTicketResponse> callback) {

        builder.e(routerUrl).r(callback);
    }

}
