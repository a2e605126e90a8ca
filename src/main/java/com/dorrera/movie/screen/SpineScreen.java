/*
 * Hosts the spine editing stage on a white background. show creates a single SpineStage the first
 * time the list is empty, so showing the screen again keeps the same stage and its edits. Each
 * frame every stage acts and then draws in turn. Input is offered to the stages in list order and
 * stops at the first that handles it. dispose disposes every stage in the list.
 */
package com.dorrera.movie.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dorrera.movie.movieEdit.SpineStage;

import java.util.ArrayList;

public class SpineScreen implements GameScreen {
	
	private final ArrayList<Stage> stages = new ArrayList<Stage>();

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Each stage acts and then draws before the next one, so stages later in the list draw on
		// top.
		for (Stage s : stages) {
			s.act(delta);
			s.draw();
		}
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// The first stage that returns true consumes the event, and later stages do not see it.
		for (Stage stage : stages) {
			if (stage.touchDown(screenX, screenY, pointer, button)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		for (Stage stage : stages) {
			if (stage.touchUp(screenX, screenY, pointer, button)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		for (Stage stage : stages) {
			if (stage.touchDragged(screenX, screenY, pointer)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		for (Stage stage : stages) {
			if (stage.mouseMoved(screenX, screenY)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		for (Stage stage : stages) {
			if (stage.scrolled(amountX, amountY)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		for (Stage stage : stages) {
			if (stage.keyUp(keycode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		for (Stage stage : stages) {
			if (stage.keyDown(keycode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		for (Stage stage : stages) {
			if (stage.keyTyped(character)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// The empty check makes repeated show calls reuse the existing stage instead of creating a
		// new one.
		if (stages.isEmpty()) {
			SpineStage spineStage = new SpineStage();
			stages.add(spineStage);
		}
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		for (Stage s : stages) {
			s.dispose();
		}
	}

	@Override
	public ArrayList<Stage> getStages() {
		return stages;
	}

}
