/*
 * One name and value pair, read directly by UrlEncoder when it builds a form-encoded string.
 */
package com.duapps.ad.mediation;

public final class Param {
    String name;
    String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
