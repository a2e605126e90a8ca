/*
 * Command-line converter for a Tiled map. It reads the image name and size of each tile in the
 * "background" tileset into a map keyed by global tile id, then removes that tileset. Next it
 * rewrites the gid of each object in the "Obj_Forground" and "Obj_Background" object groups and
 * copies the looked-up name onto it; background objects also get the width and height. The result
 * goes to a second file. The static names map is filled by loadTileset, so the tileset must be
 * read before the object groups are rewritten.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.util.HashMap;

public class TiledPreprocessor {

	protected static final int FLAG_FLIP_HORIZONTALLY = 0x80000000;
	protected static final int FLAG_FLIP_VERTICALLY = 0x40000000;
	protected static final int FLAG_FLIP_DIAGONALLY = 0x20000000;
	protected static final int MASK_CLEAR = 0xE0000000;

	public static void main(String args[]) {
		doIt(args);
	}

	/**
	 * Global tile id (tileset firstgid plus tile id) to the tile's image name and size. It is
	 * recreated on every doIt call.
	 */
	static HashMap<Integer, Background> names;

	public static void doIt(String args[]) {
		names = new HashMap<Integer, Background>();

		/* Read Tiled xml file. */
		String fileName1 = "";
		String fileName2 = "";

		// With no arguments built-in paths are used. Two arguments give the input and the output
		// file.
		if (args.length == 0) {
			fileName1 = "C:\\Users\\builder\\Desktop\\pic\\Terrain.tmx";
			fileName2 = "C:\\Users\\builder\\Desktop\\pic\\Terrain2.tmx";
		} else if (args.length == 2) {
			fileName1 = args[0];
			fileName2 = args[1];
		}

		FileHandle tmxFile = new FileHandle(fileName1);
		FileHandle tmxFile2 = new FileHandle(fileName2);
		try {

			/* Parse xml to root object. */
			XmlReader.Element root = new XmlReader().parse(tmxFile);
			loadTileset(root);
			setObjForground(root);
			setObjBackground(root);
			
			// The whole modified XML replaces the output file's contents rather than being
			// appended.
			tmxFile2.writeString(root.toString(), false);
			
		} catch (SerializationException e) {
			e.printStackTrace();
			return;
		}
		System.out.println("转化成功！！！！！！！");
	}

	private static void setObjBackground(XmlReader.Element root) {
		Array<XmlReader.Element> elemts = root.getChildrenByName("objectgroup");
		for (XmlReader.Element e : elemts) {
			if (e.getAttribute("name").equalsIgnoreCase("Obj_Background")) {
				Array<XmlReader.Element> objects = e
						.getChildrenByNameRecursively("object");
				for (XmlReader.Element object : objects) {
					String gid = object.getAttribute("gid");

					// The top three bits are cleared to get the tile id, and the new gid keeps
					// those bits but replaces the id with 26. For gid 2147483700 (0x80000000 plus
					// 52), id is 52, which is also the names key, and the new gid is 2147483674.
					int id = (int) Long.parseLong(gid) & ~MASK_CLEAR;
					long longid = Long.parseLong(gid);
					longid = longid - id + 26;
					
					object.getAttributes().remove("gid");
					object.getAttributes().put("gid", "" + longid);
					
					Background background = names.get(id);
					if (background != null) {
						object.getAttributes().put("name", background.name);
						object.getAttributes().put("width", "" + background.width);
						object.getAttributes().put("height", "" + background.height);
					}
				}
			}
		}
	}

	/**
	 * Same gid rewrite as setObjBackground, but only the name is copied onto foreground objects,
	 * not the size.
	 */
	private static void setObjForground(XmlReader.Element root) {

		Array<XmlReader.Element> elemts = root.getChildrenByName("objectgroup");
		for (XmlReader.Element e : elemts) {
			if (e.getAttribute("name").equalsIgnoreCase("Obj_Forground")) {

				Array<XmlReader.Element> objects = e
						.getChildrenByNameRecursively("object");
				for (XmlReader.Element object : objects) {
					String gid = object.getAttribute("gid");

					int id = (int) Long.parseLong(gid) & ~MASK_CLEAR;
					long longid = Long.parseLong(gid);
					longid = longid - id + 26;
					
					object.getAttributes().remove("gid");
					object.getAttributes().put("gid", "" + longid);
					
					Background background = names.get(id);
					if (background != null) {
						object.getAttributes().put("name", background.name);
					}
				}
			}
		}
	}

	private static void loadTileset(XmlReader.Element root) {
		Array<XmlReader.Element> elemts = root.getChildrenByName("tileset");
		for (XmlReader.Element e : elemts) {
			if (e.getAttribute("name").equalsIgnoreCase("background")) {
				// firstgid defaults to 50 when the attribute is missing.
				int firstID = e.getInt("firstgid", 50);
				Array<XmlReader.Element> tiles = e.getChildrenByName("tile");
				for (XmlReader.Element tile : tiles) {
					int id = tile.getInt("id", 0);
					XmlReader.Element image = tile.getChildByName("image");
					String name = image.getAttribute("source");
					int w = Integer.parseInt(image.getAttribute("width"));
					int h = Integer.parseInt(image.getAttribute("height"));
					// Only the first ".png" is stripped from the source path, so any folder part
					// stays in the stored name.
					name = name.replaceFirst("\\.png", "");
					Background b = new Background(name, w, h);
					names.put(id + firstID, b);
				}
				root.removeChild(e);
				System.out.println("background true!!!");
				continue;
			}

			// This tileset is only reported and stays in the output.
			if (e.getAttribute("name").equalsIgnoreCase("TempBuilding")) {

				System.out.println("TempBuilding true!!!");
				continue;
			}

		}
	}

}
