/*
 * Reorders a list in place. Each element is carried later past any following element that the
 * comparator ranks it after, but only when pertinence says their footprints relate.
 */
package com.dorrera.movie.tools;

import com.dorrera.movie.model.Point2;

import java.util.Comparator;
import java.util.List;

public class Sort {
	private static final Point2 p1 = new Point2();
	private static final Point2 p2 = new Point2();
	
	public static void sort(List<Sortable> list, Comparator<Sortable> c){
		Sortable temp1;
		Sortable temp2;
		for(int i = 0; i<list.size(); i++){
			temp1 = list.get(i);
			int p = i;
			for(int j = i+1; j<list.size(); j++){
				temp2 = list.get(j);
				// For example, [A,B,C] with A ranked after B becomes [B,A,C] with p = 1, and A is
				// then tested against C.
				if(c.compare(temp1, temp2) > 0 && pertinence(temp1, temp2)){
					list.remove(p);
					list.add(j, temp1);
					p = j;
				}
			}
		}
	}
	
	/**
	 * Two items relate only when one anchor (i, j+height-1) is lower in both i and j, and di+dj is
	 * at most the lower item's width or the upper item's height. Anchor (0,0) with w1 = 2 against
	 * (1,1) gives 2 >= 2, so true.
	 */
	public static boolean pertinence(Sortable o1, Sortable o2){
		p1.set(o1.getPoint0().i, o1.getPoint0().j+o1.getHeightInTiled()-1);
		p2.set(o2.getPoint0().i, o2.getPoint0().j+o2.getHeightInTiled()-1);
		
		int w1 = o1.getWidthInTiled();
		int w2 = o2.getWidthInTiled();
		int h1 = o1.getHeightInTiled();
		int h2 = o2.getHeightInTiled();
		
		if(p1.i < p2.i && p1.j < p2.j){
			if(w1 >= (p2.i - p1.i) + (p2.j - p1.j) || 
			   h2 >= (p2.i - p1.i) + (p2.j - p1.j)	)
				return true;
		}else if(p1.i > p2.i && p1.j > p2.j){
			if(w2 >= (p1.i - p2.i) + (p1.j - p2.j) ||
			   h1 >= (p1.i - p2.i) + (p1.j - p2.j)	)
				return true;
		}
		return false;
	}
}
