/*
 * Runs one HTTP request to a service endpoint off the main thread and hands the response text to a
 * ResponseListener. In doInBackground, requestType picks a builder method that fills the shared
 * url, params, fileParams, jsonBody and httpMethod fields. doRequest then reads those fields,
 * writes either a JSON body or a multipart form, and returns the body text or null. onPreExecute
 * and onPostExecute show and dismiss the optional wait dialog around the call, so showDialog,
 * timeoutSeconds, requestType and the listener must be set before execute.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelmetec.R;
import com.PelmeTec.ui.CustomToast;
import com.belvira.entity.user_controller_entity;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;
import app.dao.ControllerUserDao;
import app.state.LogHelper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 报文传输的基类
 */
public class HttpRequestTask extends AsyncTask<String, String, String> {

    /**
     * 网络请求的起始时间
     */
    private long startTime;
    /**
     * 请求是否进行中
     */
    private boolean busy;
    /**
     * 提示框
     */
    private LoadingDialog dialog;
    /**
     * 结果的监听器对象
     */
    private ResponseListener listener;
    /**
     * 进行网络请求时是否显示提示框
     */
    public boolean showDialog = true;
    /**
     * 最大超时时间
     */
    public int timeoutSeconds = 15;
    /**
     * 请求类型
     */
    public int requestType = 0;
    /**
     * Source of the DAO, the wait dialog, the string resources and the no-network toast.
     */
    private Context context;
    /**
     * 数据库访问
     */
    private ControllerUserDao controllerStore;
    /**
     * 请求地址
     */
    private String url;
    /**
     * 请求参数
     */
    private HashMap<String, String> params;
    /**
     * 请求文件
     */
    private HashMap<String, byte[]> fileParams;
    /**
     * httpurl连接的请求方式
     */
    private int httpMethod = 1;
    /**
     * json格式的数据
     */
    private String jsonBody;
    /**
     * 报文换行的方式
     */
    private String lineEnd = "\r\n";
    /**
     * 报文连字符
     */
    private String twoHyphens = "--";
    /**
     * 文件的唯一传输分隔符
     */
    private String boundary = "*****";

    /**
     * 构造函数
     */
    public HttpRequestTask(Context context) {
        this.context = context;
        // Only resolveBaseUrl reads this DAO, to choose the base path for file login, upload and
        // download.
        controllerStore = new ControllerUserDao(this.context);
    }

    /**
     * 请求站点授权
     *
     * @param userName    用户名
     * @param userPwd     用户密码
     * @param controller  站点地址
     */
    private String loginWithController(String userName, String userPwd, String controller) {
        // Only the user name is URL-encoded; the password and the controller go out as given.
        // utf-8 is always supported in Java, so the catch is not expected to run.
        url = "https://www.service-host.example/primary/authorizecontroller/Authorize.action";
        try {
            // Each builder resets every request field, because one task object holds the state of
            // one request and doRequest reads whatever is there.
            params = new HashMap<>();
            fileParams = new HashMap<>();
            jsonBody = null;
            httpMethod = 1;
            params.put("userName", URLEncoder.encode(userName, "utf-8"));
            params.put("userPwd", userPwd);
            params.put("controller", controller);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return doRequest();
    }

    /**
     * 发送一个帐户给后台进行登陆，并输出结果  用户名操作文件子模块
     */
    private String fileLogin(String userName, String userPwd) {
        // Passing null picks the base path from the first stored controller record, or the primary
        // path when there are no records.
        url = resolveBaseUrl(null) + "fileusercontroller/FileUserLogin.action";
        try {
            params = new HashMap<>();
            fileParams = new HashMap<>();
            jsonBody = null;
            httpMethod = 1;
            params.put("userName", URLEncoder.encode(userName, "utf-8"));
            params.put("userPwd", userPwd);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return doRequest();
    }

    @Override
    protected String doInBackground(String... params) {
        // Argument positions depend on the type: 0 and the default take user name and password; 1
        // takes token, target address, file path and ignore flag; 2 takes token, controller
        // address, then any number of file addresses; 4 takes user, password, controller; 7 takes
        // token, address, user id; 8 takes token, user name, password. Types 3, 5 and 6 take token
        // plus one value. Too few arguments throw ArrayIndexOutOfBoundsException on the worker
        // thread.
        switch (requestType) {
            case 0:
                return fileLogin(params[0], params[1]);//用户名密码
            case 1:
                return uploadFile(params[0], params[1], params[2], params[3]);
            case 2:
                // The whole argument array is passed as addrs, so downloadByController skips its
                // first two entries, the token and address already passed.
                return downloadByController(params[0], params[1], params);
            case 3:
                return deleteRelation(params[0], params[1]);
            case 4:
                return loginWithController(params[0], params[1], params[2]);
            case 5:
                return queryByBinding(params[0], params[1]);
            case 6:
                return applyForAuthorize(params[0], params[1]);
            case 7:
                return removeAuthorize(params[0], params[1], params[2]);
            case 8:
                return queryController(params[0], params[1], params[2]);
            default:
                return fileLogin(params[0], params[1]);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        // startTime feeds the one-second minimum enforced in onPostExecute.
        startTime = System.currentTimeMillis();
        busy = true;
        //开始执行时，打开弹出框
        if (showDialog) {
            // The dialog is created only when showDialog is true, which is why onPostExecute
            // checks it for null before dismissing.
            dialog = LoadingDialog.create(context);
            dialog.show(dialog, context.getResources().getString(R.string.str_please_wait), 0, 0);
        }
    }

    /**
     * 将表单数据放入连接流中
     *
     * @param dos    连接的流
     * @param params 请求的数据
     */
    private void writeFormFields(DataOutputStream dos, HashMap<String, String> params) {
        try {
            // Each field becomes one part: the boundary line, a Content-Disposition line naming
            // the key, a blank line, the value and CRLF. For userName=abc that is --*****,
            // Content-Disposition: form-data; name="userName", an empty line and abc, each ended
            // by CRLF. HashMap order decides the order of the parts. An exception stops the loop
            // and is only printed.
            for (String key : params.keySet()) {
                String value = params.get(key);
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                dos.writeBytes(lineEnd);
                // The value is written as UTF-8 bytes so non-ASCII text is kept intact.
                dos.write(value.getBytes("UTF-8"));
                dos.writeBytes(lineEnd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param tokenId       用户token ID
     * @param authorizeCode 授权码
     */
    private String applyForAuthorize(String tokenId, String authorizeCode) {
        url = "https://www.service-host.example/primary/authorizecontroller/ApplyForAuthorize.action";
        try {
            params = new HashMap<>();
            fileParams = new HashMap<>();
            jsonBody = null;
            httpMethod = 1;
            // The authorize code and token are sent as multipart fields without URL encoding.
            params.put("Authorizecode", authorizeCode);
            params.put("tokenId", tokenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doRequest();
    }

    /**
     * @param tokenId   用户 tokenID
     * @param biaoshima 站点地址
     */
    private String queryByBinding(String tokenId, String biaoshima) {
        url = "https://www.service-host.example/primary/authorizecontroller/QueryByBindingController.action";
        try {
            params = new HashMap<>();
            fileParams = new HashMap<>();
            jsonBody = null;
            httpMethod = 1;
            params.put("ControllerAddr", biaoshima);
            params.put("tokenId", tokenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doRequest();
    }

    @Override
    protected void onPostExecute(String result) {
        // Types 7 and 8 skip both the one-second padding and the no-network toast. For the other
        // types, a request that took 300 ms sleeps 700 ms more, so the dialog stays up at least
        // one second. This runs on the main thread.
        if (requestType != 7 && requestType != 8) {
            try {
                long endTime = System.currentTimeMillis();
                // 请求过快时，等待满一秒
                if (endTime - startTime < 1000) {
                    Thread.sleep(1000 - (endTime - startTime));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (dialog != null) {
            dialog.dismiss();
        }
        busy = false;
        // A null result means doRequest failed or saw a status other than 200. The listener is
        // still called with null afterwards, so it must handle null.
        if (requestType != 7 && requestType != 8 && result == null) {
            CustomToast.showCenterToast(context, context.getResources().getString(R.string.check_your_network));
        }
        if (listener != null) {
            listener.onResponse(result);
        }
    }


    /**
     * @param tokenId       用户 tokenID
     * @param controut      站点地址
     * @param userid        用户ID
     */
    private String removeAuthorize(String tokenId, String controut, String userid) {
        url = "https://www.service-host.example/primary/authorizecontroller/RemoveAuthorize.action";
        try {
            params = new HashMap<>();
            fileParams = new HashMap<>();
            jsonBody = null;
            httpMethod = 1;
            // All three values are sent as given, without encoding.
            params.put("ControllerAddr", controut);
            params.put("tokenId", tokenId);
            params.put("Userid", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doRequest();
    }


    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }


    /**
     * 文件上传子模块
     *
     * @param tokenId     用户 tokenID
     */
    private String uploadFile(String tokenId, String toAddr, String filePath, String ignoreMatch) {
        // The target address picks the base path through the stored record for that address.
        url = resolveBaseUrl(toAddr) + "fileusercontroller/upFileForApp.action";
        params = new HashMap<>();
        fileParams = new HashMap<>();
        jsonBody = null;
        httpMethod = 1;

        try {
            params.put("tokenId", "" + URLEncoder.encode(tokenId, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("toAddr", "" + toAddr);
        // The flag is left out when it is null or the literal text null in any letter case.
        if (ignoreMatch != null && !"null".equalsIgnoreCase(ignoreMatch)) {
            params.put("IgnoreMatch", "" + ignoreMatch);
        }
        // The file part named fileName carries the bytes of the filePath string in the platform
        // default charset, and writeFileParts sends them as application/octet-stream.
        fileParams.put("fileName", filePath.getBytes());//将字符串转化为字节
        return doRequest();
    }

    /**
     * 判断地址请求域名
     *
     * @param controllerAddress 站点地址，为空时取第一条记录
     */
    private String resolveBaseUrl(String controllerAddress) {
        List<user_controller_entity> user_controller_entityList;
        // A null address reads every record and uses the first one; otherwise only records stored
        // for that address count.
        if (controllerAddress == null) {
            user_controller_entityList = controllerStore.findAll();
        } else {
            user_controller_entityList = controllerStore.findByAddress(controllerAddress);
        }
        //default url
        String baseUrl = "https://www.service-host.example/primary/";
        if (user_controller_entityList != null && user_controller_entityList.size() > 0) {
            user_controller_entity user_controller_entity = user_controller_entityList.get(0);
            if (user_controller_entity != null) {
                LogUtils.logDebug(user_controller_entity.getAddress() + "===" + user_controller_entity.getSpare2());
                // Only a spare2 value of 1, in any case, keeps the primary path. Any other value,
                // null included, selects the secondary path, and with no records the primary path
                // stays.
                if (!("1".equalsIgnoreCase(user_controller_entity.getSpare2()))) {
                    baseUrl = "https://www.service-host.example/secondary/";
                }
            }
            LogUtils.logDebug(baseUrl);
        }
        return baseUrl;
    }


    /**
     * 根据条件下载文件   文件下载子模块
     *
     * @param tokenId           用户 tokenID
     * @param controllerAddress 站点地址
     * @param addrs             多个文件地址
     */
    private String downloadByController(String tokenId, String controllerAddress, String... addrs) {
        url = resolveBaseUrl(controllerAddress) + "fileusercontroller/DownloadByController.action";
        // Token and address go into the query string as given, without URL encoding. The body
        // carries only file addresses.
        url += "?tokenId=" + tokenId + "&ControllerAddress=" + controllerAddress;
        params = new HashMap<>();
        fileParams = new HashMap<>();
        jsonBody = null;
        httpMethod = 1;

        // Entries from index 2 onward become the data list: for arguments t, C1, a, b the body is
        // {"data":[{"addr":"a"},{"addr":"b"}]}. With only two arguments, jsonBody stays null and
        // doRequest sends a multipart body that holds only the end boundary.
        if (addrs.length > 2) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                jsonObject.put("data", jsonArray);
                for (int i = 0; i < addrs.length; i++) {
                    if (i > 1) {
                        JSONObject jo = new JSONObject();
                        jo.put("addr", addrs[i]);
                        jsonArray.put(jo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonBody = jsonObject.toString();
        }
        return doRequest();
    }

    /**
     * @param tokenId  用户 tokenID
     * @param address  站点地址
     */
    public String deleteRelation(String tokenId, String address) {
        // Uses the primary path directly rather than resolveBaseUrl, so stored records do not
        // affect this request.
        url = "https://www.service-host.example/primary/fileusercontroller/DeleteRelation.action";
        params = new HashMap<>();
        fileParams = new HashMap<>();
        jsonBody = null;
        httpMethod = 1;

        try {
            params.put("tokenId", "" + URLEncoder.encode(tokenId, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("ControllerAddress", "" + address);
        return doRequest();
    }


    /**
     * 将文件数据放入连接流中
     *
     * @param dos    连接的流
     * @param params 请求的数据
     */
    private void writeFileParts(DataOutputStream dos, HashMap<String, byte[]> params) {
        try {
            // Each entry becomes a file part whose field name and filename both come from the key,
            // with the filename URL-encoded. The raw bytes follow a blank line and end with CRLF.
            for (String key : params.keySet()) {
                byte[] value = params.get(key);
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + URLEncoder.encode(key) + "\"" + lineEnd);
                dos.writeBytes("Content-Type: application/octet-stream" + lineEnd);
                dos.writeBytes(lineEnd);
                dos.write(value);
                dos.writeBytes(lineEnd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向输出流中添加末端的中止字符
     */
    private void writeEndBoundary(DataOutputStream os) throws IOException {
        // The closing delimiter is the boundary with -- on both ends, here --*****--, plus one
        // more CRLF. It is written even when no parts were.
        os.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
        os.writeBytes(lineEnd);
    }

    private String queryController(String tokenId, String userName, String userPwd) {
        url = "https://www.service-host.example/primary/authorizecontroller/QueryController.action";
        try {
            params = new HashMap<>();
            fileParams = new HashMap<>();
            jsonBody = null;
            httpMethod = 1;

            // None of these three values is URL-encoded, unlike the user name in the login
            // builders.
            params.put("userName", userName);
            params.put("userPwd", userPwd);
            params.put("tokenId", tokenId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return doRequest();
    }

    /**
     * 对地址进行请求操作
     * 注意： 1:模拟表单数据 Content-Type = multipart/form-data
     *        2:文件数据 Content-Type = application/octet-stream
     */
    private String doRequest() {
        URL searchHost;
        HttpURLConnection conn = null;
        int res;
        InputStream inputStream;
        StringBuffer sb = null;
        try {
            searchHost = new URL(url);
            // Only protocol, host and path are logged, leaving out the query string, which holds
            // the token for downloads.
            LogHelper.log(searchHost.getProtocol() + "://" + searchHost.getHost() + searchHost.getPath());
            conn = (HttpURLConnection) searchHost.openConnection();
            //设置超时时长
            conn.setConnectTimeout(timeoutSeconds * 1000);
            conn.setReadTimeout(timeoutSeconds * 1000);
            // Every builder sets httpMethod to 1, so every request type shown uses POST.
            if (httpMethod == 0) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Connection", "Keep-Alive");  //设置连接保持活动默认为长连接
            conn.setRequestProperty("Charset", "UTF-8");
            // A non-empty jsonBody takes priority over params and fileParams. The body is
            // URL-encoded before it is written, so writeBytes, which keeps only the low byte of
            // each char, sees only ASCII. The encoded text replaces jsonBody.
            if (jsonBody != null && !"".equalsIgnoreCase(jsonBody)) {
                LogUtils.logDebug("=jsonstr==" + jsonBody);
                conn.setRequestProperty("Content-Type", "application/json");  //设置json类型请求
                jsonBody = URLEncoder.encode(jsonBody, "utf-8");
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(jsonBody);
                dos.flush();
                dos.close();
            } else {
                //设置表单数据类型请求
                conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                if (params != null && params.size() > 0) {
                    writeFormFields(dos, params);//将表单数据写入流中
                }
                if (fileParams != null && fileParams.size() > 0) {
                    writeFileParts(dos, fileParams);//将文件数据写入流中
                }
                writeEndBoundary(dos);//添加中止字符
                dos.flush();
                dos.close();
            }
            conn.connect();
            // getResponseCode blocks until the status line arrives or the read timeout ends.
            res = conn.getResponseCode();
            Log.e("yuancheng", res + "");
            // Any status other than 200, other 2xx codes included, returns null, and the finally
            // block still disconnects.
            if (res != 200) {
                Log.e("yuancheng", conn.getResponseMessage() + "===" + res);
                return null;
            }
            inputStream = conn.getInputStream();
            InputStreamReader reader = new InputStreamReader(inputStream);
            char[] buff = new char[1024];
            sb = new StringBuffer();
            int readLen;
            while ((readLen = reader.read(buff)) != -1) {
                // The reader decodes the stream in the default charset, keeping multibyte
                // characters intact across chunk boundaries.
                sb.append(buff, 0, readLen);
            }
            // Only the length of the body is logged, not its content.
            if (!VersionUtil.isBlank(sb.toString())) {
                Log.e("yuancheng", "response length: " + sb.length());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            LogHelper.log("MalformedURLException");
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log("Exception");
        } finally {
            LogHelper.log("disconnect");
            // Runs on every path out of the try, including the early null return.
            conn.disconnect();
        }
        // 读取过程中出错时返回已读到的部分
        return sb == null ? null : sb.toString();
    }

    public interface ResponseListener {
        void onResponse(String response);
    }
}
