/*
 * Stand-in for the ad library (ads, banners, interstitials and popups are not rebuilt here). It
 * keeps what its setters are given, shows no ads, and reports each step back to the activity
 * through PubliInterface.onHandle as the library would.
 */
package com.qcervol.mypubli.jdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppParams
{
    private final Activity activity;
    private final PubliInterface listener;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private LinearLayout surfaceTop = null;
    private LinearLayout surfaceBottom = null;

    public AppParams(Activity activity, String packageName)
    {
        this.activity = activity;
        this.listener = (PubliInterface) activity;
        values.put("package", packageName);
    }

    public void setAdmobId(String appId, String bannerId, String popupId, String rewardedId)
    {
        values.put("admobAppId", appId);
        values.put("admobBannerId", bannerId);
        values.put("admobPopupId", popupId);
        values.put("admobRewardedId", rewardedId);
    }

    public void setStartAppId(String id)
    {
        values.put("startAppId", id);
    }

    public void setDefaultBanner(int banner)
    {
        values.put("defaultBanner", banner);
    }

    public void setDefaultInterstitial(int interstitial)
    {
        values.put("defaultInterstitial", interstitial);
    }

    public void setDefaultPopup(int popup, int every, int seconds)
    {
        values.put("defaultPopup", popup + ", " + every + ", " + seconds);
    }

    public void setDefaultPosition(int position)
    {
        values.put("defaultPosition", position);
    }

    public void setSurface(LinearLayout top, LinearLayout bottom)
    {
        surfaceTop = top;
        surfaceBottom = bottom;
    }

    public void setAppLanguage(String language)
    {
        values.put("language", language);
    }

    public void setDeveloper(String developer)
    {
        values.put("developer", developer);
    }

    public void setSelfPromotion(String selfPromotion)
    {
        values.put("selfPromotion", selfPromotion);
    }

    public void setCookiesMessage(int cookiesMessage)
    {
        values.put("cookiesMessage", cookiesMessage);
    }

    /** Asks the activity for the next step. */
    public void init()
    {
        listener.onHandle(this, "INIT_PUBLICITAT", null);
    }

    /** No ad to load. */
    public void initPublicitat()
    {
    }

    /** No popup to show. */
    public void showPopup()
    {
    }

    /** No ad to free. */
    public void destroy()
    {
    }

    /** No interstitial to show, so it is done at once. */
    public void exit()
    {
        listener.onHandle(this, "INTERTITIAL_COMPLITED", null);
    }

    public boolean isSelfPromotion()
    {
        Object value = values.get("selfPromotion");
        return value != null && !value.toString().isEmpty();
    }

    /** Shows the values it holds in a dialog. */
    public void showVariables()
    {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet())
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        new AlertDialog.Builder(activity).setTitle("AppParams").setMessage(text.toString()).show();
    }
}
