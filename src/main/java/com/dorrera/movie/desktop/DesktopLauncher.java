/*
 * Starts the game on the desktop through the LWJGL3 backend. GdxGame gets a ClientListener whose
 * platform calls do nothing, and the backend's input is replaced by one that asks for text with a
 * Swing dialog. The dialog runs on the Swing event thread, and its answer is posted back to the
 * libGDX thread before any listener is called.
 */
package com.dorrera.movie.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.dorrera.movie.ClientListener;
import com.dorrera.movie.GdxGame;

import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** The desktop start: the game in an 800x480 window. The desktop has no store, ads or notifications. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Movie");
        config.setWindowedMode(800, 480);
        // The backend calls createInput when it builds a window, so each window gets a
        // DesktopInput; this constructor runs the game loop and returns only when the application
        // exits.
        new Lwjgl3Application(new GdxGame(new DesktopClient()), config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DesktopInput(window);
            }
        };
    }

    /** LWJGL3's getTextInput only cancels; the editor asks a clip's name through it, so a dialog asks, as LWJGL2's did. */
    static class DesktopInput extends DefaultLwjgl3Input {
        DesktopInput(Lwjgl3Window window) {
            super(window);
        }

        @Override
        public void getTextInput(final TextInputListener listener, final String title, final String text, String hint) {
            // showInputDialog blocks until the user answers, so it runs on the Swing event thread
            // rather than stalling the render loop.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // title becomes the prompt and text the prefilled value; the call returns null
                    // when the user cancels or closes the dialog.
                    final String input = JOptionPane.showInputDialog(null, title, text);
                    // postRunnable runs the callback on the libGDX thread in a coming frame, so
                    // listener code runs on the same thread as the rest of the game.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (input == null) {
                                listener.canceled();
                            } else {
                                listener.input(input);
                            }
                        }
                    });
                }
            });
        }
    }

    /** The client for the desktop: its type is Desktop, and store, ad and notification calls do nothing. */
    static class DesktopClient implements ClientListener {
        @Override public ClientType getClientType() { return ClientType.Desktop; }
        @Override public void showMoreGame() { }
        @Override public void forceClose() { }
        @Override public void hideFullScreen() { }
        @Override public void showFullScreen(boolean isShowGame) { }
        /**
         * Apart from getClientType, this is the only method with an effect: it prints the message
         * to standard output.
         */
        @Override public void showToast(String msg) { System.out.println(msg); }
        @Override public void showFeatrueView() { }
        @Override public void closeFeatrueView() { }
        /**
         * Every boolean query answers false, and getStartServerTime answers 0.
         */
        @Override public boolean isFullScreenShowing() { return false; }
        @Override public boolean isFullScreenReady() { return false; }
        @Override public boolean isNetOn() { return false; }
        @Override public void setNotiOn(boolean noti) { }
        @Override public void setDailyGot(String dailyGot) { }
        @Override public boolean isNotiOn() { return false; }
        @Override public boolean isAndroi2x() { return false; }
        @Override public boolean isI9100() { return false; }
        @Override public long getStartServerTime() { return 0; }
        @Override public void showRate() { }
        @Override public void purchase(int i) { }
        @Override public void logEvent(String string) { }
        @Override public void logEvent(String string, Map<String, String> map) { }
    }
}
