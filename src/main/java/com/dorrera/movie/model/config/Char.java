/*
 * Holds one studio character: base attributes, the appearance piece ids that fill eight equipment
 * slots, a board position and facing, and a hiring countdown. The JSON constructor reads all
 * fields, then initDiy turns each piece id into a per-slot attribute bonus looked up in
 * GameConfig. getAtr and getFakeAtr add those bonuses, the latter also counting trial pieces.
 * comming starts the hire timer, and repeated update calls advance it until finishComming hands
 * the character to the studio model. toJsonObject writes the keys the constructor reads.
 */
package com.dorrera.movie.model.config;

import com.badlogic.gdx.Gdx;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.JsonSeriable;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.PeoplePose;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.JsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class Char implements JsonSeriable {
	String StringID;
	int Order;
	String CharType;
	String Name;
	String Sex;
	/**
	 * Six base attributes; attribute type t (1 to 6) is stored at index t - 1.
	 */
	int[] Atrs;
	String Skin;
	String FaceFace;
	String FaceEyes;
	String FaceMouth;
	String Hair;
	String Jacket;
	String Trousers;
	String Shoes;
	String Nose;
	String Description;

	private String BenchId;

	int I;
	int J;
	String Towards_2;

	// names given to cloned characters, picked by ID
	private static String[] NameBase = {
			"Lori Lewis", "Adam Khan", "Sam Peres", "Eric Pacquiao", "Bruno Martin",
			"Kwah Ching", "Dimitrios Maras", "Matthew Samonas", "Lukas Nedved", "Luong Katy",
			"Manny Donaire", "Aleman Acha", "Namik Hakki", "Jose Andia", "Wladimir Shevchenko",
			"Jerry Chee", "Sauli Karppinen", "Hristo Boyanov", "Eren Behrami", "Frank Gabel", "Dante Filho",
			"Ademir Santos", "Ming Xiong", "Mahdi Sabah", "Katlego Moriri", "Mahmood Adly", "Patrick Navis",
			"Alex Estrada", "Rafael Valdes", "Pertti Koskinen", "Feride Kemal", "David Key", "Li Hao", "Chun Fern",
			"Klaus Berger", "Nicola Gayford", "Mahdi Abbadi", "David Smith", "Ana Georgescu",
			"Edoardo Lavia", "Boris Ljajic", "Celie Peeters", "Naguib Nasser", "Rianne Boers", "Richard Abam",
			"Wu Xiang", "J. Ahamed", "Alexander Aliev", "Ngoc Nguyen", "Clarence Chua"
	};

	// 个人技能 diy
	public int[] DIYTypes = {0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Permanent bonus per slot, parallel to DIYTypes: slot i adds DIYAtrs[i] to the attribute
	 * whose type is DIYTypes[i]. Slots follow getDiyIndex: 0 face, 1 eyes, 2 mouth, 3 hair, 4
	 * jacket, 5 trousers, 6 shoes, 7 nose.
	 */
	public int[] DIYAtrs = {0, 0, 0, 0, 0, 0, 0, 0};

	// 临时装备
	public int[] TempDIYTypes = {0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Trial bonus per slot, counted only by getFakeAtr and only for a slot whose tmpDiys entry is
	 * set.
	 */
	public int[] TempDIYAtrs = {0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Trial piece id per slot; an empty string marks a slot with no trial piece.
	 */
	private String[] tmpDiys = {"", "", "", "", "", "", "", ""};
	int ID;
	/**
	 * One reused instance: getPose refreshes and returns this same object, so a caller holding it
	 * sees later position changes.
	 */
	private final PeoplePose pose = new PeoplePose();
	boolean isComming;
	private float percent;
	/**
	 * Whole seconds elapsed since hireTime, recomputed by update while not paused.
	 */
	long timePassed;
	BenchModel.BenchName JobType = BenchModel.BenchName.IdleWait;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getDescription() {
		return Description;
	}

	public BenchModel.BenchName getJobType() {
		return JobType;
	}

	public void setJobType(BenchModel.BenchName jobType) {
		JobType = jobType;
	}

	public Char() {
	}

	private int MovieId;

	private boolean LeaveSet;
	// 招人 体系属性
	long hireTime;
	/**
	 * Length of the hire countdown in minutes.
	 */
	float timeMin;
	int type;

	public Char(JSONObject jsonObject) throws JSONException {
		this.StringID = jsonObject.getString("StringID");
		this.Order = jsonObject.getInt("Order");
		this.CharType = jsonObject.getString("CharType");
		this.Name = jsonObject.getString("Name");
		this.Sex = jsonObject.getString("Sex");
		this.Atrs = new int[6];
		for (int i = 0; i < 6; i++) {
			Atrs[i] = jsonObject.getInt("Attr" + (i + 1));
		}
		this.Skin = jsonObject.getString("Skin");
		this.FaceFace = jsonObject.getString("FaceFace");
		this.FaceEyes = jsonObject.getString("FaceEyes");
		this.FaceMouth = jsonObject.getString("FaceMouth");
		this.Hair = jsonObject.getString("Hair");
		this.Jacket = jsonObject.getString("Jacket");
		this.Trousers = jsonObject.getString("Trousers");
		this.Shoes = jsonObject.getString("Shoes");
		this.Nose = JsonTool.getString(jsonObject, "Nose");
		this.Description = jsonObject.getString("Description");
		String bJob = JsonTool.getString(jsonObject, "JobType", "");
		// The value is parsed only when it is longer than three characters, so the empty default
		// keeps IdleWait; valueOf throws IllegalArgumentException for a name that BenchName lacks.
		if (bJob.length() > 3) this.JobType = BenchModel.BenchName.valueOf(bJob);
		this.BenchId = JsonTool.getString(jsonObject, "BenchId");
		this.I = JsonTool.getInt(jsonObject, "I", ConstValue.defaultPeopleI);
		this.J = JsonTool.getInt(jsonObject, "J", ConstValue.defaultPeopleJ);
		this.Towards_2 = JsonTool.getString(jsonObject, "Towards", ConstValue.Towards.DOWN_RIGHT.toString());
		this.MovieId = JsonTool.getInt(jsonObject, "MovieId");
		isComming = JsonTool.getBoolean(jsonObject, "isComing", false);
		this.LeaveSet = JsonTool.getBoolean(jsonObject, "LeaveSet", false);
		hireTime = JsonTool.getLong(jsonObject, "hireTime");
		timeMin = JsonTool.getFloat(jsonObject, "timeMin");
		type = JsonTool.getInt(jsonObject, "type");
		ID = JsonTool.getInt(jsonObject, "ID");
		// Runs last because it derives the slot bonuses from the appearance ids read above.
		initDiy();
	}

	/**
	 * Nose is skipped when null or at most two characters, because getDiyIndex reads the third
	 * character; each other piece must have at least three characters.
	 */
	public void initDiy() {
		addDiyEnhance(FaceEyes);
		addDiyEnhance(FaceFace);
		addDiyEnhance(FaceMouth);
		if (Nose != null && Nose.length() > 2) addDiyEnhance(Nose);
		addDiyEnhance(Hair);
		addDiyEnhance(Jacket);
		addDiyEnhance(Trousers);
		addDiyEnhance(Shoes);
	}

	/**
	 * The slot comes from the third character of the id, the id is stored in that slot's field,
	 * and the slot's permanent bonus is replaced by the configured one.
	 */
	public void addDiyEnhance(String diy) {
		int index = getDiyIndex(diy);
		switch (index) {
			case 0:
				FaceFace = diy;
				break;
			case 1:
				FaceEyes = diy;
				break;
			case 2:
				FaceMouth = diy;
				break;
			case 3:
				Hair = diy;
				break;
			case 4:
				Jacket = diy;
				break;
			case 5:
				Trousers = diy;
				break;
			case 6:
				Shoes = diy;
				break;
			case 7:
				Nose = diy;
				break;
		}
		DIY dModel = GameConfig.diy.get(diy);
		int t = GameConfig.getDiyAtrType(dModel);
		int a = GameConfig.getDiyAtr(dModel, t);
		// Equipping a piece for good drops any trial piece in the same slot.
		TempDIYTypes[index] = 0;
		TempDIYAtrs[index] = 0;
		tmpDiys[index] = "";
		DIYTypes[index] = t;
		DIYAtrs[index] = a;
	}

	/**
	 * Records a trial piece and its bonus without touching the appearance fields or the permanent
	 * bonus.
	 */
	public void addTempDiy(String diy) {
		int index = getDiyIndex(diy);
		DIY dModel = GameConfig.diy.get(diy);
		int t = GameConfig.getDiyAtrType(dModel);
		int a = GameConfig.getDiyAtr(dModel, t);
		tmpDiys[index] = diy;
		TempDIYTypes[index] = t;
		TempDIYAtrs[index] = a;
	}

	/**
	 * The third character picks the slot, with 'T' and 'K' both giving 5; for an id whose third
	 * character is 'H' the result is 3. Any other letter is logged and yields 0, the face slot. An
	 * id shorter than three characters throws ArrayIndexOutOfBoundsException.
	 */
	private static int getDiyIndex(String diy) {
		int index = 0;// FaceFace, FaceEyes, FaceMouth, Hair, Jacket, Trousers, Shoes,
		// Nose
		switch (diy.toCharArray()[2]) {
			case 'F':
				index = 0;
				break;
			case 'E':
				index = 1;
				break;
			case 'M':
				index = 2;
				break;
			case 'H':
				index = 3;
				break;
			case 'J':
				index = 4;
				break;
			case 'T':
			case 'K':
				index = 5;
				break;
			case 'S':
				index = 6;
				break;
			case 'N':
				index = 7;
				break;
			default:
				Gdx.app.error("People:refreshSkin() :", diy);
				break;
		}
		return index;
	}

	public String getStringID() {
		return StringID;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public String getCharType() {
		return CharType;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Returns 0 when the base value is 0, whatever the equipment. Otherwise it adds every slot
	 * bonus of type t: base 10 with two slots of type 2 giving 3 and 5 makes getAtr(2) equal 18.
	 */
	public int getAtr(int t) {
		if (Atrs[t - 1] == 0) return 0;
		int temp = 0;
		for (int i = 0; i < DIYTypes.length; i++) {
			if (DIYTypes[i] == t) {
				temp += DIYAtrs[i];
			}
		}
		return Atrs[t - 1] + temp;
	}

	public int getFakeAtr(int t) {
		if (Atrs[t - 1] == 0) return 0;
		int temp = 0;
		for (int i = 0; i < DIYTypes.length; i++) {
			// A slot with a trial id of two or more characters counts its trial bonus in place of
			// its permanent one.
			if (tmpDiys[i] == null || tmpDiys[i].length() < 2) {
				if (DIYTypes[i] == t)
					temp += DIYAtrs[i];
			} else {
				if (TempDIYTypes[i] == t)
					temp += TempDIYAtrs[i];
			}
		}
		return Atrs[t - 1] + temp;
	}

	public String getSkin() {
		return Skin;
	}

	public String getFaceFace() {
		return FaceFace;
	}



	public void setFaceFace(String faceface) {
		this.FaceFace = faceface;
	}

	public String getFaceEyes() {
		return FaceEyes;
	}

	public void setFaceEyes(String faceeyes) {
		this.FaceEyes = faceeyes;
	}

	public String getFaceMouth() {
		return FaceMouth;
	}

	public void setFaceMouth(String facemouth) {
		this.FaceMouth = facemouth;
	}

	public String getHair() {
		return Hair;
	}

	public void setHair(String hair) {
		Hair = hair;
	}

	public String getJacket() {
		return Jacket;
	}

	public void setJacket(String jacket) {
		Jacket = jacket;
	}

	public String getTrousers() {
		return Trousers;
	}

	public void setTrousers(String trousers) {
		Trousers = trousers;
	}

	public String getShoes() {
		return Shoes;
	}

	public void setShoes(String shoes) {
		Shoes = shoes;
	}

	public String getTowards() {
		return Towards_2;
	}

	public String getSex() {
		return Sex;
	}

	@Override
	public Char clone() {
		// The copy keeps appearance, position and a fresh array of base attributes, but not the
		// slot bonuses (zero until initDiy is called), bench, job, movie or hiring state.
		Char c = new Char();
		c.StringID = StringID;
		c.Order = Order;
		c.CharType = CharType;
		c.Sex = Sex;
		c.Skin = Skin;
		c.FaceFace = FaceFace;
		c.FaceEyes = FaceEyes;
		c.FaceMouth = FaceMouth;
		c.Hair = Hair;
		c.Jacket = Jacket;
		c.Trousers = Trousers;
		c.Shoes = Shoes;
		c.Nose = Nose;
		c.I = I;
		c.J = J;
		c.Towards_2 = Towards_2;
		c.Atrs = new int[6];
		c.Description = Description;

		for (int i = 0; i < 6; i++) {
			c.Atrs[i] = Atrs[i];
		}
		c.setID(GdxGame.getInstance().getAssets().getUniqueCharID());
		// With 50 names, ID 1 and ID 51 both give the first name; an ID below 1 makes the index
		// negative and throws.
		c.Name = NameBase[(c.ID - 1) % NameBase.length];
		return c;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject job = new JSONObject();
		// The loop runs six times, so the DIY keys cover slots 0 to 5; the constructor does not
		// read these keys and rebuilds bonuses through initDiy.
		for (int i = 0; i < 6; i++) {
			job.put("Attr" + (i + 1), Atrs[i]);
			job.put("DIYTypes" + i, DIYTypes[i]);
			job.put("DIYAtrs" + i, DIYAtrs[i]);
		}
		job.put("I", I);
		job.put("J", J);
		job.put("Towards", Towards_2);
		job.put("BenchId", BenchId);
		job.put("JobType", JobType);
		job.put("ID", ID);
		job.put("StringID", StringID);
		job.put("Order", Order);
		job.put("CharType", CharType);
		job.put("Name", Name);
		job.put("Sex", Sex);
		job.put("Skin", Skin);
		job.put("FaceFace", FaceFace);
		job.put("FaceEyes", FaceEyes);
		job.put("FaceMouth", FaceMouth);
		job.put("Hair", Hair);
		job.put("Jacket", Jacket);
		job.put("Trousers", Trousers);
		job.put("Shoes", Shoes);
		job.put("Nose", Nose);
		job.put("MovieId", MovieId);
		job.put("Description", Description);
		job.put("isComing", isComming);
		job.put("hireTime", hireTime);
		job.put("timeMin", timeMin);
		job.put("type", type);
		job.put("LeaveSet", LeaveSet);
		return job;
	}

	/**
	 * Starts the countdown from now, in milliseconds, with a length in minutes that the studio
	 * model picks by type.
	 */
	public void comming(int type) {
		isComming = true;
		this.type = type;
		hireTime = System.currentTimeMillis();
		timeMin = GdxGame.getInstance().getStudioModel().getHireTimeMin(type);
	}

	public void hired() {
		isComming = false;
	}

	public void setBenchId(String benchId) {
		BenchId = benchId;
	}

	public String getBenchId() {
		return BenchId;
	}

	public PeoplePose getPose() {
		pose.setI(I);
		pose.setJ(J);
		pose.setTowards(Towards_2);
		return pose;
	}

	public void setPose(PeoplePose pose) {
		I = pose.getI();
		J = pose.getJ();
		Towards_2 = pose.getTowards();
	}

	public boolean isComming() {
		return isComming;
	}

	public void update(boolean isGamePause) {
		if (isComming) {
			if (isGamePause){
				// While paused, hireTime is moved forward so that the elapsed seconds stay frozen
				// once play resumes.
				hireTime = System.currentTimeMillis() - timePassed * 1000;
			}else {
				timePassed = System.currentTimeMillis() - hireTime;
				timePassed = timePassed / 1000L;
				// Elapsed time is truncated to whole seconds: with timeMin 2 the limit is 120
				// seconds, and after 60 seconds percent is 0.5.
				if (timePassed > timeMin * 60) {
					finishComming();
				} else {
					percent = timePassed / (timeMin * 60);
				}
			}
		}
	}

	public void finishComming() {
		// The flag is cleared before the handoff so a later update cannot finish the same hire
		// twice.
		isComming = false;
		GdxGame.getInstance().getStudioModel().newActorComeIn(this);
	}

	public float getPercent() {
		return percent;
	}

	/**
	 * Seconds left as of the last update call, not the current time.
	 */
	public int getTimeLeft() {
		return (int) (timeMin * 60 - timePassed);
	}

	public int getSpeedGem() {
		// timePassed / 60 is integer division into whole minutes: timeMin 5 and 130 seconds
		// elapsed leave 3 minutes, times the configured gems per minute, truncated, and never
		// below 1.
		int gem = (int) ((timeMin - timePassed / 60) * GameConfig.globalValue("GemsPerMinForHire"));
		if (gem < 1) gem = 1;
		return gem;
	}

	public void speed(float v) {
		// Shifts the start time by v times the full duration in milliseconds; timeMin 2 and v 0.5
		// move hireTime by 60000, and a negative v moves it earlier.
		float speed = timeMin * 60 * v * 1000;
		hireTime += (long) speed;
	}


    public String getNose() {
        return Nose;
    }

    public void setNose(String nose) {
        this.Nose = nose;
    }

    public Integer getMovieId() {
        return MovieId;
    }

    public void setMovieId(int movieId) {
        MovieId = movieId;
		// Every change also makes the studio model store all workers.
		GdxGame.getInstance().getStudioModel().storeAllWorker();
    }

	/**
	 * Slots count as set when their id is longer than one character, the same test getFakeAtr
	 * uses.
	 */
	public boolean hashTempDiy(){
		for (int i = 0; i < tmpDiys.length; i++) {
			if (tmpDiys[i].length()>1) return true;
		}
		return false;
	}

	public void clearTemp(){
		for (int i = 0; i < TempDIYAtrs.length; i++) {
			TempDIYTypes[i] = 0;
			TempDIYAtrs[i] = 0;
			tmpDiys[i] = "";
		}
	}

	public String[] getTmpDiys() {
		// Returns the internal array itself, so writes through it change this character's trial
		// slots.
		return tmpDiys;
	}

	@Override
	public int hashCode() {
		// Equality and hashing use only ID, so two characters with the same ID collide in sets and
		// maps.
		return ID;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Char){
			Char c = (Char) obj;
			return c.ID == ID;
		}
		// For null or any object that is not a Char this falls back to identity and yields false.
		return super.equals(obj);
	}

    public void setLeaveSet(boolean b) {
		this.LeaveSet = b;
    }

	public boolean isLeaveSet() {
		return LeaveSet;
	}
}
