/*
 * Single-method contract that turns a channel name into a string.
 */
package com.duapps.ad.mediation;

public interface KeyResolver {

    String resolve(String channel);
}
