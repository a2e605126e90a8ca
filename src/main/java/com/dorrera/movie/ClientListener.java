/*
 * Platform interface that the shared game code calls for host services: client type, full-screen
 * panels, toasts, notifications, network state, rating, purchases and event logging.
 */
package com.dorrera.movie;

import java.util.Map;

public interface ClientListener
{
    public enum ClientType
    {
        Android, Desktop
    }

    ClientType getClientType();

    void showMoreGame();

    void forceClose();

    void hideFullScreen();

    void showFullScreen(boolean isShowGame);

    void showToast(String msg);

    void showFeatrueView();

    void closeFeatrueView();

    boolean isFullScreenShowing();

    boolean isFullScreenReady();

    boolean isNetOn();

    void setNotiOn(boolean noti);

    void setDailyGot(String dailyGot);

    boolean isNotiOn();

    boolean isAndroi2x();

    boolean isI9100();


    long getStartServerTime();

    void showRate();

    void purchase(int i);

    void logEvent(String string);

    /**
     * Overload that adds string key/value parameters to the logged event.
     */
    void logEvent(String string, Map<String, String> map);

}
