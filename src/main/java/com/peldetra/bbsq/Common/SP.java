/*
 * Reads and writes two app-wide boolean settings in the "config" SharedPreferences file, opened
 * with MODE_MULTI_PROCESS: "wifi", false by default, and "voice", true by default.
 */
package com.peldetra.bbsq.Common;

import android.content.Context;

import com.peldetra.bbsq.Presentation.Application.BaseApplication;

public class SP {
    public static boolean getWifiSwitch(){
        return BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getBoolean("wifi",false);
    }
    public static void setWifiSwitch(boolean isWifi){
        // commit() writes synchronously, so the value is stored when the setter returns.
        BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("wifi",isWifi).commit();
    }
    
    public static boolean getVoiceSwitch(){
        return BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getBoolean("voice",true);
    }
    public static void setVoiceSwitch(boolean isVoice){
        BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("voice",isVoice).commit();
    }
    
    
}
