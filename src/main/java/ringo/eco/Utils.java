/*
 * Provides two static helpers shared by the activities: a styled toast at the top of the screen,
 * and a JSON string lookup that never throws.
 */
package ringo.eco;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;

import org.json.JSONObject;

public class Utils {

    /**
     * The duration is given in milliseconds; callers pass 2000.
     */
    public static void showMsg(String msg,int duration,Context ctx){

        SuperActivityToast.create(ctx, new Style(), 1)
                .setText(msg)
                .setDuration(duration)
                .setColor(Color.DKGRAY)
                .setTextColor(Color.WHITE)
                .setTextSize(14)
                .setGravity(Gravity.TOP,0,0)
                .setAnimations(2)
                .show();
    }

    /**
     * Returns "" when the key is missing or on any other exception, so callers can call equals on
     * the result without a null check.
     */
    public static String getJsonParamValue(JSONObject jObject, String param){
        String paramValue="";
        try{
            paramValue = jObject.getString(param);
        }catch(Exception e){}

        return paramValue;
    }


}
