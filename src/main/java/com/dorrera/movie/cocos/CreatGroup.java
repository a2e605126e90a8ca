/*
 * Builds scene2d groups from layout files under data/, each holding one JSON element per line. The
 * first creatGroup call parses every listed file into a cache of element descriptions. Later calls
 * only turn a cached list into fresh actors, so each returned Group is new.
 */
package com.dorrera.movie.cocos;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatGroup {
	
	private static HashMap<String,ArrayList<mem>> groups=new HashMap<String,ArrayList<mem>>();
	
	private static String[] files={"outdoor","building","prepareUI",
		"mission","missions","cooling","event","eventResult","outdoorBtn","filmingUI","gemShop","buckShop","set","help",
		"movieSetUnlock","re1","re2","re3","re4","levelUP","daily","special","rate","quit","nonetwork","credits"
		,"help2"}; 
	private static boolean inited=false;
	
	private static void initGroups(){
		for(String s:files){
			groups.put(s, creat(s));
		}
		inited=true;
	}
	
	private static ArrayList<mem> creat(String s){
		String ms;
		ArrayList<mem> list=new ArrayList<mem>();
		
		BufferedReader bf=new BufferedReader(new InputStreamReader(Gdx.files.internal("data/" + s + ".txt").read()));
		// 出错时跳过当前行，继续读取
		while (true) {
			try {
				while ((ms = bf.readLine()) != null) {
					JSONObject jb=new JSONObject(ms);
					String type=jb.getString("type");
					// Lines of any other type are dropped.
					if (type.equals("ImageView")) {
						list.add(new CocoImage(jb, type));
					} else if (type.equals("LabelBMFont")) {
						list.add(new CocoLabel(jb, type));
					} else if (type.equals("Group")) {
						list.add(new CocoGroup(jb, type));
					}
				}
				// The reader is closed only after reaching end of file.
				StreamUtils.closeQuietly(bf);
				return list;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static Group creatGroup(String name) {
		if (!inited) {
			initGroups();
		}
		ArrayList<mem> elements = groups.get(name);
		Group group = new Group();
		for(mem element: elements){
			group.addActor(element.create());
		}
		
		return group;
	}

	public static void main(String[] a)  {
		CreatGroup.creatGroup(null);
	}
	
}
