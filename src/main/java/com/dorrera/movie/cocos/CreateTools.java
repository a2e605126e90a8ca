/*
 * Builds scene2d Image and Label actors from asset names and centre coordinates, and offers static
 * helpers to centre, rescale and re-skin existing actors. A lazily created singleton holds the
 * Assets taken from GdxGame and a table that turns Cocos UI Studio font keys into label font
 * scales. The CocoImage and CocoLabel overloads unpack parsed UI elements and pass their fields to
 * the same name-based builders. Image builders convert a centre point into the bottom-left
 * position scene2d uses, while labels keep X as their left edge.
 */
package com.dorrera.movie.cocos;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;

import java.util.HashMap;

public class CreateTools {
    /**
     * Created on the first getInstance call and cleared by dispose; the next getInstance after
     * dispose builds a new instance and re-reads the assets.
     */
    private static CreateTools instance;
    protected Assets assets;
    /**
     * 将cocos uistudio 中的字符大小 转换成 libgdx 所用的字符大小
     */
    private HashMap<String, Float> FontSize = new HashMap<String, Float>();

    public static CreateTools getInstance() {
        if (instance == null) {
            instance = new CreateTools();
        }
        return instance;
    }

    private CreateTools() {
        // GdxGame's assets must already exist when the first getInstance runs, because they are
        // read only once, here.
        assets = GdxGame.getInstance().getAssets();
        FontSize.put("g40", 1f); //正常字
        FontSize.put("g35", 0.875f);
        FontSize.put("g34", 0.85f);
        FontSize.put("g33", 0.825f);
        FontSize.put("g32", 0.8f);
        FontSize.put("g31", 0.775f);
        FontSize.put("g30", 0.75f);
        FontSize.put("g29", 0.725f);
        FontSize.put("g28", 0.7f);
        FontSize.put("g27", 0.675f);
        FontSize.put("g26", 0.65f);
        FontSize.put("g25", 0.625f);
        FontSize.put("g24", 0.6f);
        FontSize.put("g23", 0.575f);
        FontSize.put("g22", 0.55f);
        FontSize.put("g21", 0.525f);
        FontSize.put("g20", 0.5f);  //字小的一半
        FontSize.put("g19", 0.47f);
        FontSize.put("g18", 0.45f);
        FontSize.put("g17", 0.42f);
        FontSize.put("g16", 0.39f);
        FontSize.put("g15", 0.36f);
        FontSize.put("g14", 0.33f);
        FontSize.put("g13", 0.3f);
        FontSize.put("g12", 0.27f);
        FontSize.put("g11", 0.24f);
        FontSize.put("g10", 0.21f);
        FontSize.put("g9", 0.19f);  //字小的5分之一
    }

    /**
     * @param imageName 图片名字
     * @param X         图片X位置 中心
     * @param Y         图片Y位置 中心
     * @return 一个新的图片可以显示
     */
    public Image creatImage(String imageName, int X, int Y) {
        return creatImage(imageName, imageName, X, Y);
    }

    /**
     * 九宫格图片
     */
    public Image creatNinePatchImage(String imageName, String name, int X, int Y, int width, int height) {
        // A null name yields null instead of an actor, so callers must check the result; the
        // region and TextureRegion builders below follow the same rule.
        if (imageName == null) return null;
        NinePatch patch = assets.findPath(imageName);
        Image image = new Image(new NinePatchDrawable(patch));
        image.setSize(width, height);
        image.setName(name);
        // Size is set before positioning so the centre-to-corner conversion uses the requested
        // width and height.
        image.setPosition(X - image.getWidth() / 2, Y - image.getHeight() / 2);
        return image;
    }

    /**
     * @param imageName 图片名字
     * @param name      图片 Actor setName
     * @param X         图片X位置 中心
     * @param Y         图片Y位置 中心
     * @param width     图片 width大小
     * @param height    图片 height大小
     * @return 一个新的图片可以显示
     */
    public Image creatImage(String imageName, String name, int X, int Y, int width, int height) {
        if (imageName == null) return null;
        TextureRegion region = assets.findRegion(imageName);
        return creatImage(region, name, X, Y, width, height);
    }

    public Image creatImage(TextureRegion region, String name, int X, int Y, int width, int height) {
        if (region == null) return null;
        Image image = new Image(region);
        // Zero in either dimension keeps the region's natural pixel size; both must be non-zero to
        // resize.
        if (width != 0 && height != 0) {
            image.setSize(width, height);
        }
        // Centring the origin makes later scaling and rotation pivot around the point given by X
        // and Y.
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        // Converts centre to bottom-left: X 100 with width 40 gives x 80.
        image.setPosition(X - image.getWidth() / 2, Y - image.getHeight() / 2);
        image.setName(name);
        return image;
    }

    /**
     * 文件名带有扩展名时按九宫格图片创建
     */
    public Image creatImage(CocoImage image) {
        Image im;
        // A remaining dot marks a nine-patch. The element constructor strips only the last
        // extension, so a path like btn.9.png arrives as btn.9 and loads the nine-patch btn.
        if (image.fileName.split("\\.").length > 1) {
            String imageName = image.fileName.split("\\.")[0];
            im = creatNinePatchImage(imageName, image.name, (int) image.x, (int) image.y, (int) image.width, (int) image.height);
        } else {
            im = creatImage(image.fileName, image.name, (int) image.x, (int) image.y, (int) image.width, (int) image.height);
            // The cast holds because an Image built from a TextureRegion wraps it in a
            // TextureRegionDrawable.
            TextureRegionDrawable drawable = (TextureRegionDrawable) im.getDrawable();
            if (drawable != null) {
                // Flipping a copy leaves the atlas region unflipped for every other image that
                // uses it.
                TextureRegion region = new TextureRegion(drawable.getRegion());
                region.flip(image.flipX, image.flipY);
                drawable.setRegion(region);
            }
            // Scale is applied only on this branch; nine-patch elements keep scale 1.
            im.setScale(image.scaleX, image.scaleY);
        }
        return im;
    }

    /**
     * @param imageName 图片名字
     * @param name      图片 Actor setName
     * @param X         图片X位置 中心
     * @param Y         图片Y位置 中心
     * @return 一个新的图片可以显示
     */
    public Image creatImage(String imageName, String name, int X, int Y) {
        return creatImage(imageName, name, X, Y, 0, 0);
    }

    public Label createLabel(String Font, String text, String name, int X, int Y, Color color) {
        if (Font == null) return null;
        // Font must be a key of FontSize: a missing key gives null, and unboxing it into float
        // throws NullPointerException. name must also be non-null for the contains check.
        float size = FontSize.get(Font);
        if (color == null) {
            color = Color.WHITE;
        }
        // A # anywhere in the actor name selects the second bitmap font.
        BitmapFont font = name.contains("#") ? assets.getBitmapFont2() : assets.getBitmapFont();
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, color);
        Label label = new Label(text, labelStyle);
        label.setPosition(X, Y);
        label.setName(name);
        label.setFontScale(size, size);
        label.setOrigin(X, Y);
        return label;
    }

    public Label createLabel2(String Font, String text, String name, int X, int Y, Color color) {
        if (Font == null) return null;
        float size = FontSize.get(Font);
        if (color == null) {
            color = Color.WHITE;
        }
        BitmapFont font = assets.getBitmapFont();
        // The checks run in order, so a name containing both # and @ ends up with the third font.
        if (name.contains("#")) {
            font = assets.getBitmapFont2();
        }
        if (name.contains("@")) {
            font = assets.getBitmapFont3();
        }
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, color);
        Label label = new Label(text, labelStyle);
        // Preferred height is read before setFontScale, so it is the unscaled height. With
        // prefHeight 40 and size 0.5 the label moves down by 40 × 0.25 = 10; size 1 gives no
        // shift.
        label.setPosition(X, (float) (Y - label.getPrefHeight() * (0.5 - 0.5 * size)));
        label.setName(name);
        label.setFontScale(size, size);
        return label;
    }

    public Label createLabel(CocoLabel label) {
        // The element stores channels as 0 to 255, and they are divided into libgdx's 0 to 1
        // range; alpha is always opaque.
        return createLabel2(label.fileName, label.text, label.name, (int) label.x, (int) label.y, new Color(label.r / 255f, label.g / 255f, label.b / 255f, 1f));
    }

    /**
     * 清除单例
     */
    public static void dispose() {
        instance = null;
    }

    /**
     * 将b在水平方向上与a居中对齐
     * 如果是文字，则使用文字的首选宽度获取坐标
     */
    public void aligningX(Actor a, Actor b) {
        // For a Label the preferred width, the width its text needs, is used instead of the actor
        // width.
        if (Label.class.isInstance(b)) {
            Label b1 = (Label) b;
            b.setX(a.getX() + (a.getWidth() / 2 - b1.getPrefWidth() / 2));
        } else {
            b.setX(a.getX() + (a.getWidth() / 2 - b.getWidth() / 2));
        }
    }


    public void setScale(Image image, float scaleX, float scaleY) {

    }

    public static Color getColor(int r, int g, int b, int a) {
        // Each channel is divided by 255, so 255 gives 1 and 0 gives 0.
        return new Color(r / 255f, g / 255f, b / 255f, a / 255f);
    }

    public static void resetDrawable(Image image, TextureRegionDrawable drawable, float width, float height) {
        resetDrawable(image, drawable);
        reSize(image, width, height);
    }

    /**
     * 以大的为准
     */
    public static void reSize(Image image, float width, float height) {
        if (width != 0 && height != 0) {
            // Uniform scale taken from the longer side: a 200x100 image with width 50 gets scale
            // 0.25 and the height argument is ignored. When the sides are equal the height ratio
            // is used, and a zero target leaves the scale unchanged.
            image.setScale(image.getWidth() > image.getHeight() ? width / image.getWidth() : height / image.getHeight());
        }
    }


    public static void resetDrawable(Image image, TextureRegionDrawable drawable) {
        image.setDrawable(drawable);
        image.layout();
        // Size is reset to the new region's pixel size, so a following reSize works from the
        // drawable's real dimensions.
        image.setSize(drawable.getRegion().getRegionWidth(), drawable.getRegion().getRegionHeight());
    }

    /**
     * 将other放在 center Actor的中心点
     */
    public static void CenterAlignment(Actor center, Actor other) {
        // Only other's scale is counted: a 20-wide other at scale 2 covers 40, so its x sits 20
        // left of center's horizontal midpoint. center's own scale is ignored.
        other.setPosition(center.getX() + center.getWidth() / 2 - other.getWidth() * other.getScaleX() / 2, center.getY() + center.getHeight() / 2 - other.getHeight() * other.getScaleY() / 2);
    }
}
