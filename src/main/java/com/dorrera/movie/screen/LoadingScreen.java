/*
 * Shows a loading picture, a wheel animated by TouchEventTools and a random tip on an 800x480
 * stretched stage while render() drives the asset manager. initShow selects the mode. On a
 * resume-back the manager is polled at once, and when loading finishes it either initialises the
 * game or returns to the outdoor screen and restores the script. On a fresh start polling begins
 * only after 5 seconds, and finishing runs initAsset and the game's init. All input callbacks
 * return false, and dispose frees the textures, the font and the tip source.
 */
package com.dorrera.movie.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.tools.CreatLoadingTip;
import com.dorrera.movie.tools.TouchEventTools;

import java.util.ArrayList;

public class LoadingScreen implements GameScreen {
	private ArrayList<Stage> stages;
	private Stage stage;
	private float loadingTime;
	private Texture ttPic;
	private Assets Assets;
	private boolean isResumBack;
	private Image pic;
	private BitmapFont bitmapFont;
	private Label label;
	private Texture lun;
	private int tmpCount;

	public LoadingScreen(Assets asset) {
		this.Assets = asset;
		stages = new ArrayList<Stage>();
		// Positions below are in this 800x480 virtual space, which is stretched to fit the window.
		stage = new Stage(new StretchViewport(800, 480), GdxGame.getBatch());
		ttPic = new Texture(Gdx.files.internal("loading.jpg"));

		pic = new Image(ttPic);
		// Lines the picture's top edge up with the top of the 480-high view.
		pic.setY(480 - ttPic.getHeight());

		stage.addActor(pic);

		lun = new Texture(Gdx.files.internal("loading_zhuanlun.png"));
		Image lunzi = new Image(lun);
		// The origin is set at the centre so that the effect applied next transforms the wheel
		// about its middle.
		lunzi.setOrigin(lunzi.getWidth() / 2, lunzi.getHeight() / 2);
		lunzi.setPosition(60, 30);
		TouchEventTools.effect17(lunzi, 2);
		stage.addActor(lunzi);

		Texture font = new Texture(Gdx.files.internal("data/g40.png"));
		font.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		bitmapFont = new BitmapFont(Gdx.files.internal("data/g40.fnt"),
				new TextureRegion(font), false);
		bitmapFont.setOwnsTexture(true); // 字体由region建成，不会自己释放font纹理
		stage.addActor(createLabel(bitmapFont));
		stages.add(stage);
	}

	/**
	 * Should be called before rendering, to pick the mode and restart the timer that the 5 s wait
	 * uses.
	 */
	public void initShow(boolean isResumBack) {
		this.isResumBack = isResumBack;
		loadingTime = 0;
	}

	private Label createLabel(BitmapFont bitmapFont) {
		Label.LabelStyle labelStyle = new Label.LabelStyle(bitmapFont, Color.WHITE);
		String text = CreatLoadingTip.getTips();
		label = new Label(text, labelStyle);
		label.setPosition(260, 40);
		label.setFontScale(0.5f, 0.5f);
		// layout runs first so that getPrefWidth reflects the text at 0.5 scale; the label is then
		// centred on x=400 and shifted 25 to the right.
		label.layout();
		label.setX(400 - label.getPrefWidth() / 2 + 25);
		return label;
	}

	@Override
	public void render(float delta) {
		loadingTime += delta;
		// On the resume-back path the loader is polled every frame with no minimum wait; once
		// update reports done, the game is initialised if the assets never were, and otherwise the
		// outdoor screen is shown again and the script restored.
		if (isResumBack) {
			if (Assets.assetmanager.update()) {
				if (!Assets.inited) {
					this.Assets.initAsset();
					GdxGame.getInstance().init();
				} else {
					GdxGame.getInstance().showOutdoorScreen();
					GdxGame.getInstance().getStudioModel().restoreScript();
				}
			}
		} else {
			// A fresh start keeps this screen up for more than 5 s before polling the loader, then
			// calls update each frame until it reports everything loaded.
			if (loadingTime > 5) {
				if (this.Assets.assetmanager.update()) {
					this.Assets.initAsset();
					GdxGame.getInstance().init();
					Gdx.app.log("Loding Over", loadingTime + "");
					System.out.println("laoding time " + loadingTime);
				}
			}
		}

		stage.act(delta);
		stage.draw();
	}

	@Override
	public void show() {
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
	public void resize(int width, int height) {
	}

	@Override
	public void dispose() {
		// Frees the textures and the font this screen created, plus the tip source.
		ttPic.dispose();
		bitmapFont.dispose();
		lun.dispose();
		CreatLoadingTip.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public ArrayList<Stage> getStages() {
		return stages;
	}

}
