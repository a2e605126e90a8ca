/*
 * Abstract progress tracker for one goal: it holds a target value and a progress diffValue,
 * updates them when data changes, and calls the subclass's change or complete hook. State is
 * restored from saved JSON when given, or else taken from the constructor arguments, and toJson
 * writes it back into the same object. Three dataChange forms exist: one filtered by movie type,
 * one counting per set number with the counts kept in setsShootMovieCount, and a plain one. On
 * completion the responder removes itself from the list that Statistics.addResponder handed it,
 * which the caller's loop relies on.
 */
package com.dorrera.movie.statisticalSystem;

import com.dorrera.movie.ConstValue;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 回應者，監聽資料的改變狀態。</br>給予Build的拍攝影視類別、數值類別
 * </p>
 */
public abstract class Responder {

	/** 資料改變量 */
	private int diffValue;

	/**
	 * 回應者本身存檔
	 */
	private JSONObject json;

	/**
	 * 需要完成的數量。</br>
	 * 初始化會從json中讀取，若無則使用建構參數。
	 */
	private int value;

	/**
	 * 數值類型<li>0代表狀態型的資料</li><li>1代表數值型的資料</li>
	 */
	private int type;

	/**
	 * 是否為拍攝本數類別，若為true，則表示須額外將不同拍攝本數的個別計數，以供比對資料是否真的達成當時本數
	 */
	private boolean isMovieShootMission = false;
	/**
	 * 拍攝本數達成數量，{"拍攝本數":個數}
	 */
	private JSONObject setsShootMovieCount;
	/**
	 * 本數資料值類別 isHasValue2 如果為false 則 movie_type 為 null
	 */
	private boolean isHasValue2 = false;

	/**
	 * Set only when movieType contains "Script"; otherwise it stays null and isHasValue2 stays
	 * false.
	 */
	private ConstValue.MOVIE_TYPE movie_type;

	/**
	 * 
	 * <pre>
	 * 
	 *      場景拍攝任務：value值為需要拍攝的指定場景本數，movieType要對應指定場景
	 *      任意場景拍攝任務：value值為需要拍攝本數，movieType為0
	 *      客戶添加任務：atype為enum，movietype可修改
	 * </pre>
	 * 
	 * @param value  需要完成的數量
	 * @param movieType 劇本類型
	 * @param atype 資料類型
	 * @param responderJson 資料值
	 */
	public Responder(int value, String movieType, ConstValue.DATA_TYPE atype, JSONObject responderJson) {

		// Saved data takes precedence over the constructor arguments; if a key is missing, the
		// exception is printed and every field after that key keeps its default of 0, false or
		// null.
		if (responderJson != null) {
			this.json = responderJson;
			try {
				this.value = responderJson.getInt("value");
				this.diffValue = responderJson.getInt("diffValue");
				this.isMovieShootMission = responderJson.getBoolean("isMovieShootMission");
				if (isMovieShootMission) {
					// The per-set counts are saved as a JSON string inside the object, so they are
					// parsed again here.
					setsShootMovieCount = new JSONObject(responderJson.getString("setsShootMovieCount"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (atype == ConstValue.DATA_TYPE.NumMoviePerSet) {
				isMovieShootMission = true;
				setsShootMovieCount = new JSONObject();
			}
			this.value = value;
			this.diffValue = 0;

		}

		// type is not saved; it is always recomputed from atype.
		this.type = atype.getType();
		// "0" means any script, and a string without "Script" also leaves the responder
		// unfiltered.
		if (movieType.equalsIgnoreCase("0")) {
			// 任意劇本
		} else {
			// 对应劇本
			if (movieType.contains("Script")) {
				this.isHasValue2 = true;
				this.movie_type = ConstValue.MOVIE_TYPE.ValueOf(movieType);
			}
		}
	}

	/**
	 * 回應者回應資料的改變，一對一的對應直接改變其值且直接通知改變。</br>比較該方法改變與建構裡的<b>movie_type</b>，如果一樣就接收動作
	 * 
	 * @param movie
	 * @param result
	 */
	public boolean dataChange(ConstValue.MOVIE_TYPE movie, int result) {
		// Without a movie filter every movie passes; otherwise compareTo returns 0 only for the
		// same enum constant.
		if (!isHasValue2 || movie.compareTo(this.movie_type) == 0) {
			return dataChange(result);
		}
		return false;
	}

	/**
	 * 回應者回應資料的改變，一對一的對應，會判定本數資訊，也會將差異量的資料儲存到setsShootMovieCount
	 * 
	 * @param difference
	 */
	public boolean dataChange(int setNO, int difference) {

		try {
			int count = 0;
			boolean isFinish = false;
			// Requires setsShootMovieCount to be non-null, which holds only for NumMoviePerSet
			// responders or ones loaded with isMovieShootMission true.
			if (setsShootMovieCount.has(setNO + "")) {
				count = setsShootMovieCount.getInt(setNO + "");
			}
			/**
			 * MAX count
			 */
			this.diffValue = Math.max(diffValue, count + difference);

			isFinish = diffValue >= value;

			if (isFinish) {
				complete();
				remove();
			} else {
				change(this.diffValue);
				// The per-set count is stored only when the goal is not yet finished.
				setsShootMovieCount.put(setNO + "", count + difference);
			}

			return isFinish;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 回應者回應資料的改變，一對一的對應，會判定是否已經達成值，若達成則完成並移除自己
	 * 
	 * @param difference
	 */
	public boolean dataChange(int difference) {
		boolean isFinish = false;
		// Type 1 adds up: with value 5, adding 2 and then 3 completes it. Other types keep only
		// the latest reading, so 4 followed by 5 completes it.
		if (this.type == 1) {
			this.diffValue += difference;
			isFinish = diffValue >= this.value;
		} else {
			this.diffValue = difference;
			isFinish = diffValue >= this.value;
		}
		if (isFinish) {
			// complete runs before remove, so the hook still sees the responder in its list.
			complete();
			remove();
		} else {
			change(this.diffValue);
		}
		return isFinish;

	}

	/**
	 * Set by Statistics.addResponder; while it is null, remove does nothing.
	 */
	private ArrayList<Responder> motherList;

	public void setMotherList(ArrayList<Responder> motherList) {
		this.motherList = motherList;
	}

	public void remove() {
		if (motherList != null) {
			motherList.remove(this);
		}
	}

	/**
	 * 當前Responder改變情形。</br>註冊當前Responder的回應類和對Responder類的操作都在這裡，</br>包括通知、存檔、修改UI...
	 * 
	 * @param newValue
	 */
	public abstract void change(int newValue);

	/**
	 * 當前Responder完成情形。</br>註冊當前Responder的回應類和對Responder類的操作都在這裡，</br>包括通知完成、撥放動畫...
	 * 
	 */
	public abstract void complete();

	/**
	 * 存檔
	 * 
	 * @return
	 */
	public JSONObject toJson() {

		// The loaded object is reused, so keys written by others are kept in the saved data.
		if (json == null) {
			json = new JSONObject();
		}

		try {
			json.put("diffValue", diffValue);
			json.put("value", value);
			json.put("isMovieShootMission", isMovieShootMission);
			if (isMovieShootMission) {
				json.put("setsShootMovieCount", setsShootMovieCount.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public int getDiffValue() {
		return this.diffValue;
	}

}
