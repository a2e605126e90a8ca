/*
 * Converts between diamond-grid cells (i, j) and stage pixels for two scenes: the studio uses
 * 32x16 diamonds shifted by StudioGroup.START_X/START_Y plus 8 pixels, and the outdoor scene uses
 * 128x64 diamonds shifted up 32 pixels. It also builds an occupancy grid from a tile layer and
 * maps square tiled-map positions to outdoor stage pixels. The updatePosition and updatePoint0
 * helpers cast an Actor to Sortable and use these conversions to keep the actor position and its
 * Point0 in step, so the actor must implement Sortable.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.actor.studio.StudioGroup;
import com.dorrera.movie.model.Point2;

public class CoordinateTransfer {
	/**
	 * 根据地图获取Boolean[xMax][yMax]类型的地图参数<br>
	 * 如果该位置上为null，就false，否则true
	 * 
	 * @param layer
	 * @return
	 */
	public static boolean[][] getMap(TiledMapTileLayer layer) {
		// Indexed [x][y] with the layer width as the first dimension; a cell is true whenever the
		// layer has a cell there and false when it is empty (null).
		boolean[][] tmpMap = new boolean[layer.getWidth()][layer.getHeight()];
		for (int row = 0; row < layer.getWidth(); row++) {
			for (int col = 0; col < layer.getHeight(); col++) {
				if (layer.getCell(row, col) == null) {
					tmpMap[row][col] = false;
				} else {
					tmpMap[row][col] = true;
				}
			}
		}
		return tmpMap;
	}

	/**
	 * 已知Studio内场景下舞台坐标系的位置，求其网格坐标系（logic）下点的坐标。
	 * 
	 * @param studioStagePosition
	 * @return 网格坐标
	 */
	public static Point2 studioStageToLogic(Vector2 studioStagePosition) {
		return studioStageToLogic(studioStagePosition.x, studioStagePosition.y);
	}

	public static Point2 studioStageToLogic(float x, float y) {
		x = x - StudioGroup.START_X;
		y = y - StudioGroup.START_Y - 8;
		// Example: a point 64 right of START_X and 24 above START_Y gives x=64, y=16, so N=2+1=3
		// and M=2-1=1; the int cast truncates toward zero, not downward, for negative results.
		int N = (int) (x / 32 + y / 16);
		int M = (int) (x / 32 - y / 16);
		return new Point2(M, N);
	}

	public static Vector2 logicToStudioStage(Point2 logicPos) {
		return logicToStudioStage(logicPos.i, logicPos.j);
	}

	/**
	 * 已知Studio内场景下网格坐标系（logic）下点的坐标，求其舞台坐标系的位置。
	 * 
	 * @param i
	 * @param j
	 * @return 舞台坐标（浮点型）
	 */
	public static Vector2 logicToStudioStage(int i, int j) {
		// Inverse of studioStageToLogic: (i=1, j=3) gives x=64, y=16, then y=24 before the START
		// offsets, matching the example above.
		int x = (j + i) * 32 / 2;
		int y = (j - i) * 16 / 2;
		y = y + 8;
		x += StudioGroup.START_X;
		y += StudioGroup.START_Y;
		return new Vector2(x, y);
	}

	/**
	 * 已知Studio外场景下舞台坐标系的位置，求其网格坐标系（logic）下点的坐标。
	 * 
	 * @param outdoorStagePosition
	 * @return 网格坐标
	 */
	public static Point2 outdoorStageToLogic(Vector2 outdoorStagePosition) {
		return outdoorStageToLogic(outdoorStagePosition.x, outdoorStagePosition.y);
	}

	public static Point2 outdoorStageToLogic(float x, float y) {
		y = y - 32;
		// Example: stage (256, 96) becomes y=64, so N=2+1=3 and M=2-1=1.
		int N = (int) (x / 128 + y / 64);
		int M = (int) (x / 128 - y / 64);
		return new Point2(M, N);
	}

	public static Vector2 logicToOutdoorStage(Point2 logicPos) {
		return logicToOutdoorStage(logicPos.i, logicPos.j);
	}

	/**
	 * 已知Studio外场景下网格坐标系（logic）下点的坐标，求其舞台坐标系的位置。
	 * 
	 * @param i
	 * @param j
	 * @return 舞台坐标（浮点型）
	 */
	public static Vector2 logicToOutdoorStage(int i, int j) {
		// Inverse of outdoorStageToLogic: (i=1, j=3) gives x=256 and y=32+32=64 before the shift,
		// then y=96.
		int x = (j + i) * 128 / 2;
		int y = (j - i) * 64 / 2;
		y = y + 32;
		return new Vector2(x, y);
	}

	public static Point2 tiledMapPositionToLogic(Vector2 tiledMapPosition) {
		// Tiled-map positions here use square cells of 64 pixels.
		int M = (int) (tiledMapPosition.x / 64);
		int N = (int) (tiledMapPosition.y / 64);
		return new Point2(M, N);
	}

	public static Vector2 tiledMapPositionToOutdoorStage(Vector2 tiledMapPosition, float objectHeight,
			float objectWidth) {
		// Turns square tile coordinates into the diamond layout: (64, 0) becomes x=64, y=-32+32=0.
		float x = tiledMapPosition.x + tiledMapPosition.y;
		float y = (tiledMapPosition.y - tiledMapPosition.x) / 2 + 32;
		return new Vector2(x, y);
	}

	public static Vector2 OutdoorStageTotiledMapPosition(Vector2 outdoorStage) {
		// Copies first so the caller's vector is left unchanged, then undoes the 32-pixel shift;
		// stage (64, 0) maps back to tile position (64, 0).
		outdoorStage = outdoorStage.cpy().add(0, -32);
		float x = outdoorStage.x * 64 / 128 - outdoorStage.y;
		float y = outdoorStage.x * 64 / 128 + outdoorStage.y;
		return new Vector2(x, y);
	}

	public static Vector2 tiledMapPositionToOutdoorStage(Vector2 tiledMapPosition) {
		return tiledMapPositionToOutdoorStage(tiledMapPosition, 0, 0);
	}

	/**
	 * 根据Sortable对象内Point0位置更新自身位置<br>
	 * 在Studio中需按物体宽度向下偏移<br>
	 * 
	 */
    public static void updatePositionFromPoint0(Actor actor){
        // Throws ClassCastException if the actor does not implement Sortable.
        Sortable object = (Sortable) actor;
        Vector2 tmp0 = CoordinateTransfer.logicToStudioStage(object.getPoint0());
        // Moves the actor down by width in tiles times diamond side times SIN_ANGLE;
        // updatePoint0FromPosition adds the same amount back, so the two undo each other.
        double tmpValue = object.getWidthInTiled() * ConstValue.DIAMOND_SIDE_LENGTH;
        tmpValue = tmpValue * ConstValue.SIN_ANGLE;
        tmp0.y = (float) (tmp0.y - tmpValue);
        actor.setPosition(tmp0.x, tmp0.y);
    }

    /**
     * 根据Sortable对象内Point0位置更新自身位置
     */
    public static void updatePositionFromPoint0ForOutdoor(Actor actor){
        Sortable object = (Sortable) actor;
        Vector2 tmp0 = CoordinateTransfer.logicToOutdoorStage(object.getPoint0());
        actor.setPosition(tmp0.x, tmp0.y);
    }

    /**
     * 根据Actor位置更新Point0的值
     */
    public static void updatePoint0FromPosition(Actor actor){
        Sortable object = (Sortable) actor;
        double tmpValue = object.getWidthInTiled() * ConstValue.DIAMOND_SIDE_LENGTH;
        tmpValue = tmpValue * ConstValue.SIN_ANGLE;
        object.getPoint0().set(CoordinateTransfer.studioStageToLogic(actor.getX(),
                (float) (actor.getY() + tmpValue)));
    }
    public static void updatePoint0FromPositionForOutdoor(Actor actor){
        Sortable object = (Sortable) actor;
        // Outdoor actors get no width offset, unlike the studio version.
        object.getPoint0().set(CoordinateTransfer.outdoorStageToLogic(actor.getX(),
                actor.getY()));
    }
}
