package com.telrodor.gamebooster;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The app's bound service. Its binder hands the service itself to the binding activity.
 */
public class MainAppService extends Service {

    private final IBinder binder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    class ServiceBinder extends Binder {

        MainAppService getService() {
            return MainAppService.this;
        }
    }
}
