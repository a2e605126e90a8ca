/*
 * Orders actors by ascending getOrder; every actor compared must be a BuildingIcon, or the cast
 * throws ClassCastException.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorrera.movie.model.BuildingIcon;

import java.util.Comparator;

/**
 * 建造列表里的图标按 Order 排序（与 TypeIconComparetor 一致）
 */
public class BuildingIconComparator implements Comparator<Actor> {
	@Override
	public int compare(Actor o1, Actor o2) {
		return ((BuildingIcon) o1).getOrder() - ((BuildingIcon) o2).getOrder();
	}
}
