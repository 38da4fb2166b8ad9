/*
 * Runs a background loop that every `time` minutes sends a heartbeat through SessionMgr, first
 * uploading the pending location as GPS when one is set. Replies come back to onResult because
 * this object is also the RequestCallback. A successful type-2 reply forwards newNoticeCount to
 * the listener, and a successful type-3 reply clears the location so later cycles stop resending
 * it. stop() ends the loop after the current cycle and drops the shared instance.
 */
package com.beldemex.general.terminal.custom;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.beldemex.general.terminal.net.SessionMgr;

import java.util.Map;

public class HeartBeatRunnable implements Runnable,RequestCallback {
    /**
     * Lazily creates the shared instance; after stop() clears it, the next call returns a new,
     * unstopped object.
     */
    public static HeartBeatRunnable getInstance(){
        if (mInstance == null) mInstance = new HeartBeatRunnable();
        return mInstance;
    }

    /**
     * Minutes between heartbeats; a new value takes effect once the current sleep ends.
     */
    public void setTime(int time) {
        this.time = time;
    }

    private static HeartBeatRunnable mInstance = null;

    private volatile boolean isStopped = false;
    private int time = 3;//默认3分钟发送一次心跳
    private Map<String,String> location = null;
    private HeartBeatUpate mHeartBeatUpate = null;

    public interface HeartBeatUpate {
        void update(int newNoticeCount);
    };


    public void setLocation(Map<String, String> location) {
        this.location = location;
    }

    public void setHeartBeatCall(HeartBeatUpate call) {
        mHeartBeatUpate = call;
    }


    public void stop(){
        isStopped = true;
        mInstance = null;
    }
    @Override
    public void run(){
        while(!isStopped){
            try{
                sendHeartMsg();
                // Converts minutes to milliseconds, e.g. the default 3 gives 180000 ms. An
                // interrupt only cuts the sleep short and the loop sends again unless isStopped is
                // set.
                Thread.sleep(time * 60000); //单位毫秒,已经定义转换单位为分钟
            }
            catch (InterruptedException e){
                e.printStackTrace();
            }
        }
    }
    //=======================RequestCallBack方法begin====================================
    @Override
    public void onResult(JSONObject data) {
        int tranType = data.getIntValue("transType");
        int responseCode = data.getIntValue("responseCode");

        if (responseCode == 0) {
            if (2 == tranType) {
                if (data.containsKey("newNoticeCount")) {
                    if (mHeartBeatUpate != null)mHeartBeatUpate.update(data.getIntValue("newNoticeCount"));
                }

            } else if (3 == tranType) {//提交定位返回
                // The location was accepted, so the next cycle sends only the heartbeat.
                this.location = null;
            }
        }
    }


    private void sendHeartMsg() {
        JSONObject json = null;
        if (this.location != null) {
            json = new JSONObject();
            json.put("agencyCode", this.location.get("agencyCode"));
            json.put("longitude",this.location.get("lng"));
            json.put("latitude",this.location.get("lat"));
            json.put("country", "");
            json.put("administrative_area_level_1",  "");
            json.put("administrative_area_level_2",  "");
            SessionMgr.backgoundRequest(Cmd.UPLOAD_GPS, json, this);
        }
        SessionMgr.backgoundRequest(Cmd.HEARTBEAT, new JSONObject(), this);
        if (mHeartBeatUpate != null){
            // Reports 0 every cycle after the requests are issued; a type-2 reply may later report
            // a real count.
            mHeartBeatUpate.update(0);
        }
    }

}
