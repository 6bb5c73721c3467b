/*
 * Process-wide holder of the last device location, created lazily by getInstance. setLocation
 * posts an EventBus event whenever no location was held before. registerForRealLocation answers at
 * once from a stored fix, or registers a one-shot subscriber that takes that event, unregisters
 * itself and passes the location on.
 */
package br.com.mibevel.base.utils;

import android.location.Location;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLocation {
    private static MyLocation instance;

    private Location location;

    /**
     * Serves both as the posted event type and, when registered, as a subscriber that unregisters
     * itself after its first event on the main thread.
     */
    public static class ListenerForEventBus {
        private Location location;

        ListenerForEventBus() {}

        ListenerForEventBus(Location location) {
            this.location = location;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ListenerForEventBus event) {
            EventBus.getDefault().unregister(this);
        }
    }

    public static MyLocation getInstance() {
        if(instance == null)
            instance = new MyLocation();

        return instance;
    }

    public void setLocation(Location location) {
        if(this.location == null)
            EventBus.getDefault().post(new ListenerForEventBus(location));

        this.location = location;
    }

    public double getLatitude(){
        // With no fix, getLatitude and getLongitude return fixed fallback values; isRealLocation
        // tells callers whether the coordinates are real.
        if (location == null)
            return -22.8704839;

        return location.getLatitude();
    }

    public Location getLocation(){
        return location;
    }

    public double getLongitude(){
        if (location == null)
            return -43.4315625;

        return location.getLongitude();
    }

    public boolean isRealLocation(){
        return location != null;
    }

    public void registerForRealLocation(final Listener listener){
        if(isRealLocation()) {
            if(listener != null)
                listener.onLocation(location);

            return;
        }

        EventBus.getDefault().register(new ListenerForEventBus() {
            @Override
            public void onEvent(ListenerForEventBus event) {
                // The super call unregisters this subscriber, so the listener hears only the first
                // event after registration.
                super.onEvent(event);

                if(listener != null)
                    listener.onLocation(event.location);
            }
        });
    }

    public interface Listener {
        public void onLocation(Location location);
    }
}
