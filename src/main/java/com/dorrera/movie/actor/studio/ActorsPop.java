/*
 * Runs the studio's wardrobe panel for actors. It lists the workers at the Actors bench and shows
 * one at a time behind left and right arrows. The player can try on or buy clothing items from
 * tabbed panes, and can add the shown actor to, or take them off, the selected movie.
 * makeupWorkers is the shared state: initShow syncs it with the bench, and updateSelectActor reads
 * it at selectCharIndex to redraw the figure, the selected items and up to four attribute badges.
 * clickItem and the select button change state and then call updateSelectActor. Items worn without
 * buying stay as temporary items on each Char; remove refuses to close while any are pending, and
 * the inner Dialog then totals them and either buys or discards them all.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.GreyImage;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.event.EventManager;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.config.DIY;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SoundClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Panel for the DIY type (getType). movieGroupMap lets an actor's assignment be found from
 * Char.getMovieId without scanning the movie list.
 */
public class ActorsPop extends ItemsAndMovieParent {
    private final Image imFoGuang;
    private final Image imRight;
    private final Image imLeft;
    private final Image imInMovie;
    private final Label lbAssigned;
    private final Label lbActorInMovie;
    private final Label lbActorName;
    /**
     * 'O' matches neither 'M' nor 'G', so the first redraw of a changed actor always filters the
     * item panes by sex.
     */
    private char lastSex = 'O';
    /**
     * Position of the shown actor in makeupWorkers' insertion order; updateSelectActor resets it
     * to 0 when it falls outside the map.
     */
    private int selectCharIndex;
    private Char currentChar;
    private People currentPeople;
    /**
     * Compared by reference in updateSelectActor; a fresh Char equals no worker, so the next
     * redraw takes the full rebuild branch.
     */
    private Char lastChar = new Char();
    /**
     * Id of the last clicked item, so the floating gain effect plays once per distinct item and
     * not on repeated clicks of the same one.
     */
    private String lastId = "";
    private Image imSelect;
    private Label lbActorSum;
    private GreyImage[] actorAtrIcons;
    private Label[] actorAtrLabel;
    /**
     * LinkedHashMap keeps insertion order, so the index used by the arrows picks the same actor
     * across redraws.
     */
    private LinkedHashMap<Char, People> makeupWorkers;
    private Group gpDebug;
    private Array<Animation> anims;
    /**
     * Index into anims for the debug buttons; it wraps in both directions.
     */
    private int animIndex;

    private HashMap<Integer, MovieGroup> movieGroupMap;
    /**
     * Created on first use by showDialog and reused afterwards; remove and back both check whether
     * it is attached.
     */
    private Dialog dialog;

    /**
     * Builds every widget once; initShow and updateSelectActor later attach or detach them rather
     * than recreating them.
     */
    public ActorsPop(StudioGroup studioGroup) {
        // Five tab button names and the matching selected backgrounds; initPanes assigns each item
        // id to one of these tabs by index.
        super(studioGroup, new String[]{"btn_face", "btn_hair", "btn_shangyi", "btn_kuzi", "btn_shoes"},
                new String[]{"bg_cloth_xuanzhong_face", "bg_cloth_xuanzhong_hair", "bg_cloth_xuanzhong_shangyi", "bg_cloth_xuanzhong_kuzi", "bg_cloth_xuanzhong_shoes"});
        assets.setAtlasDrawableAndSize(imBand, "bg_actor");
        assets.setAtlasDrawableAndSize(imIconScript, "img_juben");
        makeupWorkers = new LinkedHashMap<>();
        movieGroupMap = new HashMap<>();
        imFoGuang = assets.showImage("bg_cloth_guang", 480 + 1, 108, 248, 330);
        lbActorSum = assets.showLabel("1/10", 542, 408, 0.4f);
        lbActorSum.setColor(new Color(710115327));
        lbActorName = assets.showLabel("Peter", 580, 408, 0.4f);
        lbActorName.setColor(new Color(710115327));
        // Starts on tab 0, the pane that initPanes fills with items of type F, M, E and N.
        currentTypeIndex = 0;
        final Image imAtrBg = assets.showNinePatch("bg_cloth_shuxing", 408, 89, 339, 38);
        imAtrBg.addListener(new ClickListener());
        addActor(imAtrBg);

        imSelect = assets.showImage("btn_select", 634, 79);
        TeachGroup.getInstance().registerActor("BtnDIYSelect", imSelect);
        addActor(imSelect);
        // Toggles the shown actor in or out of the selected movie. Adding is refused silently when
        // the movie's actor list is full.
        imSelect.addListener(new SoundClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Needs a selected movie, at least one actor and a current actor; otherwise the
                // click does nothing.
                if (selectMovieGroup != null && makeupWorkers.size() > 0 && currentChar != null) {
                    if (selectMovieGroup.hasChar(currentChar)) {
                        selectMovieGroup.removeChar(currentChar);
                    } else {
                        if (selectMovieGroup.isActorFull()) {
                            return;
                        }
                        selectMovieGroup.addChar(currentChar);
                        // The tutorial is signalled only when an actor is added, not when one is
                        // removed.
                        TeachGroup.getInstance().signal("BtnDIYSelect");
                    }
                    // Redraws so the button switches between its select and deselect images and
                    // the assignment marker updates.
                    updateSelectActor();
                }
            }
        });
        imRight = assets.showImage("jiantou", 705, 245);
        // The left arrow is the right arrow's region flipped horizontally; a copy is flipped so
        // the shared atlas region stays unchanged.
        TextureRegion tr = new TextureRegion(assets.findRegion("jiantou"));
        tr.flip(true, false);
        imLeft = new Image(tr);
        imLeft.setPosition(473, 245);
        addActor(imLeft);
        addActor(imRight);
        imLeft.addListener(new SoundClickListener("fx_switch") {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!makeupWorkers.isEmpty()) {
                    // Adding size before the modulo keeps the index non-negative. Example with
                    // three actors: from 0, (0 - 1 + 3) % 3 = 2, so it wraps to the last actor.
                    selectCharIndex = (selectCharIndex - 1 + makeupWorkers.size()) % makeupWorkers.size();
                    updateSelectActor();
                }
            }
        });
        imInMovie = assets.showImage("img_jubenxuanzhong", 670, 145);
        lbAssigned = assets.showLabel("Assigned", imInMovie.getX(), imInMovie.getY() + 15, 0.5f);
        lbAssigned.setColor(Color.BLACK);
        lbActorInMovie = assets.showLightLabel("#1", 700, 137, 0.6f);
        imRight.addListener(new SoundClickListener("fx_switch") {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!makeupWorkers.isEmpty()) {
                    // Wraps forward. With three actors: from 2, (2 + 1) % 3 = 0.
                    selectCharIndex = (selectCharIndex + 1) % makeupWorkers.size();
                    updateSelectActor();
                }
            }
        });

        // Four badge slots, laid out 50 px apart on the attribute strip. updateSelectActor fills
        // them with the first four non-zero attributes.
        actorAtrIcons = new GreyImage[4];
        actorAtrLabel = new Label[4];
        for (int i = 0; i < actorAtrIcons.length; i++) {
            actorAtrIcons[i] = assets.showGreyImage("btn_Script_" + (i + 1), imAtrBg.getX() + 20 + i * 50, imAtrBg.getY() + 8);
            actorAtrLabel[i] = assets.showLabel("99", actorAtrIcons[i].getX() + 27, actorAtrIcons[i].getY() - 8, 0.5f);
            addActor(actorAtrIcons[i]);
            addActor(actorAtrLabel[i]);
            // The icons are display only, so they don't take touches meant for the strip beneath
            // them.
            actorAtrIcons[i].setTouchable(Touchable.disabled);
        }
        // Replaces the inherited close behaviour. If remove refuses, the unpaid-items dialog opens
        // with no movie, so buying from there won't start a shoot.
        imClose.clearListeners();
        imClose.addListener(new SoundClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!remove()) {
                    showDialog(null);
                }
            }
        });
    }

    /**
     * Debug helper that cycles the shown People through all its animations and prints the current
     * animation name. initShow builds it once, when EventManager.debug is on.
     */
    private void initDebug() {
        gpDebug = new Group();
        Image left = assets.showImage("baikuai", 688, 382);
        Image right = assets.showImage("baikuai", 730, 382);
        final Label lbName = assets.showLabel("Yoyo", 665, 385, 0.5f);
        lbName.setColor(Color.BLACK);
        gpDebug.addActor(left);
        gpDebug.addActor(right);
        gpDebug.addActor(lbName);
        People p = makeupWorkers.get(currentChar);
        // The animation list is taken once from the People shown at build time and reused for
        // later actors.
        anims = p.getAllAnimation();
        left.addListener(new SoundClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                People p = makeupWorkers.get(currentChar);
                // This button steps forward through the list, wrapping to 0 after the last
                // animation.
                animIndex = (animIndex + 1) % anims.size;
                p.setAnimation(anims.get(animIndex).getName());
                lbName.setText(anims.get(animIndex).getName());
            }
        });
        right.addListener(new SoundClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                People p = makeupWorkers.get(currentChar);
                // Steps backward; adding anims.size keeps the value non-negative before the
                // modulo.
                animIndex = (animIndex + anims.size - 1) % anims.size;
                p.setAnimation(anims.get(animIndex).getName());
                lbName.setText(anims.get(animIndex).getName());
            }
        });
    }

    /**
     * Sorts every DIY item from GameConfig into a tab pane by the letter at index 2 of its id.
     * Each id must therefore have at least three characters.
     */
    @Override
    protected void initPanes() {
        for (String id : GameConfig.diy.keySet()) {
            String[] tmpArray = id.split("_");
            // Ids whose second underscore part is longer than one character are skipped. "M_F_2"
            // is kept, with part "F"; an id shaped like "M_FX_1" is not.
            if (tmpArray.length > 1 && tmpArray[1].length() > 1) {
                continue;
            }
            int index;
            // For "M_F_2" this is 'F', which maps to tab 0. K and T share tab 3, and F, M, E and N
            // share tab 0.
            int tmp = id.toCharArray()[2];
            switch (tmp) {
                case 'K':
                case 'T':
                    index = 3;
                    break;
                case 'S':
                    index = 4;
                    break;
                case 'H':
                    index = 1;
                    break;
                case 'Q':
                    index = 5;
                    break;
                case 'F':
                case 'M':
                case 'E':
                case 'N':
                    index = 0;
                    break;
                case 'J':
                    index = 2;
                    break;
                default:
                    index = 6;
                    break;
            }
            // Ids whose tab index is not below typePicNames.length get no ItemGroup, so the ones
            // mapped to 5 or 6 appear only if that many tabs exist.
            if (index < typePicNames.length) {
                ItemGroup ig = new ItemGroup(id, this);
                allItemGroup[index].addActor(ig);
                allItemsList.get(index).add(ig);
                mapItems.put(id, ig);
            }
        }
        // Only tab 0's list is sorted; the other tabs keep the key order of GameConfig.diy.
        Collections.sort(allItemsList.get(0));
    }

    /**
     * Marks a new movie as waiting for actors and indexes its group by movie id. It also exposes
     * its buttons to the tutorial.
     */
    @Override
    public MovieGroup addMovie(Movie movie) {
        MovieGroup mg = super.addMovie(movie);
        movie.setState(Movie.WAIT_CHOOSE_ACTOR);
        movieGroupMap.put(movie.getId(), mg);
        TeachGroup.getInstance().registerActor("BtnDIYScript1", mg.getWeiXuanzhong(), false);
        TeachGroup.getInstance().registerActor("BtnDIYShoot", mg.getShoot(), false);
        return mg;
    }

    /**
     * Same indexing as addMovie but leaves the movie's state unchanged and registers no tutorial
     * targets.
     */
    public void addStoredMovie(Movie movie) {
        MovieGroup mg = super.addMovie(movie);
        movieGroupMap.put(movie.getId(), mg);
    }

    /**
     * Syncs makeupWorkers with the actors now at the bench, then either hides the actor widgets
     * (no actors) or refreshes items and redraws.
     */
    @Override
    public void initShow() {
        ArrayList<Char> actors = GdxGame.getInstance().getStudioModel().getAllWorkesAtBench(BenchModel.BenchName.Actors);
        for (Char c : actors) {
            if (!makeupWorkers.containsKey(c)) {
                // New actors get a static, untouchable figure at the display spot, with listeners
                // cleared and acting turned off.
                People p = new People(c);
                p.setScale(0.85f);
                p.setPosition(590, 150);
                p.setTowards(ConstValue.Towards.DOWN_RIGHT);
                p.clearListeners();
                p.setDontAct(true);
                p.setTouchable(Touchable.disabled);
                makeupWorkers.put(c, p);
            } else {
                // Known actors keep their People; setChar hands the figure the bench's Char.
                makeupWorkers.get(c).setChar(c);
            }
        }
        // Stale entries are collected first and removed afterwards. Removing from the map while
        // iterating its keySet would throw ConcurrentModificationException.
        HashSet<Char> tmp = new HashSet<>();
        for (Char c : makeupWorkers.keySet()) {
            if (!actors.contains(c)) {
                tmp.add(c);
            }
        }
        for (Char c : tmp) {
            makeupWorkers.get(c).remove();
            makeupWorkers.remove(c);
        }
        // With no actors, every actor-specific widget is detached; updateSelectActor re-attaches
        // them once imFoGuang has no parent.
        if (makeupWorkers.isEmpty()) {
            for (int i = 0; i < actorAtrLabel.length; i++) {
                actorAtrLabel[i].remove();
                actorAtrIcons[i].remove();
            }
            if (currentPeople != null) {
                currentPeople.remove();
            }
            imFoGuang.remove();
            imSelect.remove();
            lbActorInMovie.remove();
            lbActorSum.remove();
            lbActorName.remove();
            lbAssigned.remove();
        } else {
            for (ArrayList<ItemGroup> list : allItemsList) {
                for (ItemGroup itemGroup : list) {
                    itemGroup.debug(EventManager.debug);
                }
            }
            if (EventManager.debug) {
                if (gpDebug == null) {
                    initDebug();
                }
                addActor(gpDebug);
            } else {
                if (gpDebug != null) {
                    gpDebug.remove();
                }
            }
            // Buttons are refreshed before super.initShow, and updateSelectActor runs last so it
            // sees the refreshed panes and the current movie selection.
            updateAllItem();
            super.initShow();
            updateSelectActor();
        }
    }

    /**
     * Redraws everything tied to the shown actor: the figure, the counter, the item panes and
     * selection, the attribute badges and the select or assigned state. It does nothing further
     * when there are no actors.
     */
    public void updateSelectActor() {
        if (selectCharIndex >= makeupWorkers.size() || selectCharIndex < 0) {
            selectCharIndex = 0;
        }
        // The keySet array follows insertion order, so selectCharIndex picks the same actor that
        // the counter reports.
        Object[] tmp = makeupWorkers.keySet().toArray();
        if (tmp.length != 0) {
            currentChar = (Char) tmp[selectCharIndex];
            // imFoGuang is used as a flag; if it was detached by initShow's empty case, all the
            // actor widgets are attached again.
            if (!imFoGuang.hasParent()) {
                addActor(imFoGuang);
                addActor(imSelect);
                imSelect.toFront();
                addActor(lbActorSum);
                addActor(lbActorName);
                for (int i = 0; i < actorAtrLabel.length; i++) {
                    addActor(actorAtrLabel[i]);
                    actorAtrLabel[i].toFront();
                    addActor(actorAtrIcons[i]);
                    actorAtrIcons[i].toFront();
                }
            }
            // Only one People is attached at a time; the previous figure is detached before the
            // new one is added.
            if (currentPeople != null) {
                currentPeople.remove();
            }
            currentPeople = makeupWorkers.get(currentChar);
            addActor(currentPeople);
            // Counter is 1-based. Index 1 of 3 actors shows "2/3".
            lbActorSum.setText(selectCharIndex + 1 + "/" + makeupWorkers.size());
            lbActorName.setText(currentChar.getName());
            // Full rebuild only when the actor changed. Otherwise, for example after a try-on from
            // clickItem, only the badges are redrawn from getFakeAtr.
            if (lastChar != currentChar) {
                lastChar = currentChar;
                // Eight ids the actor now wears; the pane entries with these ids are marked
                // selected below.
                HashSet<String> idSet = new HashSet<>();
                idSet.add(currentChar.getFaceEyes());
                idSet.add(currentChar.getFaceFace());
                idSet.add(currentChar.getFaceMouth());
                idSet.add(currentChar.getNose());
                idSet.add(currentChar.getJacket());
                idSet.add(currentChar.getTrousers());
                idSet.add(currentChar.getShoes());
                idSet.add(currentChar.getHair());
                // Any sex value other than "Male" uses 'G', so only item ids starting with 'M' or
                // 'G' can show.
                char sex = 'G';
                if (currentChar.getSex().equals("Male")) {
                    sex = 'M';
                }
                // Items are re-parented only when the sex differs from the last one shown. Items
                // of the other sex are detached but stay in allItemsList.
                if (lastSex != sex) {
                    lastSex = sex;
                    for (int i = 0; i < typePicNames.length; i++) {
                        for (ItemGroup ig : allItemsList.get(i)) {
                            if (ig.getId().startsWith("" + sex)) {
                                allItemGroup[i].addActor(ig);
                                ig.toFront();
                            } else {
                                ig.remove();
                            }
                        }
                    }
                }
                // Lays out each pane in rows of three, top row first. With 7 items: f = 7 / 3 + 1
                // = 3 rows; item 0 sits at y = (3 - 0 - 1) * 104 = 208 and item 6 at y = 0.
                for (int i = 0; i < typePicNames.length; i++) {
                    int f = allItemGroup[i].getChildren().size;
                    f = f / 3 + (f % 3 == 0 ? 0 : 1);
                    int j;
                    for (j = 0; j < allItemGroup[i].getChildren().size; j++) {
                        ItemGroup ig = (ItemGroup) allItemGroup[i].getChildren().get(j);
                        if (idSet.contains(ig.getId())) {
                            char key = ig.getId().charAt(2);
                            // mapLastItemOfCurrentType holds one selected item per type letter, so
                            // selecting a new one first unselects the previous one of that letter.
                            if (mapLastItemOfCurrentType.get(key) != null) {
                                mapLastItemOfCurrentType.get(key).unSelect();
                            }
                            ig.select();
                            mapLastItemOfCurrentType.put(key, ig);
                        } else {
                            ig.unSelect();
                        }
                        ig.setPosition(j % 3 * 103 + 3, (f - j / 3 - 1) * 104);
                    }
                    // Pane height is rows * 104 - 2. For 7 items, 3 * 104 - 2 = 310.
                    allItemGroup[i].setHeight((j % 3 == 0 ? j / 3 : j / 3 + 1) * 104 - 2);
                }
                imLeft.toFront();
                imRight.toFront();
                // Both sexes register under the key "M_F_2". The target is the F_2 item's
                // background unless it is already worn, in which case the F_1 item's background is
                // used.
                if (sex == 'M') {
                    if (!mapItems.get("M_F_2").isSelected()) {
                        TeachGroup.getInstance().registerActor("M_F_2", mapItems.get("M_F_2").getBg());
                    } else {
                        TeachGroup.getInstance().registerActor("M_F_2", mapItems.get("M_F_1").getBg());
                    }
                } else {
                    if (!mapItems.get("G_F_2").isSelected()) {
                        TeachGroup.getInstance().registerActor("M_F_2", mapItems.get("G_F_2").getBg());
                    } else {
                        TeachGroup.getInstance().registerActor("M_F_2", mapItems.get("G_F_1").getBg());
                    }
                }
                // Walks attribute types 1 to 6 and fills the four badge slots in ascending type
                // order with the non-zero ones; any further non-zero types are not shown.
                int index = 0;
                for (int i = 1; i < 7; i++) {
                    int atr = currentChar.getAtr(i);
                    if (atr != 0) {
                        assets.setAtlasDrawableAndSize(actorAtrIcons[index], "btn_Script_" + i);
                        actorAtrLabel[index].setText("" + atr);
                        if (selectMovieGroup != null) {
                            // Badges matching neither of the selected movie's two script types are
                            // greyed. Colours are changed only when a movie is selected.
                            if (i != selectMovieGroup.getMovie().getScriptType1() && i != selectMovieGroup.getMovie().getScriptType2()) {
                                actorAtrLabel[index].setColor(Color.DARK_GRAY);
                                actorAtrIcons[index].setGrey(true);
                            } else {
                                actorAtrLabel[index].setColor(Color.WHITE);
                                actorAtrIcons[index].setGrey(false);
                            }
                        }
                        index++;
                        if (index == 4) {
                            break;
                        }
                    }
                }
            } else {
                // Same badge fill as above, but from getFakeAtr.
                int index = 0;
                for (int i = 1; i < 7; i++) {
                    int atr = currentChar.getFakeAtr(i);
                    if (atr != 0) {
                        assets.setAtlasDrawableAndSize(actorAtrIcons[index], "btn_Script_" + i);
                        actorAtrLabel[index].setText("" + atr);
                        if (selectMovieGroup != null) {
                            if (i != selectMovieGroup.getMovie().getScriptType1() && i != selectMovieGroup.getMovie().getScriptType2()) {
                                actorAtrLabel[index].setColor(Color.DARK_GRAY);
                                actorAtrIcons[index].setGrey(true);
                            } else {
                                actorAtrLabel[index].setColor(Color.WHITE);
                                actorAtrIcons[index].setGrey(false);
                            }
                        }
                        index++;
                        if (index == 4) {
                            break;
                        }
                    }
                }
            }
            // The actor is in a movie known to this panel; "#" plus that movie's id is shown.
            if (getMovieOfChar() != null) {
                addActor(imInMovie);
                imInMovie.toFront();
                addActor(lbActorInMovie);
                lbActorInMovie.toFront();
                addActor(lbAssigned);
                lbAssigned.toFront();
                lbActorInMovie.setText("#" + getMovieOfChar().getMovie().getId());
                // If the selected movie doesn't hold this actor, the actor belongs to another
                // movie and the select button is hidden. Otherwise it becomes a deselect button.
                if (selectMovieGroup != null && !selectMovieGroup.hasChar(currentChar)) {
                    imSelect.remove();
                } else {
                    if (!imSelect.hasParent()) {
                        addActor(imSelect);
                    }
                    assets.setAtlasDrawable(imSelect, "btn_deselect");
                }
            } else {
                imInMovie.remove();
                lbActorInMovie.remove();
                lbAssigned.remove();
                // Unassigned actors always get the select button, re-attached if an earlier redraw
                // hid it.
                if (!imSelect.hasParent()) {
                    addActor(imSelect);
                }
                assets.setAtlasDrawable(imSelect, "btn_select");
            }
        }
    }

    /**
     * Returns null when the actor's movie id has no group here.
     */
    private MovieGroup getMovieOfChar() {
        return movieGroupMap.get(currentChar.getMovieId());
    }

    /**
     * Applies a clicked item to the shown actor. Owned items become a permanent enhancement;
     * unowned ones are only a temporary try-on that the Dialog later charges for. Needs both a
     * shown actor and a selected movie.
     */
    @Override
    public void clickItem(ItemGroup itemGroup, boolean buyed) {
        if (currentPeople == null || selectMovieGroup == null) {
            return;
        }
        final String id = itemGroup.getId();
        currentPeople.changeSkin(id, buyed);

        if (buyed) {
            currentChar.addDiyEnhance(id);
            studio.refreshPeople(currentChar);
            Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumPersonChangeDIY, 1);
        } else {
            currentChar.addTempDiy(id);
        }

        // Letter at index 2 is the item type, as in initPanes; it keys the one-selected-per-type
        // map.
        char key = id.charAt(2);
        if (mapLastItemOfCurrentType.get(key) != null) {
            mapLastItemOfCurrentType.get(key).unSelect();
        }
        ItemGroup value = mapItems.get(id);
        value.select();
        mapLastItemOfCurrentType.put(key, value);
        // The actor hasn't changed, so this redraw only refreshes the badges from getFakeAtr.
        updateSelectActor();
        int type = GameConfig.getDiyAtrType(id);
        int atr = GameConfig.getDiyAtr(id, type);
        // The floating "+atr" effect plays only for a new item and only when the selected movie
        // uses that attribute type.
        if (!lastId.equals(id)) {
            lastId = id;
            if (selectMovieGroup.getMovie().hasAtr(type)) {
                int count = 0;
                // Counts non-zero attributes of lower type, which is the badge slot this type
                // occupies. Example: attributes 1 and 3 non-zero and type 4 gives count 2, so the
                // effect rises above slot 2.
                for (int i = 1; i < type; i++) {
                    if (currentChar.getAtr(i) != 0) {
                        count++;
                    }
                }
                // Four slots exist, so a type past the fourth non-zero one has no badge to float
                // from.
                if (count < 4) {
                    // Clearing first restarts the effect if it is still running from an earlier
                    // click.
                    imUpIcon.clearActions();
                    lbUpAtr.clearActions();
                    assets.setAtlasDrawableAndSize(imUpIcon, "btn_Script_" + type);
                    imUpIcon.setPosition(actorAtrIcons[count].getX(), 120);
                    lbUpAtr.setText("+" + atr);
                    lbUpAtr.setPosition(imUpIcon.getX() + 37, 110);
                    addActor(imUpIcon);
                    addActor(lbUpAtr);
                    // Appears at once, rises 100 px over one second, fades over 0.3 s, then
                    // detaches itself; the label runs the same sequence.
                    imUpIcon.addAction(Actions.addAction(Actions.sequence(Actions.fadeIn(0), Actions.moveBy(0, 100, 1), Actions.fadeOut(0.3f), Actions.removeActor())));
                    lbUpAtr.addAction(Actions.addAction(Actions.sequence(Actions.fadeIn(0), Actions.moveBy(0, 100, 1), Actions.fadeOut(0.3f), Actions.removeActor())));
                }
            }
        }
        // Kept above the actor figure and badges that the redraw may have re-added on top.
        if (imUpIcon.hasParent()) {
            imUpIcon.toFront();
            lbUpAtr.toFront();
        }
        // A non-zero movie id whose group is known here gets its attribute display recalculated
        // for the new item.
        if (currentChar.getMovieId() != 0) {
            if (getMovieOfChar() != null) {
                getMovieOfChar().updateAtr();
            }
        }
        // Any of the four F_1 or F_2 items completes the tutorial step registered in
        // updateSelectActor.
        if (id.equals("M_F_2") || id.equals("M_F_1") || id.equals("G_F_1") || id.equals("G_F_2")) {
            TeachGroup.getInstance().signal("M_F_2");
        }
    }

    /**
     * Refuses to close while attached if any actor has unpaid try-ons, unless the Dialog is
     * showing; the close button then opens the Dialog. The tutorial can also block closing.
     */
    @Override
    public boolean remove() {
        if (hasParent()) {
            if (dialog == null || (dialog != null && !dialog.hasParent())) {
                for (Char worker : makeupWorkers.keySet()) {
                    if (worker.hashTempDiy()) {
                        return false;
                    }
                }
            }
            if (!TeachGroup.getInstance().allowRemove(this)) {
                return false;
            }
        }
        return super.remove();
    }

    /**
     * Same unpaid-items check without the tutorial gate; when allowed it delegates to the parent's
     * no-argument remove.
     */
    @Override
    public boolean remove(boolean forceRemove) {
        if (hasParent()) {
            if (dialog == null || (dialog != null && !dialog.hasParent())) {
                for (Char worker : makeupWorkers.keySet()) {
                    if (worker.hashTempDiy()) {
                        return false;
                    }
                }
            }
        }
        return super.remove();
    }

    /**
     * When the tutorial forbids the actor under the touch, the hit is redirected to the panel
     * background, so that touch reaches no other control.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor hit = super.hit(x, y, touchable);
        if (!TeachGroup.getInstance().allowClick(hit)) {
            hit = imBg;
        }
        return hit;
    }

    /**
     * Attaches the Dialog on top of the panel and fills it from the current temporary items. movie
     * is the film to shoot after paying, or null.
     */
    @Override
    public void showDialog(Movie movie) {
        if (dialog == null) {
            dialog = new Dialog();
        }
        this.addActor(dialog);
        dialog.initShow(movie);
    }

    @Override
    public void setCurrentSelectMovie(MovieGroup newMovieGroup) {
        // Redraw so badge greying and the select or assigned state follow the newly selected
        // movie.
        super.setCurrentSelectMovie(newMovieGroup);
        updateSelectActor();
    }

    @Override
    public int getType() {
        return TYPE_DIY;
    }

    /**
     * Returns true when an open Dialog was closed, telling the caller the back action was
     * consumed.
     */
    public boolean back() {
        boolean ret = false;
        if (dialog != null && dialog.hasParent()) {
            dialog.remove();
            ret = true;
        }
        return ret;
    }

    /**
     * When an actor leaves, they are taken out of their movie's group, if that movie is indexed
     * here, and the panel redraws.
     */
    public void peopleLeave(People people) {
        MovieGroup mg = movieGroupMap.get(people.getChar().getMovieId());
        if (mg != null) {
            mg.removeChar(people.getChar());
            updateSelectActor();
        }
    }

    /**
     * Discards every actor's unpaid try-ons.
     */
    private void clearAllTemp() {
        for (Char c : makeupWorkers.keySet()) {
            c.clearTemp();
        }
    }

    /**
     * Buck and gem totals of the unpaid items, computed by Dialog.getTempPrice.
     */
    private class Money {
        int buck;
        int gem;

        public Money(int buck, int gem) {
            this.buck = buck;
            this.gem = gem;
        }
    }

    /**
     * Makes every actor's temporary items permanent: each id longer than two characters is added
     * to the studio model and to the actor, and the studio figure is refreshed.
     */
    private void buyAllTemp() {
        for (Char c : makeupWorkers.keySet()) {
            String[] tmp = c.getTmpDiys();
            for (int i = 0; i < tmp.length; i++) {
                if (tmp[i] != null && tmp[i].length() > 2) {
                    GdxGame.getInstance().getStudioModel().addDiyOrEdit(tmp[i]);
                    c.addDiyEnhance(tmp[i]);
                    studio.refreshPeople(c);
                }
            }
        }
    }

    /**
     * Refreshes the buttons of every pane item, including items detached by the sex filter.
     */
    private void updateAllItem() {
        for (ArrayList<ItemGroup> list : allItemsList) {
            for (ItemGroup ig : list) {
                ig.refreshButtons();
            }
        }
    }

    /**
     * Unpaid-items dialog: it lists every temporary item across all actors with the total price,
     * and either discards them all or pays and makes them permanent.
     */
    class Dialog extends Group {
        /**
         * A set, so an item tried on by several actors is listed and charged once.
         */
        private final HashSet<String> idSet = new HashSet<>();
        private final Label lbTitle;
        private final Group gpItems;
        private final ScrollPane pane;
        private final Label lbBuck;
        private final Label lbGem;
        private final Image imBuck;
        private final Image imGem;
        Money money;
        private Movie movie;

        public Dialog() {
            // Full background layer with a listener, added first so it lies behind the dialog
            // content.
            Image bg = assets.showBg();
            bg.addListener(new ClickListener());
            addActor(bg);
            Image imBg = assets.showNinePatch("bg_studiomarket_di", 166, 36, 468, 381);
            imBg.addListener(new ClickListener());
            addActor(imBg);

            Image imBand = assets.showImage("bg_unpaid_title");
            imBand.setPosition(imBg.getX(), imBg.getY() + imBg.getHeight() - imBand.getHeight());
            addActor(imBand);
            Image imClose = assets.showImage("btn_close");
            imClose.setPosition(imBg.getX() + imBg.getWidth() - imClose.getWidth(), imBg.getY() + imBg.getHeight() - imClose.getHeight());
            imClose.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Resolves to the Dialog's own remove, closing only the dialog.
                    remove();
                }
            });
            addActor(imClose);
            lbTitle = assets.showLabel("", 1, 400, 348, 0.5f);
            lbTitle.setColor(Color.BLACK);
            addActor(lbTitle);
            gpItems = new Group();
            pane = new ScrollPane(gpItems);
            pane.setBounds(234, 150, 336, 170);
            addActor(pane);
            Label lbTotal = assets.showLabel("Total Price:", 234, 120, 0.5f);
            lbBuck = assets.showLabel("9999", 394, lbTotal.getY(), 0.5f);
            lbGem = assets.showLabel("09999", 500, lbTotal.getY(), 0.5f);
            imBuck = assets.showImage("img_bucksxiao", 357, lbTotal.getY() + 10);
            imGem = assets.showImage("img_zhuanshi", 464, lbTotal.getY() + 7);
            imGem.setScale(0.7f);
            addActor(lbTotal);
            addActor(lbBuck);
            addActor(lbGem);
            addActor(imBuck);
            addActor(imGem);
            lbTotal.setColor(Color.BLACK);
            lbGem.setColor(Color.BLACK);
            lbBuck.setColor(Color.BLACK);

            final Image btnRemove = assets.showImage("btn_unpaid_remove", 208, 55);
            final Image btnBuy = assets.showImage("btn_unpaid_buy", 435, 55);
            addActor(btnBuy);
            addActor(btnRemove);
            btnRemove.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Discard path: close the dialog and clear all temporary items. A fresh
                    // lastChar forces updateSelectActor's full rebuild so pane selection returns
                    // to what actors actually wear.
                    remove();
                    clearAllTemp();
                    lastChar = new Char();
                    updateSelectActor();
                    if (movie != null) {
                    }
                }
            });
            btnBuy.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Both wallet checks must pass, bucks first; with && the gem check runs only
                    // after the buck check passes.
                    if (OutdoorScreen.getInstance().getUIstaSatge().checkWallet(false, money.buck, FlurryEnum.MoneyCostType.BuyDIY)
                            && OutdoorScreen.getInstance().getUIstaSatge().checkWallet(true, money.gem, FlurryEnum.MoneyCostType.BuyDIY)) {
                        remove();
                        // Calls the parent's remove directly, skipping ActorsPop.remove; its
                        // unpaid-items check would refuse because the temporary items are bought
                        // only below.
                        ActorsPop.super.remove();
                        if (money.buck != 0) {
                            OutdoorData.getInstance().costBuck(money.buck, FlurryEnum.MoneyCostType.BuyDIY);
                        }
                        if (money.gem != 0) {
                            OutdoorData.getInstance().costGem(money.gem, FlurryEnum.MoneyCostType.BuyDIY);
                        }
                        // Items are bought after payment and the panel is closed; then the shoot
                        // starts if the dialog was opened for a movie.
                        buyAllTemp();
                        updateAllItem();
                        if (movie != null) {
                            studio.shootMovie(movie);
                        }
                    }
                }
            });
        }

        /**
         * Sums prices by currency: "0_Bucks" items add to bucks and every other currency adds to
         * gems. Ids shorter than two characters are skipped, as in initShow.
         */
        private Money getTempPrice() {
            int buck = 0;
            int gem = 0;
            for (String id : idSet) {
                if (id.length() >= 2) {
                    DIY diy = GameConfig.getDiyFromId(id);
                    if (diy.getCurrency().equals("0_Bucks")) {
                        buck += diy.getNumCurrency();
                    } else {
                        gem += diy.getNumCurrency();
                    }
                }
            }
            return new Money(buck, gem);
        }

        /**
         * Rebuilds the dialog from scratch on each show: collects temporary ids, lays out their
         * icons, prices them and arranges the currency display.
         */
        public void initShow(Movie movie) {
            this.movie = movie;
            idSet.clear();
            gpItems.clear();
            for (Char c : makeupWorkers.keySet()) {
                String[] tmp = c.getTmpDiys();
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp[i] != null) {
                        idSet.add(tmp[i]);
                    }
                }
            }
            int count = 0;
            ArrayList<ItemGroup> list = new ArrayList<>();
            for (String id : idSet) {
                if (id.length() >= 2) {
                    ItemGroup ig = new ItemGroup(id, ActorsPop.this);
                    // Icons are display only here, unlike the pane items.
                    ig.setTouchable(Touchable.disabled);
                    count++;
                    gpItems.addActor(ig);
                    list.add(ig);
                }
            }
            Collections.sort(list);
            int sum = list.size();
            // Rows of three, rounded up; 4 items give f = 2 rows and a content height of 2 * 104 -
            // 8 = 200.
            int f = sum / 3 + (sum % 3 == 0 ? 0 : 1);
            gpItems.setSize(309, f * 104 - 8);
            // The pane starts further right for a short single row: x 350 for one item, 300 for
            // two, and 234 for three or more.
            if (count < 3) {
                if (count < 2) {
                    pane.setX(350);
                } else {
                    pane.setX(300);
                }
            } else {
                pane.setX(234);
            }
            // Up to three items fit one row, so the pane is placed higher; four or more use y 150.
            if (count < 4) {
                pane.setY(200);
            } else {
                pane.setY(150);
            }
            pane.layout();
            for (int index = 0; index < list.size(); index++) {
                // Same top-down row order as the actor panes, without the 3 px x offset.
                list.get(index).setPosition(index % 3 * 103, (f - index / 3 - 1) * 104);
            }
            money = getTempPrice();
            lbTitle.setText(count + " wearing items are unpaid");
            lbBuck.setText(money.buck + "");
            lbGem.setText(money.gem + "");
            // All four price widgets are attached again before the zero checks, since an earlier
            // show may have detached some.
            addActor(lbBuck);
            addActor(lbGem);
            addActor(imBuck);
            addActor(imGem);
            // A zero currency is hidden and the other is moved to x 400/425. If both totals are
            // zero, the buck branch wins and "0" gems is shown.
            if (money.buck == 0) {
                lbBuck.remove();
                imBuck.remove();
                lbGem.setX(425);
                imGem.setX(400);
            } else if (money.gem == 0) {
                lbGem.remove();
                imGem.remove();
                lbBuck.setX(425);
                imBuck.setX(400);
            } else {
                lbGem.setX(507);
                imGem.setX(460);
                lbBuck.setX(390);
                imBuck.setX(350);
            }
        }
    }
}
