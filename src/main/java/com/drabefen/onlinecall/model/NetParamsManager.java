/*
 * Loads network settings from the network.xml asset, plus the package version name, and hands them
 * to the rest of the code, including the Basic credentials NetApiManager sends. initNetWorkAsset
 * must run before the getters return loaded values; until then they return null. The signing
 * methods hash an app key or event together with a version and the current time as uppercase MD5
 * hex. Each also stores that time in timestamp, so getTimestamp and the login event return the
 * exact value used in the last signature. One shared instance is created on the first getInstance
 * call.
 */
package com.drabefen.onlinecall.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drabefen.onlinecall.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NetParamsManager {

    private String appkey = "";
    private String version;  // 程序版本号
    private String serverOauth;
    private String serverInterface;
    private String oauthId;
    private String oauthValue;
    private String privateOauthId;
    private String privateOauthValue;
    private String onlineServerInterface;

    private static NetParamsManager instance;

    /**
     * Epoch milliseconds from the most recent sign call, 0 before any; each sign overwrites it, so
     * read it right after the sign it belongs to.
     */
    private long timestamp;

    private NetParamsManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static NetParamsManager getInstance() {
        if (instance == null) {
            instance = new NetParamsManager();
        }
        return instance;
    }

    /**
     * 把一个字符串加密成MD5
     */
    private String md5(String source) {
        String res = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(source.getBytes());
            byte[] data = digest.digest();
            StringBuilder buffer = new StringBuilder();
            for (byte b : data) {
                // Masking maps the signed byte into 0–255 before hex conversion: byte -1 becomes
                // 255, giving ff, and 10 gives a, padded below to 0a, so every byte yields two
                // digits and the digest is 32 characters.
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(str);
            }
            res = buffer.toString();
            res = res.toUpperCase(); //返回结果转大写.
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the error is only logged and res is returned unchanged.
            LogUtils.loge(e.toString());
        }
        return res;
    }


    public void initNetWorkAsset(Context context) {
        // Loading is skipped once a non-empty appKey has been read; if the asset never supplies
        // one, every call parses the file again.
        if (!"".equals(appkey)){
            return;
        }
        try {
            // version feeds the sign methods; if the package lookup fails it stays null, which
            // string concatenation there renders as the text null.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.loge(e.toString());
        }

        // try-with-resources closes the asset stream even when parsing throws.
        try (InputStream is = context.getAssets().open("network.xml")) {
            //声明XML解析器
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            //解析数据
            parser.setInput(is, "utf-8");
            //进行解析
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        switch (parser.getName()) {
                            case "serverOauth":
                                // nextText reads the element's text and stops on its end tag, so
                                // the loop's next() resumes after the element; a repeated tag
                                // overwrites the earlier value.
                                serverOauth = parser.nextText();
                                break;
                            case "serverInterface":
                                serverInterface = parser.nextText();
                                break;
                            case "oauthId":
                                oauthId = parser.nextText();
                                break;
                            case "oauthValue":
                                oauthValue = parser.nextText();
                                break;
                            case "privateOauthId":
                                privateOauthId = parser.nextText();
                                break;
                            case "privateOauthValue":
                                privateOauthValue = parser.nextText();
                                break;
                            case "appKey":
                                appkey = parser.nextText();
                                break;
                            case "onlineServerInterface":
                                onlineServerInterface = parser.nextText();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Read or parse errors are only logged; fields set before the failure keep their
            // values and the rest stay null.
            LogUtils.loge(e.toString());
        }
    }


    public String getAppkey() {
        return appkey;
    }

    public String getVersion() {
        return version;
    }

    public String getServerOauth() {
        return serverOauth;
    }

    public String getServerInterface() {
        return serverInterface;
    }

    public String getOauthId() {
        return oauthId;
    }

    public String getOauthValue() {
        return oauthValue;
    }

    public String getPrivateOauthId() {
        return privateOauthId;
    }

    public String getPrivateOauthValue() {
        return privateOauthValue;
    }

    public String getOnlineServerInterface() {
        return onlineServerInterface;
    }

    /**
     * @return 访问在线接口权限凭证
     */
    public String getAuthorization() {
        // Builds the same Basic header that NetApiManager uses for unauthenticated calls; throws
        // NullPointerException if oauthId or oauthValue was never loaded.
        byte[] encode = Base64.encodeBase64(oauthId.concat(":").concat(oauthValue).getBytes());
        return "Basic ".concat(new String(encode));
    }

    /**
     * Produces {code: login, time: timestamp}, where time is whatever the last sign call stored,
     * so a sign must be made first for the two to match.
     */
    private JSONObject getLoginEvent() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", "login");
            json.put("time", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 获取加密后的字符串
    private String getSign() {
        // Hashes appkey + appkey + version + time: with appkey k, version 1.0 and time 1000 the
        // hashed text is kk1.01000.
        timestamp = System.currentTimeMillis();
        String str1 = appkey + version + timestamp;
        return md5(appkey + str1);
    }


    /**
     * Same scheme with the event in place of the app key: event e, version 2 and time 5 give the
     * hashed text ee25.
     */
    public String getSign(String event) {
        timestamp = System.currentTimeMillis();
        String str1 = event + version  + timestamp;
        return md5(event + str1);
    }

    public String getRegularSign(String event) {
        timestamp = System.currentTimeMillis();
        // A fixed version string replaces the package version, so this signature does not depend
        // on the installed app version.
        String str1 = event + "5.1.1.12"  + timestamp;
        return md5(event + str1);
    }

    public long getTimestamp() {
        return timestamp;
    }
}
