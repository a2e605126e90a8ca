/*
 * Command-line converter that reads Cocos UI Studio layout JSON files and writes each file's
 * top-level widgets as JSON lines sorted by ZOrder. main optionally replaces the read folder, and
 * loadJson walks its subfolders. Each file is read into a string, parsed, turned into group, image
 * or label elements, inserted into the shared list in ZOrder order, then printed and written out.
 * The static list and fileName are shared state: ReadFile sets the output name that WriteFile
 * later uses, and the list is cleared before each file.
 */
package com.dorrera.movie.cocos;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cocosStudioTools {
    private static JSONObject config; //读取到json对象

    /**
     * Set by ReadFile to the input's base name and used by WriteFile as the output name, so
     * ReadFile must run first.
     */
    private static String fileName;
    static final String writePath = "D:/movie/android/assets/data"; //输出路径
    private static String levelString = "";
    static String readPath = "C:/Users/devuser/Desktop/UIS/";
    static String[] fileNames = {"outdoor/outdoor.json",
            "building/building.json",
            "prepareUI/prepareUI.json",
            "mission/mission.json",
            "missions/missions.json",
            "cooling/cooling.json",
            "event/event.json",
            "eventLog/eventLog.json",
            "eventResult/eventResult.json",
            "log/log.json",
            "outdoorBtn/outdoorBtn.json",
            "filmingUI/filmingUI.json",
            "gemShop/gemShop.json",
            "buckShop/buckShop.json",
            "set/set.json",
            "help/help.json",
            "movieSetUnlock/movieSetUnlock.json",
            "re1/re1.json",
            "re2/re2.json",
            "re3/re3.json"
    };

    /**
     * Elements of the file being converted, kept in ascending ZOrdor. Only the no-argument
     * loadJson clears it, so calling loadJson(String) directly keeps earlier entries.
     */
    static ArrayList<mem> list = new ArrayList<mem>();


    /**
     * 在指定路径上 打开一个文件夹 依次读取和解析json文件
     */
    public static void loadJson() {
        File file = new File(readPath);
        if (file.isDirectory()) {
            // Each entry is expected to be a folder holding a JSON file of the same name, such as
            // outdoor/outdoor.json.
            String[] filelist = file.list();
            for (int i = 0; i < filelist.length; i++) {
                list.clear(); //清除输出列表
                loadJson(filelist[i] + "//" + filelist[i] + ".json");
            }
        }
    }

    /**
     * 解析一个UI json文件，按ZOrder排序后输出
     */
    public static void loadJson(String file) {

        levelString = ReadFile(readPath + file);  //读取文件
        try {
            config = new JSONObject(levelString);  //创建一个json
            // Only the direct children of widgetTree are visited here.
            JSONArray children = config.getJSONObject("widgetTree").getJSONArray("children"); //child
            if (children != null) {
                for (int i = 0; i < children.length(); i++) {
                    JSONObject js = children.getJSONObject(i);

                    // Any widget with children becomes a group whatever its classname; childless
                    // widgets other than ImageView and LabelBMFont are dropped.
                    if (js.getJSONArray("children").length() >= 1) {
                        CocoGroup group = new CocoGroup(js); // 整个图片（例如 按钮等）
                        put(group);
                    } else if (js.getString("classname").equals("ImageView")) {
                        CocoImage cocoImage = new CocoImage(js.getJSONObject("options")); //只拿 options
                        put(cocoImage);
                    } else if (js.getString("classname").equals("LabelBMFont")) {
                        CocoLabel cocoLabel = new CocoLabel(js.getJSONObject("options"));
                        put(cocoLabel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return; // 不用残缺的内容覆盖输出文件
        }

        print();
        WriteFile(writePath);
    }


    /**
     * ZOrdor 升序从小到大  0 到 N
     */

    private static void put(mem m) {
        // Inserts before the first entry whose ZOrdor is greater than or equal to the new one.
        // With ZOrdors 0, 2, 2 a new 2 goes at index 1, so equal ZOrdors end up in reverse input
        // order.
        int count = list.size();
        for (int i = 0; i < count; i++) {
            mem e = list.get(i);
            if (e.ZOrdor >= m.ZOrdor) { //存在大的 就直接添加在这
                list.add(i, m);
                return;
            }
        }
        list.add(m);
    }


    public static void print() {
        for (int i = 0; i < list.size(); i++) {
            mem e = list.get(i);
            System.out.println(e.toJson().toString());
        }
    }

    /**
     * 字符串读取
     */
    public static String ReadFile(String Path) {
        String lastStr = ""; //整块字符串
        File tempFile = new File(Path);
        fileName = tempFile.getName();
        if (!fileName.equalsIgnoreCase("")) {
            // Only the part before the first dot is kept, so a.b.json becomes a.
            fileName = fileName.split("\\.")[0];
        }
        BufferedReader reader = null;
        try {
            FileInputStream files = new FileInputStream(Path);
            InputStreamReader inputReader = new InputStreamReader(files, "UTF-8");
            reader = new BufferedReader(inputReader);
            String tempString = null;

            while ((tempString = reader.readLine()) != null) {
                // Line breaks are dropped, so the whole file becomes one string.
                lastStr += tempString;
            }
            reader.close();
            return lastStr;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // On a read error whatever was read so far is returned. An empty result makes the
        // JSONObject constructor throw, and loadJson then skips writing.
        return lastStr;
    }

    /**
     * 文件流写文件
     */
    public static void WriteFile(String Path) {
        // Output goes to writePath/<input base name>.txt with one element's JSON per line,
        // replacing any earlier file of that name.
        String s = Path + "/" + fileName + ".txt";
        System.out.println(s);
        BufferedWriter writer = null;
        try {
            FileOutputStream output = new FileOutputStream(s);
            OutputStreamWriter streamWrite = new OutputStreamWriter(output, "UTF-8");
            writer = new BufferedWriter(streamWrite);
            for (int i = 0; i < list.size(); i++) {
                mem element = list.get(i);
                System.out.println(element.toJson().toString());
                writer.write(element.toJson().toString());
                writer.newLine();
            }
            writer.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    public static void main(String[] args) {
        // An optional first argument replaces readPath. It should end with a separator, since
        // subfolder names are appended directly.
        if (args.length > 0 && args[0] != null) {
            readPath = args[0]; //路径
        }
        loadJson();
    }
}
