/*
 * Robolectric tests of UnityBridgeUtils: JSON parsing and building, the message it hands to
 * UnityPlayer, and bitmap encoding to PNG and JPEG.
 */
package vip.shangbang.marblebattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeUtilsTest {

    @Test
    public void jsonHelpersAndMessage() throws Exception {
        // Values come back as org.json gives them: 3 as an Integer, the nested object as a
        // JSONObject, and null as JSONObject.NULL rather than Java null.
        Map<String, Object> map = UnityBridgeUtils.jsonToMap("{\"level\":3,\"box\":{\"gold\":5},\"name\":null}");
        assertEquals(3, map.get("level"));
        assertEquals(5, ((JSONObject) map.get("box")).getInt("gold"));
        assertSame(JSONObject.NULL, map.get("name"));
        // Unparseable input gives an empty map, not an exception.
        assertTrue(UnityBridgeUtils.jsonToMap("{level:").isEmpty());

        // The built result is a JSON object whose type and result fields hold the two arguments.
        JSONObject result = new JSONObject(UnityBridgeUtils.buildResult("OnShare", "ok"));
        assertEquals("OnShare", result.getString("type"));
        assertEquals("ok", result.getString("result"));

        UnityPlayer.messages.clear();
        UnityBridgeUtils.sendUnityMessage("OnShare", "ok");
        assertEquals("RecieveMessage.OnShare(ok)", UnityPlayer.messages.get(0));
    }

    @Test
    public void bitmapHelpers() {
        Bitmap tall = Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        // With false the PNG keeps the 4×6 size and the pixel colours, and the source bitmap is
        // not recycled.
        byte[] bytes = UnityBridgeUtils.bitmapToPng(tall, false);
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(4, png.getWidth());
        assertEquals(6, png.getHeight());
        assertEquals(Color.RED, png.getPixel(1, 5));
        assertFalse(tall.isRecycled());

        // With true the 4×6 source comes back 4×4 and is recycled afterwards; only sizes are
        // checked for the lossy JPEG.
        byte[] jpeg = UnityBridgeUtils.bitmapToJpeg(tall, true);
        Bitmap square = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(4, square.getWidth());
        assertEquals(4, square.getHeight());
        assertTrue(tall.isRecycled());
    }
}
