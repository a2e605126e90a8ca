/*
 * Runs as the libGDX Game at the root of the app. It builds the shared Assets and StudioModel,
 * sets device flags, starts music and the loading screen in create, then builds the outdoor screen
 * when init is called and switches between the loading, outdoor and desktop-only spine screens. It
 * is also the single InputProcessor, forwarding key, touch and mouse events to whichever
 * GameScreen setScreen last stored in currentScreen. The static game and client fields let other
 * code reach this instance and the ClientListener for ads, purchases, notifications and event
 * logging. pause and dispose save the studio state through storeAll, whose cached times feed
 * isNotiOk.
 */
package com.dorrera.movie;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.cocos.CreateTools;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.event.EventManager;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.GameScreen;
import com.dorrera.movie.screen.LoadingScreen;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.screen.SpineScreen;
import com.dorrera.movie.sound.MusicManager;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.ui.OutdoorUI;

import java.nio.IntBuffer;
import java.util.HashMap;

public class GdxGame extends Game implements InputProcessor {
    /**
     * Screen most recently passed to setScreen, cast to GameScreen. Every input callback forwards
     * to it, and it stays null until create shows the loading screen.
     */
    private GameScreen currentScreen;
    private LoadingScreen loadingScreen;
    private OutdoorScreen outdoorScreen;
    private SpineScreen spineScreen;

    private final Assets assets;

    private final StudioModel studioModel;
    /**
     * canBeShowAD and adTime throttle non-desktop full-screen ads. showFullScreen clears the flag,
     * render adds frame time to adTime while the flag is clear and sets it again after 30 seconds,
     * and hideFullScreen resets both at once.
     */
    private boolean canBeShowAD = true;
    private float adTime = 0f;

    public boolean is9100;
    public boolean isVersion2;
    public boolean isSmall;
    public boolean isInit;

    private SpriteBatch batch;

    /**
     * Static so getInstance and the static getBatch and purchase methods can reach them; dispose
     * sets both to null.
     */
    private static GdxGame game;
    private static ClientListener client;

    /**
     * Latest cooldown, script-finish and release times copied from the model by storeAll and
     * compared with the clock in isNotiOk. They stay 0 until storeAll runs with isInit set, and 0
     * means no notification.
     */
    private static long latesMarketTime;
    private static long latesScriptFinishTime;
    private static long lateMOneytinme;

    /**
     * Registers itself as the static instance first. The device flags come from the client only
     * when one is passed; otherwise is9100 and isVersion2 stay false until create may set
     * isVersion2. Assets is created before StudioModel because the model is built from it.
     */
    public GdxGame(ClientListener c) {
        super();
        game = this;
        if (c != null) {
            client = c;
            is9100 = c.isI9100();
            isVersion2 = c.isAndroi2x();
        }
        isInit = false;

        Assets.initInstance();
        assets = Assets.getInstance();
        studioModel = new StudioModel(assets);

    }

    /**
     * Builds a new game from the stored client when none exists, which also happens after dispose
     * has set game to null.
     */
    public static GdxGame getInstance() {
        if (game == null) {
            game = new GdxGame(client);
        }
        return game;
    }

    public Assets getAssets() {
        return assets;
    }

    public StudioModel getStudioModel() {
        return studioModel;
    }

    @Override
    public void render() {
        // A NullPointerException thrown by the active screen's render, the sound flush or the ad
        // timer goes to exitWithException, which asks the app to exit instead of letting the
        // exception propagate.
        try {
            super.render();
            SoundManager.flush();
            // At 60 frames per second, with a delta of about 0.0167, adTime reaches 30 after about
            // 1800 frames, then resets to 0 and ads are allowed again.
            if (!canBeShowAD) {
                adTime += Gdx.graphics.getDeltaTime();
                if (adTime >= 30) {
                    adTime = 0f;
                    canBeShowAD = true;
                }
            }
        } catch (NullPointerException exp) {
            exitWithException(exp);
        }
    }

    /**
     * Returns the batch created in create, so it is null before create runs or on an instance
     * built by getInstance that create has not reached.
     */
    public static SpriteBatch getBatch() {

        return getInstance().batch;
    }

    @Override
    public void resize(int width, int height) {
        // Nothing is resized until a screen has been set. Loading-screen stages are recentred on
        // (400, 240) after their viewport update, while outdoor and spine stages get back the
        // camera position they had before it.
        if (currentScreen != null) {
            for (Stage stage : loadingScreen.getStages()) {

                Vector3 tmp = new Vector3(400f, 240f, 0);
                stage.getViewport().update(width, height);
                stage.getCamera().position.set(tmp);
            }
            if (outdoorScreen != null) {
                for (Stage stage : outdoorScreen.getStages()) {
                    Vector3 tmp = new Vector3(stage.getCamera().position);
                    stage.getViewport().update(width, height);
                    stage.getCamera().position.set(tmp);

                }
            }
            if (spineScreen != null) {
                for (Stage stage : spineScreen.getStages()) {
                    Vector3 tmp = new Vector3(stage.getCamera().position);
                    stage.getViewport().update(width, height);
                    stage.getCamera().position.set(tmp);
                }
            }
        }
    }

    @Override
    public void create() {
        // remember the single instance
        game = this;
        // Turns off all Gdx.app logging, so the log and error calls below and in exitWithException
        // produce no output.
        Gdx.app.setLogLevel(Application.LOG_NONE);

        IntBuffer intBuffer = BufferUtils.newIntBuffer(16);
        Gdx.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, intBuffer);
        // isSmall is set when the height is at most 480, the width at most 800, or the GPU cannot
        // take 2048-pixel textures. For example, an 800x480 screen counts as small even with a
        // large texture limit.
        if (Gdx.graphics.getHeight() < 481 || Gdx.graphics.getWidth() < 801 || intBuffer.get(0) < 2048) {
            isSmall = true;
            Gdx.app.log("IsSmall", "true");
        } else {
            Gdx.app.log("IsSmall", "false");
        }

        // Screens with at most 154400 pixels also get isVersion2, whatever the client reported.
        // The flag then picks the asset set in loadAll and makes pause quit the app.
        if (Gdx.graphics.getWidth() * Gdx.graphics.getHeight() < 154401) {
            isVersion2 = true;
        }
        // Makes Arrays.sort on objects use the legacy merge sort, which does not throw when a
        // Comparator breaks its contract. It takes effect only if set before Arrays first reads
        // it.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        batch = new SpriteBatch();

        ConstValue.SCREEN_WIDTH = Gdx.graphics.getWidth();
        ConstValue.SCREEN_HEIGHT = Gdx.graphics.getHeight();
        // This object receives all input and passes it on to the current screen. Catching the back
        // key delivers BACK to keyUp instead of letting the system leave the app.
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchBackKey(true);

        // Sound switches are read before any music starts. Music is skipped when is9100 is set,
        // and for that case init also allows 0 simultaneous sound effects.
        assets.initSoundSwitch();
        // game music
        if (!is9100) {

            Music music = Gdx.audio.newMusic(Gdx.files.internal("music/m_ingame.ogg"));
            MusicManager.addMusics("m_ingame", music);

            MusicManager.playMusic("m_ingame", true);
        }
        // Starts loading the asset set chosen by isVersion2, then shows the loading screen as a
        // fresh start rather than a resume.
        assets.loadAll(isVersion2);
        loadingScreen = new LoadingScreen(assets);
        showLoadingScreen(false);
        GameConfig.init();

    }

    /**
     * Second stage of startup. It prepares animations, builds the outdoor screen and starts the
     * event manager only once level 5 is reached and tutorial 5 has been played. It then sets
     * isInit, so storeAll begins saving, and switches to the outdoor screen. The spine screen
     * exists only on desktop, which is what lets the A key in keyUp open it.
     */
    public void init() {
        try {

            People.initAnimPreWork();
            outdoorScreen = OutdoorScreen.getInstance();
            outdoorScreen.init();
            if (assets.getLV() >= 5 && assets.isTeachPlayed(5)) {
                EventManager.getInstance().init();
            }

            isInit = true;
            showOutdoorScreen();
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                spineScreen = new SpineScreen();
            }
            if (is9100){
                SoundManager.setMaxPlaySounds(0);
            } else {
                SoundManager.setMaxPlaySounds(4);
            }
        } catch (NullPointerException exp) {
            exitWithException(exp);
        }
    }

    public void dailySave(String string) {
        if (client != null) {
            client.setDailyGot(string);
        }
    }

    @Override
    public void dispose() {
        // Screens are released before storeAll saves the model. A GdxRuntimeException while
        // freeing assets is printed so that the sound, music and static helper cleanup still run.
        // Clearing game and client lets getInstance build a new instance later.
        if (loadingScreen != null) {
            loadingScreen.dispose();
        }
        if (outdoorScreen != null) {
            outdoorScreen.dispose();
        }
        if (spineScreen != null) {
            spineScreen.dispose();
        }
        storeAll();
        try {
            assets.dispose();
        } catch (GdxRuntimeException exp) {
            exp.printStackTrace();
        }
        SoundManager.dispose();
        MusicManager.dispose();
        CreateTools.dispose();
        TeachGroup.dispose();

        batch.dispose();

        game = null;
        client = null;
        GameConfig.dispose();
    }


    /**
     * setScreen runs first, so currentScreen and the Game's screen point at the loading screen
     * before initShow. isResumeBack tells initShow whether this follows an Android resume.
     */
    public void showLoadingScreen(boolean isResumeBack) {
        setScreen(loadingScreen);
        loadingScreen.initShow(isResumeBack);
    }

    /**
     * The event manager is resumed only when getMaker returns non-null.
     */
    public void showOutdoorScreen() {
        setScreen(outdoorScreen);
        if (EventManager.getInstance().getMaker() != null) {
            EventManager.getInstance().resume();
        }
    }

    /**
     * Saves state first. On isVersion2 devices it then quits the app and asks the client to
     * force-close, instead of staying paused.
     */
    @Override
    public void pause() {
        storeAll();

        if (isVersion2) {
            Gdx.app.exit();
            if (client != null) {
                client.forceClose();
            }
        }

    }

    /**
     * Runs only after init. It copies the three latest times into the static fields used by
     * isNotiOk, then has the model store everything.
     */
    private void storeAll() {
        if (isInit) {
            latesMarketTime = studioModel.getLatestMarketCoolDownTime();
            latesScriptFinishTime = studioModel.getLatestScriptFinishTime();
            lateMOneytinme = studioModel.getLatestReleaseTime();
            studioModel.storeAll();
        }
    }

    /**
     * On Android a resume goes back through the loading screen with isResumeBack true; other
     * platforms keep the current screen.
     */
    @Override
    public void resume() {
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            showLoadingScreen(true);
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Each input callback forwards to the current screen and returns false, so no event is
        // reported as handled.
        if (currentScreen != null) {
            currentScreen.keyDown(keycode);
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // BACK or ESCAPE runs backKeyPressed. On desktop, A switches to the spine screen and Q
        // returns to the outdoor screen. The key is then passed to whichever screen is current
        // after those switches.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            backKeyPressed();
        }

        if (keycode == Input.Keys.A && spineScreen != null
                && Gdx.app.getType() == Application.ApplicationType.Desktop) {
            setScreen(spineScreen);
        }

        if (keycode == Input.Keys.Q && outdoorScreen != null) {
            setScreen(outdoorScreen);
        }
        if (currentScreen != null) {
            currentScreen.keyUp(keycode);
        }
        return false;
    }

    /**
     * Joins every stack frame, one per line, hands the text to Gdx.app.error, asks the app to
     * exit, then sends the same text as the ExceptionDetail of an Exception event.
     */
    private void exitWithException(Throwable exp) {
        StackTraceElement[] trace = exp.getStackTrace();
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < trace.length; j++) {
            sb.append(trace[j]);
            sb.append("\n");
        }
        Gdx.app.error("Exception", sb.toString());
        Gdx.app.exit();

        logEvent(FlurryEventId.Exception, FlurryKey.ExceptionDetail, sb.toString());
    }

    private void backKeyPressed() {

        // On the loading screen, back quits only on small devices, also force-closing through the
        // client on isVersion2. Everywhere else it is handed to the outdoor UI's back handling.
        if (currentScreen instanceof LoadingScreen) {
            if (isSmall) {
                if (Gdx.app != null) {
                    Gdx.app.exit();
                    if (isVersion2) {
                        if(client != null){
                        client.forceClose();}
                    }
                }
            }
        } else {
            outdoorScreen.getUIstaSatge().back();
        }

    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (currentScreen != null) {
            currentScreen.touchDown(screenX, screenY, pointer, button);
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (currentScreen != null) {
            currentScreen.touchUp(screenX, screenY, pointer, button);
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (currentScreen != null) {
            currentScreen.touchDragged(screenX, screenY, pointer);
        }

        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        if (currentScreen != null) {
            currentScreen.mouseMoved(screenX, screenY);
        }
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        if (currentScreen != null) {
            currentScreen.scrolled(amountX, amountY);
        }
        return false;
    }

    @Override
    public void setScreen(Screen screen) {
        // Records the screen before handing it to Game.setScreen, so input arriving while the new
        // screen is being shown already reaches it. Passing a screen that is not a GameScreen
        // throws here, before any switch happens.
        currentScreen = (GameScreen) screen;
        super.setScreen(screen);
    }

    /**
     * Type 1 checks the script finish time, type 2 the market cooldown and type 4 the release
     * time; any other type, or a time still at 0, gives false. The result is true only once the
     * stored time is strictly before now. For example, a time of 1000 with the clock at 2000 gives
     * true, and an equal time gives false.
     */
    public boolean isNotiOk(int type) {
        boolean bool = false;
        switch (type) {
            case 1:
                if (latesScriptFinishTime != 0) {
                    bool = !(latesScriptFinishTime >= System.currentTimeMillis());
                }
                break;
            case 2:
                if (latesMarketTime != 0) {
                    bool = !(latesMarketTime >= System.currentTimeMillis());
                }
                break;
            case 4:
                if (lateMOneytinme != 0) {
                    bool = !(lateMOneytinme >= System.currentTimeMillis());
                }
                break;
        }
        return bool;
    }


    public boolean isNetOn() {
        return client != null && client.isNetOn();
    }

    public boolean isVersion2() {
        return isVersion2;
    }

    public boolean isNotiOn() {
        return client != null ? client.isNotiOn() : false;
    }

    public void setNotiOn(boolean isNotiOn) {
        if (client != null) {
            client.setNotiOn(isNotiOn);
        }
    }

    public void setDailyGot(String dailyGot) {
        if (client != null) {
            client.setDailyGot(dailyGot);
        }
    }

    public void showRate() {
        if (client != null) {
            client.showRate();
        }
    }

    public void showMoreGame() {
        client.showMoreGame();
    }

    public void showFeatrueView() {
        // Feature-view and full-screen ad calls are skipped once the ADFree preference is set.
        if (!assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false)) {

            client.showFeatrueView();
        }
    }

    public void closeFeatrueView() {
        if (!assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false)) {
            client.closeFeatrueView();
        }
    }


    public void showFullScreen(boolean isDesk) {
        if (!assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false)) {
            // Desktop requests always reach the client. Other requests are shown only while
            // canBeShowAD is set and then clear it, so the render timer allows the next one 30
            // seconds later.
            if (isDesk) {
                client.showFullScreen(isDesk);
            } else {
                if (canBeShowAD) {


                    client.showFullScreen(isDesk);
                    canBeShowAD = false;
                }
            }

        }
    }

    public void hideFullScreen() {
        // Hiding resets the throttle at once, so another ad may be shown straight away.
        if (!assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false)) {
            client.hideFullScreen();
            canBeShowAD = true;
            adTime = 0;
        }
    }

    public boolean isFullScreenShowing() {
        return client != null ? client.isFullScreenShowing() : false;
    }

    public boolean isFullScreenReady() {
        return client != null ? client.isFullScreenReady() : false;
    }


    public static void purchase(int index) {
        if (client != null) {
            client.purchase(index);
        }
    }

    public void logEvent(FlurryEventId eventId) {
        if (client != null) {
            client.logEvent(eventId.toString());
        }
    }

    public void logEvent(FlurryEventId eventId, FlurryKey key1, String value1) {
        // Wraps the key/value pair in a map keyed by the enum's name; the map is built even when
        // there is no client to receive it.
        HashMap<String, String> para = new HashMap<String, String>();
        para.put(key1.toString(), value1);
        if (client != null) {
            client.logEvent(eventId.toString(), para);
        }
    }

    public void logEvent(FlurryEventId eventId, FlurryKey key1, String value1, FlurryKey key2, String value2) {
        HashMap<String, String> para = new HashMap<String, String>();
        para.put(key1.toString(), value1);
        para.put(key2.toString(), value2);
        if (client != null) {
            client.logEvent(eventId.toString(), para);
        }
    }

    /**
     * Event ids reach the client through toString, so renaming a constant changes the name that is
     * logged.
     */
    public enum FlurryEventId {
        Dollars_Consumed,
        Currency_Consume,

        Gems_Out, Gems_Consume, First_Gems_Consume, Gems_Purchased,
        First_Gems_Purchased, Gems_Open,

        Bucks_Out, Bucks_Consume, First_Bucks_Consume, Bucks_Purchased,
        First_Bucks_Purchased, Bucks_Open,

        Tutorial_start, Tutorial_Complete,

        Level_Up,
        Player_Action_Focus, Player_Action_Execute,
        StarHiring, WriteScript, DIYPurchased, MoviesetChoosed,
        EditDevicePurchased,


        MarketAD, MainMenu_Displayed_First, MainMenu_Play_First,

        Mission_Open, Mission_Complete,

        Event_Open, Event_Complete, EventLog_Open,

        ZoomButton_Click,

        Setting_Open, Setting_Action,

        DailyBonus_Open,

        LimitedOffer_Open, LimitedOffer_Purchased,

        GemSpeedUp,

        Exception,

        MoreGames_Click
    }

    /**
     * Parameter keys, also sent by their constant names.
     */
    public enum FlurryKey {
        type,
        step,
        day,
        level,

        timeLeft,

        dollars, currency,

        isRedDot,
        name,
        result,

        ExceptionDetail,

        location,

        ;
    }

    /**
     * Grants a purchased product by index. Indices 0 to 5 are gem packs, 6 to 11 are buck packs at
     * the same six prices, and 12 is the limited offer of 200 gems. Any other index grants nothing
     * but still logs Dollars_Consumed with an empty type and 1.99. Each granting path logs
     * purchase events, records first purchases in preferences and passes the gained amounts and an
     * icon position to the outdoor UI's CreateAddSth.
     */
    protected void billingSuccess(int index) {
        assets.initPref();
        int[] gemNum = {50, 130, 300, 650, 1700, 3500};
        int[] buckNum = {5000, 13000, 30000, 65000, 170000, 350000};
        float[] dollars = {1.99f, 4.99f, 9.99f, 19.99f, 49.99f, 99.99f};
        String type = "";
        int gemNumAdd = 0;
        int buckNumAdd = 0;
        float dollarAdd = 1.99f;
        // Icon positions form a 3x2 grid: index % 3 picks the column and index / 3 the row. So gem
        // pack 4 goes to (399, 213), and buck pack 10, whose offset is 4, goes to the same spot.
        int[] iconX = {204, 399, 594};
        int[] iconY = {393, 213};
        int lv = assets.getLV();
        Vector2 position = new Vector2(0f, 0f);
        if (index >= 0 && index <= 5) {
            OutdoorData.getInstance().addGem(gemNum[index], FlurryEnum.MoneyOutType.buy);
            type = "gems";
            gemNumAdd = gemNum[index];
            String gemBuyType = assets.getPrefString(Assets.PrefKeys.gemBuyType.toString(), "plusGem");
            logEvent(FlurryEventId.Gems_Purchased, FlurryKey.level, "" + lv, FlurryKey.type, gemBuyType);
            if (!assets.getPrefBoolean(Assets.PrefKeys.FirstGemBuy.toString(), false)) {
                assets.storePref(Assets.PrefKeys.FirstGemBuy.toString(), true);
                logEvent(FlurryEventId.First_Gems_Purchased, FlurryKey.level, "" + lv, FlurryKey.type, gemBuyType);
            }
            position.set(iconX[index % 3], iconY[index / 3]);
            // Every pack except the smallest (index 0 or 6) also sets ADFree, which turns off
            // feature-view and full-screen ads.
            if (index > 0 && !assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false)) {
                assets.storePref(Assets.PrefKeys.ADFree.toString(), true);
            }
            dollarAdd = dollars[index];
        }
        if (index >= 6 && index <= 11) {
            OutdoorData.getInstance().addBuck(buckNum[index - 6], FlurryEnum.MoneyOutType.buy);
            type = "bucks";
            buckNumAdd = buckNum[index - 6];
            dollarAdd = dollars[index - 6];
            String buckBuyType = assets.getPrefString(Assets.PrefKeys.buckBuyType.toString(), "plusBuck");
            logEvent(FlurryEventId.Bucks_Purchased, FlurryKey.level, "" + lv, FlurryKey.type, buckBuyType);
            if (!assets.getPrefBoolean(Assets.PrefKeys.FirstBuckBuy.toString(), false)) {
                assets.storePref(Assets.PrefKeys.FirstBuckBuy.toString(), true);
                logEvent(FlurryEventId.First_Bucks_Purchased, FlurryKey.level, "" + lv, FlurryKey.type, buckBuyType);
            }
            position.set(iconX[(index - 6) % 3], iconY[(index - 6) / 3]);
            if (index > 6 && !assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false)) {
                assets.storePref(Assets.PrefKeys.ADFree.toString(), true);
            }
        }
        if (index == 12) {

            OutdoorData.getInstance().addGem(200, FlurryEnum.MoneyOutType.LTO);
            type = "LTO";
            dollarAdd = 1.99f;
            gemNumAdd = 200;
            logEvent(FlurryEventId.Gems_Purchased, FlurryKey.level, "" + lv, FlurryKey.type, "LTO");
            if (!assets.getPrefBoolean(Assets.PrefKeys.FirstGemBuy.toString(), false)) {
                assets.storePref(Assets.PrefKeys.FirstGemBuy.toString(), true);
                logEvent(FlurryEventId.First_Gems_Purchased, FlurryKey.level, "" + lv, FlurryKey.type, "LTO");
            }
            position.set(400, 240);
            assets.storePref(Assets.PrefKeys.LTOBuy.toString(), true);
            if (outdoorScreen != null) {
                OutdoorUI uistage = outdoorScreen.getUIstaSatge();
                if (uistage != null) {
                    uistage.closeLTO();
                }
            }
            // Minutes left in a window of 172800000 ms (48 hours) starting at FirstInTime, rounded
            // up. For example, a left of 125000 ms gives 2 whole minutes plus a remainder, so 3.
            // With no FirstInTime stored, lastTime equals now and the result is 2880.
            long now = System.currentTimeMillis();
            long lastTime = assets.getPrefLong(Assets.PrefKeys.FirstInTime.toString(), now);
            long left = 172800000L - (now - lastTime);
            long minutesLeft = left % (1000 * 60) != 0 ? (long) (left / (1000 * 60)) + 1 : (long) (left / (1000 * 60));
            int level = assets.getLV();
            getInstance().logEvent(FlurryEventId.LimitedOffer_Purchased, FlurryKey.level, "" + level, FlurryKey.timeLeft, "" + minutesLeft);
        }
        // Logged on every call, using the type and price chosen above.
        logEvent(FlurryEventId.Dollars_Consumed, FlurryKey.type, type, FlurryKey.dollars, "" + dollarAdd);
        if (outdoorScreen != null) {
            OutdoorUI uistage = outdoorScreen.getUIstaSatge();
            if (uistage != null) {
                uistage.CreateAddSth(gemNumAdd, buckNumAdd, 0, position);

            }
        }
    }
}
