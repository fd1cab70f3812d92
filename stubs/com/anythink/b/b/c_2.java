// Stand-in for TopOn's reward video listener under its shipped name: a() loaded, a(p) load failed, a(info) play
// started, b(info) play ended, a(p, info) play failed, c(info) closed, e(info) reward, d(info) clicked.
package com.anythink.b.b;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface c_2 {
    void a();

    void a(p adError);

    void a(b_2 adInfo);

    void b(b_2 adInfo);

    void a(p adError, b_2 adInfo);

    void c(b_2 adInfo);

    void e(b_2 adInfo);

    void d(b_2 adInfo);
}
