/*
 * Helpers for the Android side of a Unity game: turning JSON text into a map, building a JSON
 * result string, sending a string message into the Unity scene, and encoding a Bitmap as PNG bytes
 * or square JPEG bytes. The methods are independent static calls and share no state.
 */
package vip.shangbang.marblebattle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityBridgeUtils {


    /**
     * Copies only the top-level keys, so nested objects and arrays stay as JSONObject or JSONArray
     * values; on malformed input the exception is printed and an empty map is returned.
     */
    public static Map<String, Object> jsonToMap(String json) {
        JSONObject jsonObject;
        Map<String, Object> map = new HashMap<>();    //转化后的map集合
        try {
            jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();    //json对象的key的迭代器
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static void sendUnityMessage(String key,String value){
        // Calls the method named by key, with value as its argument, on the Unity GameObject named
        // "RecieveMessage".
        UnityPlayer.UnitySendMessage("RecieveMessage", key, value);
    }

    /**
     * For example, buildResult("login", "ok") yields {"type":"login","result":"ok"}; if building
     * the object fails, an empty string is returned.
     */
    public  static String buildResult(String eventName,String msg){
        String returnResult="";
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", eventName);
            jo.put("result", msg);
            returnResult=jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  returnResult;
    }


    /**
     * Compresses losslessly at full size. When isRecycle is true, the source bitmap is recycled
     * after compression, so the caller must not use it afterwards; the stream is closed in the
     * finally block.
     */
    public static byte[] bitmapToPng(Bitmap bitmap, boolean isRecycle) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (isRecycle)
                bitmap.recycle();
            bytes = baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bytes;
    }
    public static byte[] bitmapToJpeg(Bitmap bitmap, boolean isRecycle) {
        // The square side is the smaller dimension: a 1080x1920 bitmap gives side 1080, so the
        // top-left 1080x1080 square is kept and the lower 840 rows are cut.
        int side;
        if (bitmap.getHeight()>bitmap.getWidth()){
            side=bitmap.getWidth();
        }else{
            side=bitmap.getHeight();
        }

        // RGB_565 has no alpha channel, so any transparency in the source is dropped.
        Bitmap outputBitmap = Bitmap.createBitmap(side, side, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(outputBitmap);
        while (true) {
            Rect rect = new Rect(0, 0, side, side);

            canvas.drawBitmap(bitmap, rect, rect,  null);
            if (isRecycle)
                bitmap.recycle();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the maximum; the temporary square bitmap is recycled right after
            // compression, so only the returned byte array remains.
            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            outputBitmap.recycle();
            byte[] bytes = baos.toByteArray();
            try {
                baos.close();
                return bytes;
            } catch (Exception e) {
                // retry using the height as the side length
                side=bitmap.getHeight();
            }
        }
    }
}
