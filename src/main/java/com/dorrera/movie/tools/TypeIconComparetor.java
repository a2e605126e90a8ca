/*
 * Sorts MovieSet configs by ascending getOrder by subtracting orders, so equal orders compare as
 * equal.
 */
package com.dorrera.movie.tools;

import com.dorrera.movie.model.config.MovieSet;

import java.util.Comparator;

/**
 * 建造列表里的摄影棚按 Order 排序（与 BuildingIconComparator 一致，两个列表一一对应）
 */
public class TypeIconComparetor implements Comparator<MovieSet> {
	@Override
	public int compare(MovieSet o1, MovieSet o2) {
		return o1.getOrder() - o2.getOrder();
	}
}
