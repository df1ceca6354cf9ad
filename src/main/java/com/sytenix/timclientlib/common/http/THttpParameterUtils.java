/*
 * Builds request parameters for authenticated HTTP calls. generatorSignature, or
 * generatorSignatureWithoutConnect when credentials are passed in, adds appId, userId, deviceId, a
 * seconds timestamp, a nonce and a SHA-256 signature to the caller's map.
 * formatUrlMapGetLoginParameter then sorts the map by key and joins it into a key=value&... query
 * string. getDownLoadFileUrlById chains the two to build a signed download URL. byte2Hex turns a
 * SHA-256 digest into lowercase hex.
 */
package com.sytenix.timclientlib.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.sytenix.timclientlib.common.constans.TUrlConstants;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.utils.TCommonUtils;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  请求参数生成
 *
 */
public class THttpParameterUtils {


    /**
     * Turns each byte into two lowercase hex digits, so the output is twice as long as the input;
     * 32 digest bytes give 64 characters.
     */
    private  static String byte2Hex(byte[] bytes){
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i=0;i<bytes.length;i++){
            // Masking with 0xFF maps signed bytes into 0..255, so byte -1 becomes "ff" rather than
            // a sign-extended "ffffffff".
            temp = Integer.toHexString(bytes[i] & 0xFF);
            // Values below 16 give one digit and get a leading zero: byte 10 gives "a" and becomes
            // "0a".
            if (temp.length()==1){
                //1得到一位的进行补0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    /**
     * 需要对map中的key值进行转换
     * 将需要进行鉴权的参数处理为get请求的参数形式(每一对key=value中间用&符号分割)
     * @param paramsMap
     */
    public static String formatUrlMapGetLoginParameter(Map<String, String> paramsMap,boolean valueEncode,boolean keyLower) {
        try {
            // Copies the entries to a list so they can be sorted without changing the caller's
            // map.
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(paramsMap.entrySet());
            // 对所有传入的参数按照字段名的ascii码,从小到大排序
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    // Natural String order compares UTF-16 code units, so uppercase sorts before
                    // lowercase ("Z" before "a"). A null key throws here, and the catch below
                    // returns null.
                    return o1.getKey().toString().compareTo(o2.getKey());
                }
            });
            StringBuilder paramBuilder = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                // Entries with empty keys are left out of the string. An empty value is kept and
                // gives "key=".
                if (!TextUtils.isEmpty(item.getKey())) {
                    String key = item.getKey();
                    String val = item.getValue();
                    if(valueEncode){
                        // A null value makes the encoder throw, and the whole method then returns
                        // null. Encoding uses form rules, so a space becomes "+".
                        val = URLEncoder.encode(val, "utf-8");
                    }
                    // Lowercasing happens after sorting, so the order follows the original keys
                    // and not the lowercased ones.
                    if(keyLower){
                        paramBuilder.append(key.toLowerCase() + "=" + val);
                    }else{
                        paramBuilder.append(key + "=" + val);
                    }

                    paramBuilder.append("&");
                }
            }
            String signParams = paramBuilder.toString();
            // Removes the trailing '&'. With {b:"2", a:"x y"} and valueEncode set, the result is
            // "a=x+y&b=2"; an empty map gives "".
            if (!signParams.isEmpty()) {
                signParams = signParams.substring(0, signParams.length() - 1);
            }
            return signParams;
        }catch (Exception e){
            TLogUtils.e("formatUrlMapGetLoginParameter 请求参数格式化异常: "+e.toString());
            // Any failure gives null rather than a partial string, so callers must handle null.
            return null;
        }
    }

    /**
     * 获取鉴权需要的 鉴权参数
     */
    public static Map<String,String> generatorSignature(Map<String,String> params) {
        // The timestamp is in whole seconds, not milliseconds.
        long timestamp1 = Calendar.getInstance().getTimeInMillis() / 1000;
        String timestamp = timestamp1+"";
        String nonce = TCommonUtils.getRand();
        TIMConnectOption connectOption = TIMBaseManager.getInstance().getConnectOption();
        // Without a connect option, the method returns null and adds nothing to the caller's map.
        if(connectOption==null){
            return null;
        }
        String appId = connectOption.getAppId();
        String userId = connectOption.getUserId();
        String deviceId = TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext());

        // The signature is SHA-256 over appId + userId + timestamp + nonce + SHA-256(accessToken).
        // deviceId is sent but is not part of the hashed string.
        String signature = TStringUtils.getSHA256StrJava(appId+userId+timestamp+nonce
                + TStringUtils.getSHA256StrJava(connectOption.getAccessToken()));

        //组装鉴权参数
        params.put("appId",appId);
        params.put("userId",userId);
        params.put("deviceId",deviceId);
        params.put("timestamp",timestamp);
        params.put("nonce",nonce);
        params.put("signature",signature);

        // Returns the same map that was passed in, now holding the six auth fields; existing
        // entries with those keys are overwritten.
        return params;
    }

    /**
     * Same signing as generatorSignature, but it takes its credentials as arguments, so it works
     * before a connect option exists and has no null check.
     */
    public static Map<String,String> generatorSignatureWithoutConnect(String appId,String userId,String accessToken, Map<String, String> params) {
        long timestamp1 = Calendar.getInstance().getTimeInMillis() / 1000;
        String timestamp = timestamp1+"";
        String nonce = TCommonUtils.getRand();

        String deviceId = TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext());

        String signature = TStringUtils.getSHA256StrJava(appId+userId+timestamp+nonce
                + TStringUtils.getSHA256StrJava(accessToken));

        //组装鉴权参数
        params.put("appId",appId);
        params.put("userId",userId);
        params.put("deviceId",deviceId);
        params.put("timestamp",timestamp);
        params.put("nonce",nonce);
        params.put("signature",signature);

        return params;
    }


    public static String getDownLoadFileUrlById(String fileId) {
        Map<String, String> params = new HashMap<>();
        params.put("fileId", fileId);
        // The return value is ignored because the map is filled in place. If no connect option is
        // set, the query carries only fileId.
        THttpParameterUtils.generatorSignature(params);
        // Values are not URL-encoded and keys keep their case, so the signature fields appear as
        // produced.
        String suffix = THttpParameterUtils.formatUrlMapGetLoginParameter(params, false,false);
        // The download path comes from TUrlConstants, so it carries the "/im" prefix only in
        // version-2 mode.
        String url = TIMBaseManager.getInstance().getInitOption().getApiUrl() + TUrlConstants.FILE_DOWNLOAD;
        return url + "?" + suffix;
    }

    /**
     * getSha-256 加密字符串拼接
     */
    public static String getSHA256StrJava(String str) {
        MessageDigest messageDigest;
        String encodeStr = "";
        try {
            // A missing algorithm or encoding is only logged, and the method then returns ""
            // instead of throwing.
            messageDigest = MessageDigest.getInstance("SHA-256");
            // Hashing the UTF-8 bytes makes the digest the same on every device, whatever its
            // default charset.
            messageDigest.update(str.getBytes("UTF-8"));
            encodeStr = byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.e("TAG", e.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e("TAG",e.toString());
        }
        return encodeStr;
    }
}
