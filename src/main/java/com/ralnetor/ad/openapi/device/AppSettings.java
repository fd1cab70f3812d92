/*
 * Persists account, device, update and download values as key-value pairs in the default
 * SharedPreferences through one static PrefsStore, with each setter and getter sharing a fixed
 * key. Most getters fall back to "", false or 0 for a key never written, while download progress
 * and size take the fallback from the caller and use keys built from the apk name. Every write is
 * a synchronous commit except progress, which is applied asynchronously. setDeviceId rewrites the
 * id before storing it, and setAppChannel also starts SDK setup from values stored earlier.
 */
package com.ralnetor.ad.openapi.device;

import android.text.TextUtils;
import android.util.Log;

import com.ralnetor.ad.openapi.BaseApplication;
import com.ralnetor.ad.openapi.SdkInitializer;

/**
 * 轻量级数据存储
 */
public class AppSettings {

    /**
     * Built when the class is first used, so BaseApplication.getContext() needs to give a usable
     * context by then; it opens the same default preferences file as PrefsStore.getInstance(), so
     * both see the same keys.
     */
    public static final PrefsStore store = new PrefsStore(BaseApplication.getContext());

    public static void setUserToken(String token){
        // As with every string setter here, a null value removes the key in SharedPreferences,
        // after which the getter returns its "" default.
        store.putString("usertoken",token);
    }

    public static  String getUserToken(){
        return store.getString("usertoken","");
    }


    public static void setUserId(String userId){
        store.putString("UserID",userId);
    }

    public static  String getUserId(){
        return store.getString("UserID","");
    }

    public static void setWxUserInfo(String wxUserInfo){
        store.putString("wx_userinfo",wxUserInfo);
    }

    public static String getWxUserInfo(){
        return store.getString("wx_userinfo","");
    }

    public static void setDocAgreed(boolean agreed){
        store.putBoolean("is_doc_agree", agreed);
    }

    public static boolean isDocAgreed(){
        return store.getBoolean("is_doc_agree", false);
    }

    public static void setDeviceId(String deviceId){
        Log.i("appdev","存------------cdid:"+deviceId);

        // Null or empty input stores the DeviceUtils id instead, unconverted.
        if (TextUtils.isEmpty(deviceId)) {
            //为空时改用 DeviceUtils 获取的设备ID
            store.putString("DeviceID", DeviceUtils.getDeviceId(BaseApplication.getContext()));
        } else {
            //获取到的设备id转换
        /*        + 替换成 _b
                / 替换成_a
                和一个 = 替换成_c*/
            deviceId = deviceId.replaceAll("/","_a");
            // replaceAll takes a regular expression, so + is escaped while / and = match
            // literally; for example "ab/c+d=" becomes "ab_ac+d=", then "ab_ac_bd=", and is stored
            // as "ab_ac_bd_c". No replacement text contains /, + or =, so the order of the three
            // steps does not change the result.
            deviceId = deviceId.replaceAll("\\+","_b");
            deviceId = deviceId.replaceAll("=","_c");
            store.putString("DeviceID", deviceId);
        }
    }

    public static  String getDeviceId(){
        // The DeviceUtils fallback appears only in this log. The returned value is "" when no id
        // was ever stored.
        Log.i("appdev","------------cdid:"+store.getString("DeviceID", DeviceUtils.getDeviceId(BaseApplication.getContext())));
        return store.getString("DeviceID", "");
    }

    public static void setOaid(String oaid){
        store.putString("oaid",oaid);
    }

    public static  String getOaid(){
        return store.getString("oaid","");
    }

    public static void setAppUpdateVer(String appUpdateVer){
        store.putString("AppUpdateVer",appUpdateVer);
    }

    public static void setAppUpdateFlag(int appUpdateFlag){
        store.putInt("AppUpdateFlag",appUpdateFlag);
    }

    public static void setAppUpdateUrl(String url){
        store.putString("AppUpdateUrl",url);
    }

    public static  String getAppUpdateVer(){
        return store.getString("AppUpdateVer","");
    }

    public static int getAppUpdateFlag(){
        return store.getInt("AppUpdateFlag",0);
    }
    public static String getAppUpdateUrl(){
        return store.getString("AppUpdateUrl","");
    }


    //set方法
    public static void setJlRegister(boolean isJLRegistered) {
        store.putBoolean("jlregister", isJLRegistered);
    }

    //get方法
    public static Boolean getJlRegister() {
        // Autoboxes the primitive result, so the returned Boolean is never null.
        return store.getBoolean("jlregister", false);
    }

    //set方法
    public static void setJlActivation(boolean isJlActivation) {
        store.putBoolean("jlActivation", isJlActivation);
    }

    //get方法
    public static Boolean getJlActivation() {
        return store.getBoolean("jlActivation", false);
    }

    public static void setJlUserInfoLeave(boolean isJlUserInfoLeave) {
        store.putBoolean("jluserInfoLeave", isJlUserInfoLeave);
    }

    public static Boolean getJlUserInfoLeave() {
        return store.getBoolean("jluserInfoLeave", false);
    }
    //set方法


    public static void setProgress(String apkName,int progress) {
        // Uses apply rather than commit, so getProgress sees the value at once while the disk
        // write happens in the background; the key is the apk name followed by "progress", e.g.
        // "a.apk" gives "a.apkprogress".
        store.putIntAsync(apkName+"progress", progress);
    }

    //get方法
    public static int getProgress(String apkName,int progress) {
        // The progress argument is only the fallback returned when nothing was stored for this apk
        // name; nothing is written.
        return store.getInt(apkName+"progress", progress);
    }

    //set方法
    public static void setDownSize(String apkName,long downSize) {
        store.putLong(apkName+"downSize", downSize);
    }

    //get方法
    public static long getDownSize(String apkName,long downSize) {
        // Same per-apk key scheme as progress with the suffix "downSize"; the downSize argument is
        // the fallback for an unknown apk.
        return store.getLong(apkName+"downSize", downSize);
    }


    public static void setDownApkName(String apkName) {
        store.putString("down_apk_name",apkName);
    }

    public static  String getDownApkName(){
        return store.getString("down_apk_name","");
    }


    public static  String getRegistrationId(){
        return store.getString("registrationID","");
    }

    public static void setRegistrationId(String registrationId){
        store.putString("registrationID",registrationId);
    }

    public static void setRefreshToken(String refreshToken){
        store.putString("refreshtoken",refreshToken);
    }

    public static  String getRefreshToken(){
        return store.getString("refreshtoken","");
    }
    public static void setOpen(boolean open){
        store.putBoolean("is_open",open);
    }

    public static boolean isOpen(){
        return store.getBoolean("is_open",false);
    }

    public static void setCurrentTimeMillis(long timeMillis){
        store.putLong("currentTimeMillis",timeMillis);
    }

    public static  long getCurrentTimeMillis(){
        // With nothing stored, the current clock time is returned, so the result changes from call
        // to call until setCurrentTimeMillis has run.
        return store.getLong("currentTimeMillis",System.currentTimeMillis());
    }

    public static void setRegTime(String regTime){
        store.putString("regtime",regTime);
    }

    public static  String getRegTime(){
        return store.getString("regtime","");
    }


    /**
     * After storing the channel it calls initUmeng with the app key and message secret read from
     * storage at that moment, so setUmAppKey and setUmMessageSecret must run first, or older
     * values ("" if never set) are passed.
     */
    public static void setAppChannel(String appChannel){
        store.putString("appChannel",appChannel);
        //这里初始化了友盟appkey

        SdkInitializer.getInstance().initUmeng(BaseApplication.getContext(),
                AppSettings.getUmAppKey(),AppSettings.getUmMessageSecret());
    }


    public static  String getAppChannel(){
        return store.getString("appChannel","");
    }


    public static void setUmAppKey(String umAppKey){
        store.putString("umAppKey",umAppKey);
    }

    public static  String getUmAppKey(){
        return store.getString("umAppKey","");
    }

    public static void setUmMessageSecret(String umAppMessageSecret){
        store.putString("umMessageSecret",umAppMessageSecret);
    }



    public static  String getUmMessageSecret(){
        return store.getString("umMessageSecret","");
    }

    public static void setCity(String city){
        store.putString("city",city);
    }

    public static  String getCity(){
        return store.getString("city","");
    }

    public static void setProvince(String province){
        store.putString("province",province);
    }

    public static  String getProvince(){
        return store.getString("province","");
    }

    public static void setAppOnStopTime(long timeMillis){
        store.putLong("apponStopTime",timeMillis);
    }

    public static  long getAppOnStopTime(){
        // Returns 0 when no stop time has been stored.
        return store.getLong("apponStopTime",0);
    }

}
