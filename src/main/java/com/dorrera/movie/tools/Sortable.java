/*
 * Tile footprint read by Sort and its comparators: origin tile plus size in tiles.
 */
package com.dorrera.movie.tools;

import com.dorrera.movie.model.Point2;

public interface Sortable {
	Point2 getPoint0();
	int getWidthInTiled();
	int getHeightInTiled();
}
