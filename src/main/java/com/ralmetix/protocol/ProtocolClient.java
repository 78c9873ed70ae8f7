/*
 * Builds and sends the payment SDK's HTTP requests. Each request is registered in RequestQueue
 * under the id HttpClient returns, paired with a RequestTask whose action id tells ResponseManager
 * how to read the reply. Binary requests are posted to CommonConfig.paySdkUrl from
 * BaseRequest.toBytes, while the init request and raw requests are GETs of a URL string. Before
 * the init request, buildLocalKey derives a local key, stores its Base64 form in the channel
 * config for signing, and returns an encrypted form for the URL.
 */
package com.ralmetix.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.ralmetix.crypto.CryptoUtil;
import com.ralmetix.crypto.HashUtil;
import com.ralmetix.network.http.HttpClient;
import com.ralmetix.network.http.ResponseBuffer;
import com.ralmetix.protocol.base.BaseRequest;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.protocol.base.EnvConfig;
import com.ralmetix.protocol.base.RequestQueue;
import com.ralmetix.protocol.base.RequestTask;
import com.ralmetix.util.ChannelManager;

import java.security.SecureRandom;

/**
 * Protocol client - handles sending protocol requests.
 */
public class ProtocolClient {

    private static ProtocolClient instance;

    /**
     * Holds the key last returned by buildLocalKey; it is empty until the first call, which forces
     * a new key.
     */
    private String cachedKey = "";

    public static ProtocolClient getInstance() {
        if (instance == null) {
            instance = new ProtocolClient();
        }
        return instance;
    }

    private String buildLocalKey() {
        String tmpKey = cachedKey;
        // A new key is made when none is cached or the channel config has no LocalKey, so clearing
        // either one forces regeneration.
        if (TextUtils.isEmpty(tmpKey) || TextUtils.isEmpty(ChannelManager.getInstance().getConfig().LocalKey)) {
            SecureRandom random = new SecureRandom();
            long num = random.nextLong();
            String str = String.valueOf(num);
            // Keeps the first four characters of the random long's decimal form, sign included:
            // -123456789 gives "-123" and 98765 gives "9876"; the else branch covers values of at
            // most four characters.
            if (str.length() > 4) {
                str = str.substring(0, 4);
            } else {
                str = "xxxx";
            }

            // The plain key is the first 20 characters of keySeed followed by those four, so
            // keySeed needs at least 20 characters or substring throws.
            tmpKey = CommonConfig.keySeed.substring(0, 20) + str;
            String base64Key = CryptoUtil.encodeBase64(tmpKey.getBytes());
            // The config keeps the Base64 of the plain key, and sendTimedRequest hashes this value
            // into the signature.
            ChannelManager.getInstance().getConfig().LocalKey = base64Key;

            try {
                byte[] bytesPublicKey = CryptoUtil.getPublicKey();
                String strPublicKey = CryptoUtil.encodeBase64(bytesPublicKey);
                System.err.println("\u516c\u94a5: \n\r" + strPublicKey);

                // If encryption throws, tmpKey keeps the plain concatenated key, neither Base64
                // nor encrypted, and that value is cached and returned.
                byte[] bytes = CryptoUtil.encrypt(base64Key.getBytes(), "YOUR_ENCRYPTION_KEY");
                tmpKey = CryptoUtil.encodeBase64(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cachedKey = tmpKey;

        return tmpKey;
    }

    public int sendTimedRequest(Context context, long merchantId) {
        // Must run before the signature is computed, because buildLocalKey may replace the config
        // LocalKey that the hash reads.
        String localKey = buildLocalKey();

        HashUtil hu = new HashUtil();
        String sign = hu.hash(ChannelManager.getInstance().getSignKey() + ChannelManager.getInstance().getConfig().LocalKey);
        // The values fill CommonConfig.paySdkUrlFormat in order: the encrypted local key travels
        // in the URL, and the signature hashes the sign key joined with the Base64 local key.
        String request = String.format(CommonConfig.paySdkUrlFormat, merchantId, CommonConfig.payAppId, "3", CommonConfig.payVersion, CommonConfig.channelId, localKey, sign);
        ResponseBuffer buffer = new ResponseBuffer();
        // Action id 10000 makes ResponseManager dispatch the reply body as plain text.
        RequestTask task = new RequestTask(10000, buffer);
        int sid = HttpClient.getInstance().get(request, buffer, null, EnvConfig.getInstance().getEnvironment(), context);
        // The task can be queued only after the call, because it is keyed by the id that
        // HttpClient returns.
        RequestQueue.getInstance().add(sid, task);
        return sid;
    }

    /**
     * Posts the request's bytes and tags the task with the request's command id, which later selects
     * how ResponseManager parses the reply.
     */
    public int sendRequest(BaseRequest req, Context context) {
        byte[] request = req.toBytes();
        ResponseBuffer buffer = new ResponseBuffer();
        RequestTask task = new RequestTask(req.header.commandId, buffer);
        int sid = HttpClient.getInstance().post(CommonConfig.paySdkUrl, request, buffer, null, EnvConfig.getInstance().getEnvironment(), context);
        RequestQueue.getInstance().add(sid, task);
        return sid;
    }

    /**
     * Each of these typed senders simply delegates to sendRequest.
     */
    public int sendOrderRequest(BaseRequest req, Context context) {
        return sendRequest(req, context);
    }

    public int sendQueryRequest(BaseRequest req, Context context) {
        return sendRequest(req, context);
    }

    public int sendPayRequest(BaseRequest req, Context context) {
        return sendRequest(req, context);
    }

    public int sendRefundRequest(BaseRequest req, Context context) {
        return sendRequest(req, context);
    }

    public int sendConfirmRequest(BaseRequest req, Context context) {
        return sendRequest(req, context);
    }

    public int sendCheckRequest(BaseRequest req, Context context) {
        return sendRequest(req, context);
    }

    public int sendCancelRequest(BaseRequest req, Context context) {
        return sendRequest(req, context);
    }

    /**
     * Sends the request of an action: the init (CommonConfig.INIT_REQUEST) is the timed request,
     * whose plain-text reply is the channel config; any other action is posted with empty content.
     */
    public int request(Context context, int actionId) {
        if (actionId == CommonConfig.INIT_REQUEST) {
            return sendTimedRequest(context, CommonConfig.merchandiseId);
        }
        // The action id serves as both the command code and the header command id, and the header
        // id becomes the task's action id in sendRequest.
        BaseRequest req = new BaseRequest();
        req.commandCode = actionId;
        req.header.commandId = actionId;
        return sendRequest(req, context);
    }

    /**
     * Send a request to the given URL string (non-binary protocol).
     */
    public int sendRawRequest(Context context, String request) {
        ResponseBuffer buffer = new ResponseBuffer();
        // Action 1017 routes the reply through ProtocolParser2.parseResponse in ResponseManager.
        RequestTask task = new RequestTask(1017, buffer);
        int sid = HttpClient.getInstance().get(request, buffer, null, EnvConfig.getInstance().getEnvironment(), context);
        RequestQueue.getInstance().add(sid, task);
        return sid;
    }

    /**
     * Send action 120017 without returning the request id.
     */
    public void sendKeepAlive(Context context) {
        // Follows the same path as request(context, 120017), except that the request id is
        // discarded.
        BaseRequest request = new BaseRequest();
        request.commandCode = 120017;
        request.header.commandId = 120017;
        ResponseBuffer buffer = new ResponseBuffer();
        RequestTask task = new RequestTask(120017, buffer);
        int sid = HttpClient.getInstance().post(CommonConfig.paySdkUrl, request.toBytes(), buffer, null, EnvConfig.getInstance().getEnvironment(), context);
        RequestQueue.getInstance().add(sid, task);
    }
}
