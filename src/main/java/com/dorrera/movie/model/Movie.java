/*
 * Models one film through its lifecycle. A Script seeds its name, two attribute types and base
 * values; actors, four edit slots and the event and set multipliers are folded into two scores by
 * updateAtr. release turns those scores into four per-area renqi values, and update, called
 * repeatedly, advances a wall-clock release that fills piaofang until releaseOver sets fame and
 * takes the film off line. State changes go through setState, which also saves all movies via the
 * studio model. The object round-trips through toJsonObject and the JSONObject constructor, which
 * looks actors up by ID in the studio model, so that model must already hold its workers when
 * loading.
 */
package com.dorrera.movie.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.actor.studio.MarketPop;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.config.Edit;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.JsonTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Movie implements JsonSeriable {
    /**
     * Lifecycle codes held in state; within this class update moves WAIT_MARKET to
     * MOVIE_PUBLISHING and releaseOver sets MOVIE_OFF_LINE.
     */
    public static final int CREATED = 1;
    public static final int WAIT_CHOOSE_MOVIESET = 2;
    public static final int WAIT_EDIT = 3;
    public static final int WAIT_MARKET = 4;
    public static final int MOVIE_OFF_LINE = 5;
    public static final int MOVIE_PUBLISHING = 6;
    public static final int EDITED = 7;
    public static final int ACTOR_CHOOSED = 8;
    public static final int WAIT_CHOOSE_ACTOR = 9;
    public static final int WAIT_TAP = 10;
    public static final int SHOOTING = 12;
    final int id;
    int fame = 1;
    /**
     * Per-area arrays indexed 0 to 3; release maps those indexes to the script's US, EU, AF and AS
     * coefficients, and every loop here assumes exactly four entries.
     */
    float[] renqi = new float[4];
    float[] piaofang = new float[4];
    String name;
    Script ScriptModel;
    /**
     * Default set key is a random string from "1" to "10" inclusive; it must be a key of
     * GameConfig.movieSet, because release and getSpeedPrice dereference that lookup.
     */
    String MovieSetId = "" + MathUtils.random(1, 10);
    ArrayList<Char> actorList = new ArrayList();
    int atrType1;
    int atrType2;
    int atr1;
    int atr2;
    /**
     * Four edit slots: editType holds the attribute type an edit boosts and editAtr its fractional
     * coefficient, both written by getEdit.
     */
    int[] editType = new int[4];
    float[] editAtr = new float[4];
    /**
     * Whole seconds of release elapsed, capped by checkPassedTime; lastUpdateTime is the
     * wall-clock millis of the last processed tick.
     */
    long TimePassed;
    long lastUpdateTime;
    private float EventAddition;
    private float SetAddition;
    private int state;
    private float publishPercent = 0.0f;
    private long releaseTime;
    private int pose1;
    private int pose2;
    private String[] clips;
    private boolean gotAd;

    /**
     * Starts in CREATED with a new ID from assets, copying the script's base attribute types and
     * values before any actor or edit is applied.
     */
    public Movie(Script script) {
        this.ScriptModel = script;
        this.id = GdxGame.getInstance().getAssets().getUniqueMovieID();
        this.name = script.getMovieName();
        this.state = CREATED;
        this.atrType1 = this.ScriptModel.getScriptType1();
        this.atrType2 = this.ScriptModel.getScriptType2();
        this.atr1 = this.ScriptModel.getAttr1();
        this.atr2 = this.ScriptModel.getAttr2();
    }

    /**
     * Key names must match those written by toJsonObject.
     */
    public Movie(JSONObject jsonObject) throws JSONException {
        this.id = JsonTool.getInt(jsonObject, "id");
        this.name = JsonTool.getString(jsonObject, "name");
        this.fame = JsonTool.getInt(jsonObject, "fame");
        int i = 0;
        while (i < this.renqi.length) {
            this.renqi[i] = JsonTool.getFloat(jsonObject, "renqi" + i);
            this.piaofang[i] = JsonTool.getFloat(jsonObject, "piaofang" + i);
            i++;
        }
        this.state = JsonTool.getInt(jsonObject, "state");
        this.ScriptModel = new Script(jsonObject.getJSONObject("ScriptModel"));
        this.MovieSetId = JsonTool.getString(jsonObject, "MovieSetId");
        // Actor IDs were saved comma-joined with a trailing comma; String.split drops the trailing
        // empty entry, and IDs the studio no longer knows are logged and skipped.
        String actorListS = JsonTool.getString(jsonObject, "actorList");
        if (actorListS.trim().length() > 0) {
            String[] s = actorListS.trim().split(",");
            for (i = 0; i < s.length; i++) {
                if (s[i] != null && s.length > 0) {
                    Char wo = GdxGame.getInstance().getStudioModel().getWorkerFromId(s[i]);
                    if (wo == null) {
                        Gdx.app.error("Movie", "init null char");
                    } else {
                        this.actorList.add(wo);
                    }
                }
            }
        }
        this.atrType1 = JsonTool.getInt(jsonObject, "atrType1");
        this.atrType2 = JsonTool.getInt(jsonObject, "atrType2");
        this.atr1 = JsonTool.getInt(jsonObject, "atr1");
        this.atr2 = JsonTool.getInt(jsonObject, "atr2");
        this.releaseTime = JsonTool.getLong(jsonObject, "releaseTime");
        // A zero releaseTime means publishing never started; otherwise TimePassed comes from the
        // wall clock, so time while the game was closed counts, up to the cap in checkPassedTime.
        if (this.releaseTime != 0) {
            this.TimePassed = checkPassedTime();
        }
        this.lastUpdateTime = JsonTool.getLong(jsonObject, "lastUpdateTime");
        for (i = 0; i < this.editAtr.length; i++) {
            this.editAtr[i] = JsonTool.getFloat(jsonObject, "editAtr" + i);
            this.editType[i] = JsonTool.getInt(jsonObject, "editType" + i);
        }
        this.pose1 = JsonTool.getInt(jsonObject, "pose1");
        this.pose2 = JsonTool.getInt(jsonObject, "pose2");
        // clips is written only when non-null, so an absent key leaves clips null.
        if (jsonObject.has("clips")) {
            JSONArray array = jsonObject.getJSONArray("clips");
            this.clips = new String[array.length()];
            for (i = 0; i < this.clips.length; i++) {
                this.clips[i] = array.getString(i);
            }
        }
        this.EventAddition = JsonTool.getFloat(jsonObject, "EventAddition");
        this.SetAddition = JsonTool.getFloat(jsonObject, "SetAddition");
        this.gotAd = JsonTool.getBoolean(jsonObject, "gotAd");
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.id);
        jsonObject.put("name", this.name);
        jsonObject.put("fame", this.fame);
        for (int i = 0; i < this.renqi.length; i++) {
            jsonObject.put("renqi" + i, this.renqi[i]);
            jsonObject.put("piaofang" + i, this.piaofang[i]);
        }
        jsonObject.put("state", this.state);
        jsonObject.put("ScriptModel", this.ScriptModel.toJsonObject());
        jsonObject.put("MovieSetId", this.MovieSetId);
        // Each actor ID is followed by a comma, e.g. "a,b,".
        StringBuffer actorListS = new StringBuffer();
        for (Char worker : this.actorList) {
            actorListS.append(worker.getID()).append(",");
        }
        jsonObject.put("actorList", actorListS.toString());
        jsonObject.put("atrType1", this.atrType1);
        jsonObject.put("atrType2", this.atrType2);
        jsonObject.put("atr1", this.atr1);
        jsonObject.put("atr2", this.atr2);
        jsonObject.put("releaseTime", this.releaseTime);
        jsonObject.put("lastUpdateTime", this.lastUpdateTime);
        for (int i = 0; i < this.editAtr.length; i++) {
            jsonObject.put("editAtr" + i, this.editAtr[i]);
            jsonObject.put("editType" + i, this.editType[i]);
        }
        jsonObject.put("pose1", this.pose1);
        jsonObject.put("pose2", this.pose2);
        // Null clip entries are dropped, so a reloaded array can be shorter than the saved one.
        if (this.clips != null) {
            JSONArray array = new JSONArray();
            for (int i2 = 0; i2 < this.clips.length; i2++) {
                if (this.clips[i2] != null) {
                    array.put(this.clips[i2]);
                }
            }
            jsonObject.put("clips", array);
        }
        jsonObject.put("EventAddition", this.EventAddition);
        jsonObject.put("SetAddition", this.SetAddition);
        jsonObject.put("gotAd", this.gotAd);
        return jsonObject;
    }

    public Script getScript() {
        return this.ScriptModel;
    }

    /**
     * Rebuilds both scores from scratch, truncating to int after every step. Example: base 10 plus
     * actors adding 20 gives 30; a matching 0.5 edit gives 45; EventAddition 0.1 gives 49 (49.5
     * truncated); SetAddition 0 leaves 49.
     */
    public void updateAtr() {
        this.atr1 = this.ScriptModel.getAttr1();
        this.atr2 = this.ScriptModel.getAttr2();
        for (Char worker : this.actorList) {
            this.atr1 += worker.getAtr(this.atrType1);
            this.atr2 += worker.getAtr(this.atrType2);
        }
        for (int i = 0; i < 4; i++) {
            int atrType = this.editType[i];
            float atr = this.editAtr[i];
            // An edit whose type matches both attribute types scales both scores.
            if (atrType == this.atrType1) {
                this.atr1 = (int) (this.atr1 * (1.0f + atr));
            }
            if (atrType == this.atrType2) {
                this.atr2 = (int) (this.atr2 * (1.0f + atr));
            }
        }
        this.atr1 = (int) (this.atr1 * (this.EventAddition + 1.0f));
        this.atr2 = (int) (this.atr2 * (this.EventAddition + 1.0f));
        this.atr1 = (int) (this.atr1 * (this.SetAddition + 1.0f));
        this.atr2 = (int) (this.atr2 * (this.SetAddition + 1.0f));
    }

    /**
     * Recomputes through updateAtr first; any type other than 1 or 2 yields -1.
     */
    public int getAtr(int type) {
        updateAtr();
        if (type == 1) {
            return this.atr1;
        }
        if (type == 2) {
            return this.atr2;
        }
        return -1;
    }

    /**
     * Preview score: script base plus each actor's getFakeAtr, with no edit, event or set
     * multipliers; it still overwrites atr1 or atr2, so getAtrr1 and getAtrr2 report the preview
     * until the next updateAtr.
     */
    public int getFakeAtr(int type) {
        if (type == 1) {
            this.atr1 = this.ScriptModel.getAttr1();
            for (Char worker : this.actorList) {
                this.atr1 += worker.getFakeAtr(this.atrType1);
            }
            return this.atr1;
        } else if (type != 2) {
            return -1;
        } else {
            this.atr2 = this.ScriptModel.getAttr2();
            for (Char worker : this.actorList) {
                this.atr2 += worker.getFakeAtr(this.atrType2);
            }
            return this.atr2;
        }
    }

    /**
     * Uses atr1 and atr2 as last stored by updateAtr or getFakeAtr, and caps each renqi at 1.
     * Example with weights 1 and 0.5, atr1 50, atr2 30, boost 1.2, area coefficient 1 and divisor
     * 100: (50 + 15) × 1.2 / 100 = 0.78.
     */
    public void release() {
        setState(WAIT_MARKET);
        for (int i = 0; i < 4; i++) {
            float sameTypeAddi = GameConfig.movieSet.get(this.MovieSetId).getSameTypeBoost();
            float pop = 0.0f;
            switch (i) {
                case 0:
                    pop = this.ScriptModel.getPopCoefUS();
                    break;
                case 1:
                    pop = this.ScriptModel.getPopCoefEU();
                    break;
                case 2:
                    pop = this.ScriptModel.getPopCoefAF();
                    break;
                case 3:
                    pop = this.ScriptModel.getPopCoefAS();
                    break;
                default:
                    Gdx.app.error("Movie release ", "算分 大洲index出错");
                    break;
            }
            this.renqi[i] = Math.min(1.0f, (((this.atr1 * GameConfig.globalValue("MainMoviePointW")) + (this.atr2 * GameConfig.globalValue("SecondMoviePointW"))) * sameTypeAddi) * pop / GameConfig.globalValue("MoviePointFor100Movie"));
            // Seeded from fame, not renqi; update overwrites it from TimePassed once publishing
            // ticks are processed.
            this.piaofang[i] = (int) (0.0f + this.fame * GameConfig.globalValue("BucksPerPop") * GameConfig.getIncomeOfScript(this.ScriptModel, i));
        }
    }

    public void setRenqi(int area, float v) {
        this.renqi[area] = v;
    }

    public float getRenqi(int area) {
        return this.renqi[area];
    }

    public float getPiaofang(int area) {
        return this.piaofang[area];
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Script getScriptModel() {
        return this.ScriptModel;
    }

    public ArrayList<Char> getActorList() {
        return this.actorList;
    }

    /**
     * Links the actor through setMovieId and recomputes scores; there is no duplicate check, so a
     * Char added twice counts twice in updateAtr.
     */
    public void addChar(Char selectChar) {
        if (selectChar == null) {
            Gdx.app.error("Movie", "add null char");
        }
        this.actorList.add(selectChar);
        selectChar.setMovieId(this.id);
        updateAtr();
    }

    /**
     * Removes the first matching entry and resets the actor's film ID to 0.
     */
    public void removeChar(Char selectChar) {
        this.actorList.remove(selectChar);
        selectChar.setMovieId(0);
        updateAtr();
    }

    public boolean hasChar(Char selectChar) {
        return this.actorList.contains(selectChar);
    }

    public int getFame() {
        return this.fame;
    }

    public void setFame(int fame) {
        this.fame = fame;
    }

    public int getScriptType1() {
        return this.atrType1;
    }

    public int getScriptType2() {
        return this.atrType2;
    }

    public int getAtrr1() {
        return this.atr1;
    }

    public int getAtrr2() {
        return this.atr2;
    }

    public int getState() {
        return this.state;
    }

    /**
     * MOVIE_OFF_LINE notifies the tutorial even when already off line; only a real change saves
     * all movies, and entering WAIT_EDIT releases every actor from the set while leaving them in
     * actorList.
     */
    public void setState(int state) {
        if (state == MOVIE_OFF_LINE) {
            TeachGroup.getInstance().gotoIncome();
        }
        if (state != this.state) {
            this.state = state;
            GdxGame.getInstance().getStudioModel().storeAllMovie();
            if (state == WAIT_EDIT) {
                for (Char a : this.actorList) {
                    a.setLeaveSet(true);
                    a.setMovieId(0);
                }
            }
        }
    }

    /**
     * Empties the list only; each actor keeps whatever film ID it had.
     */
    public void clearChar() {
        this.actorList.clear();
    }

    public int getId() {
        return this.id;
    }

    /**
     * The first call after release stamps releaseTime and switches to MOVIE_PUBLISHING; each
     * processed tick then recomputes piaofang and publishPercent from total elapsed seconds.
     */
    public void update(boolean isMarketPause) {
        if (this.state == WAIT_MARKET) {
            this.releaseTime = System.currentTimeMillis();
            this.lastUpdateTime = this.releaseTime;
            setState(MOVIE_PUBLISHING);
        }
        if (this.state != MOVIE_PUBLISHING) {
            return;
        }
        if (this.releaseTime == 0) {
            this.releaseTime = System.currentTimeMillis();
            this.lastUpdateTime = this.releaseTime;
        }
        // Ticks under one second apart are skipped, but only once TimePassed is non-zero, so the
        // first tick always runs.
        if (Math.abs((int) (System.currentTimeMillis() - this.lastUpdateTime)) < 1000 && this.TimePassed != 0) {
            return;
        }
        this.lastUpdateTime = System.currentTimeMillis();
        // While paused, releaseTime slides forward so now minus releaseTime stays at TimePassed
        // seconds, freezing progress.
        if (isMarketPause) {
            this.releaseTime = System.currentTimeMillis() - (this.TimePassed * 1000);
            return;
        }
        this.TimePassed = checkPassedTime();
        for (int i = 0; i < 4; i++) {
            // Recomputed from total elapsed time rather than accumulated, so repeated ticks never
            // double count.
            this.piaofang[i] = this.TimePassed * this.renqi[i] * GameConfig.globalValue("BucksPerPop") * GameConfig.getIncomeOfScript(getScriptModel(), i);
        }
        // With ReleaseTimeMin 10 the length is 600 s, and 300 s elapsed gives 0.5.
        this.publishPercent = this.TimePassed / (GameConfig.globalValue("ReleaseTimeMin") * 60.0f);
        if (this.publishPercent >= 1.0f) {
            this.publishPercent = 1.0f;
            releaseOver();
        }
    }

    /**
     * With ReleaseTimeMin 10, 700 s since releaseTime returns 600.
     */
    private long checkPassedTime() {
        return Math.min((System.currentTimeMillis() - this.releaseTime) / 1000, (long) (GameConfig.globalValue("ReleaseTimeMin") * 60.0f));
    }

    /**
     * Derived from publishPercent, so it is only as fresh as the last processed tick; 0.5 of a 600
     * s release gives 300.
     */
    public int getReleaseTimeLeft() {
        return (int) ((1.0f - this.publishPercent) * (GameConfig.globalValue("ReleaseTimeMin") * 60.0f));
    }

    /**
     * The first character of the edit's type string must be a digit 0 to 3 naming the slot; a
     * later edit in the same slot replaces the earlier one.
     */
    public void getEdit(String id) {
        Edit edit = GameConfig.edit.get(id);
        int atrIndex = Integer.parseInt(edit.getType().substring(0, 1));
        int atr = GameConfig.getEditAtrType(edit);
        float coef = GameConfig.getEditAtr(edit, atr);
        this.editType[atrIndex] = atr;
        this.editAtr[atrIndex] = coef;
        updateAtr();
    }

    public String getMovieSetId() {
        return this.MovieSetId;
    }

    public void setMovieSetId(String movieSetId) {
        this.MovieSetId = movieSetId;
    }

    /**
     * Fame is FameBase times the weighted sum of renqi, truncated; weights 0.25 and renqi all 0.8
     * give 0.8, and FameBase 10 yields 8.
     */
    public void releaseOver() {
        float all = 0.0f;
        for (int i = 0; i < 4; i++) {
            all += GameConfig.globalValue("Market" + MarketPop.areaNames[i] + "FameW") * this.renqi[i];
        }
        this.fame = (int) (GameConfig.globalValue("FameBase") * all);
        setState(MOVIE_OFF_LINE);
        TeachGroup.getInstance().signal("BtnMarketSpeedUp");
        this.publishPercent = 1.0f;
    }

    /**
     * Remaining time is measured from lastUpdateTime, the last processed tick, not from now; if it
     * exceeds one second its earnings are added at the per-second rate. Example: a 600000 ms
     * release with 450000 ms elapsed credits 150 s.
     */
    public void buyReleaseOver() {
        long elapsed = this.lastUpdateTime - this.releaseTime;
        long timeleft = (long) ((GameConfig.globalValue("ReleaseTimeMin") * 60.0f) * 1000.0f - elapsed);
        if (timeleft > 1000) {
            this.lastUpdateTime = ((long) ((GameConfig.globalValue("ReleaseTimeMin") * 60.0f) * 1000.0f + this.releaseTime));
            long left = timeleft / 1000;
            for (int i = 0; i < 4; i++) {
                this.piaofang[i] = this.piaofang[i] + (((left * this.renqi[i]) * GameConfig.globalValue("BucksPerPop")) * GameConfig.getIncomeOfScript(getScriptModel(), i));
            }
        }
        releaseOver();
    }

    /**
     * The running total is truncated to int after each area, dropping fractional parts.
     */
    public int getAllInCome() {
        int income = 0;
        for (int i = 0; i < 4; i++) {
            income = (int) (income + this.piaofang[i]);
        }
        return income;
    }

    /**
     * Bills every started minute: 125 s left gives 125 / 60 + 1 = 3, times gems per minute
     * truncated to int, times the set's speed gem.
     */
    public int getSpeedPrice() {
        return (((int) GameConfig.globalValue("GemsPerMinForRealease")) * ((getReleaseTimeLeft() / 60) + 1)) * GameConfig.movieSet.get(this.MovieSetId).getSpeedGem();
    }

    /**
     * Shifts releaseTime by ReleaseTimeMin × min minutes and recomputes progress without calling
     * releaseOver; the next processed update ends the release once progress reaches 1.
     */
    public void speed(float min) {
        this.releaseTime += (long) (((GameConfig.globalValue("ReleaseTimeMin") * min) * 60.0f) * 1000.0f);
        this.TimePassed = checkPassedTime();
        this.publishPercent = this.TimePassed / (GameConfig.globalValue("ReleaseTimeMin") * 60.0f);
    }

    public float getPublishPercent() {
        return this.publishPercent;
    }

    public int getPose1() {
        return this.pose1;
    }

    public int getPose2() {
        return this.pose2;
    }

    public void setPose1(int pose1) {
        this.pose1 = pose1;
    }

    public void setPose2(int pose2) {
        this.pose2 = pose2;
    }

    /**
     * Replaces rather than adds to the multiplier, then recomputes both scores.
     */
    public void addEventAddition(float value) {
        this.EventAddition = value;
        updateAtr();
    }

    /**
     * Same replace-then-recompute rule, for the set multiplier.
     */
    public void addSetAddition(float value) {
        this.SetAddition = value;
        updateAtr();
    }

    public void setClips(String[] clips) {
        this.clips = clips;
    }

    public String[] getClips() {
        return this.clips;
    }

    public boolean gotAd() {
        return this.gotAd;
    }

    public void getAd() {
        this.gotAd = true;
    }

    public boolean hasAtr(int atrType) {
        return getScriptType1() == atrType || getScriptType2() == atrType;
    }

    /**
     * Floors each area at 0 with no upper clamp; 0.5 with auditAdd -0.2 becomes 0.4, and any
     * auditAdd at or below -1 zeroes every area.
     */
    public void addRenqi(float auditAdd) {
        for (int i = 0; i < this.renqi.length; i++) {
            this.renqi[i] = this.renqi[i] * (1.0f + auditAdd);
            if (this.renqi[i] < 0.0f) {
                this.renqi[i] = 0.0f;
            }
        }
    }
}
