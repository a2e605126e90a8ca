/*
 * Main menu view. Entering it calls showFullScreen(false) and logs an analytics event while a
 * stored preference flag is unset. Closing hides the full-screen view, and back opens the quit
 * popup before closing.
 */
package com.dorrera.movie.ui;

import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.ui.options.quitUI;

public class Main extends BaseView {


    // 显示主菜单
    @Override
    public void in() {
        super.in();

        GdxGame.getInstance().showFullScreen(false);

        // The flag defaults to false, so the first display logs the event and then stores true,
        // and later displays skip it.
        boolean firstMainMenu = GdxGame.getInstance().getAssets().getPrefBoolean(Assets.PrefKeys.FirstMain.toString(), false);
        if (!firstMainMenu){
            GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.MainMenu_Displayed_First);
            GdxGame.getInstance().getAssets().storePref(Assets.PrefKeys.FirstMain.toString(),true);
        }
    }

    @Override
    public void close() {
        super.close();
        GdxGame.getInstance().hideFullScreen();
    }

    @Override
    public void back() {
        OutdoorScreen.getInstance().getUIstaSatge().showPopups(new quitUI());
        close();
    }
}
