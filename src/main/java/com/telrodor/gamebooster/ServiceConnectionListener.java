package com.telrodor.gamebooster;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the bound MainAppService to the activity, and drops it when the connection is lost.
 */
class ServiceConnectionListener implements ServiceConnection {

    final MainActivity activity;

    ServiceConnectionListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only MainAppService's binder carries the service (a test host may hand over none).
        if (service instanceof MainAppService.ServiceBinder) {
            activity.appService = ((MainAppService.ServiceBinder) service).getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.appService = null;
    }
}
