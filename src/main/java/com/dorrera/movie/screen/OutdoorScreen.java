/*
 * The shooting screen, a singleton made of a background work stage with a UI stage on top. init
 * builds both stages, restores the studio model from saved JSON, sets up the movie set and shows
 * the tutorial, so it must run before render or input. Each frame all stages act and then all
 * draw, so the UI appears over the work stage. Touches from the first two pointers go to the UI
 * first and reach the work stage only when the UI does not handle them. A per-bench map records
 * pending incidents: setBenchEvent stores one and pauses that bench's activity, enable removes it
 * and resumes the activity.
 */
package com.dorrera.movie.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.event.Incident;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.ui.OutdoorUI;
import com.dorrera.movie.ui.event.EventSelectUI;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 拍戏的时候界面 由背景和UI组成
 *
 */
public class OutdoorScreen implements GameScreen {

	// 背景层
	private OutdoorWorkStage workStage;
	// UI 层
	private OutdoorUI UISatge;

	/**
	 * Work stage first, then the UI; this order sets the draw layering and which stage gets
	 * mouseMoved first.
	 */
	private ArrayList<Stage> stages;

	private Movie movie;
	private static OutdoorScreen screen;
	float time = 0;

	/**
	 * Created on first use; after dispose clears it, the next call builds a new instance, which
	 * needs init again.
	 */
	public static OutdoorScreen getInstance() {
		if (screen == null) {
			screen = new OutdoorScreen();
		}
		return screen;
	}

	/**
	 * The stages stay null until init runs.
	 */
	private OutdoorScreen() {

	}

	public void init() {
		stages = new ArrayList<Stage>();
		// 背景层
		workStage = new OutdoorWorkStage();
		// UI层
		UISatge = new OutdoorUI(workStage);

		stages.add(workStage);
		stages.add(UISatge);

		// A JSONException while restoring is only printed, and setup goes on with initMovieSet and
		// the tutorial.
		try {
			GdxGame.getInstance().getStudioModel().restore();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		workStage.initMovieSet();

		UISatge.showTeach();

	}

	public void levelup() {
		workStage.levelup();
		UISatge.levelup();
	}

	@Override
	public void render(float delta) {
		time += delta;
		Gdx.gl.glClearColor(0.5f, 0.64f, 0.25f, 1);// 颜色值最大是1
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Every stage acts before any stage draws, so the UI drawn last shows the state after this
		// frame's updates.
		for (Stage sta : stages) {
			sta.act(delta);
		}
		for (Stage sta : stages) {
			sta.draw();
		}

	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Only pointers 0 and 1 are routed; the result is always false whichever stage handled the
		// event.
		if (pointer <= 1) {
			if (!UISatge.touchDown(screenX, screenY, pointer, button)) {
				workStage.touchDown(screenX, screenY, pointer, button);
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer <= 1) {
			if (!UISatge.touchUp(screenX, screenY, pointer, button)) {
				workStage.touchUp(screenX, screenY, pointer, button);
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer <= 1) {
			if (!UISatge.touchDragged(screenX, screenY, pointer)) {
				workStage.touchDragged(screenX, screenY, pointer);
			}
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		// Stops at the first stage that handles the move, which here means the work stage before
		// the UI, the reverse of the touch routing.
		for (Stage sta : stages) {
			if (sta.mouseMoved(screenX, screenY)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		// Both stages always receive the scroll.
		UISatge.scrolled(amountX, amountY);
		workStage.scrolled(amountX, amountY);
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Key events go to every stage, whether or not an earlier stage handled them.
		for (Stage sta : stages) {
			sta.keyUp(keycode);
		}
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		for (Stage sta : stages) {
			sta.keyDown(keycode);
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		for (Stage sta : stages) {
			if (sta.keyTyped(character)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
	}

	@Override
	public void dispose() {
		if (workStage != null) {
			workStage.dispose();
		}
		if (UISatge != null) {
			UISatge.dispose();
		}
		// Clearing the singleton lets getInstance build a fresh screen afterwards.
		screen = null;
	}

	@Override
	public void hide() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	public OutdoorUI getUIstaSatge() {
		return UISatge;
	}

	public OutdoorWorkStage getWorkStage() {
		return workStage;
	}

	@Override
	public ArrayList<Stage> getStages() {
		return stages;
	}

	/** bench与当前记录事件的映射表 */
	private HashMap<String, Incident> benchEventMap = new HashMap<String, Incident>();

	/**
	 * 重载指定事件的办公桌
	 *
	 * @param benchModel
	 *            指定事件的办公桌
	 */
	public void enable(BenchModel benchModel) {
		// The recorded incident is dropped before resuming, so hasEvent reports false for this
		// bench from now on.
		benchEventMap.remove(benchModel.getId());

		StudioModel studioModel = GdxGame.getInstance().getStudioModel();
		// Bench names other than these three resume nothing.
		switch (benchModel.benchName) {
		case Script:
			studioModel.resumeScriptWriting(benchModel);
			break;
		case Market:
			studioModel.resumeMarket();
			break;
		case Director:
			studioModel.resumeHiring();
			break;
		}
	}

	/**
	 * 指定事件并禁用该事件所属的办公桌
	 *
	 * @param benchModel
	 *            事件所属的办公桌
	 * @param event
	 *            事件
	 */
	public void setBenchEvent(BenchModel benchModel, Incident event) {
		StudioModel studioModel = GdxGame.getInstance().getStudioModel();
		// Recording replaces any earlier incident stored under the same bench id.
		benchEventMap.put(benchModel.getId(), event);
		switch (benchModel.benchName) {
		case Script:
			studioModel.pauseScriptWriting(benchModel);
			break;
		case Market:
			studioModel.pauseMarket();
			break;
		case Director:
			studioModel.pauseHiring();
			break;
		}
	}

	public boolean hasEvent(String id)
	{
		return benchEventMap.containsKey(id);
	}

	public void showEvent(String id)
	{
		// Looks up the incident stored by setBenchEvent; for an id with no entry, null is passed
		// on.
		showEvent(benchEventMap.get(id));
	}

	public void showEvent(Incident event)
	{
		// The incident is shown as a popup on the singleton's UI stage.
		OutdoorScreen.getInstance().getUIstaSatge().showPopups(new EventSelectUI(event));
	}
}
