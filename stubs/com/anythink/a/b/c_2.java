// Stand-in for TopOn's interstitial listener under its shipped name: a() loaded, a(p) load failed, d(info)
// clicked, e(info) shown, c(info) closed, a(info) video started, b(info) video ended, b(p) video failed.
package com.anythink.a.b;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface c_2 {
    void a();

    void a(p adError);

    void d(b_2 adInfo);

    void e(b_2 adInfo);

    void c(b_2 adInfo);

    void a(b_2 adInfo);

    void b(b_2 adInfo);

    void b(p adError);
}
