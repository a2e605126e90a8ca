/*
 * Common base for a parsed Cocos UI element. The constructors copy position, size, scale, flip,
 * name, image path and ZOrder out of JSON, toJson writes them back as a flat object, and
 * subclasses implement create to build the matching Actor. cocosStudioTools sorts elements by
 * ZOrdor, and CreateTools reads the fields directly through package-private access.
 */
package com.dorrera.movie.cocos;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cocos UI 中的一个元素
 * 支持转成Actor
 */
public abstract class mem {
    String classType;   //此元素的类型

    float x;     //getPosition x
    float y;          //getPosition y
    float width;        // setSize use
    float height;       // setSize use

    boolean flipX;      //TextureRegion flip
    boolean flipY;        //TextureRegion flip

    /**
     * The default of 1 remains only if the constructor fails before the scale keys are read.
     */
    float scaleX = 1f; // setScale use
    float scaleY = 1f; // setScale use

    boolean touchable = false;
    boolean visible = true;
    String name;        // setName use
    /**
     * Compared by cocosStudioTools.put; larger values sort later in the list.
     */
    int ZOrdor = 0; //值越大，就排在后面，在最上面显示
    float originX;
    float originY;

    float rotation; //暂时用不上

    String fileName; //  名字，固定，在很多方法需要使用

    /**
     * Reads a Cocos UI Studio options object. On a JSONException the fields read so far are kept,
     * the rest keep their defaults, and the exception is not rethrown.
     */
    public mem(JSONObject jsonObject) {
        try {
            name = jsonObject.getString("name");
            classType = jsonObject.getString("classname");

            x = (float) jsonObject.getDouble("x");
            y = (float) jsonObject.getDouble("y");
            width = (float) jsonObject.getDouble("width");
            height = (float) jsonObject.getDouble("height");

            scaleX = (float) jsonObject.getDouble("scaleX");
            scaleY = (float) jsonObject.getDouble("scaleY");

            flipX = jsonObject.getBoolean("flipX");
            flipY = jsonObject.getBoolean("flipY");

            fileName = jsonObject.getJSONObject("fileNameData").getString("path"); // 去掉扩展名
            String[] ss = fileName.split("\\.");
            // Removes the last extension: ui/btn.png becomes ui/btn, and btn.9.png becomes btn.9.
            // replace removes every occurrence of that suffix, not only the last one.
            fileName = fileName.replace("." + ss[ss.length - 1], "");
            ZOrdor = jsonObject.getInt("ZOrder");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same keys toJson writes, nested under data, with the class type passed in and
     * fileName taken as stored.
     */
    public mem(JSONObject json, String type) {
        try {
            classType = type;
            JSONObject jsonObject = json.getJSONObject("data");
            name = jsonObject.getString("name");
            x = (float) jsonObject.getDouble("x");
            y = (float) jsonObject.getDouble("y");
            width = (float) jsonObject.getDouble("width");
            height = (float) jsonObject.getDouble("height");

            scaleX = (float) jsonObject.getDouble("scaleX");
            scaleY = (float) jsonObject.getDouble("scaleY");

            flipX = jsonObject.getBoolean("flipX");
            flipY = jsonObject.getBoolean("flipY");

            fileName = jsonObject.getString("fileName");
            ZOrdor = jsonObject.getInt("ZOrder");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 将其转换成对应的json对象
     */
    public JSONObject toJson() {
        // classType, touchable, visible, originX, originY and rotation are not written.
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("ZOrder", ZOrdor);

            jsObject.put("scaleY", scaleY);
            jsObject.put("scaleX", scaleX);

            jsObject.put("flipX", flipX);
            jsObject.put("flipY", flipY);

            jsObject.put("height", height);
            jsObject.put("width", width);

            jsObject.put("y", y);
            jsObject.put("x", x);

            jsObject.put("name", name);

            jsObject.put("fileName", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObject;
    }

    public abstract Actor create();  //放置需要生成的Actor 对象
}
