/*
 * Polls the device location about once an hour and reports each fix, longitude first, to a
 * RefreshGpsUpdate callback. A caller sets the context, which must be an Activity since getGps
 * casts it, and the callback, then runs run on a background thread. Each pass reports the
 * provider's last known fix at once and registers a one-shot LocationListener on the UI thread.
 * That listener reports the next fix and unregisters itself. stop ends the loop, removes any
 * pending listener and drops the shared instance.
 */
package com.beldemex.general.terminal.custom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;

import java.lang.ref.WeakReference;

public class RefreshGpsRunnable implements Runnable{

    /**
     * Shared instance for getInstance; stop clears it so the next getInstance creates a fresh,
     * unstopped object.
     */
    private static RefreshGpsRunnable mInstance = null;
    /**
     * Volatile because the run loop and the UI-thread block in getGps read it, while stop may
     * write it from another thread.
     */
    private volatile boolean isStopped = false;
    private final int time = 60;
    private RefreshGpsUpdate mRefreshGpsUpdate = null;
    /**
     * The listener currently registered with mLocationManager, or null; each new pass removes the
     * previous one before storing its own.
     */
    private LocationListener mLocationListener = null;
    private LocationManager  mLocationManager = null;
    private WeakReference<Context> mContext = null;
    private Runnable netLocationRun = null;
    private Handler mHandler = null;
    private FusedLocationProviderClient fusedLocationProviderClient = null;
    private LocationRequest locationRequest = null;


    public RefreshGpsRunnable(){

    }

    public static RefreshGpsRunnable getInstance(){
        if(mInstance==null) mInstance = new RefreshGpsRunnable();
        return mInstance;
    }

    public void setGpsUpdate(RefreshGpsUpdate refreshGpsUpdate){
        this.mRefreshGpsUpdate = refreshGpsUpdate;
    }

    public void setContext(Context context){
        this.mContext = new WeakReference<Context>(context);
    }

    public interface RefreshGpsUpdate {
        public void update(double longitude, double latitude);
    }

    public void stop(){
        isStopped = true;
        stopGps();
        mInstance = null;
    }

    @Override
    public void run() {
        while(!isStopped){
            try {
                getGps();
                // Sleeps one hour (1*60*60*1000 ms) between passes. An interrupt is only printed
                // and the loop goes on, so only isStopped ends it, checked once the current sleep
                // returns.
                Thread.sleep(1 * 60 * 60 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopGps(){
            // A non-zero checkSelfPermission result means not granted; with neither fine nor
            // coarse permission nothing is removed.
            if (ActivityCompat.checkSelfPermission(this.mContext.get(), Manifest.permission.ACCESS_FINE_LOCATION) != 0 && ActivityCompat.checkSelfPermission(this.mContext.get(), Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
            return;
        }
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }

    private void getGps(){
        if(this.mContext!=null && this.mContext.get()!=null){
            // This local shadows the field of the same name; it is copied into the field only on
            // the UI thread below, just before registration.
            final LocationListener mLocationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    // One-shot: after forwarding the fix, stopGps unregisters the field's
                    // listener, which is this one once it has been registered.
                    if(mRefreshGpsUpdate!=null) mRefreshGpsUpdate.update(location.getLongitude(), location.getLatitude());
                    stopGps();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };

            mLocationManager = (LocationManager)this.mContext.get().getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // Passing true limits the choice to enabled providers; a null result skips the whole
            // update.
            String provider = mLocationManager.getBestProvider(criteria, true);
            if (ActivityCompat.checkSelfPermission(this.mContext.get(), Manifest.permission.ACCESS_FINE_LOCATION) != 0 && ActivityCompat.checkSelfPermission(this.mContext.get(), Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                return;
            }
            if(provider!=null && !provider.isEmpty()){
                final String finalProvider = provider;
                Location location = mLocationManager.getLastKnownLocation(provider);
                if(location!=null){
                    // The cached fix is reported immediately, so a pass may produce two updates:
                    // this one and the listener's next fix.
                    if(this.mRefreshGpsUpdate!=null) this.mRefreshGpsUpdate.update(location.getLongitude(), location.getLatitude());
                }
                ((Activity)mContext.get()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityCompat.checkSelfPermission(mContext.get(), Manifest.permission.ACCESS_FINE_LOCATION) != 0 && ActivityCompat.checkSelfPermission(mContext.get(), Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                            return;
                        }
                        // stop may have run between posting this block and its execution;
                        // registering then would leave a listener that nothing removes.
                        if (isStopped) {
                            return;
                        }
                        // Removes the previous pass's listener first, so hourly passes do not
                        // stack listeners.
                        stopGps();
                        RefreshGpsRunnable.this.mLocationListener = mLocationListener;
                        // Asks for fixes at most every 50000 ms and after at least 1 m of
                        // movement; the listener removes itself after the first one.
                        mLocationManager.requestLocationUpdates(finalProvider, 50000, 1, mLocationListener);
                    }
                });
            }
        }
    }
}
