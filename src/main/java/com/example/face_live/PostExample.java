package com.example.face_live;

import c60.Request;
import c60.c0_2;
import c60.s_2;
import c60.z_2;

import fj.j_2;

import java.io.IOException;

public class PostExample {
    final z_2 client = new z_2();
    // 拼接 json 格式的数据
    String bowlingJson(String appId, String userId) {
        return "{" + "\"appId\":\""+ appId + "\"," +"\"useId\":\""+ userId + "\"" +"}";
    }

    String post( String url,String additionData, String  authorization,String host) throws IOException {

        s_2 body = new s_2.a_2()
                .a("additionData", additionData)
                .c();
        Request request = new Request.a_2()
                .r(url)
                .a("Authorization", authorization)
                .a("Host", host)
                .l(body)
                .b();
        try (c0_2 response = j_2.b(client.newCall(request))) {
            return response.d().string();
        }
    }
}
