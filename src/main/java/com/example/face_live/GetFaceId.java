package com.example.face_live;

import fw.u_2;
import fw.v_2;

import java.io.Serializable;

/** The getAdvFaceId request: its body, its answer and how it is sent. */
public class GetFaceId {

    /** The same body as the nonce-ticket request's. */
    public static class GetFaceIdParam extends GetNonceSignTicket.GetFaceIdParam {
    }

    public static class GetFaceIdResponse implements Serializable {
        public String code;
        public String msg;
        public GetFaceIdResult result;
    }

    public static class GetFaceIdResult implements Serializable {
        public String faceId;
    }

    public static void requestExec(u_2 builder, String routerUrl, GetFaceIdParam param,
                                   v_2.a_2<GetFaceIdResponse> callback) {
        builder.f(routerUrl, param.toJson()).r(callback);
    }
}
