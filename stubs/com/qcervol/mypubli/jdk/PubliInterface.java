/*
 * Stand-in for the ad library's callback interface (ads are not rebuilt here): the members the
 * app answers to.
 */
package com.qcervol.mypubli.jdk;

public interface PubliInterface
{
    public boolean isInFront();

    public boolean needUpgrade();

    public boolean upgradeAvailable();

    public boolean newPackage(String packageName);

    public boolean promoteApp(String packageName);

    public void onPopupError(int errorType);

    public void onRewardedVideo(int type);

    public void onRewardedStatus(int status);

    public void onHandle(AppParams sender, String action, String value);
}
