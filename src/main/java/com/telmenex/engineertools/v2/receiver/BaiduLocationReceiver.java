/*
 * Relays location broadcasts to the default EventBus: when the intent's action matches the map
 * service's my-location action, the Place extra it carries is posted as an event.
 */
package com.telmenex.engineertools.v2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;

import de.greenrobot.event.EventBus;

public class BaiduLocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(MapService.BROADCAST_MY_LOCATION.equals(intent.getAction())) {
            Place myLocation = intent.getParcelableExtra(MapService.EXTRA_PLACE);
            // An intent with the right action but no Place extra is dropped silently, so
            // subscribers never see a null event.
            if (myLocation!=null){
                EventBus.getDefault().post(myLocation);
            }
        }
    }
}
