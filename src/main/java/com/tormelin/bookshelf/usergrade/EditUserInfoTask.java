/*
 * Sends profile edits (nickname, avatar, gender, region, birthday, introduction) to the server off
 * the UI thread and reports the outcome back on the handler's thread. doInBackground gathers the
 * given fields into params and into a Bundle placed in resultIntent, builds the request URL with
 * NetWriter, and calls requestServer synchronously. The response is null for any failure and is
 * posted to handler, whose handleResult hides the waiting dialog, saves the gender, and either
 * returns resultIntent or shows a toast. Null string fields are left out of both the URL and the
 * intent.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.protocol.ProtocolEncoder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 修改用户信息（昵称、头像、性别、地区、生日）的异步任务
 */
public class EditUserInfoTask extends AsyncTask<Object, Integer, Object>{
    /**
     * Timeout handed to downloader.download in requestServer: 2 × 60 × 1000 = 120000 ms, two
     * minutes.
     */
    public static final int TIMEOUT_MS = 2 * 60 * 1000;
    Activity activity;
    private Intent resultIntent;
    private String nickname = null;
    private int gender = -1;
    private Bitmap avatarBitmap;
    /**
     * When true, success finishes the activity with RESULT_OK and resultIntent; when false, the
     * activity stays open and only a toast may show.
     */
    private boolean returnResult = false;

    /**
     * Rebuilt by uploadProfile on each run and read by requestServer, which looks only at the
     * "img" entry, the JPEG bytes, to choose between a POST and a GET.
     */
    private HashMap<Object, Object> params;
    private final String nameKey = "resultState/code";
    private final String errorKey = "resultState/errorList/error";
    private String country;
    private String province;
    private String city;
    private String birthday;
    private String introduce;

    /**
     * Stores the values as given; null strings are left out of the request and the intent, and a
     * gender of -1 is left out of the URL and not saved.
     */
    public EditUserInfoTask(Activity activity, Intent resultIntent, Bitmap avatarBitmap,
                            String nickname, int gender, String province, String city, String birthday, String country, boolean returnResult){
        this.resultIntent = resultIntent;
        this.avatarBitmap = avatarBitmap;
        this.nickname = nickname;
        this.gender = gender;
        this.province = province;
        this.city = city;
        this.birthday = birthday;

        this.activity = activity;
        this.returnResult = returnResult;
        this.country = country;
    }

    /** The same edit with the user's introduction as well. */
    public EditUserInfoTask(Activity activity, Intent resultIntent, Bitmap avatarBitmap,
                            String nickname, int gender, String province, String city, String birthday, String country,
                            String introduce, boolean returnResult){
        this(activity, resultIntent, avatarBitmap, nickname, gender, province, city, birthday, country, returnResult);
        this.introduce = introduce;
    }

    /**
     * Avatar-only form: activity stays null, so no waiting dialog is shown and handleResult does
     * no more than the network-error toast. The text fields stay null and gender stays -1, so the
     * URL carries none of them.
     */
    public EditUserInfoTask(Intent resultIntent, Bitmap avatarBitmap){
        this.resultIntent = resultIntent;
        this.avatarBitmap = avatarBitmap;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return uploadProfile(this.nickname, this.avatarBitmap, this.gender, this.province, this.city, this.birthday, country);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only a BaseActivity can show the waiting dialog; handleResult hides it under the same
        // check.
        if (activity != null && activity instanceof BaseActivity){
            ((BaseActivity)activity).showWaiting(false, 0);
        }

    }

    /**
     * On any encoding exception the raw text is returned, so the field is kept rather than
     * dropped.
     */
    private String urlEncode(String in) {
        try {
            return UrlEncoder.encode(in, "utf-8");
        } catch (Exception e) {
            Logger.e(e);
        }
        return in;
    }

    /**
     * 上传头像、用户名、性别等资料
     *
     * @param nickname 用户名
     * @param bitmap 图像
     * @param gender 性别
     *
     * @param province 省
     * @param city 城市
     * @param birthday 生日
     * @param country 国家
     *
     * @return 始终返回null，结果通过handler处理
     */
    private Object uploadProfile(String nickname, Bitmap bitmap, int gender, String province, String city, String birthday, String country) {
        // params starts empty on every call; oldInfoData gets the plain, not URL-encoded, values
        // that go back to the caller inside resultIntent.
        params = new HashMap<Object, Object>();
        Bundle oldInfoData = new Bundle();
        if (nickname != null) {
            oldInfoData.putString("name", nickname);
            params.put("name", urlEncode(nickname));
        }
        if (bitmap != null) {
            // The bitmap is compressed to JPEG at quality 100; the bytes go into resultIntent as
            // "img" and into params, where they make requestServer send a POST.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] avatarByteArray = baos.toByteArray();
            File file = new File(Environment.getExternalStorageDirectory(),"aa.dat");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(avatarByteArray);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
            resultIntent.putExtra("img", avatarByteArray);
            params.put("img", avatarByteArray);
        }
        if (gender != 9) {
            params.put("gender", gender);
        }
        if (province != null) {
            oldInfoData.putString("province", province);
            params.put("province", urlEncode(province));
        }
        if (city != null) {
            oldInfoData.putString("city", city);
            params.put("city", urlEncode(city));
        }
        if (birthday != null) {
            oldInfoData.putString("birthday", birthday);
            params.put("birthday", urlEncode(birthday));
        }
        if (country != null) {
            oldInfoData.putString("country", country);
            params.put("country", urlEncode(country));
        }
        if (introduce != null) {
            oldInfoData.putString("introduce", introduce);
        }
        // putExtras merges these keys into any extras resultIntent already carries.
        resultIntent.putExtras(oldInfoData);

        sendRequest();
        return null;
    }



    private void sendRequest() {
        // The response is posted as message 0 so that handleResult runs on the handler's thread,
        // not on this background thread.
        ProtocolData.BaseResponse response = requestServer(buildUrl(1, nickname, gender, province, city, birthday, country), params);
        handler.sendMessage(handler.obtainMessage(0, response));
    }


    /**
     * Appends each set field under its query name, passes the raw values to NetWriter, then takes
     * the URL for 30011. For example, nickname "Ann" and gender 1 with every other field null
     * yield only nkname and sexy.
     */
    private String buildUrl(int type, String nickname, int gender, String province, String city, String birthday,
                            String country) {
        NetWriter netWriter = new NetWriter();
        if (nickname != null) {
            netWriter.append("nkname", nickname);
        }
        if (gender != -1) {
            netWriter.append("sexy", gender);
        }
        if (province != null) {
            netWriter.append("Province", province);
        }
        if (city != null) {
            netWriter.append("City", city);
        }
        if (birthday != null) {
            netWriter.append("Birthday", birthday);
        }
        if (country != null) {
            netWriter.append("Country", country);
        }
        if (introduce != null) {
            netWriter.append("Introduction", introduce);
        }
        return netWriter.url(30011);
    }


    /**
     * Handler() binds to the looper of the thread that builds the task, so the task must be
     * created on the UI thread for handleResult to touch the activity.
     */
    public Handler handler = new ReadOnlineChapterHandler(this);

    private static class ReadOnlineChapterHandler extends Handler {

        private final EditUserInfoTask task;

        public ReadOnlineChapterHandler(EditUserInfoTask editUserInfoTask) {
            this.task = editUserInfoTask;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is treated as a result: default falls through into case 0.
            switch (msg.what) {
                default:
                case 0:
                    task.handleResult((ProtocolData.BaseResponse) msg.obj);
                    break;
            }
        }
    }

    /**
     * A null response shows the network-error toast and closes the activity. resultState 10000
     * counts as success. Any other response shows its errMsg and closes the activity.
     */
    private void handleResult(ProtocolData.BaseResponse response) {
        // The waiting dialog that onPreExecute showed goes away whatever the outcome.
        if (activity != null && activity instanceof BaseActivity){
            ((BaseActivity)activity).hideWaiting();
        }
        if (response == null) {
            ToastUtil.show(R.string.meta_network_error);
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        if (activity == null) {
            return;
        }
        if (response.resultState == 10000) {
            // the saved gender is the one the editor reads when it opens again
            if (gender != -1) {
                activity.getSharedPreferences("setting", 0).edit().putInt("first_select_gender", gender).commit();
            }
            if (returnResult){
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }else {
                // Without returnResult the success toast shows only while is_gender_first_tag is
                // false in the "setting" preferences.
                SharedPreferences mPref = activity.getSharedPreferences("setting", 0);
                boolean isFirstTag = mPref.getBoolean("is_gender_first_tag", false);
                if (!isFirstTag) {
                    ToastUtil.show(R.string.usergrade_edit_success);
                }
            }
        } else {
            ToastUtil.show(response.errMsg);
            activity.finish();
        }
    }

    /**
     * Returns the parsed reply only when its resultState is 10000. Null params, an empty url, an
     * empty reply or any other state all give null, which handleResult shows as a network error.
     */
    public ProtocolData.BaseResponse requestServer(String url, HashMap<Object, Object> params) {
        if (params != null && !TextUtils.isEmpty(url)) {
            DownloadFactory.Downloader downloader = null;
            byte[] avatar = (byte[]) params.get("img");
            if (avatar != null) {
                // With an avatar, ProtocolEncoder turns the bytes into the POST body; without one,
                // a GET is sent to the same URL.
                ProtocolEncoder.ProtocolParam param = new ProtocolEncoder.ProtocolParam("img", avatar);
                try {
                    byte[] body = ProtocolEncoder.encode(param);
                    downloader = DownloadManager.create(DownloadFactory.HttpType.post);
                    downloader.setPostData(body);
                } catch (Exception e) {
                }
            } else {
                downloader = DownloadManager.create(DownloadFactory.HttpType.get);
            }
            downloader.setHeaders(ProtocolEncoder.getHeaders());
            // The reply is taken as bytes: the POST path writes no file.
            byte[] data = downloader.download(url, TIMEOUT_MS);

            // Success needs a reply with resultState 10000 in the parsed body.
            if (data != null && data.length > 0) {
                ProtocolData.BaseResponse response = new ProtocolData.BaseResponse(data);
                if (response.resultState == 10000) {
                    return response;
                }
            }
        }
        return null;
    }
}
