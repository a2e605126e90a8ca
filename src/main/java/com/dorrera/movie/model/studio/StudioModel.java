/*
 * Keeps the studio's game state and moves people between benches. This state covers the benches
 * read from map layers, one script-writing queue per script bench, hired and incoming workers, the
 * scripts offered in the market, the movies in each stage, and the set of owned DIY and edit ids.
 * Most changes are saved to preferences right away as JSON arrays or strings under fixed keys, and
 * restore rebuilds the lists from those keys and hands each item to the view. setView and
 * initBenchMap must run before restore, because restore reads mapBenchs, scriptQueues,
 * scriptSlotSum and view. update does nothing until restore has finished and the game reports it
 * is initialised.
 */
package com.dorrera.movie.model.studio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.actor.studio.StudioGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.JsonSeriable;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.config.DIY;
import com.dorrera.movie.model.config.Edit;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.model.config.StaffCount;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudioModel {

    /**
     * restore and initBenchMap use this count to look up the layers Script0 to Script2, and each
     * layer found becomes its own script bench with its own queue.
     */
    private static final int SCRIPT_BERNCH_SUM = 3;
    /**
     * Number of ShootWait benches looked up as layers ShootWait0 to ShootWait3.
     */
    private static final int SHOOT_WAIT_BERNCH_SUM = 4;
    public static final String WORKER_LIST = "workerlist";
    private static final String MARKET_LIST = "marketlist";
    /**
     * This is a prefix rather than a full key; each script bench's id is appended to it, so every
     * queue is stored under its own key.
     */
    private static final String SCIRPT_QUEUE = "scriptqueue";
    private static final String COMINT_LIST = "cominglist";
    public static final String ALL_MOVIE = "allmovielist";
    public static final String DIY_EDIT_BUYED_LIST = "diyeditlist";
    /**
     * Passed to the head publishing movie's update, so release progress can be held while the
     * market is paused.
     */
    private boolean isMarketPause;
    /**
     * Passed to every incoming Char's update to hold hiring progress.
     */
    private boolean isHiringPause;
    /**
     * Set only at the end of restore; update checks it so no timers advance before the saved state
     * is loaded.
     */
    private boolean restored;
    /**
     * Preference store used for reads and most writes; storeList instead writes through GdxGame's
     * assets.
     */
    private Assets Assets;

    /**
     * Filled by initBenchMap with one list for every BenchName, and a list stays empty when its
     * layer is missing. Many methods call get(0) on these lists, so they require at least one
     * bench for that name.
     */
    private HashMap<BenchModel.BenchName, ArrayList<BenchModel>> mapBenchs;
    /**
     * Maximum queue length for each script bench, checked by writeNewScript; the value is raised
     * by buyScriptSlot.
     */
    private HashMap<BenchModel, Integer> scriptSlotSum;
    /**
     * For each script bench, the head of the list is the script being written and later entries
     * wait their turn. Only update, finishScript and the speed, pause and resume methods act on
     * the head.
     */
    private HashMap<BenchModel, LinkedList<Script>> scriptQueues;
    private ArrayList<Char> workerList;
    private ArrayList<Char> comingList;
    /**
     * Starts empty. getScriptsInMarket grows it to the level's count and never shrinks it, and
     * buyScriptInMarket replaces entries in place.
     */
    private Script[] scriptsInMarket;
    private LinkedList<Movie> editMovieList;
    private LinkedList<Movie> makeUpMovieList;
    private StudioGroup view;
    /**
     * Movies waiting for, in, or off the market. Only the head advances in update, so movies are
     * released one at a time.
     */
    private LinkedList<Movie> publishingMovieList;
    private LinkedList<Movie> shootingMovieList;
    /**
     * Every movie that has been created and not yet claimed; it is saved in full under ALL_MOVIE,
     * and restore sorts each movie by its state.
     */
    private LinkedList<Movie> allMovieList;
    /**
     * Ids of owned DIY and edit parts. The set is saved as one ';'-joined string, and setRandomDiy
     * draws from it by prefix.
     */
    private HashSet<String> diyEditBuyedSet;

    /**
     * mapBenchs and view stay null until initBenchMap and setView are called. Because the market
     * array starts empty, the cooling loop in update visits nothing at first.
     */
    public StudioModel(Assets Assets) {
        this.Assets = Assets;
        comingList = new ArrayList<Char>();
        workerList = new ArrayList<Char>();
        diyEditBuyedSet = new HashSet<String>();
        scriptQueues = new HashMap<BenchModel, LinkedList<Script>>();
        publishingMovieList = new LinkedList<Movie>();
        makeUpMovieList = new LinkedList<Movie>();
        editMovieList = new LinkedList<Movie>();
        allMovieList = new LinkedList<Movie>();
        shootingMovieList = new LinkedList<Movie>();
        scriptsInMarket = new Script[0];
        scriptSlotSum = new HashMap<BenchModel, Integer>();
    }

    /**
     * Turns each element into JSON through toJsonObject, so every element must implement
     * JsonSeriable or the cast throws. A null list stores nothing, and a JSONException is printed
     * and leaves the old stored value in place.
     */
    private void storeList(String key, List jsonSeriables) {
        if (jsonSeriables != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (Object js : jsonSeriables) {
                    JsonSeriable jsonSeriable = (JsonSeriable) js;
                    jsonArray.put(jsonSeriable.toJsonObject());
                }
                GdxGame.getInstance().getAssets().storePref(key, jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void restore() throws JSONException {
        
        String tmp = Assets.getPrefString(DIY_EDIT_BUYED_LIST, "");
        // A stored string shorter than 5 characters counts as no saved set. In that case the set
        // is seeded from the config entries whose own value is non-zero.
        if (tmp.length() < 5) { // As the first open game.
            for (Entry<String, DIY> e : GameConfig.diy.entrySet()) {
                if (e.getValue().getOwn() != 0) {
                    diyEditBuyedSet.add(e.getKey());
                }
            }
            for (Entry<String, Edit> e : GameConfig.edit.entrySet()) {
                if (e.getValue().getOwn() != 0) {
                    diyEditBuyedSet.add(e.getKey());
                }
            }
        } else {
            // Pieces of length 0 or 1 are dropped, so the trailing ';' written by storeAllDiyEdit
            // does not add an empty id.
            for (String id : tmp.split(";")) {
                if (id != null && id.length() > 1) {
                    diyEditBuyedSet.add(id);
                }
            }
        }

        // Replaces each bench's default slot count with the value saved under its bench id, the
        // key buyScriptSlot writes. Only benches that initBenchMap already registered are in the
        // map.
        for (Entry<BenchModel, Integer> e : scriptSlotSum.entrySet()) {
            e.setValue(Assets.getPrefInt(e.getKey().getId(), (int) GameConfig.globalValue("DefaultScriptSlots")));
        }

        // restore Coming List
        tmp = Assets.getPrefString(COMINT_LIST, "");
        // The limit of more than 3 characters skips an empty JSON array "[]", which is 2
        // characters.
        if (tmp.length() > 3) {
            final JSONArray jsonArray = new JSONArray(tmp);
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                Char worker = new Char(jsonObject);
                comingList.add(worker);
            }
        }

        // Restore Worker List.
        tmp = Assets.getPrefString(WORKER_LIST, "");
        // Workers flagged as leaving are collected here and sent back through peopleForceBack only
        // after every other worker has been placed.
        ArrayList<Char> leaveWorker = new ArrayList<Char>();
        if (tmp.length() > 3) {
            final JSONArray jsonArray = new JSONArray(tmp);
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                Char worker = new Char(jsonObject);
                workerList.add(worker);
                if (worker.isLeaveSet()) {
                    leaveWorker.add(worker);
                } else {
                    // The worker is placed on the bench whose id matches its saved bench id, in
                    // its saved pose. If no bench of its job type matches, no actor is created for
                    // it in this loop.
                    BenchModel.BenchName benchName = worker.getJobType();
                    String id = worker.getBenchId();
                    for (BenchModel bench : mapBenchs.get(benchName)) {
                        if (bench.getId().equals(id)) {
                            People people = view.newActorHired(worker);
                            bench.addPeople(worker.getPose(), true, people);
                        }
                    }
                }
            }
            for (Char woker : leaveWorker) {
                view.benchGroup.peopleForceBack(view.newActorHired(woker));
            }
        } else {
            // With no saved workers, config character 1 is cloned and hired through newActorHired,
            // which also saves the worker list and walks the new person to Rest.
            Char worker = GameConfig.getCharFromConfig(1).clone();
            worker.initDiy();
            newActorHired(worker);
        }

        // Restore Market Scripts.
        tmp = Assets.getPrefString(MARKET_LIST);
        if (tmp != null && tmp.length() > 3) {
            JSONArray jsonArray = new JSONArray(tmp);
            scriptsInMarket = new Script[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Script script = new Script(jsonObject);
                scriptsInMarket[i] = script;
            }
        }

        // Restore Script Queue
        for (Entry<BenchModel, LinkedList<Script>> e : scriptQueues.entrySet()) {
            tmp = Assets.getPrefString(SCIRPT_QUEUE + e.getKey().getId(), "");
            if (tmp.length() >= 5) {
                JSONArray jsonArray = new JSONArray(tmp);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Script script = new Script(jsonObject);
                    e.getValue().add(script);
                    // Works out when the script would have started: its latest finish time minus
                    // its production time plus 2 seconds. For example, with productionMin 10 the
                    // delta is 600000 + 2000 = 602000 ms. If that start lies in the past, the
                    // script is started from that moment so offline time counts; otherwise it
                    // stays unstarted.
                    final long latestFinishTime = script.getLatestFinishTime();
                    final long delta = (long) (script.getProductionMin() * 60 * 1000 + 2000);
                    long tmpTime = latestFinishTime - delta;
                    if (tmpTime < System.currentTimeMillis()) {
                        script.start(tmpTime);
                    }
                }
            }
        }

        tmp = Assets.getPrefString(ALL_MOVIE);
        // Maps movie id to movie, used only by the worker check below and cleared afterwards.
        HashMap<Integer, Movie> mapMovie = new HashMap<Integer, Movie>();
        if (tmp != null && tmp.length() > 5) {
            JSONArray jsonArray = new JSONArray(tmp);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Movie movie = new Movie(jsonObject);
                allMovieList.add(movie);
                mapMovie.put(movie.getId(), movie);
            }
            for (int i = 0; i < allMovieList.size(); i++) {
                Movie movie = allMovieList.get(i);
                // Each movie goes where its state needs it: editing states go to the edit panel,
                // market states to publishing, actor-choice states to the actors panel, shooting
                // to shootingMovieList with its actors hidden, waiting for a set to the outdoor
                // work stage, and WAIT_TAP to a marker on the first script bench. Other states are
                // left only in allMovieList.
                switch (movie.getState()) {
                    case Movie.WAIT_EDIT:
                    case Movie.EDITED:
                        view.popGroup.editGroup.addMovie(movie);
                        break;
                    case Movie.WAIT_MARKET:
                    case Movie.MOVIE_OFF_LINE:
                    case Movie.MOVIE_PUBLISHING:
                        publishingMovieList.add(movie);
                        break;
                    case Movie.ACTOR_CHOOSED:
                    case Movie.WAIT_CHOOSE_ACTOR:
                        view.popGroup.actorsGroup.addStoredMovie(movie);
                        break;
                    case Movie.SHOOTING:
                        shootingMovieList.add(movie);
                        view.benchGroup.hideAllActorInMovie(movie);
                        break;
                    case Movie.WAIT_CHOOSE_MOVIESET:
                        OutdoorScreen.getInstance().getWorkStage().shootMovie(movie);
                        break;
                    case Movie.WAIT_TAP:
                        view.showMovieMarker(getBench(BenchModel.BenchName.Script), movie);
                        break;
                }
            }
        }
        // An IdleWait worker keeps its movie id only when that movie still exists and is not in
        // WAIT_EDIT. Otherwise the id is reset to 0, which hasIdleWaitPeople and getRealIdlePeople
        // treat as free.
        for (Char worker : workerList) {
            if (worker.getJobType() == BenchModel.BenchName.IdleWait) {
                if (worker.getMovieId() != 0) {
                    Movie movie = mapMovie.get(worker.getMovieId());
                    if (movie != null && movie.getState() != Movie.WAIT_EDIT) {
                        continue;
                    } else {
                        worker.setMovieId(0);
                    }
                }
            }
        }
        mapMovie.clear();
        restored = true;
    }

    /**
     * Builds one bench list for every BenchName. Script and ShootWait read numbered layers such as
     * "Script0" and "ShootWait3"; every other name reads a single layer named exactly after it.
     * Only Script benches get a queue and a default slot count here, and a missing numbered layer
     * is logged while a missing single layer is skipped silently.
     */
    public void initBenchMap(MapLayers maplayers) {
        mapBenchs = new HashMap<BenchModel.BenchName, ArrayList<BenchModel>>();
        for (BenchModel.BenchName bn : BenchModel.BenchName.values()) {
            mapBenchs.put(bn, new ArrayList<BenchModel>());
            if (bn == BenchModel.BenchName.Script || bn == BenchModel.BenchName.ShootWait) {
                for (int i = 0; i < ((bn == BenchModel.BenchName.Script) ? SCRIPT_BERNCH_SUM : SHOOT_WAIT_BERNCH_SUM); i++) {
                    BenchModel bench = createBench(bn, (TiledMapTileLayer) maplayers.get(bn.toString() + i));
                    if (bench != null) {
                        // The order equals the layer index, so Script0 gets order 0.
                        bench.setOrder(i);
                        mapBenchs.get(bn).add(bench);
                        if (bn == BenchModel.BenchName.Script) {
                            scriptQueues.put(bench, new LinkedList<Script>());
                            scriptSlotSum.put(bench, (int) GameConfig.globalValue("DefaultScriptSlots"));
                        }
                    } else {
                        Gdx.app.error("initBenchMap ", "No layer " + bn.toString() + i);
                    }
                }
            } else {
                final BenchModel bench = createBench(bn, (TiledMapTileLayer) maplayers.get(bn.toString()));
                if (bench != null) {
                    mapBenchs.get(bn).add(bench);
                }
            }
        }
    }

    /**
     * Returns null when the layer is absent, and callers check for that before adding the bench.
     */
    private BenchModel createBench(BenchModel.BenchName benchName, TiledMapTileLayer layer) {
        return layer != null ? new BenchModel(benchName, layer) : null;
    }

    /**
     * For ShootWait, uses the first empty bench and returns false if every one is occupied. Any
     * other name always targets the first bench of that name. The runnable is handed on to the
     * walk.
     */
    public boolean peopleChangeBench(People people, BenchModel.BenchName newBenchName, Runnable runnable) {
        boolean result = false;
        final ArrayList<BenchModel> tmp = mapBenchs.get(newBenchName);
        if (newBenchName == BenchModel.BenchName.ShootWait) {
            for (BenchModel bench : tmp) {
                if (bench.isEmpty()) {
                    return peopleChangeBench(people, bench, runnable);
                }
            }
        } else {
            result = peopleChangeBench(people, tmp.get(0), runnable);
        }
        return result;
    }
    
    public boolean peopleChangeBench(People people, BenchModel newBench) {
        return peopleChangeBench(people, newBench, null);
    }

    /**
     * Removes the person from the bench they are found on, then looks for a pose on the new bench.
     * If none is found, or the target is null or the same bench, the person is put back in the old
     * pose and false is returned. On success they walk to the new pose, the new bench records
     * them, and true is returned.
     */
    public boolean peopleChangeBench(People people, BenchModel newBench, Runnable runnable) {
        final BenchModel.BenchName oldJob = people.getJobType();
        final BenchModel oldBench = getBenchOfPeople(people);
        // Returns false when the person is not on any bench of their current job type;
        // getBenchOfPeople logs that case.
        if (oldBench == null) {
            return false;
        } else {
            PeoplePose lastPose = oldBench.removePeople(people);
            // The bench may not return a pose for this person, so their current pose is used as
            // the walk's start instead.
            if (lastPose == null) {
                lastPose = people.getPose();
            }
            // A new PeoplePose instance is made, so the walk starts from an object the old bench
            // no longer holds.
            lastPose = new PeoplePose(lastPose);
            PeoplePose newPose = null;
            boolean isWalk = true;
            if (newBench != null && newBench != oldBench) {
                newPose = newBench.getAvailablePose();
                BenchModel.BenchName newBenchName = newBench.benchName;
                switch (newBenchName) {
                    case Script:
                    case Edit:
                    case Market:
                    case Director: {
                        // Work benches offer a replaceable pose. If it is free it is used; if it
                        // is taken, the occupant is first sent to Rest, or to IdleWait when Rest
                        // is full. When both are full, newPose keeps whatever getAvailablePose
                        // returned.
                        Entry<PeoplePose, People> e = newBench.getReplaceAblePose();
                        if (e.getValue() == null) {
                            newPose = e.getKey();
                        } else {
                            if (mapBenchs.get(BenchModel.BenchName.Rest).get(0).isFull()) { // 休息区超员
                                if (mapBenchs.get(BenchModel.BenchName.IdleWait).get(0).isFull()) {
                                    Gdx.app.log("PeopleChangeBench ", "From " + oldBench.benchName + " TO " + newBenchName + " Failed,Old People Cant goto Rest And IdleWait");
                                } else {
                                    // Recursive move of the displaced occupant; its own result is
                                    // not checked.
                                    peopleChangeBench(e.getValue(), BenchModel.BenchName.IdleWait, null);
                                    newPose = e.getKey();
                                }
                            } else {
                                peopleChangeBench(e.getValue(), BenchModel.BenchName.Rest, null);
                                newPose = e.getKey();
                            }
                        }
                        break;
                    }
                    case Rest:
                    case ShootWait:
                    case IdleWait:
                        isWalk = true;
                        break;
                    default:
                        break;
                }
            }
            if (newPose == null) {
                people.setPose(lastPose);
                oldBench.addPeople(lastPose, people);
                return false;
            } else {
                if (isWalk) {
                    people.move(lastPose, newPose, runnable);
                } else {
                    people.setPose(newPose);
                }
                newBench.addPeople(newPose, people);
                // When someone leaves Rest and an IdleWait person with movie id 0 exists, that
                // person is moved into Rest to take the freed place, which can trigger further
                // moves.
                if (oldJob == BenchModel.BenchName.Rest && hasIdleWaitPeople()) {
                    final People realIdlePeople = getRealIdlePeople();
                    if (realIdlePeople != null) {
                        peopleChangeBench(realIdlePeople, BenchModel.BenchName.Rest, null);
                    }
                }
                return true;
            }
        }
    }

    /**
     * Only the first IdleWait bench is checked. True if any character there has movie id 0,
     * meaning they are not tied to a movie.
     */
    public boolean hasIdleWaitPeople() {
        final ArrayList<Char> lst = mapBenchs.get(BenchModel.BenchName.IdleWait).get(0).getAllCHar();
        boolean res = false;
        for (int i = 0; i < lst.size(); i++) {
            Char c = lst.get(i);
            if (c.getMovieId() == 0) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Same test as hasIdleWaitPeople, but returns the first matching People, or null if there is
     * none.
     */
    public People getRealIdlePeople() {
        final ArrayList<People> lst = mapBenchs.get(BenchModel.BenchName.IdleWait).get(0).getAllPeople();
        People people = null;
        for (int i = 0; i < lst.size(); i++) {
            people = lst.get(i);
            if (people.getChar().getMovieId() == 0) {
                return people;
            }
        }
        return null;
    }

    /**
     * Searches only the benches of the person's current job type, so the job type must match the
     * bench the person is on.
     */
    private BenchModel getBenchOfPeople(People people) {
        final ArrayList<BenchModel> benchModels = mapBenchs.get(people.getJobType());
        BenchModel model = null;
        for (BenchModel benchModel : benchModels) {
            if (benchModel.containPeople(people)) {
                model = benchModel;
                return model;
            }
        }
        Gdx.app.error("getBenchOfPeople", people.getJobType().toString());
        return null;
    }

    /**
     * Returns the first person of the first non-empty bench with that name, or null when all of
     * them are empty.
     */
    public People getPeopleOfBench(BenchModel.BenchName benchName) {
        final ArrayList<BenchModel> benchModels = mapBenchs.get(benchName);
        People people = null;
        for (BenchModel benchModel : benchModels) {
            if (!benchModel.isEmpty()) {
                people = benchModel.getFirstPeople();
                break;
            }
        }
        return people;
    }

    /**
     * Returns the first bench containing the point. HashMap value order is not fixed, so if
     * benches overlap, which one wins is unspecified.
     */
    public BenchModel inWhichSpace(Point2 point) {
        for (ArrayList<BenchModel> list : mapBenchs.values()) {
            for (BenchModel bench : list) {
                if (bench.containPoint(point)) {
                    return bench;
                }
            }
        }
        return null;
    }

    public HashMap<BenchModel.BenchName, ArrayList<BenchModel>> getMapBenchs() {
        return mapBenchs;
    }

    public LinkedList<Movie> getShootingMovieList() {
        return shootingMovieList;
    }

    /**
     * Pads the array up to the level's market count, keeping existing scripts at their indexes.
     * For example, with 2 saved scripts and a count of 4, indexes 2 and 3 get new market scripts.
     * The array never shrinks, and it is saved on every call.
     */
    public Script[] getScriptsInMarket() {
        int count = GameConfig.getMarketScriptSum(getLevel());
        if (count - scriptsInMarket.length > 0) {
            Script[] tmp = new Script[count];
            for (int i = 0; i < count; i++) {
                if (i < scriptsInMarket.length) {
                    tmp[i] = scriptsInMarket[i];
                } else {
                    tmp[i] = GameConfig.getMarketScript();
                }
            }
            scriptsInMarket = tmp;
        }
        storeAllMarketScript();
        return scriptsInMarket;
    }

    public void setView(StudioGroup studioGroup) {
        view = studioGroup;
    }

    /**
     * Calls release on the movie and moves it from the edit list to the end of the publishing
     * list.
     */
    public void addMarketMovie(Movie movie) {
        movie.release();
        editMovieList.remove(movie);
        publishingMovieList.add(movie);
    }

    /**
     * Runs every frame but is skipped until the game is initialised and restore has run.
     */
    public void update() {
        if (GdxGame.getInstance().isInit && restored) {
            
            // 剧本创作
            for (Entry<BenchModel, LinkedList<Script>> e : scriptQueues.entrySet()) {
                // A queue advances only while its bench is full. The head is started with argument
                // 0 the first time it is seen, and once its update reports 1 or more it is
                // finished as a normal (not bought) script.
                if (!e.getValue().isEmpty() && e.getKey().isFull()) {
                    final Script script = e.getValue().peek();
                    if (!script.isStart()) {
                        script.start(0);
                    }
                    if (script.update() >= 1) {
                        finishScript(e.getKey(), script, false);
                    }
                }
            }
            
            // Movie release progress
            if (publishingMovieList.size() > 0) {
                // Only the head movie advances, using the market pause flag.
                publishingMovieList.peek().update(isMarketPause);
            }
            
            // 新演员到来
            for (int i = comingList.size() - 1; i >= 0; i--) {
                comingList.get(i).update(isHiringPause);
            }
            
            // 剧本市场冷却
            boolean isCool = true;
            for (int i = 0; i < scriptsInMarket.length; i++) {
                scriptsInMarket[i].updateCooling();
                if (scriptsInMarket[i].isCooling()) {
                    isCool = false;
                }
            }
            view.showScriptMarketPop(isCool && getLevel() > 4);
        }
    }

    private void storeAllWritingQueue() {
        for (Entry<BenchModel, LinkedList<Script>> e : scriptQueues.entrySet()) {
            storeList(SCIRPT_QUEUE + e.getKey().getId(), e.getValue());
        }
    }

    private void storeAllMarketScript() {
        storeList(MARKET_LIST, Arrays.asList(scriptsInMarket));
    }

    /**
     * Writes ids as "a;b;" with a trailing separator; restore splits on ';' and drops the empty
     * piece.
     */
    private void storeAllDiyEdit() {
        StringBuilder sb = new StringBuilder();
        for (String id : diyEditBuyedSet) {
            sb.append(id).append(";");
        }
        Assets.storePref(DIY_EDIT_BUYED_LIST, sb.toString());
    }

    private void storeAllComming() {
        storeList(COMINT_LIST, comingList);
    }

    public boolean hasDiyOrEdit(String id) {
        return diyEditBuyedSet.contains(id);
    }

    public void addDiyOrEdit(String value) {
        diyEditBuyedSet.add(value);
        storeAllDiyEdit();
    }

    public int getLevel() {
        return Assets.getLV();
    }

    /**
     * While workers plus incoming number fewer than 5, the next config character is cloned by
     * sequence. For example, 2 workers and 1 incoming gives config character 4, which gets only a
     * random nose. Later hires take GameConfig.getChar(index) and get every part randomised.
     * Either way the Char starts its arrival timer and is saved in the incoming list.
     */
    public void hireNewActor(int index) {
        Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumPersonNewHire, 1);
        final Char newChar;
        if (workerList.size() + comingList.size() < 5) { // First 5 person.
            newChar = GameConfig.getCharFromConfig(workerList.size() + comingList.size() + 1).clone();
            initNose(newChar);
        } else {
            newChar = GameConfig.getChar(index);
            checkNewChar(newChar);
        }
        newChar.comming(index);
        comingList.add(newChar);
        storeAllComming();
    }

    /**
     * Adds the worker and saves the list, then creates the actor. The new-worker dialog and
     * tutorial signal are skipped when this is the only worker.
     */
    public void newActorHired(Char newChar) {
        workerList.add(newChar);
        storeAllWorker();
        final People p = view.newActorHired(newChar); // 创建人物
        if (workerList.size() != 1) { // Skip for the very first worker.
            TeachGroup.getInstance().signal("BtnHireSpeedUp");
            view.showNewWorkerDialog(newChar);
        }
        // The actor must be on a bench before peopleChangeBench, which returns false for a person
        // it cannot find on a bench. It is placed in IdleWait and then walks to Rest.
        mapBenchs.get(BenchModel.BenchName.IdleWait).get(0).addPeopleAndSetPosition(p);
        peopleChangeBench(p, BenchModel.BenchName.Rest, new Runnable() {
            @Override
            public void run() {
                // Runs when the walk to Rest ends.
                TeachGroup.getInstance().signalDelay("NewHireArrived");
            }
        });
    }

    /**
     * Builds a prefix such as "M_N" for a male or "G_N" otherwise, so only an owned nose of the
     * matching sex is picked.
     */
    public void initNose(Char newChar) {
        char sex = 'G';
        if (newChar.getSex().charAt(0) == 'M') { // G is Gril, M is Man.
            sex = 'M';
        }
        setRandomDiy(newChar, sex + "_N");
        newChar.initDiy();
    }

    private void checkNewChar(Char newChar) {
        char sex = 'G';
        if (newChar.getSex().charAt(0) == 'M') { // G is Gril, M is Man.
            sex = 'M';
        }
        // Each letter picks one part in setRandomDiy: face, hair, mouth, jacket, eyes, trousers,
        // shoes and nose.
        char[] tmp = {'F', 'H', 'M', 'J', 'E', 'T', 'S', 'N'};
        for (char c : tmp) {
            setRandomDiy(newChar, sex + "_" + c);
        }
        newChar.initDiy();
    }

    /**
     * Collects the owned ids that start with the prefix and picks one uniformly at random. The
     * third character of the prefix chooses the setter, so "G_H" sets the hair. With no owned
     * match it logs an error and leaves that part unchanged.
     */
    private void setRandomDiy(Char newChar, String preFix) {
        ArrayList<String> tmp = new ArrayList<String>();
        for (String id : diyEditBuyedSet) {
            if (id.startsWith(preFix)) {
                tmp.add(id);
            }
        }
        if (tmp.size() < 1) {
            Gdx.app.error("setRandomDidy no own", preFix);
        } else {
            int index = MathUtils.random(0, tmp.size() - 1);
            String id = tmp.get(index);
            switch (preFix.charAt(2)) {
                case 'E':
                    newChar.setFaceEyes(id);
                    break;
                case 'F':
                    newChar.setFaceFace(id);
                    break;
                case 'H':
                    newChar.setHair(id);
                    break;
                case 'J':
                    newChar.setJacket(id);
                    break;
                case 'M':
                    newChar.setFaceMouth(id);
                    break;
                case 'N':
                    newChar.setNose(id);
                    break;
                case 'S':
                    newChar.setShoes(id);
                    break;
                case 'T':
                    newChar.setTrousers(id);
                    break;
            }
        }
    }

    /**
     * Turns the script into a new saved movie and removes the queue head, so the script passed in
     * must be the head. It then saves the queues and refreshes the marker and queue view.
     */
    public void finishScript(BenchModel benchModel, Script script, boolean isBuy) {
        LinkedList<Script> scripts = scriptQueues.get(benchModel);
        final Movie movie = new Movie(script);
        allMovieList.add(movie);
        storeAllMovie();
        scripts.poll();
        storeAllWritingQueue();
        view.showMovieMarker(benchModel, movie);
        view.updateScriptQueue(benchModel, scriptQueues.get(benchModel));
        if(!isBuy){
            TeachGroup.getInstance().signal("SCIRPT_FINISHED");
        }
        
        // When the finish is bought, each remaining unstarted script gets a new finish time
        // chained from now. For example, with a started head A that has 30 s left and an unstarted
        // B of 10 minutes, B's finish becomes now + 30000 + 600000 ms. Started scripts add their
        // time left but keep their own finish time.
        if(isBuy){ // 如果是直接购买剩下队列, 要更新剧本的完成时间用于重进恢复.
            long time = System.currentTimeMillis();
            for (int i = 0; i < scripts.size(); i++) {
                final Script s = scripts.get(i);
                if(s.isStart()){
                    time += (long) (s.getTimeLeft()*1000);
                }else{
                    time += (long) (s.getProductionMin() * 60 * 1000);
                    s.setLatestFinishTime(time);
                }
            }
        }
    }

    public LinkedList<Script> getQueue(BenchModel benchModel) {
        return scriptQueues.get(benchModel);
    }

    /**
     * Refuses when the queue already holds as many scripts as the bench has slots, or when no
     * person is at the bench. The new script's finish time is now, plus the time left or full
     * production time of everything already queued, plus its own production time.
     */
    public void writeNewScript(BenchModel benchModel, String id) {
        
        Gdx.app.log("Studio.writeNewScript", "Drag new Script:" + id);
        int runningCount = scriptQueues.get(benchModel).size();
        if (runningCount >= getScriptSlotSum(benchModel)) {
            Gdx.app.error("Studio.writeNewScript", "Script Queue is Full!");
        } else {
            Char worker = null;
            People p = benchModel.getFirstPeople();
            if (p != null) {
                worker = p.getChar();
            }
            if (worker == null) {
                Gdx.app.error("StudioModel.writeNewScript", "No script wirter");
            } else {
                Script script = GameConfig.getHandWritingScript(id, worker);
                script.setScriptorName(worker.getName());
                LinkedList<Script> scripts = scriptQueues.get(benchModel);
                long time = System.currentTimeMillis();
                for (int i = 0; i < scripts.size(); i++) {
                    final Script s = scripts.get(i);
                    if(s.isStart()){
                        time += (long) (s.getTimeLeft()*1000);
                    }else{
                        time += (long) (s.getProductionMin() * 60 * 1000);
                    }
                }
                script.setLatestFinishTime(time + (long) (script.getProductionMin() * 60 * 1000));
                scripts.add(script);
                storeAllWritingQueue();
                view.updateScriptQueue(benchModel, scriptQueues.get(benchModel));
                // During the level 1 tutorial, before teach step 1 has played, the script needs
                // only one worker.
                if (getLevel() == 1 && !Assets.isTeachPlayed(1)) {
                    script.setWorkerSum(1);
                }
                storeList(SCIRPT_QUEUE + benchModel.getId(), scriptQueues.get(benchModel));
                Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumScriptWrite, 1);
                Gdx.app.log("Studio.writeNewScript", "Add Success : Type :" + script.getMovieName());
            }
        }
    }

    /**
     * Removes the movie from publishing and the full list, saves, and pays out its total income.
     */
    public void claimMovie(Movie movie) {
        publishingMovieList.remove(movie);
        allMovieList.remove(movie);
        storeAllMovie();
        OutdoorData.getInstance().addBuck(movie.getAllInCome(), FlurryEnum.MoneyOutType.globalMarket);
    }

    public Queue<Script> getRunningScriptQueue(BenchModel benchmodel) {
        return scriptQueues.get(benchmodel);
    }

    /**
     * The bought script becomes a saved movie. The market slot is found by identity and refilled
     * with a new script on a level-based cooldown; if the script is not in the market, the market
     * is unchanged but the movie is still created.
     */
    public Movie buyScriptInMarket(Script script) {
        final Movie movie = new Movie(script);
        allMovieList.add(movie);
        storeAllMovie();

        Gdx.app.log("Buy Movie", movie.getName());
        for (int i = 0; i < scriptsInMarket.length; i++) {
            if (script == scriptsInMarket[i]) {
                scriptsInMarket[i] = GameConfig.getMarketScript();
                scriptsInMarket[i].cooldown(GameConfig.getMarketScriptCoolTime(getLevel()));
                break;
            }
        }
        storeAllMarketScript();
        return movie;
    }

    public int getBuyCoolDown() {
        return GameConfig.getMarketScriptCoolSpeedGem(getLevel());
    }

    public LinkedList<Movie> getMarketMovieList() {
        return publishingMovieList;
    }

    /**
     * Fills in the default slot count the first time a bench is asked about.
     */
    public int getScriptSlotSum(BenchModel benchmodel) {
        if (scriptSlotSum.get(benchmodel) == null) {
            scriptSlotSum.put(benchmodel, (int) GameConfig.globalValue("DefaultScriptSlots"));
        }
        return scriptSlotSum.get(benchmodel);
    }

    /**
     * Adds one slot and saves it under the bench id, the key restore reads back.
     */
    public void buyScriptSlot(BenchModel benchmodel) {
        if (scriptSlotSum.get(benchmodel) == null) {
            scriptSlotSum.put(benchmodel, (int) GameConfig.globalValue("DefaultScriptSlots"));
        }
        int value = scriptSlotSum.get(benchmodel) + 1;
        scriptSlotSum.put(benchmodel, value);
        Assets.storePref(benchmodel.getId(), value);
    }

    /**
     * Returns the characters on the first bench of that name, or null only when no list exists for
     * the name.
     */
    public ArrayList<Char> getAllWorkesAtBench(BenchModel.BenchName benchName) {
        return mapBenchs.get(benchName) != null ? mapBenchs.get(benchName).get(0).getAllCHar() : null;
    }

    /**
     * Price grows linearly with slots already owned. With hypothetical values initial 10, step 5
     * and 3 slots, the price is 10 + 3*5 = 25.
     */
    public int getUnlockScriptSlotPrice(BenchModel benchModel) {
        return (int) (GameConfig.globalValue("InitialGemsForSSlots") + (getScriptSlotSum(benchModel) * GameConfig.globalValue("GemsStepForSSlots")));
    }

    public HashMap<BenchModel.BenchName, ArrayList<BenchModel>> getAllBenches() {
        return mapBenchs;
    }

    /**
     * Removes the person from the first bench of their job type that reports holding them.
     */
    public void removePeopleAtBench(People p) {
        final ArrayList<BenchModel> list = mapBenchs.get(p.getJobType());
        for (BenchModel b : list) {
            if (b.removePeople(p) != null) {
                break;
            }
        }
    }

    /**
     * Always finishes the current head of the queue with isBuy set, which also re-chains the
     * remaining finish times.
     */
    public void buyFinishScript(BenchModel benchmodel, Script script) {
        LinkedList<Script> tmp = scriptQueues.get(benchmodel);
        finishScript(benchmodel, tmp.peek(), true);
    }

    public BenchModel getWhichScriptBench(People people) {
        ArrayList<BenchModel> list = mapBenchs.get(BenchModel.BenchName.Script);
        BenchModel model = null;
        for (BenchModel benchModel : list) {
            if (benchModel.containPeople(people)) {
                model = benchModel;
                break;
            }
        }
        return model;
    }

    /**
     * Director counts as working while anyone is being hired. Script counts as working only on a
     * script bench with a non-empty queue. ShootWait and IdleWait always count as working, Actors
     * count as working when tied to a movie, and every other job counts as not working.
     */
    public boolean isWorking(People entity) {
        boolean result = true;
        switch (entity.getJobType()) {
            case Director:
                return comingList.size() != 0;
            case Script:
                ArrayList<BenchModel> tmp = mapBenchs.get(BenchModel.BenchName.Script);
                boolean isInBench = false;
                for (BenchModel benchModel : tmp) {
                    if (benchModel.containPeople(entity)) {
                        isInBench = true;
                        if (scriptQueues.get(benchModel) == null || scriptQueues.get(benchModel).size() == 0) {
                            result = false;
                        }
                        break;
                    }
                }
                if (!isInBench) {
                    result = false;
                }
                break;
            case ShootWait:
            case IdleWait:
                break;
            case Actors:
                if (entity.getChar().getMovieId() == 0) {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Returns null when no bench of that name has the id.
     */
    public BenchModel getBench(BenchModel.BenchName name, String ID) {
        ArrayList<BenchModel> tmp = mapBenchs.get(name);
        BenchModel model = null;
        for (int i = 0; i < tmp.size(); i++) {
            if (tmp.get(i).getId().equals(ID)) {
                model = tmp.get(i);
                break;
            }
        }
        return model;
    }

    /**
     * Throws IndexOutOfBoundsException when the name has no bench.
     */
    public BenchModel getBench(BenchModel.BenchName name) {
        return mapBenchs.get(name).get(0);
    }

    /**
     * Takes the person out of IdleWait and looks for room in Actors, then Rest, then IdleWait
     * again, by fullness. With flag set, the pose is set before the move call. If the chosen bench
     * has no free pose, only an error is logged and the person stays off every bench.
     */
    public void PeopleBack(People p, boolean flag) {
        getBench(BenchModel.BenchName.IdleWait).removePeople(p);
        BenchModel newBench = mapBenchs.get(BenchModel.BenchName.Actors).get(0);
        if (newBench.isFull()) {
            newBench = mapBenchs.get(BenchModel.BenchName.Rest).get(0);
        }
        if (newBench.isFull()) {
            newBench = mapBenchs.get(BenchModel.BenchName.IdleWait).get(0);
        }
        final PeoplePose newPose = newBench.getAvailablePose();
        if (newPose == null) {
            Gdx.app.error("人员超支", "");
        } else {
            if (flag) {
                p.setPose(newPose);
            }
            p.move(newPose);
            newBench.addPeople(newPose, p);
        }
    }


    /**
     * Returns the first empty ShootWait bench, or null if all are occupied.
     */
    public BenchModel getAvaibleWaitArea() {
        BenchModel benchModel = null;
        for (BenchModel bench : mapBenchs.get(BenchModel.BenchName.ShootWait)) {
            if (bench.isEmpty()) {
                benchModel = bench;
                return benchModel;
            }
        }
        return benchModel;
    }


    public HashMap<BenchModel, LinkedList<Script>> getScriptQueues() {
        return scriptQueues;
    }

    public LinkedList<Movie> getMakeUpMovieList() {
        return makeUpMovieList;
    }

    public LinkedList<Movie> getEditMovieList() {
        return editMovieList;
    }

    public void addMakeUpMovie(Movie movie) {
        makeUpMovieList.add(movie);
    }

    public void addEidtMovie(Movie movie) {
        editMovieList.add(movie);
    }

    public void removeMakeUpMovie(Movie movie) {
        makeUpMovieList.remove(movie);
    }

    public void removeEditMovie(Movie movie) {
        editMovieList.remove(movie);
    }

    public boolean CheckIfHad(String id) {
        return diyEditBuyedSet.contains(id);
    }

    /**
     * True while workers plus incoming hires are below the staff limit for the current level.
     */
    public boolean checkStuffSum() {
        int sum = getNowWorkerSum();
        int max = getWorkeSumLimitation();
        return max > sum;
    }

    public int getNowWorkerSum() {
        return workerList.size() + comingList.size();
    }

    public ArrayList<Char> getAllWorker() {
        return workerList;
    }

    public ArrayList<Char> getComingList() {
        return comingList;
    }

    public int getWorkeSumLimitation() {
        return getStaffCount().getnStaff();
    }

    public int getScriptBenchSum() {
        return getStaffCount().getnScriptWriter();
    }

    public int getActorsPosSum() {
        return getStaffCount().getnActor();
    }

    /**
     * Only removes the Char from the saved list; bench places and actors are not touched here.
     */
    public void fireWorker(Char model) {
        workerList.remove(model);
        storeAllWorker();
        Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumPersonFire, 1);
    }

    /**
     * Type 0 is rookie, 1 is pro, and any other value is star; the same mapping is used by
     * getHirePrice and isGemHire.
     */
    public float getHireTimeMin(int type) {
        StaffCount staffCount = getStaffCount();
        float result;
        switch (type) {
            case 0:
                result = staffCount.getRookieTimeMin();
                break;
            case 1:
                result = staffCount.getProTimeMin();
                break;
            default:
                result = staffCount.getStarTimeMin();
                break;
        }
        return result;
    }

    public int getHirePrice(int type) {
        StaffCount staffCount = getStaffCount();
        int result;
        switch (type) {
            case 0:
                result = staffCount.getRookieNumCurrency();
                break;
            case 1:
                result = staffCount.getProNumCurrency();
                break;
            default:
                result = staffCount.getStarNumCurrency();
                break;
        }
        return result;
    }

    /**
     * A currency string starting with "1" marks a hire paid in gems.
     */
    public boolean isGemHire(int type) {
        StaffCount staffCount = getStaffCount();
        boolean result;
        switch (type) {
            case 0:
                result = staffCount.getRookieCurrency().startsWith("1");
                break;
            case 1:
                result = staffCount.getProCurrency().startsWith("1");
                break;
            default:
                result = staffCount.getStarCurrency().startsWith("1");
                break;
        }
        return result;
    }

    /**
     * Scans from the end and returns the last entry in list order whose player level is at or
     * below the current level. For example, levels [1, 5, 10] at level 7 give the entry for 5. If
     * none qualifies, the first entry is returned.
     */
    StaffCount getStaffCount() {
        StaffCount count;
        for (int i = GameConfig.staffCounts.size() - 1; i >= 0; i--) {
            count = GameConfig.staffCounts.get(i);
            if (count.getPlayerLv() <= getLevel()) {
                return count;
            }
        }
        count = GameConfig.staffCounts.get(0);
        return count;
    }

    /**
     * Moves an arrived Char from the incoming list into the workforce; newActorHired saves
     * workers, and the incoming list is saved after.
     */
    public void newActorComeIn(Char aChar) {
        comingList.remove(aChar);
        newActorHired(aChar);
        storeAllComming();
    }

    public void speedAllHiring(float v) {
        for (Char worker : comingList) {
            worker.speed(v);
        }
    }

    public boolean isHiring() {
        return !comingList.isEmpty();
    }

    /**
     * Only the script being written on each bench is sped up; queued scripts are not.
     */
    public void speedAllScript(float v) {
        for (LinkedList<Script> list : scriptQueues.values()) {
            if (!list.isEmpty()) {
                list.peek().speed(v);
            }
        }
    }

    public void speedMarketMovie(float v) {
        if (!publishingMovieList.isEmpty()) {
            publishingMovieList.peek().speed(v);
        }
    }

    /**
     * Builds a one-off movie from script JSON and adds one default character for each worker the
     * script needs. The movie is saved in the full list, and null is returned if the JSON cannot
     * be parsed.
     */
    public Movie getEventMovie(String scriptString) {
        try {
            Script script = new Script(new JSONObject(scriptString));
            script.setWorkerName("Echo");
            Movie movie = new Movie(script);
            for (int i = 0; i < script.getWorkerSum(); i++) {
                movie.addChar(GameConfig.getDefautChar());
            }
            allMovieList.add(movie);
            storeAllMovie();
            return movie;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pauses only the head script of that bench's queue; an empty queue is left alone.
     */
    public void pauseScriptWriting(BenchModel benchModel) {
        LinkedList<Script> list = scriptQueues.get(benchModel);
        if(!list.isEmpty()){
            list.peek().pause();    
        }
    }

    public void resumeScriptWriting(BenchModel benchModel) {
        LinkedList<Script> list = scriptQueues.get(benchModel);
        if(!list.isEmpty()){
            list.peek().resume();
        }
    }

    /**
     * The id must be numeric, or parseInt throws. Returns null and logs when no worker has that
     * id.
     */
    public Char getWorkerFromId(String s) {
        int id = Integer.parseInt(s);
        for (Char c : workerList) {
            if(c.getID() == id){
                return c;
            }
        }
        Gdx.app.error("NO Worker at Id ", s);
        return null;
    }


    public LinkedList<Movie> getallMovieList() {
        return allMovieList;
    }

    public boolean isWriting(BenchModel benchModel) {
        return !scriptQueues.get(benchModel).isEmpty();
    }

    public boolean isWriting() {
        for (LinkedList<Script> list : scriptQueues.values()) {
            if(!list.isEmpty()){
                return true;
            }
        }
        return false;
    }

    public boolean hasCoolingScriptInMarket() {
        boolean res = false;
        for (Script script : scriptsInMarket) {
            if(script != null && script.isCooling()){
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Looks only at the queue of the first Script bench and returns its head, or null.
     */
    public Script getFirstScript() {
        LinkedList<Script> scripts = scriptQueues.get(mapBenchs.get(BenchModel.BenchName.Script).get(0));
        return scripts.size() == 0 ? null : scripts.get(0);
    }

    public boolean isEditing() {
        return !editMovieList.isEmpty();
    }

    public boolean isPublish() {
        return !publishingMovieList.isEmpty();
    }

    /**
     * The exact opposite of checkStuffSum for the same level.
     */
    public boolean isWorkFull() {
        return workerList.size() + comingList.size() >= getStaffCount().getnStaff();
    }

    public void pauseHiring() {
        isHiringPause = true;
    }
    public void pauseMarket() {
        isMarketPause = true;
    }
    public void resumeMarket() {
        isMarketPause = false;
    }

    public void resumeHiring() {
        isHiringPause = false;
    }

    public void storeAllMovie() {
        storeList(ALL_MOVIE, allMovieList);
    }
    public void storeAllWorker() {
        storeList(WORKER_LIST, workerList);
    }

    public boolean isMakeUping() {
        return makeUpMovieList.size() > 0;
    }

    /**
     * Each actor of the movie is taken from the bench named by its Char's job type and bench id
     * and placed in the next free IdleWait pose. Every actor must have a matching bench and a
     * People in the view.
     */
    public void peopleGotoIdle(Movie movie) {
        BenchModel waitBench = getBench(BenchModel.BenchName.IdleWait);
        for (Char c : movie.getActorList()) {
            BenchModel shootBench = getBench(c.getJobType(), c.getBenchId());
            People people = view.getPeople(c);
            shootBench.removePeople(people);
            waitBench.addPeople(waitBench.getAvailablePose(), false, people);
        }
    }

    /**
     * Repeats restore's start-time back-computation for every queued script, so scripts whose
     * start falls in the past resume as if they had been running.
     */
    public void restoreScript() {
        for (LinkedList<Script> list : scriptQueues.values()) {
            for (int i = 0; i < list.size(); i++) {
                final Script script = list.get(i);
                final long latestFinishTime = script.getLatestFinishTime();
                final long delta = (long) (script.getProductionMin() * 60 * 1000 + 2000);
                long tmpTime = latestFinishTime - delta;
                if (tmpTime < System.currentTimeMillis()) {
                    script.start(tmpTime);
                }
            }
        }
    }

    /**
     * False as soon as any queued script's finish time lies after now; true when there are no
     * queued scripts.
     */
    public boolean isAllScriptFinished() {
        for (LinkedList<Script> list : scriptQueues.values()) {
            for (int i = 0; i < list.size(); i++) {
                final Script script = list.get(i);
                final long latestFinishTime = script.getLatestFinishTime();
                if (latestFinishTime > System.currentTimeMillis()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean hasWritingBeforePause() {
        boolean isWriting = false;
        for (LinkedList<Script> list : scriptQueues.values()) {
            if (!list.isEmpty()) {
                isWriting = true;
                break;
            }
        }
        return isWriting;
    }

    /**
     * Largest cool-down time among market scripts, or 0 when the market is empty. Every entry must
     * be non-null.
     */
    public long getLatestMarketCoolDownTime() {
        long latestCoolDownTime = 0;
        for (int i = 0; i < scriptsInMarket.length; i++) {
            Script script = scriptsInMarket[i];
            if (script.getLatestCoolDownTime() > latestCoolDownTime) {
                latestCoolDownTime = script.getLatestCoolDownTime();
            }
        }
        return latestCoolDownTime;
    }

    /**
     * Largest finish time over every queued script, or 0 when all queues are empty.
     */
    public long getLatestScriptFinishTime() {
        long latestFinishTime = 0;
        for (LinkedList<Script> list : scriptQueues.values()) {
            for (Script script : list) {
                if (script.getLatestFinishTime() > latestFinishTime) {
                    latestFinishTime = script.getLatestFinishTime();
                }
            }
        }
        return latestFinishTime;
    }

    /**
     * Returns 1 when the head movie is off-line. Otherwise it returns now plus the time left of
     * the first publishing movie; for example, 90 s left gives now + 90000 ms. It returns 0 when
     * no movie is publishing.
     */
    public long getLatestReleaseTime() {
        long latestReleaseTime = 0;
        if(publishingMovieList.isEmpty() || publishingMovieList.peek().getState() != Movie.MOVIE_OFF_LINE){
            for (int i = 0; i < publishingMovieList.size(); i++) {
                final Movie movie = publishingMovieList.get(i);
                if (movie.getState() == Movie.MOVIE_PUBLISHING) {
                    latestReleaseTime = movie.getReleaseTimeLeft()*1000+System.currentTimeMillis();
                    break;
                }
            }
        }else{
            latestReleaseTime = 1;
        }
        return latestReleaseTime;
    }

    /**
     * Saves every persisted collection at once; script slot counts are saved separately by
     * buyScriptSlot.
     */
    public void storeAll() {
        storeAllMovie();
        storeAllWorker();
        storeAllMarketScript();
        storeAllDiyEdit();
        storeAllComming();
        storeAllWritingQueue();
    }
}
