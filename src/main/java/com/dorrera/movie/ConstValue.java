/*
 * Holds the game's shared constants and small enums: the 800×480 logical size, isometric tile
 * sizes and their 2:1 slope, movie, event, popup, statistic and building kinds, shadow colours and
 * starting balances. Everything is static, so any class reads the values directly without an
 * instance. Several fields are not final (screen and map sizes, level cap, starting gem and buck
 * counts), so reassigning one changes it for every reader.
 */
package com.dorrera.movie;

import com.badlogic.gdx.graphics.Color;

public class ConstValue {

	/**
	 * Not final and 0 until some caller assigns the real screen size; code that reads it earlier
	 * gets 0.
	 */
	public static float SCREEN_WIDTH = 0f;
	public static float SCREEN_HEIGHT = 0f;

	public static final float GAME_WIDTH = 800f;
	public static final float GAME_HEIGHT = 480f;

	public static final float MARKERS_TOBENCH_X = -30f;
	public static final float MARKERS_TOBENCH_Y = 180f;
	/**
	 * Equals the number of MOVIE_TYPE constants, whose numbers run from 1 to 6.
	 */
	public static final int SUM_SCRIPT_TYPE = 6;// 剧本的类型数量
	public static final float LOADING_TIME = 5f;// 加载时间
	public static final float MOVE_TIME = 1f;// 移动缓冲时间

	/**
	 * Each genre pairs a numeric id with a script key; both are checked through the contrast
	 * overloads rather than exposed by getters.
	 */
	public enum MOVIE_TYPE {
		Action(1, "Script_1"), Comedy(2, "Script_2"), Sci_Fi(3, "Script_3"), Horror(
				4, "Script_4"), Drama(5, "Script_5"), Romance(6, "Script_6");
		private final int number;
		private final String name;

		MOVIE_TYPE(int number, String name) {
			this.number = number;
			this.name = name;
		}

		public boolean contrast(int number) {
			return this.number == number;
		}

		public boolean contrast(String name) {
			return this.name.equalsIgnoreCase(name);
		}

		/**
		 * Case-insensitive linear search on the script key, so "script_3" gives Sci_Fi; unlike the
		 * built-in valueOf it matches the key rather than the constant name and returns null
		 * instead of throwing when nothing matches.
		 */
		public static MOVIE_TYPE ValueOf(String scriptName) {
			for (MOVIE_TYPE type : MOVIE_TYPE.values())
				if (type.contrast(scriptName))
					return type;
			return null;
		}
	}

	/**
	 * 事件的类型<br>
	 */
	public enum EVENT_RESULT_TYPE {
		TimeWriteScript("img_event_scripttime"), // 剧本创作时间
		TimeShootMovie("img_event_shoottime"), // 拍摄时间
		TimeMarketMovie("img_event_markettime"), // 上映时间
		ScriptPoint("img_event_dianshu"), // 剧本点数
		/**
		 * ScriptPoint and MoviePoint share one icon, and the four item kinds below carry an empty
		 * icon name.
		 */
		MoviePoint("img_event_dianshu"), // 电影质量
		MoviePop("img_event_moviepop"), // 电影热度
		PlayerXP("img_event_Xp"), // 玩家经验
		PlayerBuck("img_event_bunks"), // 基础货币
		PlayerGem("img_event_gem"), // 高级货币
		ScriptItem(""), // 剧本物品
		DIYItem(""), // DIY物品
		MovieItem(""), // 电影物品
		DeviceItem(""), // 设备物品
		TimeHire(
				"img_event_rentime"), // 廉价员工（Cheap Employee）出现时间——不是加速生成员工的乘数时间。而是未来一段时间内，员工工资表里将有一些比较廉价的员工出现。

		;

		private String iconName;

		private EVENT_RESULT_TYPE(String iconName) {
			this.iconName = iconName;
		}

		public String getIconName() {
			return iconName;
		}
	}

	public enum POPUPS_TYPE {
		GemShop, BuckShop, EventUI, EventLog, MissionUI, DailyBonus, LTO, MoneyUnlock, Setting, LevelUP
	}

	public enum LOCATION {
		Director, ScriptWriter, Actor, Editor, Marketer, MovieSet, All
	}

	public enum DATA_TYPE {
		NumPersonNewHire(1), // 玩家招聘的的总人数
		NumPersonJobAssign(1), // 玩家操作的总次数(As)
		NumPersonChangeDIY(1), // 玩家挂载DIY的的总次数(ChS)
		NumPersonShoot(1), // 玩家开机的总人数
		NumPersonLevelUp(1), // 玩家升级的总人数
		NumActor(1), // 玩家使用演员的总数
		NumPersonFire(1), // 玩家解雇的的人数
		NumMoviePerSet(1), // 在同一次拍摄中拍摄电影价值的总数
		NumMovieShooting(1), // 玩家成功拍摄的总数
		NumBuckCollect(1), // 玩家收取电影基础货币的总数
		NumScriptBuy(1), // 玩家购买剧本的总数
		NumDIYGacha(1), // 玩家DIY抽卡的总次数(DiS)
		NumScriptWrite(1), // 玩家制作剧本的总次数(ScS)
		NumScriptChooseActor(1), // ChS,制作剧本时选择演员的总数
		NumMovieShootOK(1), // ShS,制作电影
		NumTypeMovieShootOK(1), // TS,拍摄不同类型的电影的总数
		NumMovieEditOK(1), // ES,进行剪辑的电影总数
		NumMovieReleaseOK(1), // RS,上映的电影总数
		NumAd(1), // Ads,玩家点击广告房车的次数
		NumMovieForAd(1), // AS,通过广告房车解锁的电影总数。当然实际指解锁一个去播放广告才能得到的电影。
		NumEventSuccess(1), // EcS,玩家完成的否可选普通事件总数
		NumAdvEventSuccess(1), // EgS,玩家完成的否可选高级事件总数
		LevelUP(1), ;

		/**
		 * Every constant is built with 1, so getType returns 1 for all of them and cannot tell
		 * constants apart; use the constant itself or its ordinal for identity.
		 */
		private final int type;

		private DATA_TYPE(int responderType) {
			this.type = responderType;
		}

		public int getType() {
			return type;
		}

	}

	/**
	 * atan(0.5) is about 26.57 degrees, the slope of a 2:1 diamond such as the 128×64 outdoor and
	 * 32×16 studio tiles; the cosine is about 0.894 and the sine about 0.447, so
	 * DIAMOND_SIDE_LENGTH works out to 16 / 0.894 ≈ 17.89.
	 */
	public static final double ANGLE = Math.atan(0.5);
	public static final double COS_ANGLE = Math.cos(ANGLE);
	public static final double SIN_ANGLE = Math.sin(ANGLE);

	/** 地面砖 **/
	public static final int OutTileStartX = 0;
	public static final int OutTileStartY = 0;
	public static final int OutTileWidth = 50;
	public static final int OutTileHeight = 50;

	/** 外景TMX **/
	public static int OutdoorTMXWidth;
	public static int OutdoorTMXHeight;

	/** 外景砖 **/
	public static final int OutdoorTileWidth = 128;
	public static final int OutdoorTileHeight = 64;


	/** 摄影棚内景TMX **/
	public static int StudioTMXWidth = 0;
	public static int StudioTMXHeight = 0;

	/** 摄影棚地面砖 **/
	public static final int StudioTileWidth = 32;
	public static final int StudioTileHeight = 16;

	/**
	 * 常量菱形的底边长，知道边高为16像素，求菱形的边长<br>
	 * 16/cos(arctan(0.5))
	 */
	public static final double DIAMOND_SIDE_LENGTH = 16 / COS_ANGLE;

	/** 场景烟花的类型 **/
	public enum SceneType {
		ACTIONER, AFFECTIONAL, SCIENCE
	}

	/** 建筑状态 **/
	public enum BuildingStatus {
		/**
		 * These ints are what getStatus reads back and toString writes out, so changing them
		 * changes how stored statuses are decoded.
		 */
		UNBUILT(0), BUILT(1), RECYCLE(2),;
		int value;

		private BuildingStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
		
		public boolean contrast(int value){
			return getValue() == value;
		}
		
		/**
		 * Maps a stored int back to a status: 0, 1 and 2 give their constants, and any other
		 * value, e.g. -1 or 3, falls back to UNBUILT rather than failing.
		 */
		public static BuildingStatus getStatus(int value) {
			BuildingStatus status;
			switch (value) {
			case 0:
				status = UNBUILT;
				break;
			case 1:
				status = BUILT;
				break;
			case 2:
				status = RECYCLE;
				break;
			default:
				status = UNBUILT;
				break;
			}

			return status;
		}

		/**
		 * Returns the numeric value as text, so concatenating or logging BUILT yields "1"; name()
		 * still gives the constant name.
		 */
		@Override
		public String toString() {
			return getValue() + "";
		}
	}

	/** 放置的物品的阴影颜色 **/
	public static final Color BENCH_SHADOW_COLOR = Color.RED;
	/** 该人是否在座位上的阴影颜色 **/
	public static final Color PEOPLE_SHADOW_COLOR = Color.BLUE;
	/** 放置的物品占用别的物品的阴影颜色 **/
	public static final Color BENCH_COVER_SHADOW_COLOR = Color.GREEN;
	/** 导演办公室默认位置人物的Y坐标 **/
	public static final int defaultPeopleI = 56;
	/** 导演办公室默认位置人物的X坐标 **/
	public static final int defaultPeopleJ = 26;

	/** 最高等级 **/
	public static int MAX_LV = 50;

	/** 默认的初始钻石 **/
	public static int initGem = 251;
	/** 默认的初始钱 **/
	public static int initBuck = 30;

	/** 方向 **/
	public enum Towards {
		UP_LEFT, UP_RIGHT, DOWN_LEFT, DOWN_RIGHT,
	}

	/** 默认方向 **/
	public static final Towards DEFAUT_POSE_TOWARDS = Towards.DOWN_RIGHT;

}
