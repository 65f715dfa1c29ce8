/*
 * Base for logic classes that report outcomes as Intents on the default EventBus.
 */
package com.telmenex.engineertools.logic.impl;

import android.content.Intent;

import com.telmenex.constant.Util;
import com.telmenex.engineertools.logic.EventBusActionInterface;

import de.greenrobot.event.EventBus;

public class EventBusActionImpl implements EventBusActionInterface {

    protected String action;

    @Override
    public void setEventBusAction(String action) {
        this.action = action;
    }

    /**
     * Subscribers read the boolean extra "success" and the string extra "msg", which nullToDefault
     * turns from null into a default. The action must be set first through setEventBusAction; any
     * exception here is swallowed so posting never throws to the caller.
     */
    protected void postMessage(boolean success, String msg) {
        try {
            Intent intent = new Intent(action);
            intent.putExtra("success", success);
            intent.putExtra("msg", Util.nullToDefault(msg));
            EventBus.getDefault().post(intent);
        }
        catch (Exception e){

        }
    }

}
