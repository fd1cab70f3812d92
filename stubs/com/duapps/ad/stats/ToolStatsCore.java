// Stand-in for the DU stats uploader (com.duapps.ad.stats.ToolStatsCore): keeps and logs each reported event
// instead of sending it.
package com.duapps.ad.stats;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ToolStatsCore {
    private static ToolStatsCore instance;

    private final List<Event> events = new ArrayList<>();

    public static synchronized ToolStatsCore getInstance(Context context) {
        if (instance == null) {
            instance = new ToolStatsCore();
        }
        return instance;
    }

    public void reportEvent(String category, String action, int priority) {
        Log.i("ToolStatsCore", category + " " + action + " " + priority);
        synchronized (events) {
            events.add(new Event(category, action, priority));
        }
    }

    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void clear() {
        synchronized (events) {
            events.clear();
        }
    }

    public static final class Event {
        public final String category;
        public final String action;
        public final int priority;

        Event(String category, String action, int priority) {
            this.category = category;
            this.action = action;
            this.priority = priority;
        }
    }
}
