/*
 * Reply model that Gson fills by reflection in SdkInitializer's callback, with no setters. Missing
 * fields keep Java defaults, so an absent code reads 0 and fails the 200 check, and an absent
 * result stays null.
 */
package com.ralnetor.ad.openapi.bean;

/**
 * 后端应答: {"code":200,"message":"...","result":{...}}
 */
public class RegisterBean {
    private int code;
    private String message;
    private Result result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String token;
        private String appChannel;
        private String deviceId;

        public String getToken() {
            return token;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
