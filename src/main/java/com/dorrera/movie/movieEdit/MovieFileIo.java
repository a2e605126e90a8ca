/*
 * Saves and loads movie animation sequences as JSON. export writes the script type, movie set,
 * total length and each timeline's frames into one file under the base directory. importFile reads
 * such a file back and rebuilds it through a Player callback supplied by the caller. getAnimFile,
 * readSeq and readloop share one rule for where to read: on desktop with readZ set, a file under
 * the base directory, and otherwise an internal asset under data.
 */
package com.dorrera.movie.movieEdit;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieFileIo
{
    /**
     * Base directory prefix; names are appended to it directly, so it must end with a separator.
     */
    public static final String path = "Z:\\Movie\\Art\\movieplayer\\";
    private static String seqname = "sequence";
    /**
     * Switches desktop reads from internal assets to the base directory.
     */
    private static boolean readZ = false;
    static File ZFileDir = new File(path);

    /**
     * Output shape: ScriptType, MovieSet, TimeLength and a TimeLines array whose items hold a
     * values array of frames and an isPeople flag. The file at path plus name is created or
     * overwritten.
     */
    static void export(Collection<TimeLine> timeLines, String name, int scriptType, int movieSet, float timelen)
      throws JSONException, IOException
    {
        JSONObject father = new JSONObject();
        father.put("ScriptType", scriptType);
        father.put("MovieSet", movieSet);
        father.put("TimeLength", timelen);
        JSONArray jsonArrayTop = new JSONArray();
        for (TimeLine timeLine : timeLines)
        {
            JSONObject timeLineObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            ArrayList<Frame> frameList = timeLine.getFrameList();
            for (Frame frame : frameList)
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("animation", frame.getAnimation());
                jsonObject.put("frameIndex", frame.getFrameIndex());
                jsonObject.put("scale", frame.getScale());
                jsonObject.put("toward", frame.getToward());
                jsonObject.put("positionx", frame.getX());
                jsonObject.put("positiony", frame.getY());

                jsonArray.put(jsonObject);
            }
            timeLineObject.put("values", jsonArray);
            timeLineObject.put("isPeople", timeLine.isPeople());
            jsonArrayTop.put(timeLineObject);
        }
        father.put("TimeLines", jsonArrayTop);

        String text = father.toString();
        File file = new File(path + name);
        FileWriter fileWriter = new FileWriter(file);
        fileWriter.write(text);
        fileWriter.close();
    }

    /**
     * Does nothing when getAnimFile returns null. The Player creates each timeline before its
     * frames are added, and afterImport runs last, after the script type and length are set;
     * MovieSet is not read back. A missing key makes the JSON getters throw JSONException.
     */
    public static void importFile(String name, Player spineStage)
      throws JSONException  {
        JSONObject father = getAnimFile(name);

        if (father != null)    {
            JSONArray timeLinesArray = father.getJSONArray("TimeLines");
            for (int i = 0; i < timeLinesArray.length(); i++)      {
                JSONObject timeLineObject = timeLinesArray.getJSONObject(i);
                TimeLine timeLine = spineStage.addActorAndTimeLine(timeLineObject.getBoolean(
                        "isPeople"));
                JSONArray jsonArray = timeLineObject.getJSONArray("values");
                for (int j = 0; j < jsonArray.length(); j++)        {
                    JSONObject frameObject = jsonArray.getJSONObject(j);
                    Frame frame = new Frame();
                    // Only people timelines read animation and toward; other frames keep Frame's
                    // defaults for those fields.
                    if (timeLineObject.getBoolean("isPeople"))          {
                        frame.setAnimation(frameObject.getString("animation"));
                        frame.setToward(frameObject.getString("toward"));
                    }
                    frame.setScale((float)frameObject.getDouble("scale"));
                    frame.setFrameIndex(frameObject.getInt("frameIndex"));
                    frame.setX((float)frameObject.getDouble("positionx"));
                    frame.setY((float)frameObject.getDouble("positiony"));
                    timeLine.addFrame(frame);
                }
            }
            spineStage.updateScriptType(father.getInt("ScriptType"));
            spineStage.setTimeLength((float)father.getDouble("TimeLength"));

            spineStage.afterImport();
        }
    }

    public static JSONObject getAnimFile(String name)
      throws JSONException
    {
        FileHandle fileHandle=null;
        // Only this external branch returns null for a missing file; the internal branch reads the
        // asset directly.
        if ((Gdx.app.getType() == Application.ApplicationType.Desktop) && (readZ))
        {
            File file = new File(path + name);
            if (!file.exists())
                return null;
            fileHandle = new FileHandle(file);
        }
        else
        {
            fileHandle = Gdx.files.internal("data\\" + name);
        }
        return new JSONObject(fileHandle.readString());
    }

    public static void deleteFile(String name) {
        File file = new File(path + name);
        if (file.exists()) {
            file.delete();
        }
    }

    public static String[] readSeq()
    {
        FileHandle fileHandle=null;
        if ((Gdx.app.getType() == Application.ApplicationType.Desktop) && (readZ))
        {
            File file = new File(path + seqname + ".txt");
            if (!file.exists())
                return null;
            fileHandle = new FileHandle(file);
        }
        else
        {
            fileHandle = Gdx.files.internal("data\\" + seqname + ".txt");
        }
        // One entry per line of the sequence file.
        return fileHandle.readString().split("\\n");
    }

    public static String readloop()
    {
        FileHandle fileHandle=null;
        if ((Gdx.app.getType() == Application.ApplicationType.Desktop) && (readZ))
        {
            File file = new File(path + "loop.txt");
            if (!file.exists())
                return null;
            fileHandle = new FileHandle(file);
        }
        else
        {
            fileHandle = Gdx.files.internal("data\\loop.txt");
        }
        return fileHandle.readString();
    }

    /**
     * Callback the importer drives: addActorAndTimeLine once per timeline, then updateScriptType,
     * setTimeLength and afterImport in that order.
     */
    public static abstract interface Player
    {
        public abstract TimeLine addActorAndTimeLine(boolean isPeople);

        public abstract void afterImport();

        public abstract void updateScriptType(int scriptType);

        public abstract void setTimeLength(float timeLength);
    }
}
