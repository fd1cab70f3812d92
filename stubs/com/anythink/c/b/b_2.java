// Stand-in for TopOn's splash listener under its shipped name: a() loaded, a(p) failed, a(info) shown,
// b(info) clicked, c(info) dismissed.
package com.anythink.c.b;

import com.anythink.core.b.p;

public interface b_2 {
    void a();

    void a(p adError);

    void a(com.anythink.core.b.b_2 adInfo);

    void b(com.anythink.core.b.b_2 adInfo);

    void c(com.anythink.core.b.b_2 adInfo);
}
