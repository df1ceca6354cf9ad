/*
 * A Flutter plugin that starts a face-verification flow from the "face_live" method channel and
 * reports the outcome back to Dart through a saved Result. onAttachedToEngine stores the engine
 * binding. onAttachedToActivity needs that binding: it creates the channel, the AppHandler, the
 * SignUseCase, and configures the HTTP client. An "openFaceService" call saves its Result in
 * pendingResult, copies the arguments into fields and passes them in a Bundle to b_2.a().b. The
 * login and finish callbacks then complete that Result with the order number or an error code. A
 * second path, entered through send, requests a face id, then a nonce ticket, signs the parameters
 * and starts the same flow.
 */
package com.example.face_live;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import bv.b_2;

import dv.c_2;

import fv.a_2;

import fw.s_2;
import fw.u_2;
import fw.v_2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import sn.d_2;

import tn.g;

/**
 * The fields are shared by every callback below, so a second openFaceService call before the first
 * completes overwrites both them and pendingResult.
 */
public class FaceLivePlugin
    implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;

  // 当前应用的 Activity ，用于启动刷脸页面、Activity 传递给刷脸 SDK
  private Activity activity;

  private String appId;
  private String orderNo;        //订单号
  private  String userId;
  /**
   * Sent in inputData and in the getFaceId parameters and signature; getNonceSignTicket signs the
   * literal "1.0.0" instead, which matches only while this field keeps its initial value.
   */
  private String version = "1.0.0";
  private String nonce;   //获取签名字符串用的随机串
  private String faceId;  //唯一标识本次刷脸的身份，传递给 SDK 发起刷脸使用
  private String idCard;
  private String realName;
  private String keyLicence;  //App 获得的授权
  private String sign;
  private String url;
  private boolean       isPlayVoice;                 // 是否开启语音播放
  private boolean       isRecordVideo;               // 是否开启录制视频
  private boolean       isShowSuccess;
  private boolean       isShowFail;
  private boolean       isEnableCloseEyes;           // 是否开启闭眼检测
  private String        color;
  private String host;
  private String accessToken;
  public AppHandler appHandler;
  private FlutterPlugin.FlutterPluginBinding pluginBinding;
  private ActivityPluginBinding activityBinding;
  private static final String TAG = "FaceLivePlugin";
  private boolean       isIpv6;
  /**
   * Used by getFaceId and getNonceSignTicket; SignUseCase holds its own separate u_2, so each
   * instance is configured by its own initHttp.
   */
  private u_2 myOkHttp = new u_2();
  private String compareType;
  private SignUseCase signUseCase ;
  /**
   * Set only by openFaceService; every async path completes it, and handleError checks it for null
   * because it may be called before any channel call has arrived.
   */
  private MethodChannel.Result pendingResult;

  /**
   * Starts the SignUseCase token-then-ticket chain; its result reaches the AppHandler given to
   * SignUseCase, not this method, and a JSONException is only printed.
   */
  private void checkOnId(String mode, String nicnName) {
    try {
      signUseCase.executeToken(mode, appId, userId, nonce);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Called on every activity attach, so the same client is reconfigured after a configuration
   * change.
   */
  private void initHttp() {
    myOkHttp.d().E(20L, 20L, 20L).A(s_2.f.BODY);
  }
  /**
   * The same value set always gives the same signature whatever order it was added in, because
   * nulls are dropped and the salt is appended before sorting.
   */
  private String sign(List<String> values,String saltValue) {
    if (values == null ) {
      throw new NullPointerException("values is null");
    }
    // Mutates the caller's list: after the call it holds the salt and is sorted, which is what
    // getFaceId logs afterwards.
    values.removeAll(Collections.singleton(null));
    values.add(saltValue);
    // Natural String order, so with ["app", "9", "1.0.0"] and salt "t" the sorted list is "1.0.0",
    // "9", "app", "t" and the concatenation is "1.0.09appt".
    Collections.sort(values);

    StringBuilder valueBuilder = new StringBuilder();
    for (String key : values) {
      valueBuilder.append(key);
    }
    //进行哈希编码
    StringBuilder hashedValueBuilder = g.a().a(valueBuilder, d_2.c);
    //转换为大写
    String signed = hashedValueBuilder.toString().toUpperCase();
    return signed;
  }
  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // A fresh AppHandler and SignUseCase are built on each attach, including reattach after a
    // configuration change, so SignUseCase reports to the newest handler.
    appHandler = new AppHandler(this);
    signUseCase = new SignUseCase(appHandler);
    initHttp();
    this.activity = binding.getActivity();
    this.activityBinding = binding;
    // Relies on onAttachedToEngine having stored pluginBinding first; Flutter attaches the engine
    // before any activity.
    this.channel = new MethodChannel(pluginBinding.getBinaryMessenger(), "face_live");
    this.channel.setMethodCallHandler(this);
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    this.pluginBinding = flutterPluginBinding;
  }

  @Override
  public void onDetachedFromActivity() {
    // The handler is cleared before the channel is dropped so that no further calls reach a plugin
    // that has no activity.
    this.activityBinding = null;
    if (channel != null) {
      channel.setMethodCallHandler(null);
    }
    this.channel = null;
    this.activity = null;

  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // The old channel is dropped without clearing its handler;
    // onReattachedToActivityForConfigChanges builds a new channel with the same name, which
    // replaces it.
    this.activityBinding = null;
    this.channel = null;

  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    // Only clears the handler; the channel field keeps its reference until the next activity
    // attach replaces it.
    this.pluginBinding = null;
    if (channel != null) {
      channel.setMethodCallHandler(null);
    }

  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // This is the only method the channel handles; any other name gets notImplemented.
    if (call.method.equals("openFaceService")) {
      // Saved before any asynchronous work so that the SDK callbacks can complete it later.
      this.pendingResult = result;
      appId = call.argument("webankAppId");
      keyLicence = call.argument("sdkLicense");
      orderNo = call.argument("orderNo");
      userId = call.argument("userId");
      faceId = call.argument("faceId");
      nonce = call.argument("nonce");
      sign = call.argument("sign");

      // 这里获取到faceId 再去调用api
      openCloudFaceService(a_2.a_3.GRADE);

    } else {
      result.notImplemented();
    }
  }
  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }

  /**
   * 启动腾讯云刷脸 SDK
   */
  public void openCloudFaceService(a_2.a_3 mode) {
    Log.d(TAG,"openCloudFaceService");
    // Keys: inputData is the serializable parameter object, and the rest are optional switches
    // read from fields that this class never assigns.
    Bundle    data = new Bundle();

    // 必须：传入 faceId、订单号、appId 等参数
    b_2.a_2 inputData = new b_2.a_2(faceId, orderNo, appId,version,nonce,userId,sign, mode, keyLicence);
    // The constructor argument order must match b_2.a_2's parameters, since every argument but
    // mode is a String.
    data.putSerializable("inputData", inputData);

    // 颜色模式
    data.putString("colorMode", color);

    // 可选：是否开启视频录制功能
    data.putBoolean("videoUpload", isRecordVideo);

    // 可选：是否开启检测过程中的语音提示功能
    data.putBoolean("playVoice", isPlayVoice);

    data.putString("compareType", compareType);

    Log.d(TAG,"WbCloudFaceVerifySdk initSdk："+data.toString());
    // Error codes given to Dart: 903 for the params domain, 902 for other login failures, 904 when
    // nothing is returned; otherwise the code comes from the finish result.
    b_2.a().b(activity, data, new cv.a_2() {
      @Override
      public void onLoginFailed(dv.b_2 error) {
        // SDK初始化失败处理
        Log.i(TAG,"onLoginFailed!");
        if (error != null) {
          Log.d(TAG,"登录失败！" + "domain=" + error.c() + " ;code= " + error.a() + " ;desc=" + error.b()+ ";reason="+error.d());
          // error.c() is the value logged as domain; only this exact string maps to 903.
          if(error.c().equals("WBFaceErrorDomainParams")){
            pendingResult.error("903", "传入参数有误！"+error.b(), null);
          } else {
            pendingResult.error("902", "登录刷脸sdk失败！"+error.b(), null);
          }
        } else {
          Log.e(TAG,"sdk返回error为空！");
          pendingResult.error("904", "unknown error！", null);
        }
      }

      @Override
      public void onLoginSuccess() {
        Log.i(TAG,"onLoginSuccess");
        // START FACE VERIFY
        b_2.a().c(activity, new cv.b_2() {
          @Override
          public void onFinish(c_2 result) {

            if(result != null){
              if( result.g()) {
                Log.d(TAG,"刷脸成功! liveRate="+result.b()+"; similarity="+result.d());
                // A successful finish returns the orderNo field to Dart, not a value from the
                // result.
                pendingResult.success(orderNo);
              } else {
                // 刷脸失败逻辑
                dv.b_2 error = result.a();
                if(error != null){
                  Log.d(TAG,"刷脸失败！" + "domain=" + error.c() + " ;code= " + error.a() + " ;desc=" + error.b()+ ";reason="+error.d());
                  if (error != null && error.c().equals("WBFaceErrorDomainCompareServer")) {
                    Log.d(TAG,"对比失败，liveRate="+result.b()+"; similarity="+result.d( ));
                  }
                  // Forwards the values logged as code and reason as the Result's code and
                  // message.
                  pendingResult.error(error.a(), error.d(), null);
                }else{
                  Log.e(TAG,"sdk返回error为空！");
                  pendingResult.error("904", "unknown error！", null);
                }
              }
            } else {
              Log.e(TAG,"sdk返回结果为空！");
              pendingResult.error("904", "unknown error！", null);
            }

          }
        });
      }
    });

  }
  /**
   * Ignores its mode argument and always requests with GRADE; the orderNo field is passed as the
   * order.
   */
  public void send(a_2.a_3 mode,String sign, String appId,String userId,String nonce ,String accessToken){
    //这里去申请faceId
    getFaceId(a_2.a_3.GRADE, sign, appId, userId, nonce, orderNo, accessToken);
  }
  /**
   * Runs after getFaceId has stored faceId. It signs appId, userId, "1.0.0" and nonce with the
   * first ticket value as salt, then starts the flow with that signature.
   */
  public void getNonceSignTicket(a_2.a_3 mode, String sign, String appId, String userId, String nonce, String orderNo, String accessToken){
    String url = "https://miniprogram-kyc.tencentcloudapi.com/api/oauth2/api_ticket?app_id="+appId+"&access_token="+accessToken+"&type=NONCE&version=1.0.0&user_id="+userId;

    GetNonceSignTicket.requestExec(myOkHttp, url, new v_2.a_2<GetNonceSignTicket.GetNonceSignTicketResponse>() {
      @Override
      public void onStart(v_2 manager) {

      }

      @Override
      public void onSuccess(v_2 manager, GetNonceSignTicket.GetNonceSignTicketResponse apiResponse) {
        // A null response, a null ticket list or an empty ticket list all end the flow with 902.
        if(apiResponse != null && apiResponse.tickets != null && !apiResponse.tickets.isEmpty()){
          String signTicket = apiResponse.tickets.get(0).value;
          List<String> values = new ArrayList<>();
          values.add(appId);
          values.add(userId);
          values.add("1.0.0");
          values.add(nonce);
          // The qualifier is needed inside the anonymous class to reach the field, since the
          // enclosing method has a parameter with the same name.
          FaceLivePlugin.this.sign = sign(values, signTicket);
          openCloudFaceService(mode);

        } else {
          Log.e(TAG,"faceId请求失败:getFaceIdResponse is null.");
          pendingResult.error("902", "getFaceIdResponse result is null", null);
        }
      }

      @Override
      public void onFinish() {

      }

      @Override
      public void onFailed(v_2 manager, v_2.b_2 request, int errCode, String msg,IOException cause) {
        Log.d(TAG,"faceId请求失败:code="+errCode+",message="+msg);
        pendingResult.error("902", "faceId request error:code="+errCode+",message="+msg, null);
      }
    });
  }

  /**
   * Step one of the send path: on success it stores faceId and calls getNonceSignTicket; every
   * failure completes pendingResult with an error.
   */
  public void getFaceId(a_2.a_3 mode, String sign, String appId, String userId, String nonce, String order, String accessToken) {
    Log.d(TAG, "start getFaceId");

    // Both the URL and the parameters use the orderNo field; the order argument is only passed on
    // to getNonceSignTicket.
    String url = "https://miniprogram-kyc.tencentcloudapi.com" + "/api/server/getAdvFaceId" + "?orderNo=" + orderNo;
    Log.d(TAG, "get faceId url=" + url);

    GetFaceId.GetFaceIdParam params = new GetFaceId.GetFaceIdParam();
    params.orderNo = orderNo;
    params.webankAppId = appId;
    params.version = version;
    params.userId = userId;
    params.nonce = nonce;

    List<String> values = new ArrayList<>();
    values.add(appId);
    values.add(userId);
    values.add(version);
    values.add(nonce);
    // Here the salt is the sign argument, and values is mutated by sign before the log below.
    String signSafe = sign(values, sign);
    Log.d(TAG,"入参param："+ params.toJson());
    Log.d(TAG,"入参values："+ values.toString());
    params.sign = signSafe;
    GetFaceId.requestExec(myOkHttp, url, params, new v_2.a_2<GetFaceId.GetFaceIdResponse>() {
      @Override
      public void onStart(v_2 manager) {

      }

      @Override
      public void onSuccess(v_2 manager, GetFaceId.GetFaceIdResponse getFaceIdResponse) {
        if (getFaceIdResponse != null) {
          String code = getFaceIdResponse.code;
          // "0" is the only success code; any other code is sent to Dart as the Result's error
          // code.
          if (code.equals("0")) {
            if (getFaceIdResponse.result != null) {
              // Logs the previous faceId, since the new value is assigned on the next line.
              Log.d(TAG, "faceId请求成功:"+faceId);

              faceId = getFaceIdResponse.result.faceId;
              getNonceSignTicket(mode, sign, appId, userId, nonce, order, accessToken);
            } else {
              Log.e(TAG,"faceId请求失败:getFaceIdResponse result is null.");
              pendingResult.error("902", "getFaceIdResponse result is null", null);
            }
          } else {
            Log.e(TAG,"faceId请求失败:code="+code+"msg="+getFaceIdResponse.msg);
            pendingResult.error(code, "登录异常(faceId请求失败:code="+code+"msg="+getFaceIdResponse.msg, null);
          }
        } else {
          Log.e(TAG,"faceId请求失败:getFaceIdResponse is null.");
          pendingResult.error("902", "getFaceIdResponse result is null", null);
        }
      }
      @Override
      public void onFailed(v_2 manager, v_2.b_2 request, int errCode, String msg,IOException cause) {
        Log.d(TAG,"faceId请求失败:code="+errCode+",message="+msg);
        pendingResult.error("902", "faceId request error:code="+errCode+",message="+msg, null);
      }

      @Override
      public void onFinish() {

      }
    });
  }

  /**
   * "" + code turns a null code into the string "null" rather than passing null to the Result.
   */
  public void handleError(String code, String msg){
    if(pendingResult!=null) {
      pendingResult.error("" + code, msg, null);
    }
  }
}
