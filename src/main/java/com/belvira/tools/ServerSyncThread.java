/*
 * Runs one controller command against the cloud server on a background thread, then polls for its
 * reply. A caller sets the request id, user id, request, callback and any file data, controller
 * info or channel provider, then calls start(); setRequest also decides whether control
 * authorization applies and may switch the server root. On the first pass, run posts the command
 * that buildPollUrl builds; for id 2002 it instead uploads the file as multipart, with onSuccess
 * as the upload callback. Later passes post receiveMsg polls every 2 seconds until a reply is
 * handled or maxRetries is reached. Replies go to the ResultCallback, the shared channel list, a
 * config download thread or sticky EventBus events, and reset stops the loop.
 */
package com.belvira.tools;

import android.annotation.SuppressLint;

import app.state.AppConfig;
import app.state.LogHelper;
import app.query.ChannelStateQuery;
import app.store.SceneManager2;
import app.dao.ControllerUserDao;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.sync.ResultHolder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvira.entity.user_controller_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState_CT;
import com.belvira.icontrol.jsonentities.JsonArgsTime;
import com.belvira.icontrol.jsonentities.JsonArgsweizhi_Controller;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonRequestBaseLong;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.YtlAppliction;

import org.greenrobot.eventbus.EventBus;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance carries a single request. Configure it through the setters before start(), because
 * run reads those fields directly and reset clears most of them once the request is done.
 */
public class ServerSyncThread extends Thread implements HttpMultipartClient.HttpCallback {

    /**
     * Selects both the endpoint in buildPollUrl and the branch that handles the reply in run. It
     * is zeroed by reset.
     */
    private int requestId;
    private String userId;
    /**
     * Never assigned here apart from being cleared in reset.
     */
    public String lastResult;
    /**
     * 0 means the first pass, which sends the command itself; any higher value means a receiveMsg
     * poll. It is also the loop counter that is compared with maxRetries.
     */
    private int attempt = 0;
    /**
     * Server root that every request URL is built on. changeBaseUrl can switch it, and
     * downloadConfig stores its full download URL back into it.
     */
    private String baseUrl = "https://www.controlcloud.example/primary/";
    /**
     * File bytes for the 2002 upload; their length also sets that request's retry count.
     */
    private byte[] fileData;
    private JsonRequestBase request;
    /**
     * Upper bound on attempt. With the default of 4, the first request is followed by at most
     * three polls.
     */
    private int maxRetries = 4;
    private ChannelStateQuery channelProvider;
    private ResultCallback callback;
    private ControllerUserDao userControllerDao;
    private SceneManager2 deviceRepository;
    /**
     * Set by setRequest when more than one controller is known and no stored user-controller entry
     * of type 1 matches any of them. While it is set, buildPollUrl refuses control commands if no
     * entry exists for the target.
     */
    private boolean needsAuthorize = false;
    /**
     * Supplies the address used for the 2002 entry lookup, the upload's toAddr, pwd and configpwd
     * fields, and the fallback sender address in error replies.
     */
    private Controller controllerInfo;
    
    /**
     * Builds the config download URL from the server's data string and hands the fetch to a
     * UrlFetchThread that shares this callback. For example, "fileupload/ABC.xml" becomes
     * controllerid=ABC. Callers run this before reset, because reset nulls the request that is
     * read here for mSource.
     */
    private void downloadConfig(String data) throws MalformedURLException {

        LogUtils.logDebug("baseURL+data=="+baseUrl+data);

        // String.replace removes every occurrence, not only a trailing extension.
        if (data.contains(".xml")) {
            data = data.replace(".xml", "");
        }
        String fileName = data;
        if(fileName.contains("fileupload/")){
            fileName = fileName.replace("fileupload/","");
        }

        // The field itself is reassigned, so baseUrl keeps this download path for the rest of the
        // thread's life.
        baseUrl = baseUrl + "controllers/downloadConfig.action?controllerid="
                + fileName;

        LogUtils.logDebug(baseUrl);

        URL url = new URL(baseUrl);

        UrlFetchThread thread = new UrlFetchThread(url);
        thread.setCallback(callback);

        if (request != null)
            thread.mSource = request.getTo();

        thread.start();

    }

    /**
     * Loop flag for run. reset and onSuccess clear it, and the loop only checks it at the top of
     * each pass.
     */
    private boolean running = true;
    /**
     * Stored user-controller entry for the target address. It drives the AuthorizeAddr parameter
     * and the choice of server root.
     */
    private user_controller_entity cec;

    public void setControllerInfo(Controller controllerInfo){
        this.controllerInfo = controllerInfo;
    }

    /**
     * A non-zero start value skips the command request and goes straight to receiveMsg polling.
     */
    public void setAttempt(int state) {
        attempt = state;
    }

    /**
     * Strips every hyphen, so "a-b-c" becomes "abc". A null id throws at the contains call.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        if(userId.contains("-")){
            this.userId = userId.replace("-","");
        }
    }

    /**
     * Executes the whole request: token check, id allow-list, first request or upload, then the
     * polling loop. Every return path or break ends the thread, and most of them call reset on the
     * way out.
     */
    @Override
    public void run() {
        // The class declares no constructor, so no Runnable target is set and Thread.run does
        // nothing here.
        super.run();

        // Falls back to the token stored in preferences. Only a null token stops the thread at
        // this point.
        if(AppConfig.navToken == null ){
            try {
                AppConfig.navToken = PrefsUtil.getString(YtlAppliction.getInstance().getApplicationContext(), "token", "");
                if (AppConfig.navToken == null) {
                    return;
                }
            }catch (Exception err){
                err.printStackTrace();
            }
        }

        // Only these fifteen ids are executed. Any other id, including 0 after reset, ends the
        // thread at once without a callback.
        if (this.requestId != 3002
                && this.requestId != 3004
                && this.requestId != 3005
                && this.requestId != 3003
                && this.requestId != 1002
                && this.requestId != 1003
                && this.requestId != 1012
                && this.requestId != 1011
                && this.requestId != 4001
                && this.requestId != 2001
                && this.requestId != 2002
                && this.requestId != 1013
                && this.requestId != 3006
                && this.requestId != 1022
                 && this.requestId != 1019) {// 请求数据在允许列表里面
            return;
        } else {
            switch (this.requestId) {
                case 2001:
                case 2002:
                    // Downloads and uploads get 8 attempts instead of 4. For 2002 the count is
                    // recomputed from the file size just before uploading.
                    maxRetries = 8;
                    break;
            }

            // The upload identifies its controller through controllerInfo rather than the request,
            // so the stored entry and the server root are looked up here by that address.
            if (this.requestId == 2002 && controllerInfo!=null) {
                if (userControllerDao == null) {
                    userControllerDao = new ControllerUserDao(YtlAppliction
                            .getInstance().getApplicationContext());
                }

                List<user_controller_entity> cecs = userControllerDao
                        .findByAddress(controllerInfo.getAddress());
                if (cecs != null && cecs.size() > 0) {
                    cec = cecs.get(0);
                    // 使用最新的国内和国外的地址
                    changeBaseUrl();
                }
            }

            // Declared outside the loop, so once a first reply sets it, it stays true for the
            // remaining passes.
            boolean reSend = false;// 是否需要重复发送
            while (running) {

                String url = "";
                // The first pass sends the command built by buildPollUrl; every later pass only
                // polls receiveMsg for this user.
                if(attempt == 0) {
                    url =  buildPollUrl();
                }else{
                    url=baseUrl + "receiveMsg/receiveMsg.action?uId="+userId;
                }
                // buildPollUrl returns null when a control command needs authorization that is
                // missing, and the thread then ends here.
                if(StringUtils.isEmpty(url)){
                    return;
                }

                HttpURLConnection con = null;
                DataOutputStream out = null;
                try {
                    // 发送进行上传的文件
                    if (this.requestId == 2002
                            && attempt == 0) {
                        // Allows one poll per 5120 bytes, clamped to 8..40. For example, 102400
                        // bytes gives 20, 10000 bytes gives 1 and is raised to 8, and 400000 bytes
                        // gives 78 and is capped at 40.
                        if (fileData != null && fileData.length != 0) {
                            maxRetries = fileData.length / 5120;
                        }

                        if (maxRetries < 8)
                            maxRetries = 8;

                        if (maxRetries > 40)
                            maxRetries = 40;

                        HttpMultipartClient postMessage = new HttpMultipartClient();
                        HashMap<String, String> parametes = new HashMap<String, String>();
                        parametes.put("tokenId",
                                "" + URLEncoder.encode(AppConfig.navToken, "utf-8"));
                        parametes.put("uId",
                                "" + userId);
                        if (controllerInfo != null) {
                            parametes.put("toAddr",
                                    "" + controllerInfo.getAddress());
                            parametes.put("pwd",
                                    "" + controllerInfo.getConnectPassword());

                            // A blank setting password is replaced by a fixed default configpwd
                            // value.
                            if (VersionUtil.isBlank(controllerInfo.getSettingPassword())) {
                                parametes.put("configpwd", ""
                                        + "172168");
                            } else {
                                parametes.put("configpwd",
                                        "" + controllerInfo.getSettingPassword());
                            }
                        }
                        HashMap<String, byte[]> parameteFiles = new HashMap<String, byte[]>();
                        // The whole byte array is sent as one file part; no chunking happens here.
                        parameteFiles.put("fileName", fileData);

                        // Any reply to the upload arrives in onSuccess or onError, not in this
                        // loop.
                        postMessage.setCallback(this);

                        postMessage.sendMultipart(baseUrl
                                        + "controllers/upLoadFileForApp.action", parametes,
                                parameteFiles,new ConfigParamters(true,true,false,"POST"));

                        // attempt is advanced before continue, so the finally block's attempt-0
                        // exit cannot fire. The continue also skips the retry limit check below,
                        // which is first applied after the next poll.
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        attempt++;
                        continue;
                    } else {
                        // The query string is moved into the form body. For example,
                        // ".../receiveMsg.action?uId=abc" posts "tokenId=<token>&uId=abc" to
                        // ".../receiveMsg.action". A URL without exactly one "?" sends only the
                        // token, to the full URL.
                        String content = "tokenId="
                                + URLEncoder.encode("" + AppConfig.navToken, "utf-8");
                        String target = url;
                        if (url.contains("?")) {
                            String[] datas = url.split("\\?");
                            if (datas.length == 2) {
                                content += "&" + datas[1];
                                target = datas[0];
                            }
                        }
                        URL realUrl = new URL(target);
                        con = (HttpURLConnection) realUrl.openConnection();
                        // A slow server fails within 5 s to connect or 3 s to read. The exception
                        // is caught below and treated like any other failed pass.
                        con.setConnectTimeout(5000);
                        con.setReadTimeout(3000);
                        con.setRequestMethod("POST");
                        con.setDoOutput(true);
                        con.setUseCaches(false);
                        con.setInstanceFollowRedirects(true);

                        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // getOutputStream already opens the connection, so the later connect()
                        // call has no further effect.
                        out = new DataOutputStream(con.getOutputStream());
                        out.write(content.getBytes("utf-8"));
                        con.connect();

                        // Any status other than 200 is only logged. On the first pass this ends
                        // the thread in finally, and on later passes polling continues.
                        int inte = con.getResponseCode();
                        LogHelper.log("" + inte);

                        if (200 == inte) {
                            InputStreamReader in = new InputStreamReader(con.getInputStream());
                            char[] buffer = new char[1024];
                            int l = -1;
                            StringBuffer sb = new StringBuffer();
                            // The reader decodes the stream in the platform charset, keeping a
                            // multibyte character split across two reads intact.
                            while ((l = in.read(buffer)) != -1) {
                                sb.append(buffer, 0, l);
                            }
                            if (!VersionUtil.isBlank(sb.toString())) {
                                LogHelper.log(sb.length() + sb.toString());
                                // A reply that is not a JSON object makes this cast throw, and the
                                // outer catch treats that like a failed pass.
                                JSONObject returnObject = (JSONObject) JSON.parse(sb.toString());

                                // Poll replies carry the command result. Only code 0 with a
                                // non-null data field is acted on; everything else leads to
                                // another poll.
                                if (attempt > 0) {
                                    if (returnObject.containsKey("code")
                                            && returnObject.getInteger("code") == 0
                                            && returnObject.containsKey("data")) {
                                        String data = returnObject.getString("data");
                                        if (data != null) {
                                            try {
                                                if (this.requestId == 4001) {
                                                    if (channelProvider != null) {
                                                        // Parsed channels are appended to the static shared
                                                        // list, which is not cleared here, and the whole
                                                        // list is then pushed to the home screen if it
                                                        // exists.
                                                        List<Channel> channels = channelProvider.parseStateResponse(data);
                                                        ChannelStateQuery.channels.addAll(channels);
                                                        if(ShouYeActivity.instance!=null){
                                                            ShouYeActivity.instance.updateChannelStates(ChannelStateQuery.channels);
                                                        }
                                                    }
                                                    // Returns even when no channelProvider is set, and
                                                    // without reset, so the first successful poll always
                                                    // ends a 4001 request.
                                                    return;
                                                } else if (this.requestId == 2001) {
                                                    downloadConfig(data);// 下载文件
                                                    reset();
                                                    return;
                                                } else if (callback != null) {
                                                    // The sender address falls back to the thread's name
                                                    // when no request is set.
                                                    String from = getName();
                                                    if (request != null) {
                                                        from = request.getTo();
                                                    }
                                                    // The data string itself is delivered, encoded with
                                                    // the platform charset, and is not wrapped in any
                                                    // JSON.
                                                    callback.deliver(data.getBytes(), from);// 直接发送返回的结果
                                                    reset();
                                                    return;
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // A missing data value resets the global upload state
                                            // for downloads and uploads, and polling continues.
                                            if (this.requestId == 2001 || this.requestId == 2002) {// 恢复
                                                Constants.uploadState = 0;
                                            }
                                        }
                                    }
                                } else {
                                    // The first reply only acknowledges the command. Code 0 means
                                    // the result will come through polling, except for a 2001
                                    // reply that already carries the file path.
                                    if (returnObject.containsKey("code")) {
                                        String message = returnObject.getString("message");
                                        int code = returnObject.getInteger("code");
                                        switch (code) {
                                            case 0:
                                                if (this.requestId == 2001
                                                        && returnObject.containsKey("data")) {
                                                    String data = returnObject.getString("data");
                                                    if (data != null) {
                                                        downloadConfig(data);// 下载文件
                                                        reset();
                                                    } else {
                                                        // Sets reSend so that the finally block lets the
                                                        // loop move on to polling.
                                                        reSend = true;
                                                    }
                                                } else {
                                                    reSend = true;
                                                }
                                                break;
                                            // Code 26 clears every sticky event and then posts a
                                            // sticky ResultHolder with code 2 and the server
                                            // message. Subscribers therefore see only this event,
                                            // and the thread ends because reset has cleared
                                            // running.
                                            case 26:
                                                reset();
                                                AppConfig.loggedIn = false;
                                                try {
                                                    EventBus.getDefault().removeAllStickyEvents();
                                                    ResultHolder result = new ResultHolder(null);
                                                    result.setCode(2);
                                                    result.setMessage(message);
                                                    EventBus.getDefault().postSticky(result);
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                                break;
                                            case 1:
                                                // Only these two exact message texts drop the saved
                                                // token in memory and in preferences. Any other
                                                // code-1 message simply ends the thread through
                                                // finally.
                                                if ("用户验证失败，请重新登录"
                                                        .equals(message)
                                                        || "用户验证失败，tokenId为空"
                                                        .equals(message)) {
                                                    reset();
                                                    AppConfig.navToken = null;
                                                    PrefsUtil.putString(YtlAppliction
                                                            .getInstance()
                                                            .getApplicationContext(), "token", "");
                                                    AppConfig.loggedIn = false;
                                                    try {
                                                        EventBus.getDefault().removeAllStickyEvents();
                                                        ResultHolder result = new ResultHolder(null);
                                                        result.setCode(1);
                                                        result.setMessage(message);
                                                        EventBus.getDefault().postSticky(result);
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                }
                                                break;
                                            default:
                                                // For downloads and uploads, a failure code is
                                                // reported as {"result":{code:100, data:<message>,
                                                // request_id, from}}. Other ids end silently.
                                                if (this.requestId == 2001
                                                        || this.requestId == 2002) {
                                                    if (callback != null) {
                                                        String from = getName();
                                                        if (request != null) {
                                                            from = request.getTo();
                                                        } else if(controllerInfo !=null){
                                                            from = controllerInfo.getAddress();
                                                        }

                                                        String me = returnObject
                                                                .getString("message");
                                                        JsonResultBase base = new JsonResultBase();
                                                        base.setCode(100);
                                                        base.setData(me);
                                                        base.setRequest_id(requestId);
                                                        base.setFrom(from);
                                                        Map<String, Object> ddd = new HashMap<String, Object>();
                                                        ddd.put("result", base);

                                                        returnObject = new JSONObject(ddd);
                                                        callback.deliver(returnObject.toJSONString().getBytes(),
                                                                from);// 直接发送返回的结果
                                                        reset();
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                }

                            }
                        } else {
                            // Logged only; the retry handling is the same as for a failed pass.
                            LogHelper.log("网络异常" + inte);
                        }
                    }
                } catch (Exception e) {
                    // Parse, network and callback errors are all swallowed here. Whether the
                    // thread continues is then decided in finally.
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including continue and return, so each connection is
                    // released before the next pass.
                    if (con != null) {
                        con.disconnect();
                    }

                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // 首次请求且不需要重发时结束
                    if (attempt == 0 && !reSend && this.requestId != 2002) {
                        // After a reset inside the switch, requestId is already 0, so this
                        // condition holds and the thread returns. A 2002 request never exits here,
                        // because it must go on to poll for the upload result.
                        reset();
                        return;
                    }
                }
                try {
                    // Polls are spaced 2 s apart. If reset has interrupted this thread, sleep
                    // throws at once and the exception is only printed.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                attempt++;
                // With maxRetries 4, polls run at attempts 1 to 3, and the thread then stops
                // without notifying the callback.
                if (attempt >= maxRetries) {
                    reset();
                    break;
                }
            }
        }
    }

    public void setChannelProvider(ChannelStateQuery provider) {
        this.channelProvider = provider;
    }

    /**
     * Builds the first-pass URL for the current request id. It starts from a relative action path
     * with toAddr, pwd and uId, adds the command's arguments, applies the authorization rule and
     * then prefixes baseUrl. It returns null when an authorization error event was posted instead.
     */
    @SuppressLint("SimpleDateFormat")
    public String buildPollUrl() {

        // With no request, the absolute poll URL has no query, so run posts only the token.
        if (request == null) {
            return baseUrl + "receiveMsg/receiveMsg.action";
        }

        String url = "receiveMsg/receiveMsg.action";
        switch (requestId) {
            // These ids fall back to the plain receiveMsg path, the same path the default branch
            // uses.
            case 1001:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
            case 4007:
                break;
            case 1002:
                // Values are concatenated without URL encoding; only datastr in the 2002 branch is
                // encoded.
                url = "controllers/getControllerTime.action?toAddr="
                        + request.getTo() + "&pwd=" + request.getPassword() + "&uId="+userId;
                break;
            case 1003:
                url = "controllers/setControllerTime.action?toAddr="
                        + request.getTo() + "&pwd=" + request.getPassword() + "&uId="+userId;

                url = url + "&cfgpwd=" + request.getConf_pwd();

                // getArguments must hold a JsonArgsTime here. The month is converted from 1-based
                // to Calendar's 0-based value, and seconds are not set, so they come from the
                // current clock.
                JsonArgsTime times = (JsonArgsTime) request.getArguments();
                if (times != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(times.getYear(), times.getMonth() - 1,
                            times.getDay(), times.getHour(), times.getMinute());
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd:HH:mm:ss");
                    url = url + "&setTime=" + format.format(calendar.getTime());
                }
                break;
            case 1011:
                url = "controllers/getweizhiController.action?toAddr="
                        + request.getTo() + "&pwd=" + request.getPassword()+ "&uId="+userId;
                break;
            case 1012:
                url = "controllers/setweizhiController.action?toAddr="
                        + request.getTo() + "&pwd=" + request.getPassword()+ "&uId="+userId;

                JsonArgsweizhi_Controller zhi = (JsonArgsweizhi_Controller) request
                        .getArguments();
                if (zhi != null) {
                    url = url + "&country=" + zhi.getCountry() + "&province="
                            + zhi.getProvince() + "&city=" + zhi.getCity()
                            + "&longitude=" + zhi.getLongitude() + "&latitude="
                            + zhi.getLatitude() + "&timezone="
                            + zhi.getTimezone();
                }
                break;
            case 1013:
                url = "controllers/getConfigVersion.action?toAddr="
                        + request.getTo() + "&pwd=" + request.getPassword() + "&uId="+userId;
                break;
            case 4001:// 获取所有可用的通道状态
                url = "actuators/getChannelState.action?toAddr="
                        + request.getTo() + "&pwd=" + request.getPassword()+ "&uId="+userId;

                break;
            case 3002:
                url = "actuators/switchs.action?toAddr=" + request.getTo()
                        + "&pwd=" + request.getPassword();

                // Only the first entry of the list is sent. uId is appended only when the list is
                // non-empty.
                List<JsonArgsChannelState> mygroup = (List<JsonArgsChannelState>) request
                        .getArguments();

                if (mygroup != null && mygroup.size() > 0) {
                    url = url + "&realID=" + mygroup.get(0).getId()
                            + "&status=" + mygroup.get(0).getState()+"&uId="+userId;
                }

                break;
            case 3003:
                url = "scenes/scenesSwitchs.action?toAddr=" + request.getTo()
                        + "&pwd=" + request.getPassword() + "&uId="+userId;
                // getArguments must hold a non-null Integer. Otherwise the cast or unboxing
                // throws, and because run calls this method outside its try, the exception leaves
                // run.
                Integer myid = (Integer) request.getArguments();
                url = url + "&sceneId=" + myid.intValue();
                break;
            case 3004:
                url = "areas/areasSwitchs.action?toAddr=" + request.getTo()
                        + "&pwd=" + request.getPassword();

                JsonArgsChannelState mygroup3 = (JsonArgsChannelState) request
                        .getArguments();

                // As with 3002, 3005 and 3006, uId is only added when arguments are present.
                if (mygroup3 != null) {
                    url = url + "&areaid=" + mygroup3.getId() + "&state="
                            + mygroup3.getState() + "&uId="+userId;
                }
                break;
            case 3005:
                url = "actuatorGroups/groupSwitchs.action?toAddr="
                        + request.getTo() + "&pwd=" + request.getPassword();

                JsonArgsChannelState mygroup2 = (JsonArgsChannelState) request
                        .getArguments();

                if (mygroup2 != null) {
                    url = url + "&channelGroupId=" + mygroup2.getId()
                            + "&state=" + mygroup2.getState()+ "&uId="+userId;
                }
                break;
            case 3006:
                url = "areas/AreasControl.action?toAddr=" + request.getTo()
                        + "&pwd=" + request.getPassword();

                JsonArgsChannelState_CT mygroup4 = (JsonArgsChannelState_CT) request
                        .getArguments();

                if (mygroup4 != null) {
                    url = url + "&areaid=" + mygroup4.getId() + "&state="
                            + mygroup4.getState() + "&uId="+userId;
                }
                break;
            case 2002:
                url = "controllers/uploadConfigFile.action?toAddr=" + request.getTo()
                        + "&pwd=" + request.getPassword() + "&uId="+userId;
                // For id 2002 the request must be a JsonRequestBaseLong, or this cast throws
                // outside run's try.
                JsonRequestBaseLong baseLong = (JsonRequestBaseLong) request;
                try {
                    url = url
                            + "&configpwd="
                            + baseLong.getConf_pwd()
                            + "&packageIndex="
                            + baseLong.getPacket_num()
                            + "&packageCount="
                            + baseLong.getPacket_count()
                            + "&datastr="
                            + URLEncoder.encode(baseLong.getArguments()
                            .toString(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 2001:
                url = "controllers/downloadConfigFile.action?toAddr=" + request.getTo()
                        + "&pwd=" + request.getPassword() + "&uId="+userId;
                break;
            // The position of default among the cases does not matter; it applies to every id not
            // listed.
            default:
                url = "receiveMsg/receiveMsg.action";
                break;
            case 1022:
                url = "actuators/RestartController.action?toAddr="
                        + request.getTo() + "&pwd=" + request.getPassword() + "&uId="+userId + "&configpwd=" + request.getConf_pwd();
                break;
            case 1019:
                url = "actuators/RestartStateController.action?toAddr="
                        + request.getTo() + "&pwd=" + request.getPassword()+ "&uId="+userId;
                break;
        }

        // A stored entry of type 0 adds its address as AuthorizeAddr; any other type adds nothing.
        if (cec != null) {// 添加控制权限
            if (cec.getType() == 0) {
                url = url + "&AuthorizeAddr=" + cec.getAddress();
            }
        } else {
            if (needsAuthorize) {// 判定是否需要控制权限,有主控屏
                // When authorization is required but no entry exists, these control commands are
                // not sent. All sticky events are cleared, and a sticky ResultHolder with code 3
                // and the target address is posted.
                switch (requestId) {
                    case 3002:
                    case 3004:
                    case 3005:
                    case 3003:
                    case 1022:
                    case 1019:
                        try {
                            EventBus.getDefault().removeAllStickyEvents();
                            ResultHolder result = new ResultHolder(null);
                            result.setCode(3);
                            result.setMessage(request.getTo());
                            EventBus.getDefault().postSticky(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                }
            }
        }
        // Prefixes the current server root, which changeBaseUrl may already have switched.
        url = baseUrl + url;
        return url;
    }

    /**
     * Stores the request and recomputes needsAuthorize and the stored entry for its target,
     * creating both DAOs on first use. Any exception is only printed, leaving whatever was already
     * set.
     */
    public void setRequest(JsonRequestBase request) {
        this.request = request;
        // Cleared first, so an entry found for an earlier request never carries over.
        this.cec = null;
        try {
            needsAuthorize = false;
            if (userControllerDao == null) {
                userControllerDao = new ControllerUserDao(YtlAppliction
                        .getInstance().getApplicationContext());
            }

            if (deviceRepository == null) {
                deviceRepository = new SceneManager2(YtlAppliction
                        .getInstance().getApplicationContext());
            }

            List<Controller> controllers = deviceRepository.getScenes();
            // Authorization is only considered when more than one controller is stored.
            if (controllers != null && controllers.size() > 1) {// 有主控屏，需要添加控制权限
                List<user_controller_entity> sd = userControllerDao.findAll();
                if (sd != null) {
                    needsAuthorize = true;
                    boolean find = false;
                    // Finding any controller whose address matches a type-1 entry, compared
                    // case-insensitively and with both addresses non-empty, clears needsAuthorize
                    // and stops both loops.
                    for (int n = 0; n < controllers.size(); n++) {
                        for (int i = 0; i < sd.size(); i++) {
                            if (!StringUtils.isEmpty(controllers.get(n).getAddress())
                                    && !StringUtils.isEmpty(sd.get(i).getAddress())
                                    && controllers.get(n).getAddress().equalsIgnoreCase(sd.get(i).getAddress())
                                    && sd.get(i).getType() == 1) {
                                needsAuthorize = false;
                                find = true;
                                break;
                            }
                        }

                        if (find) {
                            break;
                        }
                    }
                }
            }

            // The first entry for the target address wins and may switch the server root.
            List<user_controller_entity> s = userControllerDao
                    .findByAddress(request.getTo());
            if (s != null && s.size() > 0) {
                cec = s.get(0);
                // 使用最新的国内和国外的地址
                changeBaseUrl();
                LogUtils.logDebug(baseUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置请求的地址
    private void changeBaseUrl() {
        // Only a spare2 value of "1" switches to the second server root. Other values leave
        // baseUrl unchanged and never switch it back.
        if (cec != null) {
            LogUtils.logDebug(cec.getAddress()+"==="+cec.getSpare2());
            if ("1".equalsIgnoreCase(cec.getSpare2())) {
                baseUrl = "https://www.controlcloud.example/secondary/";
            }
        }
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Stops the request: run's loop ends at its next check and state is cleared. requestId set to
     * 0 also makes run's allow-list reject it.
     */
    public void reset() {
        attempt = 0;
        running = false;
        fileData = null;
        lastResult = null;
        request = null;
        requestId = 0;
        // Interrupts this thread, so a pending or next sleep in run throws and returns at once.
        interrupt();
        System.runFinalization();
        // runFinalization and gc are only requests to the runtime.
        System.gc();
    }

    /**
     * Handles the multipart upload reply. A non-zero code is reported to the callback in the same
     * code-100 wrapper that run uses and the request is reset; without a callback only running is
     * cleared. Code 0 is left to run's polling.
     */
    @Override
    public void onSuccess(String result) {
        LogHelper.log(result.length() + result.toString());
        // A reply that is not a JSON object makes this cast throw to whichever code called
        // onSuccess.
        JSONObject returnObject = (JSONObject) JSON.parse(result.toString());
        if (returnObject.containsKey("code")) {
            int code = returnObject.getInteger("code");
            if (code != 0) {
                if (callback != null) {
                    String from = getName();
                    if (request != null) {
                        from = request.getTo();
                    } else if(controllerInfo!=null){
                        from = controllerInfo.getAddress();
                    }

                    String me = returnObject.getString("message");
                    JsonResultBase base = new JsonResultBase();
                    base.setCode(100);
                    base.setData(me);
                    base.setRequest_id(requestId);
                    base.setFrom(from);
                    Map<String, Object> ddd = new HashMap<String, Object>();
                    ddd.put("result", base);

                    returnObject = new JSONObject(ddd);
                    callback.deliver(returnObject.toJSONString().getBytes(), from);// 直接发送返回的结果
                    reset();
                } else {
                    // The loop ends when it next checks running, without notifying anyone.
                    running = false;
                }
            }
        }
    }

    /**
     * Upload errors are ignored here, so run just polls until maxRetries and then stops without a
     * callback.
     */
    @Override
    public void onError(String result) {
    }

    /**
     * 内部接口，处理返回的结果
     */
    public interface ResultCallback {
        /**
         * Receives either the raw data string of a successful poll or a serialized {"result":...}
         * object with code 100 for server errors, together with the controller address it came
         * from.
         */
        void deliver(byte[] result, String address);
    }
}
