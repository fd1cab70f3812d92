// Stand-in for RxJava's Observable under its shipped name a.a.ab; hands on to io.reactivex (RxJava 2).
package a.a;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class ab<T> {
    private final Observable<T> observable;

    private ab(Observable<T> observable) {
        this.observable = observable;
    }

    public static ab<Long> interval(long period, TimeUnit unit) {
        return new ab<>(Observable.interval(period, unit));
    }

    public ab<T> subscribeOn(Scheduler scheduler) {
        return new ab<>(observable.subscribeOn(scheduler));
    }

    public ab<T> observeOn(Scheduler scheduler) {
        return new ab<>(observable.observeOn(scheduler));
    }

    public a.a.c.c_2 subscribe(final a.a.f.g<? super T> onNext) {
        return new a.a.c.c_2(observable.subscribe(onNext::a));
    }
}
