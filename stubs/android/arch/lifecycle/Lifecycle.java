// Stand-in for android.arch.lifecycle.Lifecycle: keeps observers and calls their @OnLifecycleEvent methods.
package android.arch.lifecycle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Lifecycle {
    /**
     * Three events only; the library's Event also has ON_RESUME, ON_PAUSE, ON_DESTROY and ON_ANY.
     */
    public enum Event { ON_CREATE, ON_START, ON_STOP }

    private final List<LifecycleObserver> observers = new ArrayList<>();
    private boolean started;

    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
        call(observer, Event.ON_CREATE);
        if (started) {
            call(observer, Event.ON_START);
        }
    }

    void dispatch(Event event) {
        started = event == Event.ON_START;
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            call(observer, event);
        }
    }

    private static void call(LifecycleObserver observer, Event event) {
        for (Method method : observer.getClass().getMethods()) {
            OnLifecycleEvent on = method.getAnnotation(OnLifecycleEvent.class);
            if (on != null && on.value() == event) {
                try {
                    method.invoke(observer);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
