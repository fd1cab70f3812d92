package com.bytedance.msdk.api;

/**
 * Stand-in for GroMore's AdError: a code and a message.
 */
public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
