package com.beldemex.general.terminal.BussinessLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one log file to the log server named by a 9005 reply: a multipart POST to the given
 * http url with basic authentication. The result goes to AfterUpload with the request's reqSeq.
 */
public class Uploader {

    public interface AfterUpload {
        /**
         * @param ret 0 uploaded, -2 refused by the server, -3 not delivered (bad url or network)
         */
        void onAfterUpload(Long reqSeq, String param, int ret);
    }

    private final String user;
    private final String password;
    private final String url;
    private final long reqSeq;
    private AfterUpload afterUpload;

    public Uploader(String user, String password, String url, long reqSeq) {
        this.user = user;
        this.password = password;
        this.url = url;
        this.reqSeq = reqSeq;
    }

    public void setOnAfterUpload(AfterUpload afterUpload) {
        this.afterUpload = afterUpload;
    }

    /**
     * Sends the file in the background as the part "file" under its own name, with remoteName in
     * the part "remoteName".
     */
    public void uploadMultiFile(final File file, String remoteName) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("remoteName", remoteName)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url).post(body);
        } catch (IllegalArgumentException e) {
            // not an http(s) url: nothing can be sent
            done(file.getName(), -3);
            return;
        }
        if (user != null && password != null) {
            builder.header("Authorization", Credentials.basic(user, password));
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response rsp) {
                int ret = rsp.isSuccessful() ? 0 : -2;
                rsp.close();
                done(file.getName(), ret);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                done(file.getName(), -3);
            }
        });
    }

    private void done(String param, int ret) {
        if (afterUpload != null) {
            afterUpload.onAfterUpload(reqSeq, param, ret);
        }
    }
}
