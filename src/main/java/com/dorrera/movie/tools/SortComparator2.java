/*
 * Uses the same anchors and meaning of 1 as SortComparator, but also weighs footprint reach,
 * returns 0 for ties, and uses area for equal anchors.
 */
package com.dorrera.movie.tools;

import com.dorrera.movie.model.Point2;

import java.util.Comparator;

/**
 *	表示o1在 o2的前面 返回1
 */
public class SortComparator2 implements Comparator<Sortable> {

	private final Point2 p1 = new Point2();
	private final Point2 p2 = new Point2();
	@Override
	public int compare(Sortable o1, Sortable o2) {
	   	int result = -1;
		p1.set(o1.getPoint0().i, o1.getPoint0().j+o1.getHeightInTiled()-1);
		p2.set(o2.getPoint0().i, o2.getPoint0().j+o2.getHeightInTiled()-1);
		
		int w1 = o1.getWidthInTiled();
		int w2 = o2.getWidthInTiled();
		int h1 = o1.getHeightInTiled();
		int h2 = o2.getHeightInTiled();
		
		if(p1.i < p2.i && p1.j < p2.j){
	    	// Let d = di+dj. If o1's width reaches d, the result is 1. If o2's height reaches d,
	    	// it stays -1. Equal offsets give 0; otherwise the result is 1 only if di <= dj.
	    	// Anchors (0,0) and (2,1) with sizes of 1 give -1.
	    	if(w1 >= (p2.i - p1.i) + (p2.j - p1.j)){
	    		result = 1;
	    	}else{
	    		if(h2 >= (p2.i - p1.i) + (p2.j - p1.j)){
	    		}else{
	    			if(p1.i - p2.i == p1.j - p2.j){
	    				result = 0;
	    			}else if(p2.i - p1.i <= p2.j - p1.j){
	    				result = 1;
	    			}
	    		}
	    	}
	    }else if(p1.i < p2.i && p1.j > p2.j){
	    	
	    }else if(p1.i < p2.i && p1.j == p2.j){
	    	
	    }else if(p1.i > p2.i && p1.j > p2.j){
	    	if(w2 >= (p1.i - p2.i) + (p1.j - p2.j)){
	    	}else{
	    		if(h1 >= (p1.i - p2.i) + (p1.j - p2.j)){
	    			result = 1;
	    		}else{
	    			if(p1.i - p2.i == p1.j - p2.j){
	    				result = 0;
	    			}else if(p1.i - p2.i > p1.j - p2.j){
	    				result = 1;
	    			}
	    		}
	    	}
	    }else if(p1.i == p2.i && p1.j == p2.j){
	    	// With the same anchor, the larger area keeps -1, the smaller gets 1, and equal areas
	    	// give 0.
	    	if(w1 * h1 > w2 * h2){
	    	}else{
	    		if(w1 * h1 < w2 * h2){
	    			result = 1;
	    		}else{
	    			result = 0;
	    		}
	    	}
	    }else if(p1.i >= p2.i && p1.j <= p2.j){
	    	result = 1;
	    }
		return result;
	}

}
