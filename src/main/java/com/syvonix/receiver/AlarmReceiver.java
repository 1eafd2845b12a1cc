package com.syvonix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// TODO skeleton, finished by the reminders issue
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
