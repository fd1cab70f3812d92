// Stand-in for TopOn's AdError under its shipped name: b() is the code, f() the full error text.
package com.anythink.core.b;

public class p {
    private final String code;
    private final String desc;

    public p(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String b() {
        return code;
    }

    public String f() {
        return "code:" + code + ", desc:" + desc;
    }
}
