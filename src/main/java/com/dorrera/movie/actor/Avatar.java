/*
 * Builds a character head portrait as a Spine skeleton that shares People's skeleton data, skins,
 * atlas and renderer. The constructor empties every slot except hair and face, then fills hair,
 * face, eyes, nose and mouth from the character's config. It then records the head bone position
 * and the face attachment size. setScale rescales the head bone and the neck, and draw puts the
 * neck image under the skeleton at the point given by setHeadXY. The constructor initialises
 * People first if that has not been done.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.config.DIY;
import com.dorrera.movie.tools.GameConfig;

/**
 * 人物形象
 * 
 */
public class Avatar extends Actor {
	private final Char modelChar;

	private final boolean isMale;
	private static final Vector2 vec = new Vector2();
	private float scale = 1f;
	private float headX = 0f;
	private float headY = 0f;

	private SkeletonData frontData;
	private Skeleton frontSkeleton;

	private final Skin  frontDefaultSkin;

	private float offsetX;
	private float offsetY;


	private float faceWidth;
	private float faceHeight;

	private final Image neck;

	public Avatar(Char modelChar) {
		this.modelChar = modelChar;
		// Only the exact string "Male" counts as male, and the comparison is case-sensitive; any
		// other value picks the female skin set in changeAttach and the G_ nose prefix.
		isMale = modelChar.getSex().equals("Male");
		if(!People.inited) People.initAnimPreWork();
		frontData = People.frontData;
		frontSkeleton = new Skeleton(frontData);
		// Skin "G" supplies fallback attachments, and the loop below then clears all slots but
		// hair and face, so only the parts set below get drawn.
		frontSkeleton.setSkin(frontData.findSkin("G")); // set default face

		frontDefaultSkin = frontData.findSkin("default");
		for (Slot s : frontSkeleton.getSlots()){
			String name = s.getData().getName();
			if(!name.equals("hair") && !name.equals("face")) {
				s.setAttachment(null);
			}
		}

		setTouchable(Touchable.disabled);

		changeAttachPreSet("hair", modelChar.getHair()); // Hair
		changeAttachPreSet("face", modelChar.getFaceFace()); // Face
		changeAttachPreSet("eyes", modelChar.getFaceEyes()); // eyes
		// The nose is not read from config: its name is built from sex and skin tone, e.g. a male
		// with skin "Pale" gives M_N_pale_a.
		changeAttach("nose", (modelChar.getSex().equals("Male")?"M_":"G_") + "N_" + modelChar.getSkin().toLowerCase() + "_a"); // nose
		changeAttachPreSet("mouth", modelChar.getFaceMouth()); // mouth

		// World transforms must be computed before the head bone's world position is read, or the
		// offsets would not reflect the attachments and setup above.
		frontSkeleton.updateWorldTransform();
		offsetX =  frontSkeleton.findBone("head").getWorldX();
		offsetY =  frontSkeleton.findBone("head").getWorldY();
		// The cast assumes the face slot holds a RegionAttachment; faceWidth is later used to
		// centre the skeleton in draw.
		RegionAttachment attch = (RegionAttachment) frontSkeleton.findSlot("face").getAttachment();
		faceWidth = attch.getWidth();
		faceHeight = attch.getHeight();

		neck = GdxGame.getInstance().getAssets().showImage("neck_" + modelChar.getSkin().toLowerCase());
		neck.setOrigin(0,0);
	}

	@Override
	public void setScale(float scale){
		this.scale = scale;
		// Only the head bone is scaled, and its world position is re-read without a new
		// updateWorldTransform, so the offsets come from the last computed transform.
		frontSkeleton.findBone("head").setScale(scale);
		offsetX =  frontSkeleton.findBone("head").getWorldX();
		offsetY =  frontSkeleton.findBone("head").getWorldY();
		neck.setScale(scale);
		super.setScale(scale);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The origin moves right by half the scaled face width and down by the head bone height,
		// so the head lands at headX, headY; e.g. face width 100 and scale 0.5 give x = 25 +
		// headX.
		frontSkeleton.setPosition(faceWidth / 2 * scale + headX, -offsetY + headY);
		neck.setPosition(headX + 5 * scale, headY);
		// The neck is drawn before the skeleton so the head covers it, and it is drawn at full
		// alpha whatever parentAlpha is.
		neck.draw(batch, 1);

		frontSkeleton.updateWorldTransform();
		People.skeletonRenderer.draw(batch, frontSkeleton);
	}


	/**
	 * For the face slot, the third underscore-separated token of the picture name, which must
	 * exist, is replaced everywhere by the lowercase skin tone, so the face matches the body. A
	 * missing entry or picture only logs the id.
	 */
	private void changeAttachPreSet(String slotName, String diyId){
		DIY diy = GameConfig.getDiyFromId(diyId);
		if (diy  != null && diy.getPicName() != null){
			String picName = diy.getPicName();
			if(slotName.equals("face")) {
				String s = picName.split("_")[2];
				picName = picName.replace(s,modelChar.getSkin().toLowerCase());
			}
			changeAttach(slotName, picName);
		} else {
			Gdx.app.error("Avatar ", "ID " + diyId );
		}
	}

	/**
	 * Looks for picName in the default skin first, and otherwise accepts the sex-specific skin's
	 * entry for this slot only if its name equals picName. A copy is attached, leaving the shared
	 * skin's attachment as it was. If no attachment matches and the atlas lacks the region, the
	 * slot is made transparent; if the region exists, an error is logged.
	 */
	private void changeAttach(String slotName,String picName) {
		//check index
		int slotIndex = People.findSlotIndex(frontData, slotName);
		// A negative index means the slot name is not in the data, and nothing changes.
		if (slotIndex >= 0) {
			// find attachment
			RegionAttachment attach = (RegionAttachment) frontDefaultSkin.getAttachment(slotIndex, picName);
			// attach is none
			if (attach == null) {
				RegionAttachment tmp = (RegionAttachment)(isMale?People.MFrontSkin:People.GFrontSkin).getAttachment(slotIndex,slotName);
				if (tmp != null && tmp.getName().equals(picName)){
					attach = tmp;
				}
			}

			// attach exists
			if (attach != null) {
				RegionAttachment newAttach = (RegionAttachment) attach.copy();
				frontSkeleton.findSlot(slotName).setAttachment(newAttach);
			} else {
				if (People.frontAtlas.findRegion(picName) == null){ // Image does not exist
					frontSkeleton.findSlot(slotName).getColor().a = 0;
				}
				else {
					Gdx.app.error("Avatar", "Slot:" + slotName + " Attach: " + picName);
				}
			}
		}
	}

	public void setHeadXY(float x, float y){
		headX = x;
		headY = y;
	}

	public float getFaceHeight() {
		return faceHeight;
	}

	public float getFaceWidth() {
		return faceWidth;
	}

}
