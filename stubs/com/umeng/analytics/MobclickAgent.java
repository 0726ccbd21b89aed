// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (not served): events
// are logged and kept in a list instead of being sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static final List<Event> sEvents = new ArrayList<Event>();

    public static class Event {
        public final String eventId;
        public final String label;

        Event(String eventId, String label) {
            this.eventId = eventId;
            this.label = label;
        }

        @Override
        public String toString() {
            return eventId + ":" + label;
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
        synchronized (sEvents) {
            sEvents.add(new Event(eventId, label));
        }
    }

    /**
     * A copy of the events recorded so far, oldest first.
     */
    public static List<Event> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<Event>(sEvents);
        }
    }

    public static void clearEvents() {
        synchronized (sEvents) {
            sEvents.clear();
        }
    }
}
