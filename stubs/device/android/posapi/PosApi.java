// Stand-in for the POS terminal device SDK's PosApi: one instance per process that records the device model it was opened for, touching no hardware.
package android.posapi;

import android.content.Context;

public class PosApi {
    private static PosApi instance;

    private final Context context;
    private String deviceModel;

    private PosApi(Context context) {
        this.context = context;
    }

    public static synchronized PosApi getInstance(Context context) {
        if (instance == null) {
            instance = new PosApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Opens the device services for the given model name; here it only records the name.
     */
    public void initPosDev(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
