/*
 * Checks for working internet and reports the result to one listener held by a lazily made
 * singleton. hasNetWorkConnection runs the two-stage check on RxJava's io scheduler, then calls
 * updateHasNetWork or updateNetWorkError on the Android main thread. The listener is read only
 * when the result arrives, a null listener drops the result, and a new setNetWorkListener call
 * replaces it for everyone sharing the instance.
 */
package com.pelvotra.superlive10.utils;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONException;

/**
 * 描述：通用判断是否有网络的方法
 */

public class NetWorkUtils {
    private static NetWorkUtils mNetWorkUtils;
    private NetWorkListener netWorkListener;

    // 判断是否有网络的接口
    public interface NetWorkListener {
        // 有网络
        void updateHasNetWork() throws IOException, JSONException;
        // 无网络
        void updateNetWorkError();
    }
    public static NetWorkUtils getInstance() {
        // The synchronized block is entered only while the instance is null, and the inner check
        // keeps two racing threads from each creating one.
        if (mNetWorkUtils == null) {
            synchronized (NetWorkUtils.class){
                if(mNetWorkUtils == null){
                    mNetWorkUtils = new NetWorkUtils();
                }
            }
        }
        return mNetWorkUtils;
    }

    public void hasNetWorkConnection(Context context) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // After onError the emitter is finished, so the onComplete that follows has no
                // effect; on success it emits 1 and then completes.
                if (!hasNetworkConnection(context)) {
                    e.onError(new NetworkErrorException());
                } else {
                    e.onNext(1);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if(netWorkListener != null){
                            // If updateHasNetWork throws its IOException or JSONException, RxJava
                            // passes it to the error consumer below, so the listener then also
                            // gets updateNetWorkError.
                            netWorkListener.updateHasNetWork();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(netWorkListener != null){
                            // Also reached for any runtime exception thrown inside the check, not
                            // only for a missing connection.
                            netWorkListener.updateNetWorkError();
                        }
                    }
                });
    }

    public void setNetWorkListener(NetWorkListener netWorkListener){
        this.netWorkListener = netWorkListener;
    }

    /**
     * Two stages. The system must report a connected active network, then a TCP connect to the
     * probe address must succeed within 5 seconds. The probe is the system property
     * "network.probe" ("host:port", default 180.76.76.76:80). This can block that long, so call it
     * off the main thread.
     */
    private static boolean hasNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
        boolean activeNetworkConnected = netWorkInfo != null && netWorkInfo.isConnected();
        if (!activeNetworkConnected) {
            return false;
        }
        boolean isConnected = false;
        try (Socket socket = new Socket()) {
            // A value without ":port" or with a non-numeric port throws a runtime exception that
            // the IOException catch does not take; it reaches Rx as an error.
            String[] probe = System.getProperty("network.probe", "180.76.76.76:80").split(":");
            InetAddress address = InetAddress.getByName(probe[0]);
            SocketAddress socketAddress = new InetSocketAddress(address, Integer.parseInt(probe[1]));
            socket.connect(socketAddress, 5 * 1000);
            // Reached only if connect returned normally; a refused connection, an unknown host or
            // the 5-second timeout lands in the catch and leaves this false.
            isConnected = true;
        } catch (IOException e) {
            //网络连接异常
        }
        // activeNetworkConnected is already true here, so the result equals isConnected.
        return activeNetworkConnected && isConnected;
    }

}
