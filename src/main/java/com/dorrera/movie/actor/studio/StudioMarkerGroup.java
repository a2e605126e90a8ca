/*
 * Floats status markers over the studio's work benches and keeps them in step with StudioModel.
 * Every frame, act() checks each bench and attaches or detaches actors: a job marker, a "vacant"
 * sign when nobody staffs the bench, a hiring or script-writing progress bar, a money icon for
 * offline market movies, and the finished scripts waiting to be collected. While a bench's event
 * marker is attached, that bench's job marker and progress bar are held back. As an EventAuxiliary
 * it takes incidents for five locations, maps each one to a bench, and applies the incident's
 * results to the StudioModel data.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.Avatar;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.ProgressBar;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.event.EventAuxiliary;
import com.dorrera.movie.event.EventManager;
import com.dorrera.movie.event.Incident;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.PeoplePose;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SoundClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class StudioMarkerGroup extends Group implements EventAuxiliary{
    private final StudioGroup studio;
    /**
     * One event marker per bench, built on first use and then reused. Other code treats the marker
     * being attached (hasParent) as the sign that an event is pending on that bench.
     */
    private HashMap<BenchModel, Image> eventBtnMap = new HashMap<BenchModel, Image>();
    private Assets assets;
    private StudioModel studioModel;
    /**
     * Job markers built lazily by initMarker. Having a key means the marker was created; being
     * attached means it is on screen.
     */
    private HashMap<BenchModel, Image> mapBenchMarker;
    /**
     * Vacancy signs, one cached image per bench, attached and detached by showWaitPeople and
     * removeWaitPeople.
     */
    private HashMap<BenchModel, Image> mapBenchWaitPeople;
    /**
     * Writing progress groups, one per bench that appears in the script queues. Each is created
     * the first time act() meets that bench.
     */
    private HashMap<BenchModel, ScriptWritingGP> mapWritingScript;
    /**
     * Finished scripts waiting for a tap, kept per bench in completion order. Only the first three
     * are laid out on screen.
     */
    private HashMap<BenchModel, LinkedList<MovieBlock>> scriptCounts;
    /**
     * The job and vacancy markers and the event markers sit in separate containers. The zoom code
     * in act() scales the containers' children, not the containers, so each marker grows about its
     * own origin and not about the container's.
     */
    private Group markerGroup;
    private Group eventGroup;
    private HiringProgress hireProgressGp;
    /**
     * Created once, the first time a market movie is found offline. After that it is only attached
     * or detached.
     */
    private Image imFloatingMoney;

    /**
     * Adds markerGroup before eventGroup, so event markers are drawn over bench markers. init()
     * runs last, so EventManager learns of this object only once all its maps exist.
     */
    public StudioMarkerGroup(StudioGroup studioGroup) {
        studio = studioGroup;
        assets = GdxGame.getInstance().getAssets();
        studioModel = GdxGame.getInstance().getStudioModel();
        mapBenchMarker = new HashMap<BenchModel, Image>();
        mapBenchWaitPeople = new HashMap<BenchModel, Image>();
        mapWritingScript = new HashMap<BenchModel, ScriptWritingGP>();
        scriptCounts = new HashMap<BenchModel, LinkedList<MovieBlock>>();
        markerGroup = new Group();
        eventGroup = new Group();
        hireProgressGp = new HiringProgress();
        addActor(markerGroup);
        addActor(eventGroup);
        init();
    }

    /**
     * Picks the marker art from the bench name. A bench name not listed here leaves image null,
     * and nothing is cached. A tap opens the bench popup, but only when the bench has a first
     * person to show in it.
     */
    public void initMarker(final BenchModel benchModel){
        Image image = null;
        switch (benchModel.benchName){
            case Actors:
                image = assets.showImage("btn_studio_actor");
                break;
            case Director:
                image = assets.showImage("btn_studio_hire");
                break;
            case Edit:
                image = assets.showImage("btn_studio_edit");
                break;
            case Market:
                image = assets.showImage("btn_studio_market");
                break;
            case Script:
                image = assets.showImage("btn_studio_director");
                break;
        }
        if(image!=null) {
            mapBenchMarker.put(benchModel, image);
            image.addAction(getFudongAction());
            setPositionFromBench(benchModel, image);
            image.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(benchModel.getFirstPeople()!=null) {
                        studio.popGroup.showBenchPop(benchModel.benchName, benchModel.getFirstPeople());
                    }
                }
            });
        }
    }
    /**
     * Queues one finished script for a bench, creating the bench's list on first use. The movie is
     * set to WAIT_TAP until the player collects it.
     */
    public void completeScript(final BenchModel benchModel, final Movie movie){
        if(scriptCounts.get(benchModel) == null){
            scriptCounts.put(benchModel, new LinkedList<MovieBlock>());
        }
        MovieBlock mb = new MovieBlock(benchModel, movie);
        scriptCounts.get(benchModel).add(mb);
        movie.setState(Movie.WAIT_TAP);
        update3Movies(benchModel);

    }
    /**
     * Lays out at most three blocks. The loop runs from the last shown index down to 0, so block
     * 0, the oldest, is brought to the front last and is drawn on top. For example, with 5 queued
     * blocks, n = 3: blocks 2, 1 and 0 get slot x offsets 140, 70 and 0, and blocks 3 and 4 stay
     * off screen until earlier blocks are collected.
     */
    private void update3Movies(final BenchModel benchModel){
        LinkedList<MovieBlock> movieBlocks = scriptCounts.get(benchModel);
        int n = Math.min(3, movieBlocks.size());
        for(int i = n-1; i >=0; i--) {
            movieBlocks.get(i).setOrder(i);
            addActor(movieBlocks.get(i));
            movieBlocks.get(i).toFront();
        }
    }

    /**
     * One collectable finished script. The group itself sits at the bench anchor, while its glow
     * background and script icon are moved inside it to the block's slot.
     */
    class MovieBlock extends Group{
        private int order = -1;
        BenchModel benchModel;
        Movie movie;
        private final MovieBlock mb;
        private final Image scBg;
        private final Image sc;

        MovieBlock(BenchModel bench, Movie newMovie){
            benchModel = bench;
            movie = newMovie;
            mb = this;
            String scriptId = movie.getScriptModel().getStringID();
            // The icon is chosen by the last character of the script's string id. For example, an
            // id ending in 3 loads "img_Script_3".
            String scriptNumber = scriptId.substring(scriptId.length()-1);
            scBg = assets.showImage("bg_studiomarket_guang");
            sc = assets.showImage("img_Script_" + scriptNumber);
            // Makes the icon ignore input, so taps fall through to scBg, which holds the collect
            // listener.
            sc.setTouchable(Touchable.disabled);
            setSize(scBg.getWidth(), scBg.getHeight());
            sc.setScale(0.7f);
            sc.addAction(getFudongAction());
            scBg.addAction(getFudongAction());

            // While TeachGroup does not report "Script_1" as registered, this block's background
            // is registered under that name. Every later block is registered as "Script_2".
            if(!TeachGroup.getInstance().isRegited("Script_1")) {
                TeachGroup.getInstance().registerActor("Script_1", scBg);
            } else {
                TeachGroup.getInstance().registerActor("Script_2", scBg);
            }
            scBg.addListener(new SoundClickListener("fx_script_collect"){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Collecting a block sets the movie to WAIT_CHOOSE_ACTOR, grants the script's
                    // collect XP with a floating number at the block, and turns scBg's touch off
                    // so a second tap during the flight cannot collect twice. The block then flies
                    // to the Actors bench anchor in 0.5 s, hands the movie to the actors popup,
                    // and removes itself.
                    if(TeachGroup.getInstance().allowClick(scBg)) {
                        movie.setState(Movie.WAIT_CHOOSE_ACTOR);
                        int xp = movie.getScript().getCollectXP();
                        OutdoorData.getInstance().addXP(xp);
                        OutdoorScreen.getInstance().getWorkStage().CreateAddSth(0,0,xp, new Vector2(mb.getX(), mb.getY()));
                        scBg.setTouchable(Touchable.disabled);
                        BenchModel actorBench = studioModel.getBench(BenchModel.BenchName.Actors);
                        setPositionFromBench(actorBench, tmpActor);
                        clearActions();
                        addAction(Actions.sequence(Actions.moveTo(tmpActor.getX(), tmpActor.getY(), 0.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                studio.popGroup.actorsGroup.addMovie(movie);
                            }
                        }), Actions.removeActor()));
                        TeachGroup.getInstance().signal("Script_1");
                        // Removed from the queue at once, not at the end of the flight. This lets
                        // the remaining blocks slide left right away, and a fourth block, if
                        // queued, appears.
                        scriptCounts.get(mb.benchModel).remove(mb);
                        update3Movies(mb.benchModel);
                    }
                }
            });
            addActor(scBg);
            addActor(sc);
        }
        /**
         * Does nothing when the slot is unchanged. Otherwise it puts the whole block back on the
         * bench anchor and works out the slot offset in tmpActor: x = order * 70, y = -80, so slot
         * 2 sits at (140, -80).
         */
        public void setOrder(int newOrder){
            if(order!=newOrder) {
                setPositionFromBench(benchModel, mb);
                tmpActor.setPosition(newOrder*70, -80);
                // A block that has no slot yet (order -1) snaps into place. A block that is
                // re-slotted glides there over 0.3 s. In both cases the icon is centered in the
                // background by adding half the width and height difference.
                if(order<0) {
                    scBg.setPosition(tmpActor.getX(),tmpActor.getY());
                    sc.setPosition(scBg.getX() + (scBg.getWidth() - sc.getWidth()) / 2, scBg.getY() + (scBg.getHeight() - sc.getHeight())/2);
                }else {
                    scBg.addAction(Actions.moveTo(tmpActor.getX(), tmpActor.getY(), 0.3f));
                    sc.addAction(Actions.moveTo(tmpActor.getX() + (scBg.getWidth() - sc.getWidth())/2, tmpActor.getY() + (scBg.getHeight() - sc.getHeight())/2, 0.3f));
                }
                order = newOrder;
            }
        }
    }


    
    
    /**
     * Bobs up 20 and back down 20, 0.75 s each way with sine easing, forever. The net move per 1.5
     * s cycle is zero, so the actor stays around its base position. Each call returns a new
     * instance, because an action runs on only one actor.
     */
    private RepeatAction getFudongAction() {
        return Actions.forever(Actions.sequence(Actions.moveBy(0, 20, 0.75f, Interpolation.sine), Actions.moveBy(0, -20, 0.75f, Interpolation.sine)));
    }

    /**
     * Returns early, with no sign shown and the marker left alone, when the bench is not yet open:
     * Actors when the actor position sum is 0, Edit below level 3, Market below level 4, or a
     * locked Script bench. Director has no gate.
     */
    private void showWaitPeople(final BenchModel benchModel) {
        switch (benchModel.benchName){
            case Actors:
                if(studioModel.getActorsPosSum() == 0) return;
                break;
            case Edit:
                if(assets.getLV() < 3) return;
                break;
            case Market:
                if(assets.getLV() < 4) return;
                break;
            case Script:
                if(benchModel.isLocked()) return;
                break;
        }
        if (mapBenchWaitPeople.get(benchModel) == null) {
            final Image img = assets.showImage("img_studio_zhiweikongque");
            img.addAction(getFudongAction());
            mapBenchWaitPeople.put(benchModel, img);
        }
        Image image = mapBenchWaitPeople.get(benchModel);
        // The sign is placed only when it is attached, not every frame, so repeated calls do not
        // override the bob offsets. Each bench gets its own drop below the anchor: Director and
        // Edit 100, Script 80 with a shift of 25 to the right, the others 120.
        if(!image.hasParent()){
            setPositionFromBench(benchModel, image);
            switch (benchModel.benchName){
                case Director:
                case Edit:
                    image.setPosition(image.getX(), image.getY()-100);
                    break;
                case Script:
                    image.setPosition(image.getX()+25, image.getY()-80);
                    break;
                default:
                    image.setPosition(image.getX(), image.getY()-120);
                    break;
            }
            markerGroup.addActor(image);
        }
        // The vacancy sign and the job marker are never shown together for a bench, so the marker
        // is hidden here.
        removeMarker(benchModel);
    }

    /**
     * The job marker is hidden while the bench's event marker is attached, and shown otherwise.
     * Either way the vacancy sign is removed, since the bench is staffed.
     */
    private void showMarker(BenchModel benchModel) {
        if(mapBenchMarker.get(benchModel)==null){
            initMarker(benchModel);
        }
        boolean hasEvent = false;
        if(eventBtnMap.get(benchModel)!=null && eventBtnMap.get(benchModel).hasParent()){
           hasEvent = true;
        }
        Image image = mapBenchMarker.get(benchModel);
        if(hasEvent){
            if(image.hasParent()){
                image.remove();
            }
        }else {
            if (!image.hasParent()) {
                markerGroup.addActor(image);
            }
        }
        removeWaitPeople(benchModel);
    }

    /**
     * Only detaches the cached image. It is kept for reuse, and a bench that never had one is
     * ignored.
     */
    private void removeWaitPeople(BenchModel benchModel) {
        if (mapBenchWaitPeople.get(benchModel)!=null) {
            Image image = mapBenchWaitPeople.get(benchModel);
            if (image.hasParent()) {
                image.remove();
            }
        }
    }

    /**
     * Same pattern as removeWaitPeople, but for job markers.
     */
    private void removeMarker(BenchModel benchModel) {
        if (mapBenchMarker.get(benchModel)!=null) {
            Image image = mapBenchMarker.get(benchModel);
            if (image.hasParent()) {
                image.remove();
            }
        }
    }

    /**
     * Shows the candidate with the least time left. The strict < keeps the earliest one on a tie:
     * with times 30, 12 and 12, the first 12 is chosen. An empty list changes nothing. The bar is
     * placed at the Director anchor only when it is first attached.
     */
    private void updateHireProgress(ArrayList<Char> list) {
        if(!list.isEmpty()){
            Char minChar = list.get(0);
            for (Char aChar : list) {
                if (aChar.getTimeLeft() < minChar.getTimeLeft()) {
                    minChar = aChar;
                }
            }
            hireProgressGp.update(minChar);

            if (!hireProgressGp.hasParent()) {
                addActor(hireProgressGp);
                setPositionFromBench(studioModel.getBench(BenchModel.BenchName.Director), hireProgressGp);
            }
        }
    }

    /**
     * Rebuilds every bench's marker state from StudioModel each frame, then applies the zoom
     * scaling. super.act runs last, so the bob and move actions act on actors attached this frame.
     */
    @Override
    public void act(float delta) {
        BenchModel bench;
        boolean hasEvent;
        //SHOW HIRE SIGN OR PROGRESS BAR
        bench = studioModel.getBench(BenchModel.BenchName.Director);
        // With the Director bench staffed, pending arrivals show the hiring bar unless an event
        // marker is up. With no arrivals, the hire marker shows only while the worker count is
        // below the limit: 5 of 6 shows it, 6 of 6 hides it.
        if(bench.isFull()){
            ArrayList<Char> cominglist = studioModel.getComingList();
            if(!cominglist.isEmpty()){
                hasEvent = false;
                if (eventBtnMap.get(bench) != null && eventBtnMap.get(bench).hasParent()) {
                    hasEvent =  true;
                }
                if(hasEvent){
                    if (hireProgressGp.hasParent()){
                        hireProgressGp.remove();
                    }
                }else {
                    updateHireProgress(cominglist);
                }
                removeMarker(bench);
            }else {
                if (hireProgressGp.hasParent()){
                    hireProgressGp.remove();
                }
                int limit = studioModel.getWorkeSumLimitation() ;
                int now = studioModel.getNowWorkerSum();
                if (now < limit){
                    showMarker(bench);
                }else {
                    removeMarker(bench);
                }
            }
            removeWaitPeople(bench);
        }else {
            removeMarker(bench);
            showWaitPeople(bench);
        }
        //SHOW WORKING BTN OR PROGRESS BAR
        HashMap<BenchModel, LinkedList<Script>> scriptQueues = studioModel.getScriptQueues();
        for(Map.Entry<BenchModel, LinkedList<Script>> entry : scriptQueues.entrySet()) {
            BenchModel benchModel = entry.getKey();
            ScriptWritingGP gp = mapWritingScript.get(benchModel);
            if(gp == null){
                gp = new ScriptWritingGP(benchModel);
                mapWritingScript.put(benchModel, gp);
            }
            // For a staffed writing bench, an empty queue shows the job marker. Otherwise the head
            // script drives the progress bar.
            if(benchModel.isFull()){
                if(entry.getValue().isEmpty()){
                    if (gp.hasParent()) {
                        gp.remove();
                    }
                    showMarker(benchModel);
                }else {
                    Script script = entry.getValue().peek();
                    hasEvent = false;
                    if (eventBtnMap.get(benchModel) != null && eventBtnMap.get(benchModel).hasParent()) {
                        hasEvent =  true;
                    }
                    // While an event is pending, both the bar and the marker are hidden. The
                    // continue also skips removeWaitPeople below for this bench.
                    if(hasEvent){
                        if (gp.hasParent()) {
                            gp.remove();
                        }
                        removeMarker(benchModel);
                        continue;
                    }else {
                        if (!gp.hasParent()) {
                            addActor(gp);
                        }
                        // The bar is updated while the head script is under 100%. It is detached
                        // once the script completes.
                        if(script.getPercent() < 1f) {
                            gp.update(script);
                        }else {
                            gp.remove();
                        }
                        removeMarker(benchModel);
                    }
                }
                removeWaitPeople(benchModel);
            }else {
                if(gp.hasParent()){
                    gp.remove();
                }
                // removeMarker is called again because showWaitPeople returns early, leaving the
                // marker in place, when its gate fails, as with a locked Script bench.
                showWaitPeople(benchModel);
                removeMarker(benchModel);
            }
        }

        //SHOW ACTOR MAKEUP SIGN
        bench = studioModel.getBench(BenchModel.BenchName.Actors);
        if (bench.isEmpty()) {
            showWaitPeople(bench);
        } else {
            // The makeup marker shows only while the makeup list has movies. An idle, staffed
            // bench shows neither marker nor sign.
            if (studioModel.getMakeUpMovieList().size() != 0) {
                showMarker(bench);
            } else {
                removeMarker(bench);
                removeWaitPeople(bench);
            }
        }
        //SHOW EDIT SIGN
        bench = studioModel.getBench(BenchModel.BenchName.Edit);
        // The Edit bench counts as unstaffed when it has no first person. The Actors section uses
        // isEmpty() instead.
        if (bench.getFirstPeople() == null) {
            showWaitPeople(bench);
        } else {
            if (studioModel.getEditMovieList().size() > 0) {
                showMarker(bench);
            } else {
                removeMarker(bench);
                removeWaitPeople(bench);
            }
        }
        //SHOW MARKET SIGN
        bench = studioModel.getBench(BenchModel.BenchName.Market);
        if (bench.getFirstPeople() == null) {
            showWaitPeople(bench);
            if (imFloatingMoney != null && imFloatingMoney.hasParent()) {
                imFloatingMoney.remove();
            }
        } else {
            if (studioModel.getMarketMovieList().size() > 0) {
                // flag records whether any market movie is MOVIE_OFF_LINE. If one is, the money
                // icon replaces the job marker. If none is, the icon is detached and the ordinary
                // marker shows.
                boolean flag = false;
                for (Movie movie : studioModel.getMarketMovieList()) {
                    if (movie.getState() == Movie.MOVIE_OFF_LINE) {
                        if (imFloatingMoney == null) {
                            imFloatingMoney = assets.showImage("btn_studio_market2");
                            imFloatingMoney.addListener(new SoundClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    // The market popup is opened with no person, unlike the bench
                                    // marker taps in initMarker.
                                    studio.popGroup.showBenchPop(BenchModel.BenchName.Market, null);
                                }
                            });
                            setPositionFromBench(bench, imFloatingMoney);
                            imFloatingMoney.addAction(getFudongAction());
                        }
                        if (!imFloatingMoney.hasParent()) {
                            addActor(imFloatingMoney);
                        }
                        flag = true;
                    }
                }
                if (!flag) {
                    if (imFloatingMoney != null && imFloatingMoney.hasParent()) {
                        imFloatingMoney.remove();
                    }
                }
                if(!flag) {
                    showMarker(bench);
                }else {
                    removeMarker(bench);
                    removeWaitPeople(bench);
                }
            } else {
                removeMarker(bench);
                removeWaitPeople(bench);
                if (imFloatingMoney != null) {
                    imFloatingMoney.remove();
                }
            }

        }
        //AUTO SCALE IMG
        OrthographicCamera camera = (OrthographicCamera) OutdoorScreen.getInstance().getWorkStage().getCamera();
        float z = camera.zoom;
        float zoomGap = GameConfig.globalValue("ZoomGap");
        // The marker scale stays at 1 up to ZoomGap and then grows at 1.15 times the extra zoom.
        // For example, with ZoomGap 1.5 and zoom 2, z = 1 + 0.5 * 1.15 = 1.575.
        if (z>zoomGap) z = 1 + (z - zoomGap)*1.15f; else z = 1;
        // The two containers are skipped here, and their children are scaled in the next two
        // loops.
        for (Actor a : getChildren()) {
            if(a!=markerGroup && a!=eventGroup){
                a.setScale(z);
            }
        }
        for (Actor a : markerGroup.getChildren()){
            a.setScale(z);
        }
        for (Actor a : eventGroup.getChildren()) {
            a.setScale(z);
        }
        boolean isScriptPanelOn =  OutdoorScreen.getInstance().getWorkStage().getStudio().popGroup.scriptGroup.hasParent();
        // All writing bars are hidden while the script popup panel is open, and shown again once
        // it closes.
        if(isScriptPanelOn) {
            for (ScriptWritingGP gp : mapWritingScript.values()) {
                if(gp != null) gp.setVisible(false);
            }
        }else{
            for (ScriptWritingGP gp : mapWritingScript.values()) {
                if(gp != null) gp.setVisible(true);
            }
        }
        super.act(delta);
    }

    /**
     * The shared anchor for every marker of a bench: the bench's first pose cell, converted to
     * studio stage coordinates and moved 30 left and 180 up. Callers add their own offsets
     * afterwards.
     */
    private void setPositionFromBench(BenchModel bench, Actor img) {
        PeoplePose pose = bench.getFirstPose();
        Vector2 tmp = CoordinateTransfer.logicToStudioStage(pose.getI(), pose.getJ());
        tmp.y += 180;
        tmp.x += -30;
        img.setPosition(tmp.x, tmp.y);
    }

    @Override
    public void init(){
        // Registers this object for the five studio locations, so EventManager sends their
        // incidents here.
        EventManager.getInstance().addLocation(ConstValue.LOCATION.Actor, this);
        EventManager.getInstance().addLocation(ConstValue.LOCATION.Director, this);
        EventManager.getInstance().addLocation(ConstValue.LOCATION.ScriptWriter, this);
        EventManager.getInstance().addLocation(ConstValue.LOCATION.Editor, this);
        EventManager.getInstance().addLocation(ConstValue.LOCATION.Marketer, this);
    }

    @Override
    public boolean newEvent(final Incident event) {
        BenchModel benchModel = getEventBench(ConstValue.LOCATION.valueOf(event.location));
        if(benchModel.benchName == BenchModel.BenchName.IdleWait){
            return false;
        }
        final BenchModel fbench = benchModel;
        if(eventBtnMap.get(benchModel)==null){
            final Image image = assets.showImage("bg_event1_biaoji");
            image.addAction(getFudongAction());
            setPositionFromBench(benchModel, image);
            eventBtnMap.put(benchModel, image);
        }

        final Image image = eventBtnMap.get(benchModel);
        // Each incident re-attaches the cached marker and replaces its listeners. This way a tap
        // always shows the latest incident, not one whose listener was added earlier.
        eventGroup.addActor(image);
        image.clearListeners();
        image.addListener(new SoundClickListener() {
            @Override
            public void clicked(InputEvent clickEvent, float x, float y) {
                OutdoorScreen.getInstance().showEvent(event);
            }
        });
        OutdoorScreen.getInstance().setBenchEvent(fbench, event);
        return true;
    }

    /**
     * Maps each location to its bench. Any other location is logged, and the IdleWait bench is
     * returned, which every caller treats as "not handled here".
     */
    private BenchModel getEventBench(ConstValue.LOCATION location) {
        BenchModel bench;
        switch (location){
            case Director:
                bench = studioModel.getBench(BenchModel.BenchName.Director);
                break;
            case ScriptWriter:
                bench = studioModel.getBench(BenchModel.BenchName.Script);
                break;
            case Actor:
                bench = studioModel.getBench(BenchModel.BenchName.Actors);
                break;
            case Editor:
                bench = studioModel.getBench(BenchModel.BenchName.Edit);
                break;
            case Marketer:
                bench = studioModel.getBench(BenchModel.BenchName.Market);
                break;
            default:
                Gdx.app.error("Event location error",location.toString());
                bench = studioModel.getBench(BenchModel.BenchName.IdleWait);
                break;
        }
        return bench;
    }

    @Override
    public boolean EventResult(Incident event, ConstValue.EVENT_RESULT_TYPE result_type, String name) {
        BenchModel benchModel = getEventBench(ConstValue.LOCATION.valueOf(event.location));
        if(benchModel.benchName == BenchModel.BenchName.IdleWait){
            return false;
        }
        removeEventMarker(event);
        return true;
    }

    /**
     * Detaches the event marker but keeps it cached for the next incident at that bench. With the
     * marker detached, act() shows the bench's job marker or progress bar again.
     */
    private void removeEventMarker(Incident event) {
        BenchModel benchModel = getEventBench(ConstValue.LOCATION.valueOf(event.location));
        Image image = eventBtnMap.get(benchModel);
        if(image!=null){
            image.remove();
        }
        OutdoorScreen.getInstance().enable(benchModel);
    }

    @Override
    public boolean EventResult(Incident event, ConstValue.EVENT_RESULT_TYPE result_type, int attribute, float value) {
        boolean flag = false;
        switch (result_type) {
            case MoviePoint:
                Movie movie = getMovie(event);
                if(movie!=null)movie.addEventAddition(value);
                break;
            case MoviePop:
                movie = getMovie(event);
                if(movie!=null)movie.addRenqi(value);
                break;
            case ScriptPoint:
                BenchModel benchModel = getEventBench(ConstValue.LOCATION.valueOf(event.location));
                switch (benchModel.benchName) {
                    case Actors:
                        movie = getMovie(event);
                        if (movie != null)movie.addEventAddition(value);
                        break;
                    case Script:
                        // Adds to the head script of whichever queue the HashMap iterator yields
                        // first, not to a queue chosen by location.
                        LinkedList<Script> list = studioModel.getScriptQueues().values().iterator().next();
                        if (list != null)if(!list.isEmpty()) list.get(0).addEventAdditon(value);
                        break;
                }
                // ScriptPoint clears the marker and returns true even when the bench is neither
                // Actors nor Script and nothing was applied.
                removeEventMarker(event);
                return true;
            case TimeWriteScript:
                studioModel.speedAllScript(value);
                break;
            case TimeMarketMovie:
                studioModel.speedMarketMovie(value);
                break;
            case TimeHire:
                studioModel.speedAllHiring(value);
                break;
            default:
                // Other result types change no data. They clear the marker only for a handled
                // location, and report whether they did.
                benchModel = getEventBench(ConstValue.LOCATION.valueOf(event.location));
                if(benchModel.benchName != BenchModel.BenchName.IdleWait){
                    removeEventMarker(event);
                    flag = true;
                }
                return flag;
        }
        removeEventMarker(event);
        return true;
    }

    @Override
    public Actor getIcon(Incident event) {
        BenchModel bench = getEventBench(ConstValue.LOCATION.valueOf(event.location));
        People p = bench.getFirstPeople();
        return p == null ? null : new Avatar(p.getChar());
    }

    @Override
    public boolean ifCanCreateEvent(ConstValue.LOCATION location) {
        boolean canCreate = false;
        BenchModel bench = getEventBench(location);
        Image image = eventBtnMap.get(bench);
        if((image==null || !image.hasParent()) && (bench.benchName != BenchModel.BenchName.IdleWait)) {
            Group group = studio.popGroup.getPop(bench.benchName);
            if(group!=null && !group.hasParent()){
                if(!bench.isEmpty()) {
                    switch (bench.benchName){
                        case Actors:
                            canCreate = studioModel.isMakeUping();
                            break;
                        case Director:
                            canCreate = studioModel.isHiring();
                            break;
                        case Edit:
                            canCreate = studioModel.isEditing();
                            break;
                        case Market:
                            canCreate = studioModel.isPublish();
                            break;
                        case Script:
                            canCreate = studioModel.isWriting();
                            break;
                        default:
                            canCreate = true;
                    }
                }
            }
        }
        return canCreate;
    }

    @Override
    public Script getScript(Incident event) {
        // Only the ScriptWriter location has a script, the first one in StudioModel. A null
        // location gives null.
        return event.location!=null && event.location.equals( ConstValue.LOCATION.ScriptWriter.toString()) ? studioModel.getFirstScript() : null;
    }

    @Override
    public Movie getMovie(Incident event) {
        LinkedList<Movie> list;
        ConstValue.LOCATION location = ConstValue.LOCATION.valueOf(event.location);
        switch (location) {
            case Actor:
                list = studioModel.getMakeUpMovieList();
                if(!list.isEmpty()) return list.get(0);
                break;
            case Editor:
                list = studioModel.getEditMovieList();
                if(!list.isEmpty()) return list.get(0);
                break;
            case Marketer:
                list = studioModel.getMarketMovieList();
                if(!list.isEmpty()) return list.get(0);
                break;
        }
        return null;
    }

    /**
     * The hiring widget: a 100-wide bar over a 111-wide nine-patch, the hire icon 30 to the left,
     * and the time label on top. Its position is set by updateHireProgress.
     */
    class HiringProgress extends Group{
        private final ProgressBar hireProgress;
        private final Image imProgressBg;
        private final Image imHireIcon;
        private final Label lbHireTime;

        HiringProgress(){
            hireProgress = new ProgressBar(assets.findRegion("bg_juben_blue"));
            hireProgress.setWidth(100);
            imProgressBg = assets.showNinePatch("bg_juben_blue2", 0, 0, 111, 30);
            imHireIcon = assets.showImage("img_hire_zhao");
            lbHireTime = assets.showLabel("9999", 0,0,0.45f);
            hireProgress.setX(10);
            lbHireTime.setPosition(30,-5);
            imProgressBg.setPosition(0, -3);
            imHireIcon.setPosition(-30, -3);
            addActor(imProgressBg);
            addActor(hireProgress);
            addActor(lbHireTime);
            addActor(imHireIcon);
        }

        /**
         * Shows the chosen candidate's fill percentage and its time left, formatted by
         * assets.getTimeString.
         */
        void update(Char minChar) {
            hireProgress.setPercent(minChar.getPercent());
            lbHireTime.setText(assets.getTimeString(minChar.getTimeLeft()));
        }
    }

    /**
     * The writing widget for one bench, placed 20 left of the bench anchor. The bar matches the
     * 135-wide background, and the icon is scaled to 50% about its bottom-left corner.
     */
    class ScriptWritingGP extends Group{
        private final ProgressBar scriptProgress;
        private final Label lbLeftTime;
        private final Image imScriptIconWriting;
        private String lastScriptId = "";

        public ScriptWritingGP(BenchModel bench){
            setPositionFromBench(bench, this);
            setX(getX() - 20);
            Image imScriptBarBg = assets.showNinePatch("bg_juben_blue2", 0, 0, 135, 27);
            scriptProgress = new ProgressBar(assets.findRegion("bg_juben_blue"));
            scriptProgress.setWidth(imScriptBarBg.getWidth());
            scriptProgress.setPosition(imScriptBarBg.getX(), imScriptBarBg.getY()+1.5f);
            lbLeftTime = assets.showLabel("00m00s", imScriptBarBg.getX()+40, imScriptBarBg.getY() - 3, 0.5f);
            imScriptIconWriting = assets.showImage("img_Script_1", -15, 0);
            imScriptIconWriting.setOrigin(0, 0);
            imScriptIconWriting.setScale(0.5f);
            addActor(imScriptBarBg);
            addActor(scriptProgress);
            addActor(lbLeftTime);
            addActor(imScriptIconWriting);
        }

        /**
         * The icon is swapped only when the script's string id changes, so the atlas lookup does
         * not run every frame. The icon is chosen by getOrder(), while MovieBlock uses the id's
         * last character.
         */
        public void update(Script script) {
            if(!lastScriptId.equals(script.getStringID())){
                lastScriptId = script.getStringID();
                assets.setAtlasDrawable(imScriptIconWriting, "img_Script_"+script.getOrder());
            }
            scriptProgress.setPercent(script.getPercent());
            lbLeftTime.setText(assets.getTimeString(script.getTimeLeft()));
            // Once time left drops below 1, the widget removes itself. act() re-attaches it on the
            // next frame while the head script is still under 100%.
            if(script.getTimeLeft()<1){
                remove();
            }
        }
    }
    /**
     * A scratch actor that only carries computed coordinates for MovieBlock. It is never added to
     * the stage. As a field initializer, it exists before any block can call setOrder.
     */
    private final Actor tmpActor = new Actor();
}
