// Stand-in for TopOn's banner listener under its shipped name: a() loaded, a(p) load failed, a(info) clicked,
// b(info) shown, c(info) closed, d(info) refreshed, b(p) refresh failed.
package com.anythink.banner.api;

import com.anythink.core.b.p;

public interface b_2 {
    void a();

    void a(p adError);

    void a(com.anythink.core.b.b_2 adInfo);

    void b(com.anythink.core.b.b_2 adInfo);

    void c(com.anythink.core.b.b_2 adInfo);

    void d(com.anythink.core.b.b_2 adInfo);

    void b(p adError);
}
