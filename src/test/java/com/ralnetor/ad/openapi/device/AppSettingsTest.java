/*
 * Robolectric tests of AppSettings: setting the channel passes the stored Umeng key and that
 * channel to UMConfigure, and a stored device id is rewritten or, when empty, replaced by the
 * device's own id.
 */
package com.ralnetor.ad.openapi.device;

import static org.junit.Assert.assertEquals;

import com.ralnetor.ad.openapi.BaseApplication;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppSettingsTest {

    @Test
    public void channelChangeStartsUmengWithTheStoredKey() {
        AppSettings.setUmAppKey("um-key");
        AppSettings.setAppChannel("vivo");
        assertEquals("vivo", AppSettings.getAppChannel());
        assertEquals("um-key", UMConfigure.appKey);
        assertEquals("vivo", UMConfigure.channel);
    }

    @Test
    public void deviceIdIsRewrittenAndFallsBackToTheDevicesOwnId() {
        AppSettings.setDeviceId("a+b/c=");
        // Each '+' becomes "_b", '/' becomes "_a" and '=' becomes "_c": a, +, b, /, c, = gives a,
        // _b, b, _a, c, _c.
        assertEquals("a_bb_ac_c", AppSettings.getDeviceId());

        AppSettings.setDeviceId("");
        assertEquals(DeviceUtils.getDeviceId(BaseApplication.getContext()), AppSettings.getDeviceId());
    }
}
