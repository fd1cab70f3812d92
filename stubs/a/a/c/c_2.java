// Stand-in for RxJava's Disposable under its shipped name a.a.c.c_2; wraps an io.reactivex Disposable.
package a.a.c;

import io.reactivex.disposables.Disposable;

public class c_2 {
    private final Disposable disposable;

    public c_2(Disposable disposable) {
        this.disposable = disposable;
    }

    public void dispose() {
        disposable.dispose();
    }

    public boolean isDisposed() {
        return disposable.isDisposed();
    }
}
