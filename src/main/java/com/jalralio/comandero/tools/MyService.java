/*
 * Background service that, once correrTiepo is called, reruns one shared runnable every 6 seconds
 * on a static Handler, and stops itself once the counter reaches 10. The runnable is built in the
 * constructor and stored in a static field, so correrTiepo has something to post only after an
 * instance exists.
 */
package com.jalralio.comandero.tools;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

public class MyService extends Service {
    public static boolean isDestroy;
    static int cont;
    private static Handler myHandler = new Handler();
    private static Runnable myRunnable;

    public MyService() {
        myRunnable = new Runnable() {
            @Override
            public void run() {
                // Nothing in this class resets cont, so the count carries over across calls to
                // correrTiepo.
                if (cont < 10) {
                    cont++;
                    correrTiepo();
                } else {
                    MyService.this.stopSelf();
                }
            }
        };
    }

    public static void setIsDestroy(boolean isDestroy) {
        MyService.isDestroy = isDestroy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        myHandler.removeCallbacks(myRunnable);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        } else {
            stopSelf();
        }
    }

    public static void correrTiepo() {
        // Removing pending posts first keeps at most one run queued, so repeated calls restart the
        // 6-second wait rather than stacking runs.
        myHandler.removeCallbacks(myRunnable);
        myHandler.postDelayed(myRunnable, 6 * 1000); //intervalo de 6 segundos
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process.
        return START_NOT_STICKY;
    }
}
