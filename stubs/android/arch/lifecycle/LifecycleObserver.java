// Stand-in for android.arch.lifecycle.LifecycleObserver: marks a class whose methods carry @OnLifecycleEvent.
package android.arch.lifecycle;

public interface LifecycleObserver {
}
