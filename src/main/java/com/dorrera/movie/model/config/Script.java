/*
 * Holds one script's configuration row together with the state of its production run and cooldown,
 * and converts both to and from JSON for saving. A run begins with start, which stamps StartTime.
 * After that, update derives percent and timeLeft from the wall clock and ProductionMin, while
 * pause/resume and speed shift StartTime so that elapsed time skips paused spans or jumps by a
 * fraction of the run. cooldown stamps its own start, and updateCooling derives the seconds and
 * minutes left and clears the cooling flag once time runs out. The gem prices read these derived
 * values, so update or updateCooling must run first for current prices.
 */
package com.dorrera.movie.model.config;

import com.badlogic.gdx.Gdx;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.JsonSeriable;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.JsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class Script  implements JsonSeriable{
    /**
     * The configuration values are the fields from StringID to WorkerSum, plus Name and the
     * scriptType and attr fields, and clone copies exactly these. The remaining fields describe
     * one run and its cooldown; timeLeft, coolTimeLeft, isPause and pauseTime are not written by
     * toJsonObject.
     */
    String StringID;
	int Order;
	String Name;
    int ID;
	int UnlockLV;
	float ProductionMin;
	float PopCoefUS;
	float PopCoefEU;
	float PopCoefAS;
	float PopCoefAF;
	float IncomeCoefUS;
	float IncomeCoefEU;
	float IncomeCoefAS;
	float IncomeCoefAF;
	String Currency;
	int NumCurrency;
	int SpeedGem;
    int CollectXP;
	int WorkerSum;
    /**
     * Holds the last value computed by update, or the value loaded from JSON, so getPercent can be
     * stale until update runs again.
     */
    private float percent; //生产的百分比
    int scriptType1;
    int scriptType2;
    int attr1;
    int attr2;
    String movieName;
    String scriptorName;
    private boolean isStart;
    private boolean isCooling;
    String WorkerName;
    /**
     * Epoch milliseconds that update measures progress from; resume and speed move this value
     * instead of keeping a separate elapsed counter.
     */
    long StartTime;
    private long startCoolTime; //生成好后开始冷却的时刻
    private int coolTime; //冷却总共多少秒
    private int coolTimeLeftMin; //冷却剩余多少分钟
    private long LatestFinishTime;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setWorkerName(String workerName) {
        WorkerName = workerName;
    }


    public void setScriptorName(String scriptorName) {
        this.scriptorName = scriptorName;
    }

    public int getCollectXP() {
        return CollectXP;
    }

    public int getScriptType1() {
        return scriptType1;
    }


    public int getScriptType2() {
        return scriptType2;
    }

    public int getAttr2() {
        return attr2;
    }

    public int getAttr1() {
        return attr1;
    }

    public void setAttr2(int attr2) {
        this.attr2 = attr2;
    }

    public void setAttr1(int attr1) {
        this.attr1 = attr1;
    }

    public void setScriptType2(int scriptType2) {
        this.scriptType2 = scriptType2;
    }

    /**
     * Used by clone, which fills in the fields afterwards.
     */
    public Script(){};

	/**
	 * Keys read with org.json getters are required, and a missing key throws JSONException; the
	 * rest, including the progress and cooldown fields, go through JsonTool.
	 */
	public Script(JSONObject jsonObject) throws JSONException {
        StringID = jsonObject.getString("StringID");
		Order = jsonObject.getInt("Order");
		Name = jsonObject.getString("Name");
        ID = JsonTool.getInt(jsonObject, "ID");
		UnlockLV = jsonObject.getInt("UnlockLV");
		ProductionMin = (float) jsonObject.getDouble("ProductionMin");
		PopCoefUS = (float) jsonObject.getDouble("PopCoefUS");
		PopCoefEU = (float) jsonObject.getDouble("PopCoefEU");
		PopCoefAS = (float) jsonObject.getDouble("PopCoefAS");
		PopCoefAF = (float) jsonObject.getDouble("PopCoefAF");
		IncomeCoefUS = (float) jsonObject.getDouble("IncomeCoefUS");
		IncomeCoefEU = (float) jsonObject.getDouble("IncomeCoefEU");
		IncomeCoefAS = (float) jsonObject.getDouble("IncomeCoefAS");
		IncomeCoefAF = (float) jsonObject.getDouble("IncomeCoefAF");
		Currency = jsonObject.getString("Currency");
		NumCurrency = jsonObject.getInt("NumCurrency");
		SpeedGem = jsonObject.getInt("SpeedGem");
		CollectXP = jsonObject.getInt("CollectXP");
		WorkerSum = JsonTool.getInt(jsonObject, "WorkerSum");
        percent = JsonTool.getFloat(jsonObject, "percent");
        scriptType1 = JsonTool.getInt(jsonObject, "scriptType1", Order);//剧本类型(1到6)
        // The extra argument maps the first type two steps on in a cycle of six: 1→3, 2→4, 4→6,
        // 5→1, 6→2. For a first type from 1 to 6 it stays within 1 to 6 and never equals the
        // first.
        scriptType2 = JsonTool.getInt(jsonObject, "scriptType2", (scriptType1+1)%6+1);//剧本类型(1到6)
        attr1 = JsonTool.getInt(jsonObject, "attr1");
        attr2 = JsonTool.getInt(jsonObject, "attr2");
        movieName = JsonTool.getString(jsonObject, "movieName");//电影名字
        scriptorName = JsonTool.getString(jsonObject, "scriptorName");
        isStart = JsonTool.getBoolean(jsonObject, "isStart");
        isCooling = JsonTool.getBoolean(jsonObject, "isCooling");
        WorkerName = JsonTool.getString(jsonObject, "WorkerName");
        StartTime = JsonTool.getLong(jsonObject, "StartTime");
        startCoolTime = JsonTool.getLong(jsonObject, "startCoolTime");
        coolTime = JsonTool.getInt(jsonObject, "coolTime");
        coolTimeLeftMin = JsonTool.getInt(jsonObject, "coolTimeLeftMin");
        LatestFinishTime = JsonTool.getLong(jsonObject, "LatestFinishTime");
	}

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // Writes every key the JSON constructor reads, so new Script(json) rebuilds the script;
        // timeLeft, coolTimeLeft and the pause state are left out and come back as 0 or false.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("Name", Name);
        jsonObject.put("StringID", StringID);
        jsonObject.put("Order", Order);
        jsonObject.put("UnlockLV", UnlockLV);
        jsonObject.put("ProductionMin", ProductionMin);
        jsonObject.put("PopCoefUS", PopCoefUS);
        jsonObject.put("PopCoefEU", PopCoefEU);
        jsonObject.put("PopCoefAS", PopCoefAS);
        jsonObject.put("PopCoefAF", PopCoefAF);
        jsonObject.put("IncomeCoefUS", IncomeCoefUS);
        jsonObject.put("IncomeCoefEU", IncomeCoefEU);
        jsonObject.put("IncomeCoefAS", IncomeCoefAS);
        jsonObject.put("IncomeCoefAF", IncomeCoefAF);
        jsonObject.put("Currency", Currency);
        jsonObject.put("NumCurrency", NumCurrency);
        jsonObject.put("SpeedGem", SpeedGem);
        jsonObject.put("percent", percent);
        jsonObject.put("CollectXP", CollectXP);
        jsonObject.put("WorkerSum", WorkerSum);
        jsonObject.put("scriptType1", scriptType1);
        jsonObject.put("scriptType2", scriptType2);
        jsonObject.put("attr1", attr1);
        jsonObject.put("attr2", attr2);
        jsonObject.put("movieName", movieName);
        jsonObject.put("isStart", isStart);
        jsonObject.put("isCooling", isCooling);
        jsonObject.put("coolTime", coolTime);
        jsonObject.put("startCoolTime", startCoolTime);
        jsonObject.put("WorkerName", WorkerName);
        jsonObject.put("StartTime", StartTime);
        jsonObject.put("coolTimeLeftMin", coolTimeLeftMin);
        jsonObject.put("scriptorName", scriptorName);
        jsonObject.put("ID", ID);
        jsonObject.put("LatestFinishTime", LatestFinishTime);
        return jsonObject;
    }

    public void start(long timeStamp) {
        // A timeStamp of 0 means start now; any other value is used as the epoch-millisecond
        // start.
        isStart = true;
        if (timeStamp == 0)
            StartTime = System.currentTimeMillis();
        else
            StartTime = timeStamp;
    }

    public void setLatestFinishTime(long timeStamp) {
        // The value is stored unchanged and logged; within this class it is only read by
        // getLatestFinishTime and toJsonObject.
        LatestFinishTime = timeStamp;
        Gdx.app.log("Script", "set script"+ movieName + "latestTime" +timeStamp);
    }

    public long getLatestFinishTime() {
        return LatestFinishTime;
    }

    public boolean isStart() {
        return isStart;
    }

    //获取完成百分比
    public float update() {
        // While paused, the last percent is returned unchanged; the clock gap is removed later
        // when resume shifts StartTime.
        if (isPause) return percent;
        long currTime = System.currentTimeMillis();
        long diff = currTime - StartTime;
        // Example: ProductionMin 2 with 45500 ms elapsed gives 45500 / 120000 ≈ 0.379; the result
        // is capped at 1 but not floored.
        percent = diff / (ProductionMin * 60f * 1000f);
        if (percent >= 1) {
            percent = 1;
        }
        // Counts elapsed time in whole seconds, so with the numbers above 120 - 45 = 75 seconds
        // are left; the result is clamped to 0 once the run overruns.
        timeLeft = (int)(ProductionMin * 60) - (int) (diff / 1000);
        if (timeLeft < 0) timeLeft = 0;
        return percent;
    }

    //仅能用来获取percent，最准确的是update
    public float getPercent() {
        return percent;
    }

    @Override
	public Script clone() {
		// The copy starts with default movieName, worker names, progress and cooldown state, and
		// takes a fresh ID from the game assets instead of the source's ID.
		Script script = new Script();
        script.StringID = StringID;
		script.Order = Order;
		script.UnlockLV = UnlockLV;
		script.ProductionMin = ProductionMin;
		script.PopCoefUS = PopCoefUS;
		script.PopCoefEU = PopCoefEU;
		script.PopCoefAS = PopCoefAS;
		script.PopCoefAF = PopCoefAF;
		script.IncomeCoefUS = IncomeCoefUS;
		script.IncomeCoefEU = IncomeCoefEU;
		script.IncomeCoefAS = IncomeCoefAS;
		script.IncomeCoefAF = IncomeCoefAF;
		script.Currency = Currency;
		script.NumCurrency = NumCurrency;
		script.SpeedGem = SpeedGem;
        script.CollectXP = CollectXP;
        script.WorkerSum = WorkerSum;
        script.scriptType1 = scriptType1;
        script.scriptType2 = scriptType2;
        script.attr1 = attr1;
        script.attr2 = attr2;
        script.Name = Name;
        script.ID = GdxGame.getInstance().getAssets().getUniqueScriptID();
		return script;
	}

    public String getStringID() {
        return StringID;
    }

    public int getOrder() {
        return Order;
    }

    public int getSpeedGem() {
        return SpeedGem;
    }

    public float getProductionMin() {
        return ProductionMin;
    }

    public float getPopCoefAF() {
        return PopCoefAF;
    }

    public float getPopCoefAS() {
        return PopCoefAS;
    }

    public float getPopCoefEU() {
        return PopCoefEU;
    }

    public float getPopCoefUS() {
        return PopCoefUS;
    }

    public int getWorkerSum() {
        return WorkerSum;
    }

    public int getNumCurrency() {
        return NumCurrency;
    }

    public int getUnlockLV() {
        return UnlockLV;
    }

    public String getCurrency() {
        return Currency;
    }

    private int timeLeft;

    public int getTimeLeft() {
        return timeLeft;
    }

    public int getBuyFinishPrice() {
        // Bills the whole minutes left plus one, using integer division: 90 s left bills 2
        // minutes, 120 s bills 3, and 0 s still bills 1.
        int cost =  (int)((getTimeLeft() / 60 + 1) * GameConfig.globalValue("GemsPerMinForScript") * SpeedGem);
        return cost;
    }

    public int getMarketPrice() {
        // Example: attr1 10 and attr2 4 give (10 + 2) times the configured unit value, truncated
        // to int.
        return (int)((getAttr1() + 0.5f * getAttr2()) * GameConfig.globalValue("UnitBucksForScriptMarket"));
    }

    public void setWorkerSum(int workerSum) {
        WorkerSum = workerSum;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public void setWorker(Char worker) {
        // Only the worker's name is kept, not the Char reference.
        WorkerName = worker.getName();
    }

    public void cooldown(int min) {
        // Converts minutes to seconds and stamps the start as now; coolTimeLeftMin keeps its old
        // value until updateCooling runs.
        isCooling = true;
        coolTime = min * 60;
        coolTimeLeft = coolTime;
        startCoolTime = System.currentTimeMillis();
    }

    public boolean isCooling() {
        return isCooling;
    }

    public void coolOver() {
        isCooling = false;
    }

    public int getSpeedPrice() {
        // Uses coolTimeLeftMin, which only updateCooling refreshes, so call updateCooling first to
        // get a current price.
        return (int)(GameConfig.globalValue("GemsPerMinForScriptMarket") * coolTimeLeftMin * SpeedGem);
    }

    private int coolTimeLeft; //剩余多少秒
    public void updateCooling() {
        if (!isCooling()) {
            coolTimeLeft = 0;
            return;
        }
        long currTime = System.currentTimeMillis();
        // Elapsed milliseconds are narrowed to int, cut to whole seconds and subtracted from
        // coolTime. Example: coolTime 300 with 130000 ms elapsed leaves 170 s, and coolTimeLeftMin
        // becomes 170 / 60 + 1 = 3.
        coolTimeLeft =  (int) (currTime - startCoolTime);
        coolTimeLeft /= 1000;
        coolTimeLeft = coolTime - coolTimeLeft;
        coolTimeLeftMin = coolTimeLeft / 60 + 1;
        // Integer division truncates toward zero, so the minute count stays at 1 for remainders
        // from 0 down to -59 seconds; the clamp only acts from -120 seconds down.
        if (coolTimeLeftMin < 0) coolTimeLeftMin = 0;
        // A remainder of exactly 0 seconds still counts as cooling; the flag clears once the
        // remainder goes negative.
        if (coolTimeLeft < 0) {
            isCooling = false;

        }
    }

    public int getCoolTimeLeft(){
        return coolTimeLeft;
    }

    public String getWorkerName() {
        return WorkerName;
    }

    public void speed(float ratio) {
        // Moves StartTime by ratio times the full run in milliseconds. For example, ProductionMin
        // 10 and ratio 0.5 add 300000 ms, so the next update reports progress lower by 0.5 before
        // clamping.
        float speed = ProductionMin * ratio * 60f * 1000f;
        StartTime += (long) speed;
    }

    public void pause() {
        // The pause state lives only in memory; toJsonObject does not save it.
        isPause = true;
        pauseTime = System.currentTimeMillis();
    }

    private boolean isPause;
    private long pauseTime;

    public void resume() {
        // The shift happens only while paused, so a second resume does nothing. Adding the paused
        // span to StartTime keeps that span out of elapsed time.
        if (isPause)  {
            isPause = false;
            StartTime += System.currentTimeMillis() - pauseTime;
        }
    }

    public String getName() {
        return Name;
    }

    public void addEventAdditon(float value) {
        // Scales both attributes by 1 + value and truncates: attr1 15 with value 0.2 becomes 18.
        attr1 = (int) (attr1 * (1 + value));
        attr2 = (int) (attr2 * (1 + value));
    }

    public long getLatestCoolDownTime() {
        // Returns the epoch millisecond when cooling ends, or 0 when not cooling. isCooling is
        // cleared only by coolOver or updateCooling, so this can return a time already past.
        return !isCooling ? 0 : startCoolTime + coolTime * 1000;
    }
}
