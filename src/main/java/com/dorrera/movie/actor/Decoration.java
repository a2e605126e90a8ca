/*
 * Places a static map image from a Tiled object's properties and reports its size in tiles for
 * depth sorting.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.Sortable;

public class Decoration extends Image implements Sortable {
	Point2 point2;

	public Decoration(TextureRegion region) {
		super(region);
	}

	public void init(MapProperties properties) {
		if (properties != null) {
			Float height = properties.get("height", Float.class);
			Float width = properties.get("width", Float.class);
			Vector2 position = new Vector2(properties.get("x", Float.class),
					properties.get("y", Float.class));
			// The reference point is raised by the object's height before conversion, and the
			// stage position is then shifted left by half the width, so the image is centred on
			// that point.
			position.add(0, height);
			Vector2 outdoorstagePosition = CoordinateTransfer.tiledMapPositionToOutdoorStage(position, height, width);
			outdoorstagePosition.add(-width/2, 0);
			setPosition(outdoorstagePosition.x, outdoorstagePosition.y);
			point2 = CoordinateTransfer.tiledMapPositionToLogic(position);
			setSize(width, height);
		}
	}

	@Override
	public int getWidthInTiled() {
		// The cast is applied before the division, so the width is truncated first and the tile
		// count rounds down; e.g. 300 gives 2.
		return (int) this.getWidth() / 128;
	}

	@Override
	public int getHeightInTiled() {
		return (int) this.getHeight() / 64;
	}

	@Override
	public Point2 getPoint0(){
		return point2;
	}

}
