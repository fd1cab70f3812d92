// Stand-in for RxJava's Schedulers under its shipped name a.a.m.b_2: b() is the io scheduler.
package a.a.m;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class b_2 {
    public static Scheduler b() {
        return Schedulers.io();
    }
}
