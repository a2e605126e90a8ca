/*
 * Loads the game's configuration tables from JSON array files under data/ into static maps, lists
 * and arrays, then serves lookups and randomized picks from them. init must run before anything
 * else: it first calls dispose, then parses each file in a fixed order, and the lookup methods
 * read the filled tables. getChar, getScriptFromConfig and getClips also change state between
 * calls. getChar and getScriptFromConfig store progress through the game's Assets preferences.
 * getClips reorders its clip list in place. Script and character generation read tuning numbers
 * from the Global table through globalValue.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.model.config.Bucks;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.config.DIY;
import com.dorrera.movie.model.config.DailyBonus;
import com.dorrera.movie.model.config.Edit;
import com.dorrera.movie.model.config.Event;
import com.dorrera.movie.model.config.Gems;
import com.dorrera.movie.model.config.Global;
import com.dorrera.movie.model.config.Help;
import com.dorrera.movie.model.config.MarketAD;
import com.dorrera.movie.model.config.Mission;
import com.dorrera.movie.model.config.MovieClip;
import com.dorrera.movie.model.config.MovieSet;
import com.dorrera.movie.model.config.MovieSetSlot;
import com.dorrera.movie.model.config.MovieTitle;
import com.dorrera.movie.model.config.PlayerXP;
import com.dorrera.movie.model.config.Role;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.model.config.ScriptMarket;
import com.dorrera.movie.model.config.StaffCount;
import com.dorrera.movie.model.config.UserBubble;
import com.dorrera.movie.model.studio.BenchModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All fields and methods are static, so every caller shares one set of loaded tables.
 */
public final class GameConfig {
    public static TreeMap<String, Edit> edit = new TreeMap<String, Edit>();
    public static TreeMap<String, DIY> diy = new TreeMap<String, DIY>();
    public static TreeMap<String, MovieSet> movieSet = new TreeMap<String, MovieSet>();
    public static TreeMap<String, MovieTitle> movieTitle = new TreeMap<String, MovieTitle>();
    public static TreeMap<String, UserBubble> userBubble = new TreeMap<String, UserBubble>();
    /**
     * Keyed by the Level field; its size becomes ConstValue.MAX_LV in init.
     */
    public static TreeMap<Integer, PlayerXP> playerXP = new TreeMap<Integer, PlayerXP>();
    public static TreeMap<Integer, Mission> mission = new TreeMap<Integer, Mission>();
    /**
     * Integer keys in a TreeMap, so iteration runs in ascending Order value.
     */
    public static TreeMap<Integer, Event> event = new TreeMap<Integer, Event>();
    public static TreeMap<String, Role> roles = new TreeMap<String, Role>();

    /**
     * Keyed by the Param field; read through globalValue.
     */
    private static HashMap<String, Global> global = new HashMap<String, Global>();
    /**
     * Keyed by StringID such as Char_<n>; getChar treats numbers 1..RooCount as Rookies, the next
     * ProCount as Pros, then Stars.
     */
    private static TreeMap<String, Char> character = new TreeMap<String, Char>();
    public static TreeMap<String, Script> script = new TreeMap<String, Script>();



    /**
     * Keyed by StringID, Day and No respectively.
     */
    public static HashMap<String, MovieSetSlot> movieSetSlot = new HashMap<String, MovieSetSlot>();
    public static HashMap<Integer, DailyBonus> dailyBonus = new HashMap<Integer, DailyBonus>();
    public static HashMap<Integer, Bucks> bucks = new HashMap<Integer, Bucks>();

    public static HashMap<Integer, Gems> gems = new HashMap<Integer, Gems>();
    public static ArrayList<Help> helps = new ArrayList<Help>();
    /**
     * Filled in file order, then sorted by player level at the end of init.
     */
    public static ArrayList<StaffCount> staffCounts = new ArrayList<StaffCount>();

    /**
     * Stay null until init runs; dispose leaves them, and init replaces them with arrays sized to
     * each JSON file.
     */
    public static MarketAD[] marketADs;
    public static ScriptMarket[] scriptMarkets;

    /**
     * Six lists of clip names, where index type-1 holds the clips flagged for script type 1..6;
     * getClips reorders them in place.
     */
    private static ArrayList<LinkedList<String>> movieClipsData;

    /**
     * Counts of characters per CharType, set while Char rows load; getChar derives each tier's
     * number range from them.
     */
    private static int RooCount, ProCount, StarCount;

    /**
     * Empties the tables and counters so init can reload from scratch; the two arrays,
     * movieClipsData and tmpCount keep their values until overwritten.
     */
    public static void dispose(){
        edit.clear();
        diy.clear();
        movieSet.clear();
        movieTitle.clear();
        userBubble.clear();
        playerXP.clear();
        mission.clear();
        event.clear();
        roles.clear();
        global.clear();
        character.clear();
        script.clear();
        movieSetSlot.clear();
        dailyBonus.clear();
        bucks.clear();
        gems.clear();
        helps.clear();
        StarCount = 0;
        ProCount = 0;
        RooCount = 0;
        staffCounts.clear();
    }

    /**
     * Each file holds one JSON array whose elements are parsed into a model object and stored
     * under one of their fields. A JSONException is only printed, so loading stops at the failing
     * file and the tables after it stay empty, because dispose cleared them first.
     */
    public static void init(){
        dispose();

        try {
            JSONArray jObjectArray;
            int tmpI;

            // Global loads first because the next two lines read InitialBuck and InitialGem from
            // it.
            jObjectArray = new JSONArray(Gdx.files.internal("data/#Global").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                global.put(jObjectArray.getJSONObject(tmpI).getString("Param"), new Global(jObjectArray.getJSONObject(tmpI)));
            }
            // The float value is truncated to int, so 500.0 becomes 500.
            ConstValue.initBuck = (int)global.get("InitialBuck").getValue();
            ConstValue.initGem = (int)global.get("InitialGem").getValue();

            jObjectArray = new JSONArray(Gdx.files.internal("data/#Edit").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                edit.put(jObjectArray.getJSONObject(tmpI).getString("StringID"), new Edit(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#DIY").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                diy.put(jObjectArray.getJSONObject(tmpI).getString("StringID"), new DIY(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#Script").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                script.put(jObjectArray.getJSONObject(tmpI).getString("StringID"), new Script(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#Char").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                // The same parsed Char is stored and used for the tier count; any other type is
                // stored but not counted.
                Char tmpChar = new Char(jObjectArray.getJSONObject(tmpI));
                character.put(jObjectArray.getJSONObject(tmpI).getString("StringID"), tmpChar);
                if(tmpChar.getCharType().equals("Rookie")){
                    RooCount ++;
                } else if(tmpChar.getCharType().equals("Pro")){
                    ProCount ++;
                } else if(tmpChar.getCharType().equals("Star")){
                    StarCount ++;
                }
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#MovieSet").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                // MovieSet rows are keyed by their No field read as a string.
                movieSet.put(jObjectArray.getJSONObject(tmpI).getString("No"), new MovieSet(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#MovieTitle").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                movieTitle.put(jObjectArray.getJSONObject(tmpI).getString("StringID"), new MovieTitle(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#UserBubble").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                userBubble.put(jObjectArray.getJSONObject(tmpI).getString("StringID"), new UserBubble(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#PlayerXP").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                playerXP.put(jObjectArray.getJSONObject(tmpI).getInt("Level"), new PlayerXP(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#MarketAD").readString());
            marketADs = new MarketAD[jObjectArray.length()];
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                marketADs[tmpI] = new MarketAD(jObjectArray.getJSONObject(tmpI));
            }

            // Counts PlayerXP rows, not the highest Level value: 30 rows give MAX_LV 30.
            ConstValue.MAX_LV = playerXP.size();

            // fileString builds the same data/# path the other loads spell out.
            jObjectArray = new JSONArray(fileString("ScriptMarket"));
            scriptMarkets = new ScriptMarket[jObjectArray.length()];
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                scriptMarkets[tmpI] = new ScriptMarket(jObjectArray.getJSONObject(tmpI));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#Mission").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                mission.put(jObjectArray.getJSONObject(tmpI).getInt("No"), new Mission(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#Event").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                event.put(jObjectArray.getJSONObject(tmpI).getInt("Order"), new Event(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#Role").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                roles.put(jObjectArray.getJSONObject(tmpI).getString("StringID"), new Role(jObjectArray.getJSONObject(tmpI)));
            }


            jObjectArray = new JSONArray(Gdx.files.internal("data/#MovieSetSlot").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                movieSetSlot.put(jObjectArray.getJSONObject(tmpI).getString("StringID"), new MovieSetSlot(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#StaffCount").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                // Order matters only after the sort below.
                staffCounts.add(new StaffCount(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#DailyBonus").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                dailyBonus.put(jObjectArray.getJSONObject(tmpI).getInt("Day"), new DailyBonus(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#Bucks").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                bucks.put(jObjectArray.getJSONObject(tmpI).getInt("No"), new Bucks(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#Gems").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                gems.put(jObjectArray.getJSONObject(tmpI).getInt("No"), new Gems(jObjectArray.getJSONObject(tmpI)));
            }


            // Clips are kept only for this method; only their names per script type survive in
            // movieClipsData.
            LinkedList<MovieClip> tmpMoviwClips = new LinkedList<MovieClip>();

            jObjectArray = new JSONArray(Gdx.files.internal("data/#MovieClip").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                tmpMoviwClips.add(new MovieClip(jObjectArray.getJSONObject(tmpI)));
            }

            jObjectArray = new JSONArray(Gdx.files.internal("data/#Help").readString());
            for (tmpI = 0; tmpI < jObjectArray.length(); tmpI ++) {
                helps.add(new Help(jObjectArray.getJSONObject(tmpI)));
            }


            // For each script type 1..6, collect the clip names flagged by getScript_<type>() == 1
            movieClipsData = new ArrayList<LinkedList<String>>();
            // tmpJ runs 1..6, giving exactly six lists, with list index tmpJ-1.
            for(int tmpJ=1; tmpJ<7; tmpJ++){
                LinkedList<String> tmpStrings = new LinkedList<String>();
                for(tmpI=0; tmpI < tmpMoviwClips.size(); tmpI++){
                    MovieClip movieClip = tmpMoviwClips.get(tmpI);
                    Method method = null;
                    try {
                        // Reflection picks getScript_1 through getScript_6; a lookup or call
                        // failure is printed and that clip is skipped for that type.
                        method = MovieClip.class.getMethod("getScript_" + tmpJ);
                        Object tmp = method.invoke(movieClip);
                        if(tmp != null){
                            Integer scriptFlag = (Integer) tmp;
                            // Unboxes the Integer flag; only the value 1 adds the clip name.
                            if(scriptFlag == 1){
                                tmpStrings.add(movieClip.getClipName());
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
                movieClipsData.add(tmpStrings);
            }

            // Ascending by player level; Collections.sort is stable, so rows with equal levels
            // keep their file order.
            Collections.sort(staffCounts, new Comparator<StaffCount>() {
                @Override
                public int compare(StaffCount o1, StaffCount o2) {
                    if (o1.getPlayerLv() > o2.getPlayerLv()) {
                        return 1;
                    }
                    return o1.getPlayerLv() < o2.getPlayerLv() ? -1 : 0;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks three distinct names with a partial shuffle: pick i draws from the first size-i
     * entries, then moves the pick to the end so later picks cannot reach it. Example [a,b,c,d]:
     * draw index 1 gives b, list becomes [a,c,d,b]; next draw is from a,c,d. The list for type
     * must hold at least three names, and type must be 1..6. The reordering persists between
     * calls.
     */
    public static String[] getClips(int type){
        LinkedList<String> list = movieClipsData.get(type-1);
        String[] tmp = new String[3];
        for(int i=0; i<tmp.length; i++){
            int index = MathUtils.random(0, list.size()-1-i);
            tmp[i] = list.get(index);
            String s = list.get(index);
            list.remove(index);
            list.add(s);
        }
        return tmp;
    }

    /**
     * Reads a config file by its bare table name.
     */
    private static String fileString(String name) {
        return Gdx.files.internal("data/#" + name).readString();
    }

    /**
     * chosenIndex 0, 1, 2 select the Rookie, Pro and Star ranges, and each index cycles through
     * its range using the number stored under LastNewCharIndex+chosenIndex. Example with RooCount
     * 5 and ProCount 4: index 1 with stored 0 gives 6, stored 7 gives 8, stored 9 wraps to 6. The
     * result is a clone of the table entry.
     */
    public static Char getChar(int chosenIndex){
        int order = GdxGame.getInstance().getAssets().getPrefInt(Assets.PrefKeys.LastNewCharIndex.toString() + chosenIndex, 0);
        switch (chosenIndex){
            case 0:{
                // A stored 0 is the preference default, meaning nothing was stored for this index
                // yet.
                if(order == 0 || order >= RooCount){
                    order = 1;
                } else {
                    order ++;
                }
                break;
            }
            case 1:{
                if(order == 0 || order >= RooCount + ProCount){
                    order = RooCount + 1;
                } else {
                    order ++;
                }
                break;
            }
            case 2:{
                if (order == 0 || order >= RooCount + ProCount + StarCount) {
                    order = RooCount + ProCount + 1;
                } else {
                    order ++;
                }
                break;
            }
            // An unknown index is logged and falls back to Char_1.
            default:{
                order = 1;
                Gdx.app.error("getRandomChar", ""+ chosenIndex);
                break;
            }
        }

        // Keeps the number within the total character count; anything past it falls back to the
        // first number after Rookies and Pros.
        if(order > RooCount + ProCount + StarCount){
            order = RooCount + ProCount + 1;
        }
        // Stored before the lookup, so the next call continues from this number.
        GdxGame.getInstance().getAssets().storePref(Assets.PrefKeys.LastNewCharIndex.toString() + chosenIndex, order);

        Char aChar = character.get("Char_" + order);
        Gdx.app.log("HireOrder", "Index " + chosenIndex + " order: " + order);
        // An absent key is only logged here.
        if(aChar == null){
            Gdx.app.error("Wrong Actor order", "" + order);
        }
        return aChar.clone();
    }

    /**
     * Starts at a random value in 1..size and scans up to 2*size steps, mapping i to (i % size)+1
     * so types wrap around. Example size 6, start 4: checks 5, 6, 1, 2, 3, 4. Every type gets
     * checked. Returns the first type other than scriptType1 for which the worker has a nonzero
     * attribute, and throws IllegalArgumentException if none qualifies.
     */
    public static int getRandomScriptType(int scriptType1, Char worker) throws IllegalArgumentException {

        int size = script.size();
        int tmp = 0, orgRndValue = MathUtils.random(1, size);
        for( int  i = orgRndValue; i <= size * 2; i++ ){
            tmp = (i % size) + 1;
            if(tmp == scriptType1){
                continue;
            }
            if(worker.getAtr(tmp) != 0){
                return tmp;
            }
        }
        throw new IllegalArgumentException("Cant find Random Tyep2");
    }

    /**
     * Any key missing from Global is logged and then fails with a NullPointerException on
     * getValue, so every key used must exist in that table.
     */
    public static float globalValue(String key) {
        Global v = global.get(key);
        if (v == null) {
            Gdx.app.error("GlobalValue Lost ", key);
        }
        return v.getValue();
    }


    /**
     * Maps index 0..3 to the script's US, EU, AF and AS popularity coefficient; any other index is
     * logged and returns -1.
     */
    public static float getIncomeOfScript(Script scriptModel, int index){
        float popCoef;
        switch (index) {
            case 0:
                popCoef = scriptModel.getPopCoefUS();
                break;
            case 1:
                popCoef = scriptModel.getPopCoefEU();
                break;
            case 2:
                popCoef = scriptModel.getPopCoefAF();
                break;
            case 3:
                popCoef = scriptModel.getPopCoefAS();
                break;
            default:
                Gdx.app.error("getIncomeOfScript ", " index出错 " + index);
                popCoef = -1;
                break;
        }
        return popCoef;
    }

    /**
     * Takes a random Script_1..6 and draws the second type from the other five: random(t1+1, t1+5)
     * % 6, where 0 becomes the script count. Example t1 = 3: the draw of 4..8 gives 4, 5, the
     * count, 1 or 2. Both attributes are ScripMarketBasePoint scaled by a factor in [1-r, 1+r],
     * truncated: base 100 and r 0.2 give 80..120.
     */
    public static Script getMarketScript() {
        Script script = getScriptFromConfig("Script_" + MathUtils.random(1, 6));
        int type2 = MathUtils.random(script.getScriptType1()+1, (script.getScriptType1()+6-1)) % 6;
        if(type2 == 0){
            type2 = GameConfig.script.size();
        }
        // Changes the object returned by getScriptFromConfig, which comes from clone() on the
        // table entry.
        script.setScriptType2(type2);

        script.setAttr1((int)(globalValue("ScripMarketBasePoint") * MathUtils.random(1f - globalValue("ScriptMarketRandRatio"), 1f + globalValue("ScriptMarketRandRatio"))));
        script.setAttr2((int)(globalValue("ScripMarketBasePoint") * MathUtils.random(1f - globalValue("ScriptMarketRandRatio"), 1f + globalValue("ScriptMarketRandRatio"))));

        return script;
    }

    /**
     * Builds a script written by a worker. The second type comes from getRandomScriptType, which
     * can throw. Attr2 is the worker's attribute for that type, scaled by a random factor within
     * ScriptWriterRandRatio.
     */
    public static Script getHandWritingScript(String id, Char worker) {
        float ratio = globalValue("ScriptWriterRandRatio");
        Script script = getScriptFromConfig(id);
        int scriptType2, at1, at2;
        scriptType2 = getRandomScriptType(script.getScriptType1(), worker);
        script.setScriptType2(scriptType2);
        script.setWorker(worker);

        // The check reads the attribute at the script's order, while the value below reads the
        // attribute at its first type.
        if(worker.getAtr(script.getOrder()) != 0){
            at1 = worker.getAtr(script.getScriptType1());
            at1 = (int)(at1 * (MathUtils.random(1f - ratio, 1f + ratio)));
        }else {
            at1 = Integer.MAX_VALUE;
            for(int i=1; i <= 6; i++){
                if(worker.getAtr(i) != 0){
                    if(at1 > worker.getAtr(i)){
                        at1 = worker.getAtr(i);
                    }
                }
            }
            at1 = (int) (at1 * globalValue("BadScriptRatio"));

        }
        at2 = worker.getAtr(script.getScriptType2());
        at2 = (int)(at2 * (MathUtils.random(1f - ratio, 1f + ratio)));

        script.setAttr1(at1);
        script.setAttr2(at2);

        return script;
    }

    /**
     * Returns clone() of the table entry for id. An id missing from the table fails at the clone
     * call. The clone then gets a random worker count and a movie title.
     */
    public static Script getScriptFromConfig(String id) {
        Script script;
        Script source = GameConfig.script.get(id);
        script = source.clone();

        // The count is between 1 and the smaller of the studio's actor slots and
        // MaxActorsPerScript. Example: 3 slots and a maximum of 5 give 1..3. 0 slots still give 1.
        int nActorSlot = GdxGame.getInstance().getStudioModel().getActorsPosSum();
        if(nActorSlot < 1) {
            nActorSlot = 1;
        }
        script.setWorkerSum(MathUtils.random(1, Math.min(nActorSlot, (int)globalValue("MaxActorsPerScript"))));

        int i;
        // Takes the first MovieTitle_<i> of this script type numbered after the last one stored
        // for id, so titles come in file order.
        for(i=1; i <= movieTitle.size(); i++) {
            MovieTitle mt = movieTitle.get("MovieTitle_" + i);
            if (mt.getType().equals(id)) {
                if(i > GdxGame.getInstance().getAssets().getLastMovieName(id)){
                    script.setMovieName(mt.getName());
                    // Near the end of the list (one of the last seven numbers) it stores 1, so the
                    // next search restarts from MovieTitle_2. Example with 50 titles: a match at
                    // 45 stores 1.
                    if(i > movieTitle.size() - 7){
                        i = 1;
                    }
                    GdxGame.getInstance().getAssets().setLastMovieName(id, i);
                    break;
                }
            }
        }
        // If no later title of this type exists, a random title 1..size-1 of any type is used and
        // stored.
        if(script.getMovieName() == null){
            i = MathUtils.random(1, movieTitle.size() - 1);
            script.setMovieName(movieTitle.get("MovieTitle_" + i).getName());
            GdxGame.getInstance().getAssets().setLastMovieName(id, i);
        }

        return script;
    }

    public static int getDiyAtrType(String id){
        return getDiyAtrType(diy.get(id));
    }

    /**
     * Returns the first of attributes 1..5 that is nonzero; otherwise 6, even if attribute 6 is
     * also zero. Example: attr1 = 0, attr2 = 0, attr3 = 15 gives 3.
     */
    public static int getDiyAtrType(DIY model) {
        if (model.getAttr1() != 0) {
            return 1;
        } else if (model.getAttr2() != 0){
            return 2;
        } else if (model.getAttr3() != 0){
            return 3;
        } else if (model.getAttr4() != 0){
            return 4;
        } else if (model.getAttr5() != 0){
            return 5;
        } else {
            return 6;
        }
    }

    public static int getDiyAtr(String id, int order) {
        return getDiyAtr(diy.get(id), order);
    }

    /**
     * Orders 1..5 pick that attribute; any other order, including 0 or 7, returns attribute 6.
     */
    public static int getDiyAtr(DIY model, int order) {
        int attr;
        switch (order) {
            case 1:
                attr = model.getAttr1();
                break;
            case 2:
                attr = model.getAttr2();
                break;
            case 3:
                attr = model.getAttr3();
                break;
            case 4:
                attr = model.getAttr4();
                break;
            case 5:
                attr = model.getAttr5();
                break;
            default:
                attr = model.getAttr6();
                break;

        }
        return attr;
    }

    public static int getEditAtrType(String id) {
        return getEditAtrType(edit.get(id));
    }

    /**
     * Same first-nonzero rule as getDiyAtrType, applied to the Edit coefficients.
     */
    public static int getEditAtrType(Edit model) {
        if (model.getAttr1Coef() != 0) {
            return 1;
        } else if (model.getAttr2Coef() != 0){
            return 2;
        } else if (model.getAttr3Coef() != 0){
            return 3;
        } else if (model.getAttr4Coef() != 0){
            return 4;
        } else if (model.getAttr5Coef() != 0){
            return 5;
        } else {
            return 6;
        }
    }

    public static float getEditAtr(String id, int order) {
        return getEditAtr(edit.get(id), order);
    }

    /**
     * Orders 1..5 pick that coefficient; any other value returns coefficient 6.
     */
    public static float getEditAtr(Edit model, int order) {
        float attr;
        switch (order) {
            case 1:
                attr = model.getAttr1Coef();
                break;
            case 2:
                attr = model.getAttr2Coef();
                break;
            case 3:
                attr = model.getAttr3Coef();
                break;
            case 4:
                attr = model.getAttr4Coef();
                break;
            case 5:
                attr = model.getAttr5Coef();
                break;
            default:
                attr = model.getAttr6Coef();
                break;

        }
        return attr;
    }

    /**
     * Returns the first row in file order whose PlayerLv is at least level; past every row, the
     * last row applies. Example rows at levels 5, 10 and 20: level 7 gives the row for 10, level
     * 25 gives the row for 20. These rows are not sorted here, so file order decides.
     */
    public static int getMarketScriptSum(int level) {
        for(int i=0; i<scriptMarkets.length; i++){
            ScriptMarket scriptMarket = scriptMarkets[i];
            if(scriptMarket.getPlayerLv() >= level){
                return scriptMarket.getnScript();
            }
        }
        return scriptMarkets[scriptMarkets.length-1].getnScript();
    }

    /**
     * Same row choice as getMarketScriptSum, returning the wait in minutes.
     */
    public static int getMarketScriptCoolTime(int level) {
        for(int i=0; i<scriptMarkets.length; i++){
            ScriptMarket scriptMarket = scriptMarkets[i];
            if(scriptMarket.getPlayerLv() >= level){
                return scriptMarket.getWaitMin();
            }
        }
        return scriptMarkets[scriptMarkets.length-1].getWaitMin();
    }

    /**
     * Same row choice as getMarketScriptSum, returning the gem price to skip the wait.
     */
    public static int getMarketScriptCoolSpeedGem(int level) {
        for(int i=0; i<scriptMarkets.length; i++){
            ScriptMarket scriptMarket = scriptMarkets[i];
            if(scriptMarket.getPlayerLv() >= level){
                return scriptMarket.getSpeedGem();
            }
        }
        return scriptMarkets[scriptMarkets.length-1].getSpeedGem();
    }

    /**
     * Returns the stored table object itself; no clone() is called here, unlike getChar.
     */
    public static DIY getDiyFromId(String diyId) {
        return diy.get(diyId);
    }

    public static Edit getEditFromId(String editId) {
        return edit.get(editId);
    }

    /**
     * Returns the stored entry directly, or null if that number is absent.
     */
    public static Char getCharFromConfig(int testIndex) {
        return character.get("Char_"+testIndex);
    }

    /**
     * Maps a bench job to a Role id. Actors and ShootWait use different roles for male and female.
     * Any job not listed keeps Role_1.
     */
    private static String BenchNameTOConfigName(BenchModel.BenchName job, boolean male) {
        String s = "Role_1";
        switch (job) {
            case IdleWait:
                s = "Role_1";
                break;
            case Rest:
                s = "Role_2";
                break;
            case Director:
                s = "Role_3";
                break;
            case Script:
                s = "Role_4";
                break;
            case Actors:
                s = male ? "Role_5": "Role_6";
                break;
            case ShootWait:
                s = male ? "Role_7": "Role_8";
                break;
            case Edit:
                s = "Role_9";
                break;
            case Market:
                s = "Role_10";
                break;
        }
        return s;
    }

    /**
     * status 0 reads the role's idle animations, 1 its work animations, anything else its extra
     * ones. An unknown role gives all_idle.
     */
    public static String getAnimation(People people, int status) {
        String name = BenchNameTOConfigName(people.getJobType(), people.isMale());
        Role role = GameConfig.roles.get(name);
        if(role == null){
            return "all_idle";
        }
        String anims;
        switch (status) {
            case 0:
                anims = role.getIdleAnim();
                break;
            case 1:
                anims = role.getWorkAnim();
                break;
            default:
                anims = role.getExtraRndAnim();
                break;
        }
        String s;
        // A list shorter than two characters counts as empty and gives null.
        if(anims.length() < 2) {
            s = null;
        }else {
            // The list is comma separated, with no trimming, and one entry is picked at random.
            // Example "walk,talk" gives either entry. all_idle1 is always swapped for all_idle2.
            String[] tmp = anims.split(",");
            s = tmp[MathUtils.random(0, tmp.length - 1)];
            if(s.equals("all_idle1")) {
                s = "all_idle2";
            }
        }
        return s;
    }

    /**
     * Edit ids are used as picture names directly, and DIY ids map to their PicName. Edit is
     * checked first, so an id in both tables returns itself. Unknown ids are logged and give null.
     */
    public static String getPicName(String id) {
        if(edit.containsKey(id)) {
            return id;
        } else if(diy.containsKey(id)){
            return diy.get(id).getPicName();
        } else {
            Gdx.app.error("GameConfig.getPicName error Id ", id);
        }
        return null;
    }

    /**
     * Shared counter for getDefautChar that dispose does not reset.
     */
    private static int tmpCount = 0;
    /**
     * Cycles Char_19, Char_20, Char_21 in turn: tmpCount 0 gives 19, 1 gives 20, 3 gives 19 again.
     */
    public static Char getDefautChar() {
        return character.get("Char_" + ((tmpCount++) % 3 + 19)).clone();
    }

    /**
     * Returns the table entry itself, with no clone() and no worker count or title, unlike
     * getScriptFromConfig.
     */
    public static Script getDefautScript(String id) {
        return script.get(id);
    }
}
