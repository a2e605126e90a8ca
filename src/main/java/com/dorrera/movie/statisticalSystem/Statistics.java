/*
 * A lazily created singleton that maps each DATA_TYPE to the list of Responders subscribed to it.
 * addResponder appends to the list and hands the live list to the responder, so the responder can
 * remove itself on completion. Each dataChange overload forwards a value to every responder of one
 * type through the matching Responder.dataChange form, and drops the type's entry once its list is
 * empty. dispose only drops the instance, so the next getInstance starts with an empty map.
 */
package com.dorrera.movie.statisticalSystem;

import com.dorrera.movie.ConstValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 統計系統，將資料量化，透過該單例來添加或去除資料來訂閱。</br>資料改變時，系統會判斷資料是否為我訂閱的，</br>
 * 若是，則直接呼叫回應者，通知有值得改變。
 * 
 */
public class Statistics {
	private static Statistics single;

	/** 回應者集合 */
	private HashMap<ConstValue.DATA_TYPE, ArrayList<Responder>> responders = new HashMap<ConstValue.DATA_TYPE, ArrayList<Responder>>();

	public static Statistics getInstance() {
		if (single == null) {
			single = new Statistics();
		}
		return single;
	}

	/**
	 * 添加回應者
	 */
	public void addResponder(ConstValue.DATA_TYPE type, Responder r) {
		if (r == null) return;
		ArrayList<Responder> res = responders.get(type);
		if (res == null) {
			res = new ArrayList<Responder>();
			responders.put(type, res);
		}
		res.add(r);
		// The live list is passed, not a copy, so a responder's remove changes this map's list
		// directly.
		r.setMotherList(res);

	}

	/**
	 * 移除回應者
	 */
	public void removeResponder(ConstValue.DATA_TYPE type, Responder r) {
		if (r == null) return;

		ArrayList<Responder> res = responders.get(type);
		if (res == null) return;
		// An emptied list is left in the map here, unlike in the dataChange loops.
		res.remove(r);
	}

	/**
	 * 資料改變
	 * 
	 * @param type 資料類型
	 * @param movie 劇本類型
	 * @param result 量化資料值
	 */
	public void dataChange(ConstValue.DATA_TYPE type, ConstValue.MOVIE_TYPE movie, int result) {
		if (responders == null) return;
		ArrayList<Responder> res = responders.get(type);
		if (res == null) return;
		// 完成的回應者會把自己從清單移除，因此此時不遞增索引
		int i = 0;
		while (i < res.size()) {
			Responder responder = res.get(i);
			// A true result means the responder has already removed itself, so index i now holds
			// the next one: with [A, B], if A finishes the list becomes [B] and i stays 0 for B.
			if (responder.dataChange(movie, result)) {
				// Dropping the empty list makes later calls for this type return early at the null
				// check.
				if (res.size() == 0) {
					responders.remove(type);
					break;
				}
			} else {
				i++;
			}
		}
	}

	/**
	 * 資料改變
	 * 
	 * @param type 資料類型
	 * @param value 量化資料值
	 */
	public void dataChange(ConstValue.DATA_TYPE type, int value) {
		if (responders == null) return;
		ArrayList<Responder> res = responders.get(type);
		if (res == null) return;
		int i = 0;
		while (i < res.size()) {
			Responder responder = res.get(i);
			// Same removal-aware loop as above, using the plain Responder.dataChange(int).
			if (responder.dataChange(value)) {
				if (res.size() == 0) {
					responders.remove(type);
					break;
				}
			} else {
				i++;
			}
		}
	}

	/**
	 * 資料改變
	 * 
	 * @param type 資料類型
	 * @param setNO 拍摄本数
	 * @param value 該本完成數量
	 */
	public void dataChange(ConstValue.DATA_TYPE type, int setNO, int value) {
		if (responders == null) return;
		ArrayList<Responder> res = responders.get(type);
		if (res == null) return;
		int i = 0;
		while (i < res.size()) {
			Responder responder = res.get(i);
			// Same loop, passing the set number so each responder can update its per-set count.
			if (responder.dataChange(setNO, value)) {
				if (res.size() == 0) {
					responders.remove(type);
					break;
				}
			} else {
				i++;
			}
		}
	}

	public static void dispose() {
		// Only the reference is cleared; responders that were registered keep their motherList
		// references.
		single = null;
	}
}
