/*
 * Holds a tree of layout elements read from JSON and turns it into a scene2d Group. One
 * constructor reads a node with options and children, adding the node's own image or label before
 * its children. The other reads the {"type","data"} form that toJson writes. In that form the
 * first element becomes the base: the group copies its position, size and name, and the other
 * elements are shifted by the base's centre.
 */
package com.dorrera.movie.cocos;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CocoGroup extends mem {

	ArrayList<mem> list=new ArrayList<mem>();
	
	public CocoGroup(JSONObject jb) throws JSONException {
		super(jb.getJSONObject("options"));
		this.analysis(jb);
	}

	
	public CocoGroup(JSONObject jb, String name) throws JSONException{
		// Header fields come from the first data element; when data is non-empty, analysis then
		// overwrites position, size and name from that element again.
		super(jb.getJSONArray("data").getJSONObject(0), "Group");
		this.analysis(jb, name);
	}
	
	private void analysis(JSONObject jb, String name) throws JSONException{
		JSONArray ja=jb.getJSONArray("data");
		if(ja!=null){
			for(int i=0;i<ja.length();i++){
				JSONObject jo=ja.getJSONObject(i);
				// Entries of any other type are skipped.
				if(jo.getString("type").equals("Group")){
					this.put(new CocoGroup(jo,"Group"));
				}else if(jo.getString("type").equals("ImageView")){
					this.put(new CocoImage(jo,"ImageView"));
				}else if(jo.getString("type").equals("LabelBMFont")){
					this.put(new CocoLabel(jo,"LabelBMFont"));
				}
			}
			// 调整图片元件
			if(this.list.size()!=0){
				mem imageBase=list.get(0);
			    this.x=imageBase.x;
			    this.y=imageBase.y;
			    this.name=imageBase.name;
			    imageBase.name=imageBase.name+"_image";
			    this.width=imageBase.width;
			    this.height=imageBase.height;
			    
			    //额外重新设置Element图片原点的xy
			    imageBase.x=imageBase.width/2;
			    imageBase.y=imageBase.height/2;
			    for(int n=1;n<list.size();n++){
			    	mem element=list.get(n);
			    	element.x=element.x+imageBase.x;
			    	element.y=element.y+imageBase.y;
			    }

			}
		}
	}
	
	public void analysis(JSONObject jobj) throws JSONException{
		if(this.classType.equals("ImageView")){
			this.put(new CocoImage(jobj.getJSONObject("options")));
		}else if(this.classType.equals("LabelBMFont")){
			this.put(new CocoLabel(jobj.getJSONObject("options")));
		}
		
		JSONArray ja=jobj.getJSONArray("children");
		if(ja!=null){
			for(int i=0;i<ja.length();i++){
				JSONObject jo=ja.getJSONObject(i);
				JSONArray ja2 = jo.getJSONArray("children");
				// Any child with its own children becomes a nested group; with org.json, a leaf
				// needs a children array too, even if empty.
				if(ja2.length()>=1){
		    		this.put(new CocoGroup(jo));
		    	}
				else {
					String name = jo.getString("classname");
		    		if (name.equals("ImageView")) {
		    			this.put(new CocoImage(jo.getJSONObject("options")));
					}else if (name.equals("LabelBMFont")) {
						this.put(new CocoLabel(jo.getJSONObject("options")));
					}
				}
			}
		}
	}

	@Override
	public Group create() {
		Group group = new Group();
		if(list==null){
			group= null;
		}else {
			for(mem element: list){
				group.addActor(element.create());
			}
			// x and y are treated as the centre: x=200 with width=100 puts the left edge at 150,
			// and the centred origin makes scaling and rotation pivot there.
			group.setPosition(x - width / 2, y - height / 2);
			group.setSize(width, height);
			group.setName(name);
			group.setOrigin(width/2, height/2);
		}
		return group;
	}
	
	
	private void put(mem element){
		this.list.add(element);
	}

	@Override
	public JSONObject toJson() {
		// Only the type and children are written; the group's own position is rebuilt from the
		// first child when read back.
		JSONObject jb=new JSONObject();
		JSONArray ja = new JSONArray();

		for (int i = 0; i < list.size(); i++) {
			mem element = list.get(i);
			ja.put(element.toJson());
		}

		try {
			jb.put("type", "Group");
			jb.put("data", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jb;
	}

}
