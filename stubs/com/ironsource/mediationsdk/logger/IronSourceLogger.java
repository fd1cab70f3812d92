// Stand-in for IronSource's logger (com.ironsource.mediationsdk.logger.IronSourceLogger): the log tags and levels
// IronSource hands its LogListener.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
    public static final int INFO = 1;
    public static final int ERROR = 3;

    public enum IronSourceTag {
        API, NATIVE
    }
}
