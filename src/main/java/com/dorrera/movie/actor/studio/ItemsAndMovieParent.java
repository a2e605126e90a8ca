/*
 * A studio popup panel built on scene2d. It shows a column of category icons, one vertically
 * scrolling item pane per category, a horizontal strip of movies along the bottom, and bucks and
 * gems counters that open shop popups. Subclasses fill the panes in initPanes, react to item taps
 * in clickItem, and report DIY or edit mode through getType; that mode picks the preference keys
 * and the action of the empty-strip button. Adding or removing a movie also updates StudioModel,
 * according to whether the instance is an ActorsPop or an EditPop, and then re-lays out the strip.
 * initShow syncs the button and icon with the current movies and selects the first one.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.SoundClickListener;
import com.dorrera.movie.ui.shop.BuckShopUI;
import com.dorrera.movie.ui.shop.GemShopUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class ItemsAndMovieParent extends Group {
    /**
     * getType() is compared against these values to pick the empty-strip button's icon, its text
     * and the camera target.
     */
    static int TYPE_DIY = 0;
    static int TYPE_EDIT = 1;

    protected final static int OFFSET_X = 103, OFFSET_Y = 104;
    /**
     * The item background's height is split into this many rows to space the category icons, so
     * with 329 px each row is about 54.8 px.
     */
    private final int MAX_TYPE = 6;

    protected StudioGroup studio;
    protected Assets assets;
    protected StudioModel studioModel;

    /**
     * typePicNames holds the normal icon for each category and typeSelectPic the highlighted one;
     * both arrays are indexed by the same category number.
     */
    protected String[] typePicNames = new String[0];
    private Image[] redDots;
    protected String[] typeSelectPic = new String[0];
    protected String[] editItem = new String[4];

    /**
     * Holds one inner list per category, in the same order as itemPanes and allItemGroup, so
     * refreshUnlockLevel can reach every item.
     */
    protected ArrayList<ArrayList<ItemGroup>> allItemsList;
    protected HashMap<String, ItemGroup> mapItems = new HashMap<>();
    protected HashMap<Character, ItemGroup> mapLastItemOfCurrentType = new HashMap<>();
    /**
     * Insertion order decides each movie's slot in the strip and which movie initShow selects
     * first.
     */
    protected LinkedHashMap<Movie, MovieGroup> movieGroupMap;

    protected final Image imBg, imBand;
    protected Image imClose;
    private final Label lbBuck, lbGem;

    protected final Image imIconScript;

    protected final Image[] typeIcons;

    protected final Group[] allItemGroup;
    protected MovieGroup selectMovieGroup;
    protected int currentTypeIndex;

    protected ScrollPane[] itemPanes;
    protected Group moviesGroup;
    protected ScrollPane moviePane;

    private final Add add;

    protected final Image imUpIcon;
    protected final Label lbUpAtr;

    String[] idPrefix = new String[]{"Edit_Graphics_", "Edit_Music_", "Edit_Sound_", "Edit_SFX_"};

    /**
     * types must not be empty, and selets needs an entry for every index of types, because index 0
     * is used directly and changeType reads selets by index.
     */
    public ItemsAndMovieParent(StudioGroup studio, String[] types, String[] selets) {
        this.studio = studio;
        assets = GdxGame.getInstance().getAssets();
        studioModel = GdxGame.getInstance().getStudioModel();
        this.typePicNames = types;
        redDots = new Image[types.length];
        this.typeSelectPic = selets;

        allItemsList = new ArrayList<>();
        movieGroupMap = new LinkedHashMap<>();

        imBg = assets.showNinePatch("bg_cloth", 0, 0,
                800, 480);
        addActor(imBg);
        // The empty ClickListeners on this and the other background images make those images
        // handle touches themselves.
        imBg.addListener(new ClickListener());

        imBand = assets.showImage("bg_actor");
        imBand.setPosition(0, 480 - imBand.getHeight());
        addActor(imBand);

        imClose = assets.showImage("btn_close");
        imClose.addListener(new SoundClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Inside this anonymous listener, remove() resolves to the panel's own remove, so
                // the whole popup is detached.
                remove();
            }
        });
        imClose.setPosition(800 - imClose.getWidth(), 480 - imClose.getHeight());
        addActor(imClose);

        Image imItemBg = assets.showNinePatch("white", 77, 92, 327, 329);
        imItemBg.setColor(new Color(0x6C7EB3FF));
        imItemBg.addListener(new ClickListener());
        addActor(imItemBg);

        Image imIconBuck = assets.showImage("bg_studio_money", 380, 440);
        Image imIconGem = assets.showImage("bg_studio_gems", 565, 440);
        lbBuck = assets.showLightLabel("", Align.center,
                imIconBuck.getX() + 90, imIconBuck.getY() + 18, 0.6f);
        lbGem = assets.showLightLabel("", Align.center,
                imIconGem.getX() + 90, imIconBuck.getY() + 18, 0.6f);
        Image btnBuyBuck = assets.showImage("btn_studio_add");
        Image btnBuyGem = assets.showImage("btn_studio_add");
        // The plus buttons are not touchable, so taps on them fall through to the money and gem
        // icons underneath, which open the shops.
        btnBuyBuck.setTouchable(Touchable.disabled);
        btnBuyGem.setTouchable(Touchable.disabled);
        btnBuyBuck.setPosition(imIconBuck.getX() + imIconBuck.getWidth() - btnBuyBuck.getWidth() - 3, imIconBuck.getY() + 6);
        btnBuyGem.setPosition(imIconGem.getX() + imIconGem.getWidth() - btnBuyGem.getWidth() - 3, imIconGem.getY() + 6);
        addActor(imIconBuck);
        addActor(imIconGem);
        addActor(lbBuck);
        addActor(lbGem);
        addActor(btnBuyBuck);
        addActor(btnBuyGem);
        lbBuck.setText("" + assets.getBuck());
        lbGem.setText("" + assets.getGem());

        imIconBuck.addListener(new SoundClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                OutdoorScreen.getInstance().getUIstaSatge().showPopups(new BuckShopUI(BaseView.WHO.plusBuck));
            }
        });
        imIconGem.addListener(new SoundClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                OutdoorScreen.getInstance().getUIstaSatge().showPopups(new GemShopUI(BaseView.WHO.plusGem));
            }
        });

        Image imMovieBg = assets.showNinePatch("bg_cloth_di", 0, 0, 800, 74);
        addActor(imMovieBg);
        imMovieBg.addListener(new ClickListener());
        Image imMovieBgBar = assets.showNinePatch("bg_cloth_liang", 0, 65, 800, 3);
        addActor(imMovieBgBar);
        imMovieBgBar.addListener(new ClickListener());

        imIconScript = assets.showImage("img_juben", 30, 8);
        addActor(imIconScript);

        // th is the row height. Icon i sits at 421 - i*th - 48, so icon 0 is at 373 and icon 1 is
        // at about 318.
        float th = imItemBg.getHeight() / MAX_TYPE;

        typeIcons = new Image[typePicNames.length];
        for (int i = 0; i < typePicNames.length; i++) {
            Image tmp = assets.showImage(typePicNames[i], 25,
                    imItemBg.getY() + imItemBg.getHeight() - i * th - 50 + 2);
            tmp.addListener(new TypeListener(i));
            typeIcons[i] = tmp;
            addActor(tmp);
        }

        // draw NEW markers on types not yet opened
        for (int i = 0; i < redDots.length; i++) {
            redDots[i] = assets.showImage("bg_new", typeIcons[i].getX(), typeIcons[i].getY() + typeIcons[i].getHeight() - 10);
            // Category 0 never gets a NEW marker because it is open when the panel is built. The
            // others show one until a key such as "ItemType0Clicked2" has been stored.
            if (i > 0 && !assets.getPrefBoolean("ItemType" + getType() + "Clicked" + i))
                addActor(redDots[i]);
        }

        allItemGroup = new Group[typePicNames.length];
        itemPanes = new ScrollPane[typePicNames.length];
        for (int i = 0; i < typePicNames.length; i++) {
            allItemGroup[i] = new Group();
            allItemsList.add(new ArrayList<ItemGroup>());
            // All panes share the same bounds and scroll only vertically, and only the current
            // category's pane is attached at any time.
            itemPanes[i] = new ScrollPane(allItemGroup[i]);
            itemPanes[i].setSize(306, 295);
            itemPanes[i].setScrollingDisabled(true, false);
            itemPanes[i].setPosition(90, 110);
        }

        // initPanes runs inside this constructor, after the lists and groups exist. An override
        // therefore runs before the subclass constructor body and cannot use fields that body
        // assigns.
        initPanes();
        addActor(itemPanes[0]);

        moviesGroup = new Group();
        moviesGroup.setSize(100, 87);
        moviePane = new ScrollPane(moviesGroup);
        moviePane.setBounds(105, 0, 675, 90);
        moviePane.setScrollingDisabled(false, true);
        addActor(moviePane);

        // Highlights icon 0 to match currentTypeIndex, which starts at 0.
        assets.setAtlasDrawableAndSize(typeIcons[0], typeSelectPic[0]);

        // The Add button is built here but is attached only by initShow or removeMovie when the
        // strip is empty.
        add = new Add();

        imUpIcon = assets.showImage("btn_Script_2", 512, 120);
        lbUpAtr = assets.showSpecialLabel("1", imUpIcon.getX() + 40, 115, 0.5f);
    }

    protected abstract void initPanes();

    /**
     * The label rises 100 px over one second and then removes itself, so repeated calls stack
     * independent labels.
     */
    public void showUnlockText(String text) {
        Label lbUnlock = assets.showLabel(text, 0, 0, 0.9f);
        lbUnlock.setColor(Color.BLACK);
        lbUnlock.setPosition(350, 240);
        addActor(lbUnlock);
        lbUnlock.clearActions();
        lbUnlock.addAction(Actions.sequence(
                Actions.moveBy(0, 100, 1),
                Actions.removeActor()));
    }

    /**
     * This is an empty hook for subclasses. Add calls it with null when the panel was not
     * attached.
     */
    public void showDialog(Movie movie) {
    }

    /**
     * Each category icon gets its own listener carrying its index, which it passes to changeType.
     */
    protected class TypeListener extends SoundClickListener {
        int index;

        public TypeListener(int button) {
            index = button;
        }

        public void clicked(InputEvent event, float x, float y) {
            changeType(index);
        }
    }

    /**
     * With no movies, the Add button replaces the script icon. Otherwise the first movie in
     * insertion order is selected both visually and as selectMovieGroup.
     */
    public void initShow() {
        if (movieGroupMap.isEmpty()) {
            addActor(add);
            imIconScript.remove();
        } else {
            add.remove();
            addActor(imIconScript);
            MovieGroup mo = movieGroupMap.values().iterator().next();
            if (mo != null) {
                mo.select();
                setCurrentSelectMovie(mo);
            }
        }
    }

    public void refresh() {
        lbBuck.setText("" + assets.getBuck());
        lbGem.setText("" + assets.getGem());
    }

    public void refreshUnlockLevel() {
        for (ArrayList<ItemGroup> list : allItemsList) {
            for (ItemGroup ig : list) {
                ig.refreshButtons();
            }
        }
    }

    /**
     * Tapping the current category does nothing. Otherwise the old icon goes back to its normal
     * picture, the panes are swapped, and the stored flag keeps the NEW marker hidden on later
     * opens. Removing a marker that is already detached has no effect.
     */
    protected void changeType(int index) {
        if (index != currentTypeIndex) {
            assets.setAtlasDrawableAndSize(typeIcons[currentTypeIndex], typePicNames[currentTypeIndex]);
            assets.setAtlasDrawableAndSize(typeIcons[index], typeSelectPic[index]);
            itemPanes[currentTypeIndex].remove();
            addActor(itemPanes[index]);
            currentTypeIndex = index;
            assets.storePref("ItemType" + getType() + "Clicked" + index, true);
            redDots[index].remove();
        }
    }

    abstract void clickItem(ItemGroup item, boolean selected);

    /**
     * Adds the movie to the map and the strip, re-lays out the strip, and records it in
     * StudioModel for the matching subclass.
     */
    public MovieGroup addMovie(Movie movie) {
        MovieGroup sg = new MovieGroup(movie, this);
        movieGroupMap.put(movie, sg);
        moviesGroup.addActor(sg);
        updateMoviePane();

        if (this instanceof ActorsPop) {
            studioModel.addMakeUpMovie(movie);
        }
        if (this instanceof EditPop) {
            studioModel.addEidtMovie(movie);
        }

        // On the first movie the Add button gives way to the script icon, which is the reverse of
        // the empty case in removeMovie.
        if (add.hasParent()) {
            add.remove();
            addActor(imIconScript);
        }

        return sg;
    }

    /**
     * A movie that is not in the map is ignored, so StudioModel is touched only for movies this
     * panel added.
     */
    public void removeMovie(Movie movie) {
        MovieGroup mg = movieGroupMap.get(movie);
        if (mg != null) {
            mg.remove();
            movieGroupMap.remove(movie);
            updateMoviePane();

            if (this instanceof ActorsPop) {
                studioModel.removeMakeUpMovie(movie);
            }
            if (this instanceof EditPop) {
                studioModel.removeEditMovie(movie);
            }

            // Removing the last movie brings back the Add button so the strip is never left blank.
            if (movieGroupMap.isEmpty()) {
                addActor(add);
                imIconScript.remove();
            }
        }
    }

    /**
     * Places the groups left to right with a 5 px gap, so the third movie starts at 2*(W+5). The
     * group width is then set to the total so the ScrollPane knows how far to scroll, and layout()
     * applies the new size.
     */
    private void updateMoviePane() {
        int count = 0;
        for (MovieGroup mg : movieGroupMap.values()) {
            mg.setX((MovieGroup.W + 5) * count);
            count++;
        }
        moviesGroup.setWidth((MovieGroup.W + 5) * count);

        moviePane.layout();
    }

    public void setCurrentSelectMovie(MovieGroup newMovieGroup) {
        selectMovieGroup = newMovieGroup;
    }

    public MovieGroup getCurrentSelectMovie() {
        return selectMovieGroup;
    }

    /**
     * Delegates to Group.remove, whose result reports whether the panel had a parent.
     */
    public boolean remove(boolean forceRemove) {
        return remove();
    }

    abstract int getType();

    /**
     * This is the button shown when the strip is empty. A tap closes the panel and moves the work
     * stage camera to the Script bench in DIY mode, or otherwise to the Actors bench.
     */
    class Add extends Group {
        Add() {
            Image bg = assets.showNinePatch("btn_hire_new", 0, 0, 555, 57);
            setSize(bg.getWidth(), bg.getHeight());
            setOrigin(getWidth() / 2, getHeight() / 2);
            bg.addListener(new SoundClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    // remove() returns true only when the panel was attached, so the camera moves
                    // only after an actual close.
                    if (ItemsAndMovieParent.this.remove()) {
                        OutdoorScreen.getInstance().getWorkStage().moveCameraToBench(
                                getType() == TYPE_DIY ? BenchModel.BenchName.Script : BenchModel.BenchName.Actors);
                    } else {
                        showDialog(null);
                    }
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The group shrinks around its centre origin, set above, while pressed and
                    // returns to full size on release to give press feedback.
                    setScale(0.95f);
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    setScale(1f);
                    super.touchUp(event, x, y, pointer, button);
                }
            });

            Image imIcon = assets.showImage(getType() == TYPE_DIY ? "img_xiejuben" : "img_juben", 145, 5);
            imIcon.setOrigin(imIcon.getWidth()/2, imIcon.getHeight()/2);
            imIcon.setScale(0.9f);

            Label label = assets.showLabel(getType() == TYPE_DIY ? "WRITE NEW SCRIPT" : "SHOOT NEW MOVIE", 208, 10, 0.6f);
            label.setColor(Color.BLACK);

            // The icon ignores touches so taps on it reach the background image that holds the
            // listener.
            imIcon.setTouchable(Touchable.disabled);

            addActor(bg);
            addActor(label);
            addActor(imIcon);
            setPosition(123, 5);

        }
    }

}
