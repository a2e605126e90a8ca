/*
 * Holds a named map block read from a Tiled object, keeping its adjusted Tiled position plus its
 * converted outdoor-stage and logic-map positions.
 */
package com.dorrera.movie.model;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;
import com.dorrera.movie.tools.CoordinateTransfer;

public class Block {
    /**
     * name属性
     */
    public String blockName;

    /**
     * TILED原屏幕坐标
     */
    public Vector2 tiledPosition;
    /**
     * 换算定位,屏幕坐标
     */
    public Vector2 position;
    /**
     * 逻辑地图中坐标
     */
    public Point2 logicPosition;

    /**
     * Mutates the vector passed in, shifting it by (-32, 32 + height) before copying, so callers
     * must not reuse it; e.g. (100, 200) with height 64 becomes (68, 296).
     */
    public Block(Vector2 position, String blockName, float height) {

        position.add(-32.0F, 32.0F);
        position.add(0, height);
        // Copied so tiledPosition stays independent of the vector that is then handed to both
        // converters.
        this.tiledPosition = new Vector2().set(position.x, position.y);

        this.position = CoordinateTransfer.tiledMapPositionToOutdoorStage(position);
        this.logicPosition = CoordinateTransfer.tiledMapPositionToLogic(position);
        this.blockName = blockName;
    }

    public Block(MapProperties mapProperties, String blockName) {
        // Expects x, y and height as Float entries, which are unboxed into the primitive arguments
        // of the position constructor.
        this(new Vector2(mapProperties.get("x", Float.class), mapProperties.get("y", Float.class)), blockName, mapProperties.get("height", Float.class));
    }

    public String getBlockName() {
        return blockName;
    }

    public Point2 getLogicPosition() {
        return logicPosition;
    }




}
