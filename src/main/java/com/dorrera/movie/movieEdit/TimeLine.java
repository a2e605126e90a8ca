/*
 * Keeps one actor's keyframe track for the movie editor, storing a snapshot of position, scale
 * and, for People, animation and facing, under each frame index. A click on the background bar
 * picks a frame index and applies any keyframe stored there through the SpineStage; createKeyFrame
 * records the actor's current state at the selected index. play() turns consecutive keyframes into
 * timed libGDX actions on the actor. draw() paints ticks, keyframe markers and the selection over
 * the bar. The track length comes from timeLen and fps, which are static and therefore shared by
 * every timeline.
 */
package com.dorrera.movie.movieEdit;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

/**
 * 存放人物或者背景的动作
 */

public class TimeLine extends Group {

	/**
	 * A single ShapeRenderer shared by every timeline, used in draw for the ticks and markers.
	 */
	private static ShapeRenderer shapeRender = new ShapeRenderer();

	private SpineStage spineStage;
	private final static int WIDTH = 680;
	private final static int HEIGHT = 25;
	/**
	 * Animation names that should loop, one per line from MovieFileIo.readloop() and trimmed;
	 * play() passes membership in this set as the loop flag.
	 */
	static public HashSet<String> loopSet = new HashSet<String>();
	static {//循环的动作
		String tmp[] = MovieFileIo.readloop().split("\\n");
		for (String string : tmp) {
			loopSet.add(string.trim());
		}
	}

	Image imBg;
	/**
	 * Keyframes keyed by frame index; the TreeMap keeps them in ascending order, so draw walks
	 * them in order.
	 */
	TreeMap<Integer, Frame> mapFrame = new TreeMap<Integer, Frame>();
	Actor actor;

	/**
	 * Static, so all timelines share one length; 4 s at 30 fps gives 120 frame slots, numbered 0
	 * to 119.
	 */
	static float timeLen = 4;// 时间长度
	static float fps = 30;// 帧率
	int selectIndex;

	private ArrayList<Label> numLbs;

	/**
	 * Scans indices 0 to fps*timeLen-1, so the list comes out in ascending order and leaves out
	 * frames stored beyond the current length.
	 */
	public ArrayList<Frame> getFrameList() {
		ArrayList<Frame> frames = new ArrayList<Frame>();
		for (int i = 0; i < fps * timeLen; i++) {
			if (mapFrame.get(i) != null) {
				frames.add(mapFrame.get(i));
			}
		}
		return frames;
	}

	public TimeLine(Actor actor) {
		this(actor, null);
	}

	/**
	 * The bar, the click listener and the labels are built only when a stage is given; the
	 * constructor then selects frame 0 and snapshots the actor there, so each such timeline starts
	 * with the keyframe at 0 that play() reads.
	 */
	public TimeLine(final Actor target, SpineStage stage) {
		actor = target;
		if (stage != null) {
			spineStage = stage;
			setSize(WIDTH, HEIGHT);
			imBg = GdxGame.getInstance().getAssets()
					.showImage("baikuai", 0, 0, WIDTH, HEIGHT);
			addActor(imBg);
			imBg.setColor(Color.LIGHT_GRAY);

			imBg.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Tells the stage which timeline is active before the selection changes.
					spineStage.updateTimeline(actor);
					clickTimeLine(x);
				}
			});

			numLbs = new ArrayList<Label>();
			setTimeLength(TimeLine.timeLen);
			clickTimeLine(0);

			createKeyFrame();
		}

	}

	private void clickTimeLine(float x) {
		// Maps a click position to a frame index using the fixed WIDTH: x=340 gives 340/680*4*30 =
		// 60. If a keyframe exists at that index, the actor is set to its stored state.
		selectIndex = (int) (x / WIDTH * timeLen * fps);
		Frame tmp = mapFrame.get(selectIndex);
		if (tmp != null) {
			spineStage.updateActorStatus(actor, tmp);
		}
	}

	public void select() {
		imBg.setColor(Color.WHITE);
	}

	public void cancel() {
		imBg.setColor(Color.LIGHT_GRAY);
	}

	public void play() {
		if (actor instanceof People) {
			((People) actor).animationPause(false);
			actor.clearActions();
			actor.setPosition(mapFrame.get(0).getX(), mapFrame.get(0).getY());
			if (actor instanceof People) {
				((People) actor).setAnimation(mapFrame.get(0).getAnimation(),
						loopSet.contains(mapFrame.get(0).getAnimation()));
				((People) actor).setTowards(ConstValue.Towards.valueOf(mapFrame.get(0)
						.getToward()));
			}
			// last holds the previous keyframe's index, and each segment lasts (i-last)/fps
			// seconds: keyframes at 0, 30 and 90 at 30 fps give segments of 1 s and 2 s.
			int last = 0;
			SequenceAction sequenceAction = new SequenceAction();
			for (int i = 1; i < fps * timeLen; i++) {
				if (mapFrame.get(i) != null) {
					final Frame frame = mapFrame.get(i);
					ParallelAction parallelAction = new ParallelAction();
					parallelAction.addAction(Actions.moveTo(frame.getX(),
							frame.getY(), (i - last) / fps));
					parallelAction.addAction(Actions.scaleTo(frame.getScale(),
							frame.getScale(), (i - last) / fps));
					// The animation and facing switch is delayed to the end of the segment, so it
					// happens when the actor reaches the keyframe rather than when it sets off.
					parallelAction.addAction(Actions.delay(
							(i - last) / fps,
							Actions.run(new Runnable() {

								@Override
								public void run() {
									if (actor instanceof People) {
										((People) actor)
												.setAnimation(
														frame.getAnimation(),
														loopSet.contains(frame
																.getAnimation()));
										((People) actor).setTowards(ConstValue.Towards
												.valueOf(frame.getToward()));
									}

								}
							})));
					sequenceAction.addAction(parallelAction);
					last = i;
				}
			}
			// Fills the time left after the last keyframe and then pauses the animation: with
			// last=90 and 120 frames the wait is (120-90)/30 = 1 s.
			sequenceAction.addAction(Actions.delay(
					(fps * timeLen - last) / fps, Actions.run(new Runnable() {
						
						@Override
						public void run() {
							if (actor instanceof People) {
								((People) actor).animationPause(true);
							}
						}
					})));
			actor.addAction(sequenceAction);
		} else {
			// Actors that are not People are only placed centred on the point (400,300).
			actor.setPosition(400 - actor.getWidth()/2, 300 - actor.getHeight()/2);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// ShapeRenderer cannot draw while the batch is between begin and end, so the batch is
		// ended here and restarted at the end of the method.
		batch.end();
		shapeRender.begin(ShapeRenderer.ShapeType.Line);
		shapeRender.setProjectionMatrix(getStage().getCamera().combined);
		// The bound is inclusive, so a tick is drawn at every slot edge, 121 lines for 120 slots,
		// with every fifth one orange.
		for (int i = 0; i <= fps * timeLen; i++) {
			if (i % 5 == 0) {
				shapeRender.setColor(Color.ORANGE);
			} else {
				shapeRender.setColor(Color.LIGHT_GRAY);
			}
			shapeRender.line(getX() + getBlockWidth() * i, getY(), getX()
					+ getBlockWidth() * i, getY() + getHeight());
		}
		shapeRender.setColor(Color.RED);
		for (Map.Entry<Integer, Frame> e : mapFrame.entrySet()) {
			// Each keyframe slot gets a red box that reaches 3 units above and below the bar.
			shapeRender.box(getX() + e.getKey() * getBlockWidth(), getY() - 3,
					0, getBlockWidth(), getHeight() + 6, 0);
		}

		shapeRender.setColor(Color.BLUE);
		shapeRender.box(getX() + selectIndex * getBlockWidth(), getY(), 0,
				getBlockWidth(), getHeight(), 0);
		shapeRender.end();
		batch.setColor(Color.WHITE);
		batch.begin();
	}

	private float getBlockWidth() {
		// With the defaults this is 680/(30*4), about 5.67 units per frame.
		return getWidth() / (fps * timeLen);
	}

	public void createKeyFrame() {

		// Reuses any frame already at this index, so keying the same index again overwrites its
		// values instead of adding a second entry.
		if (mapFrame.get(selectIndex) == null) {
			mapFrame.put(selectIndex, new Frame());
		}
		Frame frame = mapFrame.get(selectIndex);
		if (actor instanceof People) {
			frame.setAnimation(((People) actor).getBodyAnimation());
			// The facing is stored as the enum name so that play() can turn it back with valueOf.
			frame.setToward((((People) actor).getToward().toString()));
		}
		frame.setScale(actor.getScaleX());
		frame.setX(actor.getX());
		frame.setY(actor.getY());
		frame.setFrameIndex(selectIndex);
	}

	public void deleteKeyFrame() {
		// Frame 0 cannot be deleted, which keeps the start state that play() reads; after a
		// removal the selection goes back to frame 0.
		if (selectIndex != 0) {
			mapFrame.remove(selectIndex);
			clickTimeLine(0);
		}
	}

	public void addFrame(Frame frame) {

		// Stored under the frame's own index, replacing any frame already there.
		mapFrame.put(frame.getFrameIndex(), frame);

	}

	public boolean isPeople() {
		return actor instanceof People;
	}

	public void setTimeLength(float timeLength) {
		// Sets the shared static length. Existing labels are moved to the new block width, and the
		// loop then adds labels from index numLbs.size()+1 upward, one every fifth frame: an empty
		// list with 120 frames gets labels 5, 10 … 115, placed 15 units below the bar.
		this.timeLen = timeLength;
		for (int i = 0; i < numLbs.size(); i++) {
			numLbs.get(i).setX((i + 1) * 5 * getBlockWidth());
		}
		for (int i = numLbs.size() + 1; i < (fps * timeLen) / 5; i++) {
			Label lb = GdxGame.getInstance().getAssets()
					.showLabel("" + (i * 5), i * 5 * getBlockWidth(), -15, 0.2f);
			lb.setColor(Color.BLACK);
			addActor(lb);
			numLbs.add(lb);
		}
	}
}
