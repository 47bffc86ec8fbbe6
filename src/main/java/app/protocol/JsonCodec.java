/*
 * Converts between protocol byte buffers and fastjson objects. Outgoing requests are wrapped as
 * {"request":...}, and incoming bytes are decoded with AppConfig.charset and parsed into request
 * or result envelopes. A buffer holding several back-to-back JSON objects can be split by brace
 * counting before parsing. The "data" part of a reply can be cut out as text, and
 * AppConfig.loggedIn decides where that cut ends.
 */
package app.protocol;

import app.state.AppConfig;
import com.alibaba.fastjson.JSON;
import com.belvira.icontrol.jsonentities.JsonRequest;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonRequestBaseLong;
import com.belvira.icontrol.jsonentities.JsonResult;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.jsonentities.JsonResultBaseLong;
import com.belvira.icontrol.jsonentities.JsonResultLong;
import com.belvira.icontrol.utilities.HexUtils;
import com.belvira.icontrol.utilities.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class JsonCodec {
    public static byte[] encodeRequest(JsonRequestBase request) {
        String json = null;

        if (request instanceof JsonRequestBaseLong) {
            json = String.format("{\"request\":%s}", JSON.toJSONString(request));
        } else {
            json = String.format("{\"request\":%s}", JSON.toJSONString(request));
        }
        // Quoted "null" strings become JSON null literals. The no-argument getBytes() encodes with
        // the platform default charset, not AppConfig.charset.
        return json.replaceAll("\"null\"", "null").getBytes();
    }

    public static JsonResultBaseLong parseResultLong(byte[] data) {
        String json = bytesToString(data);
        JsonResultLong r = JSON.parseObject(json, JsonResultLong.class);
        return r.getResult();
    }

    public static JsonRequestBase parseRequest(byte[] data) {
        String json = bytesToString(data);
        JsonRequest r = JSON.parseObject(json, JsonRequest.class);
        return r.getRequest();
    }

    public static JsonResultBase parseResult(byte[] data) {
        String json = bytesToString(data);
        JsonResult r = JSON.parseObject(json, JsonResult.class);
        return r.getResult();
    }

    /**
     * If AppConfig.charset names an unsupported encoding, the stack trace is printed and null is
     * returned, so the parse methods then receive null JSON text.
     */
    public static String bytesToString(byte[] data) {
        try {
            return new String(data, AppConfig.charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Finds the next '{' from the current offset and counts depth until it returns to zero; that
     * closing index becomes the new offset. Example: {"a":{}}{"b":1} gives depth 1,2,1,0 at index
     * 7, so the slice is 0..7 (8 bytes), and the next search starts at 7 and finds '{' at 8.
     * Counting ignores quoting, so braces inside string values also change depth.
     */
    public static List<byte[]> splitJsonObjects(byte[] data) {
        List<byte[]> ret = new ArrayList<byte[]>();

        int offset = 0;
        int posM = offset;
        boolean open = false;

        int count = 0;

        // Stops once the last closing brace found sits on the final byte.
        while (offset < data.length - 1) {
            open = false;

            for (int i = offset; i < data.length; i++) {
                if (data[i] == '{') {
                    posM = i;
                    open = true;
                    break;
                }
            }

            if (!open) {
                break;
            }

            int index = 0;

            for (int i = posM; i < data.length; i++) {
                byte b = data[i];

                if (b == '{') index += 1;
                if (b == '}') index -= 1;

                if (i > posM && index == 0) {
                    offset = i;
                    break;
                }
            }

            // No balancing '}' was found, so offset still holds the previous close, which is not
            // past posM; the unbalanced tail is dropped.
            if (offset <= posM) {
                break;
            }

            count += 1;
            // At most 100 objects are returned from one buffer.
            if (count == 100) {
                break;
            }

            System.out.println("^^^^: " + count + ":" + posM + ":" + (offset - posM + 1));

            try {
                // Length offset - posM + 1 keeps both the opening and the closing brace.
                byte[] subHex = HexUtils.subBytes(data, posM, offset - posM + 1);
                ret.add(subHex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public static String extractArgumentsString(byte[] data) {
        return new String(extractArguments(data));
    }

    /**
     * Skips six characters past "data" (the key, its closing quote and the colon), then records
     * every '}' after that point. At least two must exist, or get(size - 2) throws
     * IndexOutOfBoundsException.
     */
    public static String extractArguments(byte[] data) {
        String json = new String(data);
        int startIndex = json.indexOf("data") + 6;

        List<Integer> listIndex = new ArrayList<Integer>();
        int indexTemp = startIndex;
        while (indexTemp < (json.length())) {
            indexTemp = json.indexOf('}', indexTemp);
            if (indexTemp >= 0) {
                listIndex.add(indexTemp);
            } else {
                break;
            }
            indexTemp++;
        }

        String args = json.substring(startIndex, listIndex.get(listIndex.size() - 2) - 1);
        if (AppConfig.loggedIn) {
            // When logged in, the cut ends at the first '}' inclusive. Example:
            // {"result":{"data":{"x":1}}} starts at 18 and the first '}' is at 24, giving {"x":1}.
            args = json.substring(startIndex, listIndex.get(0) + 1);
        }
        LogUtils.logBehavior("Arguments >> " + args);

        return args;
    }

    /**
     * Only the net count of '{' minus '}' is checked, not their order, so an empty array or "}{"
     * both count as complete.
     */
    public static boolean isJsonComplete(byte[] data) {
        int index = 0;

        for (byte b : data) {
            if (b == '{') index += 1;
            if (b == '}') index -= 1;
        }

        return index == 0;
    }

    public static <T> List<T> parseList(String str, Class<T> clazz) {
        return JSON.parseArray(str, clazz);
    }

    public static <T> List<T> parseListFromResult(JsonResultBase result, Class<T> clazz) {
        // Calls toString on the result's data, so a null data value raises NullPointerException.
        String json = result.getData().toString();
        return parseList(json, clazz);
    }
}
