/*
 * Picks a random loading tip weighted by each entry's Weight field. The tip list and the weight
 * total are loaded from an internal JSON file on the first call and kept in static fields until
 * dispose clears them for a fresh load.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.dorrera.movie.model.config.LoadingTips;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CreatLoadingTip {
    static int all = 0;
    static ArrayList<LoadingTips> tips = null;
    public static String getTips() {
        if (tips==null){
            tips = new ArrayList<>();
            try {
                JSONArray ja = new JSONArray(Gdx.files.internal("data/#LoadingTips").readString());
                for (int i = 0; i < ja.length(); i++) {
                    // The total grows before each tip is added, so a parse failure part way
                    // through leaves a partial list and total cached.
                    all += ja.getJSONObject(i).getInt("Weight");
                    tips.add(new LoadingTips(ja.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Draws 0 to all inclusive, then subtracts weights until r is at most 0; with weights 2
        // and 3, r of 0 to 2 picks the first tip and 3 to 5 the second.
        int r = MathUtils.random(all);
        for (int i = 0; i <tips.size() ; i++) {
            LoadingTips l = tips.get(i);
            r-=l.getWeight();
            if (r<=0) return l.getText();
        }
        // Reached only if the subtractions never take r to zero or below; returns the fifth tip.
        return tips.get(4).getText();
    }

    public static void dispose() {
        tips = null;
        all = 0;
    }

}
