/*
 * Singleton that holds the game's texture atlases, fonts and audio file lists, and a libGDX
 * Preferences store that also serves as the player's save data. loadAll only queues atlases and
 * audio on an AssetManager. Once the manager has finished loading, initAsset copies the loaded
 * atlases into fields, registers sounds and music with their managers, and builds three fonts from
 * atlas regions. Region and nine-patch lookups search the picture atlases in list order, then the
 * spine atlases. Currency, XP, level and ID counters are all kept as strings in the preferences.
 * pref stays null until initPref runs, so every preference accessor, loadAll included, depends on
 * initPref being called first.
 */
package com.dorrera.movie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dorrera.movie.actor.GreyImage;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.event.EventManager;
import com.dorrera.movie.model.config.PlayerXP;
import com.dorrera.movie.sound.MusicManager;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SOP;

import java.text.DecimalFormat;

public class Assets
{
    /**
     * Created lazily on first use. initInstance and dispose both set it back to null, so the next
     * getInstance call builds a fresh, unloaded object.
     */
    private static Assets Instance;

    private Assets()
    {

    }


    public static Assets getInstance()
    {
        if (Instance == null)
        {
            Instance = new Assets();
        }
        return Instance;
    }

    /**
     * Releases the current instance, if any, and clears it so the next getInstance starts over.
     */
    public static void initInstance()
    {
        if (Instance != null)
        {
            try
            {
                // Any exception from dispose is swallowed, so Instance is still cleared below even
                // if a partly loaded instance fails to release.
                Instance.dispose();
            }
            catch (GdxRuntimeException ge)
            {
            }
            catch (Exception e)
            {
            }
        }
        Instance = null;
    }

    private BitmapFont bitmapFont, bitmapFont2, bitmapFont3;
    private Label.LabelStyle normalStyle, lightStyle, specialStyle;

    public AssetManager assetmanager;
    /**
     * Set to true as the first step of initAsset.
     */
    public boolean inited;

    /**
     * These two flags mirror the stored preferences. initSoundSwitch reads them, and soundSwitch
     * and musicSwitch update and persist them.
     */
    private boolean isMusicOn;
    private boolean isSoundOn;

    public TextureAtlas frontAtlas, backAtlas;

    /**
     * Picture atlases, indexed like atlasFileArray. An entry stays null when its atlas was not
     * loaded. Every lookup searches these before the spine atlases.
     */
    private TextureAtlas[] altasList;
    /**
     * Set in initAsset to the entry loaded from UI.atlas; null before that.
     */
    private TextureAtlas UIAtlas;
    public TextureAtlas getUIAtlas()
    {
        return UIAtlas;
    }

	public final String PEOPLE_SPINE_FRONT = "spine/character_front_1bei.json";
    public final String PEOPLE_NOANIMI_FRONT = "spine/fuck.json";

    public final String PEOPLE_SPINE_BACK = "spine/back_2016.json";
    public final String PEOPLE_NOANIMI_BACK = "spine/backNoAnim.json";

    /**
     * Base names only. loadAll and initAsset both turn each one into music/<name>.ogg, and the
     * same array is handed to SoundManager.
     */
    public final String[] soundFiles = new String[] { "fx_button", "fx_button_special", "fx_select_continent", "fx_panel_popout", "fx_tap_item", "fx_switch", "fx_get_bucks",
            "fx_spend_bucks", "fx_get_gems", "fx_get_xp", "fx_spend_gems", "fx_level_up", "fx_edit_enter", "fx_edit_ok",
            "fx_build_ok", "fx_script_in", "fx_script_collect", "fx_mission_complete", "fx_tap_building", "fx_tap_building_ing", "fx_locked_building_slot",
            "fx_edit_move", "fx_event_new", "fx_event_result_good", "fx_event_result_bad",
            "fx_movie_edit_complete", "fx_select_actor", "fx_actor_down", "fx_script_ui", "fx_building_slot", "fx_market_pop_up1", "fx_market_pop_up2", "fx_market_pop_up3",
            "fx_market_pop_up4", "fx_building_slot_unlocked" };

    /**
     * Uses the same music/<name>.ogg path scheme, but each file is loaded as a streamed Music
     * instead of a Sound.
     */
    public final String[] musicFiles = new String[] { "m_action_movie", "m_drama_movie", "m_horror_movie", "m_love_movie", "m_scifi_movie", "m_comedy_movie" };


    /**
     * The preferences file is named after the simple class name of GdxGame.
     */
    private final String PrefName = GdxGame.class.getSimpleName();

    private Preferences pref;
    final private String frontAtalsFileName = "spine/FRONT.atlas";
    final private String backAtalsFileName = "spine/BACK.atlas";
    /**
     * Each name gets the prefix "pic/" when loaded. loadAll replaces this list with a two-entry
     * one (no TerrainDecor) when is2x is true.
     */
    private String[]  atlasFileArray = new String[] { "MovieSet.atlas", "UI.atlas", "TerrainDecor.atlas" };


    /**
     * Created in loadAll with pattern "0.0", for example 3.14f becomes "3.1". formatFloat needs
     * loadAll to have run first.
     */
    private DecimalFormat format;

    /**
     * One reused buffer for getTimeString. Each call clears it and returns a new String, so
     * callers can keep the result.
     */
    private StringBuilder sb;

    /**
     * A single shared instance, added to every image built by the five-argument showImage.
     */
    private ClickListener emptyListener = new ClickListener();

    public GreyImage showGreyImage(String region, float x, float y)
    {
        GreyImage greyImage = new GreyImage(findRegion(region));
        greyImage.setPosition(x, y);
        return greyImage;
    }

    /**
     * Key names are stored through toString(). Some are combined with a suffix, for example
     * building + "1" or Teach + id.
     */
    public enum PrefKeys
    {
        isSoundOn, isMusicOn, sceneList, bucks, gems, XP, LV, extend, uniqueID, building, mission, event, eventlog, area, eventAto, MovieSetUnlock, initMovieSetUnlock, isNotiOn, areaManger, init, FirstInTime, LTOBuy,
        Teach, FirstShowMovie, LastTeach, ADFree, LastNewCharIndex, FirstCostGem, FirstCostBuck, FirstMain, FirstPlay, FirstMoreGame, gemBuyType, buckBuyType,FirstGemBuy,FirstBuckBuy,helpRed,firstCloseMission;

    }

    public Preferences getPref()
    {
        return pref;
    }


    /**
     * Only queues work. Nothing here is usable until the AssetManager finishes loading and
     * initAsset runs. On the first run it also seeds the save with its starting entries.
     */
    public void loadAll(boolean is2x)
    {
        Gdx.app.log("Loading", "....................");

        assetmanager = new AssetManager();

        if (is2x)
        {
            atlasFileArray = new String[] { "MovieSet.atlas", "UI.atlas" };
        }
        // Sized after the possible swap, so initAsset's indexes line up with atlasFileArray.
        altasList = new TextureAtlas[atlasFileArray.length];

        // Textures loaded through this manager are reloaded by it after a GL context loss.
        Texture.setAssetManager(assetmanager);

        assetmanager.load(frontAtalsFileName, TextureAtlas.class);
        assetmanager.load(backAtalsFileName, TextureAtlas.class);


        for (int i=0; i< atlasFileArray.length; i++)
        {
            assetmanager.load("pic/" + atlasFileArray[i], TextureAtlas.class);
        }

        // Devices flagged is9100 get no audio queued. initAsset repeats the same check to skip
        // registration, so the two checks must stay in step.
        boolean isLowTech9100 = GdxGame.getInstance().is9100;
        if (!isLowTech9100)
        {
            for (String soundname : soundFiles)
            {
                assetmanager.load("music/" + soundname + ".ogg", Sound.class);
            }
            for (String musicname : musicFiles)
            {
                assetmanager.load("music/" + musicname + ".ogg", Music.class);
            }
        }
        format = new DecimalFormat("0.0");

        // First run only: marks the save as initialised, sets slot 18 to 1, marks building 1 as
        // built and records the first-start time. Each store flushes on its own.
        boolean init = getPrefBoolean(PrefKeys.init.toString(), false);
        if (!init)
        {

            storePref(PrefKeys.init.toString(), true);
            storePref("MovieSetSlot18", 1);
            storePref(PrefKeys.building.toString() + "1", ConstValue.BuildingStatus.BUILT);
            storePref(PrefKeys.FirstInTime.toString(), System.currentTimeMillis());
        }
    }


    /**
     * Opens the preferences, then reads both switches with a default of on. Only the sound setting
     * is applied here; music is not started.
     */
    public void initSoundSwitch()
    {
        initPref();
        isSoundOn = getPrefBoolean(PrefKeys.isSoundOn.toString(), true);
        isMusicOn = getPrefBoolean(PrefKeys.isMusicOn.toString(), true);
        SoundManager.setSoundEffectEnabled(isSoundOn);
    }

    /**
     * Only the first call opens the store. If tutorial step 5 has not been played and the level is
     * below 6, all saved data is wiped, so an early-game save is discarded at every start. The
     * pref assignment must come before that check, because both reads go through pref.
     */
    public void initPref()
    {
        if (pref == null)
        {
            pref = Gdx.app.getPreferences(PrefName);
            if (!isTeachPlayed(5) && getLV()<6)
            {
                pref.clear();
                pref.flush();
            }
        }
    }


    /**
     * Each .fnt file from data/ is paired with the atlas region of the same base name as its glyph
     * page. That is why initAsset calls this only after altasList is filled.
     */
    private void createFont()
    {

        bitmapFont = new BitmapFont(Gdx.files.internal("data/g40.fnt"), findRegion("g40"), false);
        bitmapFont2 = new BitmapFont(Gdx.files.internal("data/g40##.fnt"), findRegion("g40##"), false);
        bitmapFont3 = new BitmapFont(Gdx.files.internal("data/g40###.fnt"), findRegion("g40###"), false);

        normalStyle = new LabelStyle(bitmapFont, Color.WHITE);
        lightStyle = new LabelStyle(bitmapFont2, Color.WHITE);
        specialStyle = new LabelStyle(bitmapFont3, Color.WHITE);
    }

    /**
     * Call this after the AssetManager has finished loading. Only atlases that actually loaded are
     * taken; the rest stay null.
     */
    public void initAsset()
    {
        inited = true;

        // frontAtlas and backAtlas stay null unless their files loaded.
        if (assetmanager.isLoaded(frontAtalsFileName, TextureAtlas.class))
        {
            frontAtlas = assetmanager.get(frontAtalsFileName, TextureAtlas.class);
        }
        if (assetmanager.isLoaded(backAtalsFileName, TextureAtlas.class))
        {
            backAtlas= assetmanager.get(backAtalsFileName, TextureAtlas.class);
        }

        for (int i=0; i<atlasFileArray.length; i++)
        {
            if (assetmanager.isLoaded("pic/" + atlasFileArray[i], TextureAtlas.class))
            {
                altasList[i] = assetmanager.get("pic/" + atlasFileArray[i], TextureAtlas.class);
                // The UI atlas is found by file name rather than position, so it works with either
                // atlas list.
                if (atlasFileArray[i].equals("UI.atlas"))
                {
                    UIAtlas = altasList[i];
                }
            }
        }

        boolean isLowTech9100 = GdxGame.getInstance().is9100;
        if (!isLowTech9100)
        {
            SoundManager.addLoadedSounds(assetmanager, soundFiles);
            MusicManager.addMusics(assetmanager, musicFiles);
        }

        createFont();
    }




    /**
     * Returns the first nine-patch named this in list order, then tries frontAtlas. libGDX's
     * createPatch returns null when no region has the name, so the result can be null.
     */
    public NinePatch findPath(String name)
    {
        NinePatch np = null;

        for (TextureAtlas ta : altasList)
        {
            np = ta.createPatch(name);
            if (np != null)
            {
                break;
            }
        }
        if (np == null)
        {
            np = frontAtlas.createPatch(name);
        }
        return np;
    }

    /**
     * A name ending in _digits is split into a base name and an index. For example, "btn_play_3"
     * matches, its last "_" part gives 3, and the regex split gives "btn_play". So
     * findRegion("btn_play", 3) is used, and "a_1_2" becomes "a_1" with index 2. Other names
     * search the picture atlases, then the front spine atlas, then the back spine atlas. A miss is
     * logged and the "baikuai" region is returned instead.
     */
    public AtlasRegion findRegion(String name)
    {
    	if (name == null)	SOP.println(name);
        if (name.matches(".*?_[0-9]+"))
        {
            String[] tmp = name.split("_");
            int index = Integer.parseInt(tmp[tmp.length - 1]);
            AtlasRegion pic = findRegion(name.split("_[0-9]+$")[0], index);
            return pic;
        }

        AtlasRegion pic = null;
        for (TextureAtlas ta : altasList)
        {
            pic = ta.findRegion(name);
            if (pic != null)
            {
                break;
            }
        }
        if (pic == null)
        {
            pic = frontAtlas.findRegion(name);
            if (pic == null)
            {
                pic = backAtlas.findRegion(name);
            }
        }

        if (pic == null)
        {
            Gdx.app.error("assets.findregion", name);
            pic = findRegion("baikuai");
        }
        return pic;
    }

    /**
     * Same search order as the single-name lookup. On a miss it logs both name and index, then
     * falls back to the unindexed "baikuai" region.
     */
    public AtlasRegion findRegion(String name, int index)
    {
        AtlasRegion pic = null;
        for (TextureAtlas ta : altasList)
        {
            pic = ta.findRegion(name, index);
            if (pic != null)
            {
                break;
            }
        }
        if (pic == null)
        {
            pic = frontAtlas.findRegion(name, index);
            if (pic == null)
            {
                pic = backAtlas.findRegion(name, index);
            }
        }

        if (pic == null)
        {
            Gdx.app.error("assets.findregion", name + " index =" + index);
            pic = findRegion("baikuai");
        }
        return pic;
    }


    /**
     * Searches only the picture atlases and returns the first non-empty array. On a miss it logs
     * and returns the last (empty) array it found. It returns null only when altasList has no
     * entries.
     */
    public Array<AtlasRegion> finRegionArray(String name)
    {
        Array<AtlasRegion> pic = null;
        for (TextureAtlas ta : altasList)
        {
            pic = ta.findRegions(name);
            if (pic.size > 0)
            {
                break;
            }
        }
        if (pic == null || pic.size == 0)
        {
            Gdx.app.error("assets.findregion", name + " array");
        }
        return pic;
    }


    /**
     * Clears Instance first, then applies the same early-save wipe as initPref, so pref must
     * already be open. After that it releases the atlases, fonts and the static caches of People,
     * OutdoorData, EventManager and Statistics, and disposes the AssetManager last.
     */
    public void dispose()
    {
        Instance = null;

        if (!isTeachPlayed(5) && getLV()<6)
        {
            pref.clear();
            pref.flush();
        }

       
        if (frontAtlas != null) {
        	frontAtlas.dispose();
        }
        if (backAtlas != null) {
        	backAtlas.dispose();
        }

        for (TextureAtlas ta : altasList)
        {
            if (ta != null)
            {
                ta.dispose();
            }
        }

        if (bitmapFont != null)
        {
            bitmapFont.dispose();
        }
        if (bitmapFont2 != null)
        {
            bitmapFont2.dispose();
        }
        if (bitmapFont3 != null)
        {
            bitmapFont3.dispose();
        }

        People.dispose();
        OutdoorData.dispose();
        // 事件纪录管理
        EventManager.dispose();
        Statistics.dispose();

        if (assetmanager != null)
        {
            assetmanager.dispose();
        }
    }

    /**
     * 按需载入一张图：由assetmanager载入一次、共用，随其在dispose时释放
     */
    public Texture loadTexture(String fileName)
    {
        // A file that is already loaded is returned directly. Otherwise finishLoadingAsset blocks
        // until just this file is ready, so the get below can succeed.
        if (!assetmanager.isLoaded(fileName))
        {
            assetmanager.load(fileName, Texture.class);
            assetmanager.finishLoadingAsset(fileName);
        }
        return assetmanager.get(fileName, Texture.class);
    }

    public BitmapFont getBitmapFont()
    {
        return bitmapFont;
    }

    public BitmapFont getBitmapFont2()
    {
        return bitmapFont2;
    }

    public BitmapFont getBitmapFont3()
    {
        return bitmapFont3;
    }

    /**
     * Applies the change to SoundManager at once and persists it.
     */
    public void soundSwitch(boolean flag)
    {
        this.isSoundOn = flag;
        SoundManager.setSoundEffectEnabled(isSoundOn);

        storePref(PrefKeys.isSoundOn.toString(), isSoundOn);
    }

    /**
     * Turning music on starts "m_ingame" looping and turning it off stops the current track.
     * Either way the choice is persisted.
     */
    public void musicSwitch(boolean flag)
    {
        if (flag)
        {
            this.isMusicOn = true;
            MusicManager.playMusic("m_ingame", true);
        }
        else
        {
            this.isMusicOn = false;
            MusicManager.stopMusic();
        }
        storePref(PrefKeys.isMusicOn.toString(), isMusicOn);
    }

    public void setAtlasDrawable(Image actor, String regionname)
    {
        AtlasRegion region = findRegion(regionname);
        actor.setDrawable(new TextureRegionDrawable(region));
    }

    /**
     * Also resizes the actor to the region's pixel size. setAtlasDrawable leaves the size
     * unchanged.
     */
    public void setAtlasDrawableAndSize(Image actor, String regionname)
    {
        AtlasRegion region = findRegion(regionname);
        actor.setDrawable(new TextureRegionDrawable(region));
        actor.setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public Image showImage(String regionname)
    {
        return showImage(regionname, 0, 0);
    }

    public Image showImage(String regionname, float x, float y)
    {
        return showImage(regionname, x, y, 0, 0);
    }

    /**
     * The flipped branch copies the region, so flipping leaves the shared atlas region untouched.
     * Unlike the other branch, it sets no centred origin and adds no emptyListener.
     */
    public Image showImage(boolean flipx, String regionname, float x, float y)
    {
        Image image;
        if (flipx)
        {
            TextureRegion region = new TextureRegion(findRegion(regionname));
            region.flip(true, false);
            image = new Image(region);
            image.setPosition(x, y);
            image.setName(regionname);
        }
        else
        {
            image = showImage(regionname, x, y, 0, 0);
        }
        return image;
    }

    /**
     * A full 800x480 "white" nine-patch tinted black at 50% alpha. A new Color is made so that
     * setting alpha does not change the shared Color.BLACK constant.
     */
    public Image showBg()
    {
        Image bg = showNinePatch("white", 0, 0, 800, 480);
        bg.setColor(new Color(Color.BLACK));
        bg.getColor().a = 0.5f;
        return bg;
    }

    /**
     * Height is applied only when width > 0; otherwise the image keeps the region's natural size.
     * The origin is centred after sizing, so it matches the final size.
     */
    public Image showImage(String regionName, float x, float y, float width, float height)
    {
        Image im = new Image(findRegion(regionName));
        if (width > 0)
        {
            im.setSize(width, height);
        }
        im.setName(regionName);
        im.setOrigin(im.getWidth() / 2, im.getHeight() / 2);
        im.setPosition(x, y);
        im.addListener(emptyListener);
        return im;
    }

    /**
     * Always applies the given size and centres the origin on it. The actor's name is the region
     * name.
     */
    public Image showNinePatch(String regionname, float x, float y, float width, float height)
    {
        Image im = new Image(findPath(regionname));
        im.setSize(width, height);
        im.setOrigin(width / 2, height / 2);
        im.layout();
        im.setPosition(x, y);
        im.setName(regionname);
        return im;
    }


    public Label showLabel(String strlabel, float x, float y, float scale)
    {
        // Align value 8 is libGDX's Align.left.
        return showLabel(normalStyle, strlabel, 8, x, y, scale);
    }

    public Label showLabel(String strlabel, int align, float x, float y, float scale)
    {
        return showLabel(normalStyle, strlabel, align, x, y, scale);
    }

    public Label showSpecialLabel(String strlabel, float x, float y, float scale)
    {
        Label label = showLabel(specialStyle, strlabel, 8, x, y, scale);
        label.invalidate();
        return label;
    }

    public Label showLightLabel(String strlabel, float x, float y, float scale)
    {
        return showLightLabel(strlabel, 8, x, y, scale);
    }

    public Label showLightLabel(String strlabel, int align, float x, float y, float scale)
    {
        Label label = showLabel(lightStyle, strlabel, align, x, y, scale);
        label.invalidate();
        return label;
    }

    /**
     * Overload for int coordinates, with a font scale of 1.
     */
    public Label showLabel(Label.LabelStyle lablestyle, String strlabel, int align, int x, int y)
    {
        return showLabel(lablestyle, strlabel, align, x, y, 1);
    }

    public Label showLabel(Label.LabelStyle lablestyle, String strlabel, int align, float x, float y, float fontscale)
    {
        Label lable = new Label(strlabel, lablestyle);
        lable.setAlignment(align);
        // Labels ignore touches, so taps reach the actors beneath them.
        lable.setTouchable(Touchable.disabled);
        lable.setPosition(x, y);
        lable.setFontScale(fontscale);
        return lable;
    }


    // PLAYERDATA

    public boolean costBuck(int value)
    {

        // Goes through getBuck, so a fresh save starts from initBuck. When the balance is too
        // small it returns false and stores nothing.
        int bucks = getBuck();

        if (value > bucks)
        {
            return false;
        }
        storePref(PrefKeys.bucks.toString(), "" + (bucks - value));

        return true;
    }


    public boolean addBuck(int value)
    {
        // Reads with a default of 0, not initBuck as getBuck does.
        int bucks = getPrefInt(PrefKeys.bucks.toString());
        storePref(PrefKeys.bucks.toString(), "" + (bucks + value));
        return true;
    }


    /**
     * When the stored value equals initBuck, including when the key is absent, it is written back.
     * This ensures the key exists afterwards.
     */
    public int getBuck()
    {
        int bucks = getPrefInt(PrefKeys.bucks.toString(), ConstValue.initBuck);
        if (bucks == ConstValue.initBuck)
        {

            setBuck(ConstValue.initBuck);
        }
        return bucks;
    }

    private void setBuck(int value)
    {

        storePref(PrefKeys.bucks.toString(), "" + value);

    }

    public boolean costGem(int value)
    {

        // Same pattern as costBuck, using the gems key and initGem.
        int gems = getGem();

        if (value > gems)
        {
            return false;
        }

        storePref(PrefKeys.gems.toString(), "" + (gems - value));

        return true;

    }

    public boolean addGem(int value)
    {
        // Reads with a default of 0, not initGem as getGem does.
        int gems = getPrefInt(PrefKeys.gems.toString());
        storePref(PrefKeys.gems.toString(), "" + (gems + value));
        return true;
    }


    public int getGem()
    {
        int gems = getPrefInt(PrefKeys.gems.toString(), ConstValue.initGem);
        if (gems == ConstValue.initGem)
        {

            setGem(ConstValue.initGem);
        }
        return gems;
    }

    private void setGem(int value)
    {

        storePref(PrefKeys.gems.toString(), "" + value);

    }


    public int getXP()
    {

        int xp = getPrefInt(PrefKeys.XP.toString(), 0);
         
        return xp;
    }

    /**
     * XP is kept as a running total and compared with each level's cap from GameConfig. While the
     * total exceeds the cap, the level goes up and the next cap is read. For example, with caps of
     * 100 at lv1 and 250 at lv2, xp 90 plus 200 gives 290: this passes 100, then 250, so it
     * returns 2 and stores 290. A value of zero or less changes nothing and returns 0.
     */
    public int addXP(long value)
    {

        int dLevel = 0;

        if (value > 0)
        {
            int xp = getPrefInt(PrefKeys.XP.toString(), 0);
            int maxXP = getLVxp(getLV());
            while (xp + value > maxXP)
            {
                levelUP();
                maxXP = getLVxp(getLV());
                dLevel++;
            }

            storePref(PrefKeys.XP.toString(), "" + (xp + value));
        }
         
        return dLevel;
    }

    /**
     * At or above MAX_LV the cap is Integer.MAX_VALUE, which ends addXP's loop. A level with no
     * config entry gives 0.
     */
    private int getLVxp(int lv)
    {

        int maxXP = 0;
        if (lv >= ConstValue.MAX_LV)
        {
            maxXP = Integer.MAX_VALUE;
        }
        else
        {
            PlayerXP playerXP = GameConfig.playerXP.get(lv);
            if (playerXP != null)
            {
                maxXP = playerXP.getMaxXP();
            }
        }
        return maxXP;
    }

    public int getLV()
    {

        int lv = getPrefInt(PrefKeys.LV.toString(), 1);
         
        return lv;
    }

    /**
     * Raises the stored level by one and notifies OutdoorData.
     */
    public void levelUP()
    {

        int lv = getPrefInt(PrefKeys.LV.toString(), 1);
        lv++;
        storePref(PrefKeys.LV.toString(), "" + lv);

        OutdoorData.getInstance().levelUP();

    }

    /**
     * Increments, persists, then returns, so a fresh save yields 1 first. When the count reaches
     * Integer.MAX_VALUE it wraps to 1, so neither 0 nor MAX_VALUE is ever returned. The other ID
     * counters below use separate keys, so IDs of different kinds may be equal.
     */
    public int getUniqueID()
    {
        int id = getPrefInt(PrefKeys.uniqueID.toString(), 0);

        if (++id == Integer.MAX_VALUE)
        {
            id = 1;
        }
        storePref(PrefKeys.uniqueID.toString(), id);
        return id;
    }


    /**
     * 拍摄的脚本剧照
     */
    public int getUniqueMovieID()
    {
        int id = getPrefInt("MovieId", 0);
        if (++id == Integer.MAX_VALUE)
        {
            id = 1;
        }
        storePref("MovieId", id);

        return id;
    }

    /**
     * 拍摄的剧本ID
     */
    public int getUniqueScriptID()
    {

        int id = getPrefInt("ScriptID", 0);
        if (++id == Integer.MAX_VALUE)
        {
            id = 1;
        }
        storePref("ScriptID", id);

        return id;
    }

    /**
     * 剧本上的角色id
     */
    public int getUniqueCharID()
    {
        int id = getPrefInt("CharID", 0);
        if (++id == Integer.MAX_VALUE)
        {
            id = 1;
        }
        storePref("CharID", id);
        return id;
    }


    public String formatFloat(float f)
    {
        return format.format(f);
    }

    public boolean getPrefBoolean(String key)
    {
        return getPrefBoolean(key, false);
    }

    /**
     * Booleans are stored as strings; any stored text other than "true" (in any case) reads as
     * false.
     */
    public boolean getPrefBoolean(String key, boolean b)
    {
        return Boolean.parseBoolean(pref.getString(key, "" + b));
    }

    public int getPrefInt(String key)
    {
        return getPrefInt(key, 0);
    }

    /**
     * Integer.parseInt throws NumberFormatException if the stored text is not an int.
     */
    public int getPrefInt(String key, int i)
    {
        return Integer.parseInt(pref.getString(key, "" + i));
    }

    public String getPrefString(String key)
    {
        return getPrefString(key, null);
    }

    public String getPrefString(String key, String s)
    {
        return pref.getString(key, s);
    }

    public long getPrefLong(String key)
    {
        return getPrefLong(key, 0);
    }

    public long getPrefLong(String key, long l)
    {
        return Long.parseLong(pref.getString(key, "" + l));
    }

    /**
     * Every value is saved as its toString() text and flushed on each call, so every write reaches
     * storage.
     */
    public void storePref(String key, Object val)
    {
        pref.putString(key, val.toString());
        pref.flush();
    }

    /**
     * For example, 3725 s gives h=1, m=62%60=2, s=5, so "01h02m05s". 65 s gives "01m05s".
     */
    public String getTimeString(int seconds)
    {
        if (sb == null)
        {
            sb = new StringBuilder();
        }
        sb.delete(0, sb.length());

        int m = seconds / 60;
        int h = m / 60;
        m = m % 60;
        int s = seconds % 60;

        if (h > 0)
        {
            // Hours are zero-padded below 10 and the hour part is left out entirely when it is
            // zero.
            sb.append(h > 9 ? "" : "0").append(h).append("h");
        }
        if (m < 10)
        {
            sb.append("0" + m);
        }
        else
        {
            sb.append(m);
        }
        sb.append("m");
        if (s < 10)
        {
            sb.append("0" + s);
        }
        else
        {
            sb.append(s);
        }
        sb.append("s");

        return sb.toString();
    }


    public boolean isSoundOn()
    {
        return isSoundOn;
    }

    public boolean isMusicOn()
    {
        return isMusicOn;
    }

    /**
     * Tutorial completion flags use the key "Teach" followed by the step id.
     */
    public boolean isTeachPlayed(int teachId)
    {
        return getPrefBoolean(PrefKeys.Teach.toString() + teachId, false);
    }

    /**
     * Per-id integer; reads 0 when never set.
     */
    public int getLastMovieName(String id)
    {
        return getPrefInt("MovieName_" + id);
    }

    public void setLastMovieName(String id, int i)
    {
        storePref("MovieName_" + id, i);
    }
}
