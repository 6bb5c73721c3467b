package br.com.mibevel.base.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's events; post() delivers the event itself to the default EventBus.
 */
public abstract class EventSender {

    public void post() {
        EventBus.getDefault().post(this);
    }
}
