/*
 * Builds the market popup, a full-screen scene2d group that shows released movies, their
 * popularity and box office in four regions, and lets the player buy ads that raise popularity in
 * one region. Each frame, act compares the market list size with lastSize and calls initShow to
 * rebuild the scrolling row of RealseSlotGroup slots and to point EarthGroup at the list head.
 * EarthGroup owns the four Zhou continents and StatusBar rows, while AdsGroup and Zhou share
 * currentRegionIndex: selecting a continent sets it, and an ad click reads it. Claiming a finished
 * movie's income starts the money rain and, two seconds later, grants XP.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.GreyImage;
import com.dorrera.movie.actor.ProgressBar;
import com.dorrera.movie.actor.SnapShoot;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SoundClickListener;
import com.dorrera.movie.ui.shop.BuckShopUI;
import com.dorrera.movie.ui.shop.GemShopUI;

import java.util.LinkedList;

public class MarketPop extends Group {

	/**
	 * Starts at -1 so the first act always calls initShow, even when the market list is empty.
	 */
	private int lastSize = -1;

	/**
	 * Each slot is placed SlotWidth + 5 apart in the scroll row and sized SlotWidth by SlotHeight.
	 */
	private int SlotWidth = 252;
	private int SlotHeight = 87;
	protected Assets assets = GdxGame.getInstance().getAssets();
	protected StudioModel studioModel = GdxGame.getInstance().getStudioModel();
	/**
	 * The background is hit-tested and its empty ClickListener consumes taps, so touches inside
	 * the popup do not reach the actors beneath it.
	 */
	private final Image imBg = assets.showNinePatch("bg_market_di", 0, 0, 800, 480);

	/**
	 * Pushed aside by a plain field assignment, the region whose ad buttons act; it begins at 0
	 * (US) and Zhou.selected updates it.
	 */
	private final EarthGroup earth;

	private final AdsGroup adGroup;
	/**胶片图标*/
	private final Image imMovieWheel;

	private final Group groupMoives;
	private final ScrollPane paneMovie;
	private final Label lbBuck;
	private final Label lbGem;

	private final Add add;
	// 四个地区的名称
	public static String[] areaNames = { "US", "EU", "AF", "AS" };

	/**
	 * Read by the ad buttons and by getAd; Zhou.selected changes it and its default of 0 matches
	 * the initial "US" label.
	 */
	private int currentRegionIndex; // 当前设置广告选择的区域
	/**
	 * Stays null when no GL20 context exists; slots then fall back to tinting their children dark
	 * grey.
	 */
	private ShaderProgram grayShader;
	/**
	 * Non-null only between showMoneyRain and clearMoneyRain; draw checks it every frame.
	 */
	private ParticleEffect rain;

	public MarketPop() {
		// 填充背景
		addActor(imBg);
		// An empty listener still marks the background as a touch target, which is what hit falls
		// back to when a tap is blocked.
		imBg.addListener(new ClickListener());

		// 关闭按钮
		Image imClose = assets.showImage("btn_close");
		// Registering under this name lets the tutorial highlight the close button and expect its
		// signal from remove.
		TeachGroup.getInstance().registerActor("BtnMarketClose", imClose);
		imClose.addListener(new SoundClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove();
			}
		});
		// Anchors the close button to the top-right corner of the 800x480 layout.
		imClose.setPosition(800 - imClose.getWidth(), 480 - imClose.getHeight());
		addActor(imClose);

		// 标签
		Image imBand = assets.showImage("bg_market_title");
		imBand.setPosition(0, 480 - imBand.getHeight());
		addActor(imBand);

		// 地球
		earth = new EarthGroup();
		addActor(earth);

		// 广告按钮
		adGroup = new AdsGroup();
		addActor(adGroup);

		// 电影列表底板
		Image imPaneBag = assets.showNinePatch("bg_cloth_di", 0, 0, 800, 92);
		addActor(imPaneBag);
		imMovieWheel = assets.showImage("img_market_jiaopian", 32, 16);
		addActor(imMovieWheel);

		// 电影列表
		groupMoives = new Group();
		paneMovie = new ScrollPane(groupMoives);
		paneMovie.setBounds(120, 0, 680, 92);
		paneMovie.setScrollingDisabled(false, true);
		addActor(paneMovie);

		// 金钱
		Image imIconBuck = assets.showImage("bg_studio_money", 380, 440);
		Image imIconGem = assets.showImage("bg_studio_gems", 565, 440);
		// Both labels use the buck icon's y; the two icons share y 440, so the rows line up.
		lbBuck = assets.showLightLabel("", 1, imIconBuck.getX() + 90, imIconBuck.getY() + 18, 0.6F);
		lbGem = assets.showLightLabel("", 1, imIconGem.getX() + 90, imIconBuck.getY() + 18, 0.6F);
		Image btnBuyBuck = assets.showImage("btn_studio_add");
		Image btnBuyGem = assets.showImage("btn_studio_add");
		btnBuyBuck.setPosition(imIconBuck.getX() + imIconBuck.getWidth() - btnBuyBuck.getWidth() - 3,
				imIconBuck.getY() + 6);
		btnBuyGem.setPosition(imIconGem.getX() + imIconGem.getWidth() - btnBuyGem.getWidth() - 3,
				imIconGem.getY() + 6);
		addActor(imIconBuck);
		addActor(imIconGem);
		addActor(lbBuck);
		addActor(lbGem);
		addActor(btnBuyBuck);
		addActor(btnBuyGem);
		// The plus buttons are decoration only; disabling touch lets taps fall through to the icon
		// listeners below them.
		btnBuyBuck.setTouchable(Touchable.disabled);
		btnBuyGem.setTouchable(Touchable.disabled);
		imIconBuck.addListener(new SoundClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				OutdoorScreen.getInstance().getUIstaSatge().showPopups(new BuckShopUI(BaseView.WHO.plusBuck));
			}
		});
		imIconGem.addListener(new SoundClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				OutdoorScreen.getInstance().getUIstaSatge().showPopups(new GemShopUI(BaseView.WHO.plusGem));
			}
		});
		lbBuck.setText("" + assets.getBuck());
		lbGem.setText("" + assets.getGem());

		// Created once and shown by initShow only while the market list is empty.
		add = new Add();

		// Even indices hold x coordinates, so these loops move the African figure spots 5 units
		// left and the European ones 5 units right; the arrays are static, so every instance
		// shares the result.
		for (int i = 0; i < AFPos.length / 2; i++) {
			AFPos[i * 2] -= 5;
		}
		for (int i = 0; i < EuPos.length / 2; i++) {
			EuPos[i * 2] += 5;
		}
		// The grey shader is only built when a GL20 context exists, so headless runs keep it null.
		if (grayShader == null && Gdx.graphics.getGL20() != null)
			grayShader = new ShaderProgram(Gdx.files.internal("shader/default.vert"),
					Gdx.files.internal("shader/gray.frag"));

	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// A tap the tutorial does not permit is redirected to the background, whose empty listener
		// swallows it.
		Actor hit = super.hit(x, y, touchable);
		if (!TeachGroup.getInstance().allowClick(hit))
			hit = imBg;
		return hit;
	}

	@Override
	public boolean remove() {
		// The tutorial is consulted only while the popup is attached; a refusal returns false,
		// which Add's click handler checks before moving the camera.
		if (hasParent()) {
			if (!TeachGroup.getInstance().allowRemove(this)) return false;
			TeachGroup.getInstance().signal("BtnMarketClose");
		}
		return super.remove();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The rain is drawn after the children, so it covers the whole popup, and each draw
		// advances it by the frame delta.
		if (rain != null) rain.draw(batch, Gdx.graphics.getDeltaTime());
	}

	public void refresh() {
		lbBuck.setText("" + assets.getBuck());
		lbGem.setText("" + assets.getGem());
	}

	public void clearMoneyRain() {
		if (rain != null) {
			rain.reset();
			rain = null;
		}
	}

	/**
	 * Spawns the particle effect at y 500, above the 480-high layout, so the money falls in from
	 * the top.
	 */
	private void showMoneyRain(final Movie movie) {
		rain = new ParticleEffect();
		rain.load(Gdx.files.internal("data/money.p"), assets.getUIAtlas());
		rain.setPosition(0, 500);
		rain.start();
		// Clearing the root's actions first cancels pending root actions, and then the delayed
		// reward is queued on the stage.
		getStage().getRoot().clearActions();
		getStage().addAction(Actions.delay(2F, Actions.run(new Runnable() {

			@Override
			public void run() {
				// XP scales with the movie's mean popularity over the four regions; with all four
				// at 0.5 and an XPFor100Movie value of 200, the grant is 100.
				float averageRen = 0;
				for (int i = 0; i < 4; i++) {
					averageRen += movie.getRenqi(i);
				}
				averageRen /= 4;
				int xp = (int) (GameConfig.globalValue("XPFor100Movie") * averageRen);
				// A result of zero or less is raised to 1, so claiming always gives some XP.
				if (xp <= 0)
					xp = 1;
				int tmp = assets.getXP();
				// At level 4 the grant becomes exactly the gap to level 5's minimum XP, overriding
				// the popularity-based amount.
				if (assets.getLV() == 4) {
					xp = GameConfig.playerXP.get(5).getMinXP() - tmp;
				}
				OutdoorData.getInstance().addXP(xp);
				OutdoorScreen.getInstance().getUIstaSatge().CreateAddSth(0, 0, xp, new Vector2(400, 200));
				TeachGroup.getInstance().signal("MarketBucksAnimComplete");
				GdxGame.getInstance().showFullScreen(false);
			}
		})));
	}

	@Override
	public void act(float delta) {
		// Only a change in list size triggers a rebuild; state changes within a slot are handled
		// by RealseSlotGroup.act.
		int size = studioModel.getMarketMovieList().size();
		if (lastSize != size) {
			initShow();
			lastSize = size;
		}
		super.act(delta);
	}

	/**
	 * 重新加载显示内容
	 */
	public void initShow() {
		LinkedList<Movie> movies = studioModel.getMarketMovieList();
		// With no movies the "edit new script" button replaces the film-reel icon in the bottom
		// bar.
		if (movies.size() == 0) {
			addActor(add);
			imMovieWheel.remove();
		} else {
			add.remove();
			addActor(imMovieWheel);
		}
		// Existing slots are dropped and rebuilt from the current list on every call.
		groupMoives.clear();
		if (movies.isEmpty()) {
			earth.setMovie(null);// 没发布的电影
			// With no movies the earth slides to x 88 after 0.3 s and the ad panel to x 190,
			// leaving space for the Add button.
			earth.addAction(Actions.delay(0.3F, Actions.moveTo(88, 0, 0.5F, Interpolation.sine)));
			adGroup.addAction(Actions.moveTo(190, 0, 0.3F));
		} else {
			// Pending slide actions are cancelled and both groups snap back to the origin, which
			// the ad icon flight relies on.
			earth.clearActions();
			adGroup.clearActions();
			earth.setPosition(0, 0);
			adGroup.setPosition(0, 0);
			// 发布中的电影列表
			for (int i = 0; i < movies.size(); i++) {
				RealseSlotGroup realseSlotGroup = new RealseSlotGroup(movies.get(i), i);
				realseSlotGroup.setX((SlotWidth + 5) * i);
				groupMoives.addActor(realseSlotGroup);
			}
			// The content width grows with the slot count; three slots give 3 * 257 = 771, wider
			// than the 680 pane, so the pane scrolls horizontally.
			groupMoives.setSize(movies.size() * (SlotWidth + 5), SlotHeight);
			paneMovie.layout();
			// peek returns the list head, so the earth always shows the first movie in the list.
			earth.setMovie(movies.peek());
			clearActions();
		}
	}

	/**地球*/
	private class EarthGroup extends Group {
		/**
		 * Null means "NO MOVIE"; ad clicks and continent clicks check it and do nothing while it
		 * is null.
		 */
		private Movie movie;
		final Label lbTitle;
		final Zhou[] zhous;
		final StatusBar[] bars;

		EarthGroup() {
			Image earthBg = assets.showImage("bg_diqiu", 0, 95, 624, 343);
			addActor(earthBg);
			lbTitle = assets.showLabel("", 1, 313, 414, 0.6F);
			lbTitle.setColor(new Color(0x261460ff));
			addActor(lbTitle);

			zhous = new Zhou[areaNames.length];
			bars = new StatusBar[areaNames.length];
			// Built from the last region to the first; bars are laid out 200 units apart along the
			// bottom edge of the earth.
			for (int i = areaNames.length - 1; i > -1; i--) {
				StatusBar bar = new StatusBar(i);
				bar.setPosition(i * 200, 97);
				bars[i] = bar;
				addActor(bar);

				zhous[i] = new Zhou(i);
				addActor(zhous[i]);
			}

			// Fixed positions within the earth image for US, EU, AF and AS, in areaNames order.
			zhous[0].setPosition(45+0, 130+0);
			zhous[1].setPosition(255+0, 295+0);
			zhous[2].setPosition(235+0, 155+0);
			zhous[3].setPosition(335+0, 145+0);
		}

		public void setMovie(Movie movie) {
			this.movie = movie;

			// Without a movie, every continent drops its figures and its status bar is detached.
			if (movie == null) {
				lbTitle.setText("NO MOVIE");
				for (int i = 0; i < 4; i++) {
					zhous[i].refreshMovie(null);
					bars[i].remove();
					zhous[0].cancel();
				}
			} else {
				// Re-attaches any bars detached earlier and selects US, which resets
				// currentRegionIndex to 0.
				for (int i = 0; i < 4; i++) {
					zhous[i].refreshMovie(movie);
					bars[i].changeMovie(movie);
					if (!bars[i].hasParent())
						addActor(bars[i]);
					lbTitle.setText(movie.getName());
					zhous[0].selected();
				}
			}
		}

		public Movie getMovie() {
			return movie;
		}
	}

	/**状态显示条*/
	class StatusBar extends Group {
		private Movie movie;
		private int index;
		private final Label lbMood;
		private final Label lbMoney;
		private final Image imUp;

		/**
		 * The index picks the region name from areaNames and the region passed to the movie's
		 * popularity and box-office getters.
		 */
		public StatusBar(int index) {
			this.index = index;

			Image imName = assets.showImage("img_" + areaNames[index], 2, 2);
			Image imBg = assets.showNinePatch("bg_xiangmu2", 0, 0, 200, 4 + imName.getHeight());
			addActor(imBg);
			addActor(imName);

			Image imMood = assets.showImage("img_renqi");
			imMood.setPosition(30, (imBg.getHeight() - imMood.getHeight()) / 2);
			addActor(imMood);

			Image imMoney = assets.showImage("img_bucksxiao");
			imMoney.setPosition(95, (imBg.getHeight() - imMoney.getHeight()) / 2);
			addActor(imMoney);

			lbMood = assets.showLightLabel("", 56, 12, 0.37F);
			addActor(lbMood);
			lbMoney = assets.showLightLabel("", 130, 12, 0.37F);
			addActor(lbMoney);

			imUp = assets.showImage("img_shangsheng", 170, 0);
		}

		public void changeMovie(Movie movie) {
			this.movie = movie;
		}

		@Override
		public void act(float delta) {
			// Labels refresh every frame from the movie, so they follow popularity changes from
			// ads without explicit calls; box office is truncated to a whole number.
			if (movie != null) {
				lbMood.setText(assets.formatFloat(movie.getRenqi(index) * 100) + "%");
				lbMoney.setText("" + (int) movie.getPiaofang(index));
			}

			super.act(delta);
		}
	}

	/**四洲大陆*/
	class Zhou extends Group {
		private Movie movie;
		/**
		 * Holds one figure image per filled spot in this region's Ren_Pos table; its length tracks
		 * popularity.
		 */
		private Image[] rens = new Image[0];
		private final Vector2 tmpV = new Vector2();
		private int index;
		private final Image imBg;
		private final Image imBg2;

		public Zhou(int zhouIndex) {
			index = zhouIndex;
			imBg = assets.showImage("dazhou_" + areaNames[index] + "_N");
			// imBg is the unselected "_N" art and imBg2 the highlighted art, centred on it and
			// faded in only while this region is selected.
			imBg2 = assets.showImage("dazhou_" + areaNames[index]);
			imBg2.setPosition((imBg.getWidth() - imBg2.getWidth()) / 2, (imBg.getHeight() - imBg2.getHeight()) / 2);

			addActor(imBg);
			addActor(imBg2);
			imBg2.getColor().a = 0;
			// Touch is disabled on the overlay so taps still reach imBg's listener even when fully
			// opaque.
			imBg2.setTouchable(Touchable.disabled);
			imBg.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Continents can be picked only while the earth shows a movie.
					if (earth.getMovie() != null) {
						SoundManager.playing("fx_select_continent");
						selected();
						if (index == 3) TeachGroup.getInstance().signal("BtnAS");
						if (index == 1) TeachGroup.getInstance().signal("BtnEU");
					}
				}
			});
			setSize(imBg.getWidth(), imBg.getHeight());
			if (index == 3) TeachGroup.getInstance().registerActor("BtnAS", imBg);
			if (index == 1) TeachGroup.getInstance().registerActor("BtnEU", imBg);
		}

		public void selected() {
			// The previous region's highlight is cleared before this one fades in, so at most one
			// region looks selected.
			if (currentRegionIndex >= 0) earth.zhous[currentRegionIndex].cancel();
			adGroup.setLbCurrentZhou(index);
			currentRegionIndex = index;
			imBg2.clearActions();
			imBg2.addAction(Actions.fadeIn(0.3F, Interpolation.pow3Out));
		}

		public void cancel() {
			imBg2.clearActions();
			imBg2.getColor().a = 0;
		}

		/**
		 * Applied when the flying ad icon lands; index is the region captured at click time, so
		 * switching regions during the flight does not redirect the boost.
		 */
		public void getAd(int adindex, int index) {
			if (movie != null) {
				if (adindex == 1) TeachGroup.getInstance().signal("BtnAD_2");
				if (adindex == 2) TeachGroup.getInstance().signal("BtnAD_3");
				GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Execute, GdxGame.FlurryKey.type, FlurryEnum.Action.MarketAD.toString());
				GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.MarketAD, GdxGame.FlurryKey.type, "MarketAD_" + adindex);
				// The boost is drawn uniformly from the ad's configured minimum to maximum, both
				// as fractions of 1.
				float jiacheng = MathUtils.random(GameConfig.marketADs[adindex].getMinPopBoost(), GameConfig.marketADs[adindex].getMaxPopBoost());
				adGroup.setLbCurrentZhou(currentRegionIndex);
				// 达到1的时候增加不能在加人品
				if (movie.getRenqi(index) >= 1) return;
				SoundManager.playing("fx_market_pop_up" + (adindex + 1));
				float tmp = movie.getRenqi(index) + jiacheng;
				// The result is capped at 1; for example 0.9 + 0.15 gives 1.0, and the floating
				// "+%" label is shown only when no capping happened.
				if (tmp > 1) {
					tmp = 1;
				} else {
					// Center holds one x,y pair per region in this group's coordinates; the label
					// and smiley rise 100 units over one second and then remove themselves.
					Label lbJiacheng = assets.showLightLabel("+" + assets.formatFloat(jiacheng * 100) + "%", Center[index * 2],
							Center[index * 2 + 1], 0.6F);
					addActor(lbJiacheng);
					Image image = assets.showImage("img_mood_great", lbJiacheng.getX() - 40, lbJiacheng.getY());
					addActor(image);
					lbJiacheng.addAction(Actions.sequence(Actions.moveBy(0, 100, 1), Actions.removeActor()));
					image.addAction(Actions.sequence(Actions.moveBy(0, 100, 1), Actions.removeActor()));
				}
				movie.setRenqi(index, tmp);
				adGroup.setLbCurrentZhou(index);
				refreshMovie(movie);
			}
		}

		/**
		 * Figure count follows popularity: the US table has 28 numbers, so at 0.5 popularity
		 * (int)(0.5 * 28 / 2) = 7 figures show, and at 1.0 all 14 spots fill.
		 */
		public void refreshMovie(Movie movie) {
			this.movie = movie;
			if (movie == null) {
				for (int i = 0; i < rens.length; i++) {
					rens[i].remove();
				}
				rens = new Image[0];
			} else {
				int newLen = (int) (movie.getRenqi(index) * Ren_Pos[index].length / 2);
				// On a drop, figures beyond the new count are removed, and the first newLen are
				// kept so the survivors stay in place.
				if (newLen < rens.length) {
					for (int i = newLen; i < rens.length; i++) {
						rens[i].remove();
					}
					Image[] tmp = new Image[newLen];
					for (int i = 0; i < newLen; i++) {
						tmp[i] = rens[i];
					}
					rens = tmp;
				}
				// 添加新的人出来
				if (newLen > rens.length) {
					Image[] tmp = new Image[newLen];
					for (int i = 0; i < newLen; i++) {
						if (i < rens.length) {
							tmp[i] = rens[i];
						} else {
							Image image = assets.showImage("img_ren");
							image.setTouchable(Touchable.disabled);
							// Table coordinates have their origin at the top-left, so y is flipped
							// against the 480-high screen and then converted into this group's
							// space before the per-region Offset is added.
							stageToLocalCoordinates(tmpV.set(Ren_Pos[index][i * 2], 480 - Ren_Pos[index][i * 2 + 1]));
							image.setPosition(tmpV.x + Offset[index * 2], tmpV.y + Offset[index * 2 + 1]);
							addActor(image);
							// Each new figure grows from its feet, scaling from 0.1 to 1 with a
							// bounce.
							image.setOrigin(image.getWidth() / 2, 0);
							image.setScale(0.1F);
							image.addAction(Actions.scaleTo(1, 1, 1, Interpolation.bounceOut));
							tmp[i] = image;
						}
					}
					rens = tmp;
				}
			}
		}

		/**
		 * A missing movie also counts as full, so ad buttons grey out when nothing is on the
		 * market.
		 */
		public boolean isFull() {
			return movie == null || movie.getRenqi(index) >= 1;
		}

	}

	private class AdsGroup extends Group {
		private AdItem[] items = new AdItem[4];
		private Label lbCurrentZhou;

		public AdsGroup() {
			// 选区
			Image selectRegionBg = assets.showImage("bg_market_xuanqu");
			selectRegionBg.setPosition(800 - selectRegionBg.getWidth(), 370);
			addActor(selectRegionBg);
			selectRegionBg.addListener(new ClickListener());

			Label lbSelectRegion = assets.showLabel("", 1,
					selectRegionBg.getX() + selectRegionBg.getWidth() / 2, 424, 0.5F);
			lbSelectRegion.setText("SELECT REGION");
			addActor(lbSelectRegion);
			lbCurrentZhou = assets.showLabel("", 1,
					selectRegionBg.getX() + selectRegionBg.getWidth() / 2, 397, 0.5F);
			lbCurrentZhou.setText(areaNames[0]);
			lbCurrentZhou.setColor(Color.ORANGE);
			addActor(lbCurrentZhou);

			for (int i = 0; i < 4; i++) {
				AdItem item = new AdItem(i);
				items[i] = item;
				addActor(item);
			}
		}

		/**
		 * Every ad button greys when the given region is full or the earth's movie has gone
		 * off-line, and then the region name is shown.
		 */
		public void setLbCurrentZhou(int index) {
			String text = areaNames[index];
			for (int i = 0; i < items.length; i++) {
				items[i].refresh(earth.zhous[index].isFull() || (earth.movie != null && earth.movie.getState() == Movie.MOVIE_OFF_LINE));
			}
			lbCurrentZhou.setText(text);
		}

		class AdItem extends Group {
			private int index;
			private final GreyImage imbtn;

			public AdItem(int adIndex) {
				index = adIndex;

				// 底板
				Image bg = assets.showNinePatch("bg_xiangmu", 627, 308 - index * 63, 180, 60);
				addActor(bg);
				// The empty listener makes the whole card a touch target, so taps between its
				// parts are consumed.
				bg.addListener(new ClickListener());

				// 图标
				final Image imIcon = assets.showImage("icon_" + adNames[index]);
				addActor(imIcon);
				imIcon.setTouchable(Touchable.disabled);
				imIcon.setPosition(bg.getX() + (30 - imIcon.getWidth() / 2), bg.getY() + (bg.getHeight() / 2 - imIcon.getHeight() / 2));

				// 按钮（带货币图标）
				imbtn = assets.showGreyImage("btn_market_buck", bg.getX() + 73, bg.getY() + 4);
				addActor(imbtn);
				Label lbCost = assets.showLabel("", 1, bg.getX() + 125, bg.getY() + 20, 0.4F);
				lbCost.setColor(Color.BLACK);
				addActor(lbCost);
				// 人气加成
				Label lbPlus = assets.showLightLabel("+", bg.getX() + 70, bg.getY() + 25, 0.5F);
				addActor(lbPlus);
				Image imXiaolian = assets.showImage("img_renqi", bg.getX() + 80, bg.getY() + 32);
				addActor(imXiaolian);
				imXiaolian.setTouchable(Touchable.disabled);
				// 加成百分比
				Label lbPercent = assets.showLightLabel("", 1, bg.getX() + 140, bg.getY() + 45, 0.4F);
				addActor(lbPercent);

				// Gem pricing is chosen only when the configured currency string matches exactly;
				// any other value is charged in bucks.
				final boolean isGem = GameConfig.marketADs[index].getCurrency().equals("1_Gems");
				final int price = GameConfig.marketADs[index].getNumCurrency();
				if (adIndex == 1) TeachGroup.getInstance().registerActor("BtnAD_2", imbtn);
				if (adIndex == 2) TeachGroup.getInstance().registerActor("BtnAD_3", imbtn);
				// 按钮
				imbtn.addListener(new SoundClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						//添加广告时候，如果人气已满．不可再添加
						final Movie movie = earth.getMovie();
						// The same conditions that grey the buttons are rechecked here, because
						// greying alone does not block the click.
						if (movie == null) return;
						if (movie.getRenqi(currentRegionIndex) >= 1) return;
						if (movie.getState() == Movie.MOVIE_OFF_LINE) return;
						// checkWallet runs before any charge; a false result aborts without
						// spending.
						if (!OutdoorScreen.getInstance().getUIstaSatge().checkWallet(isGem, price, FlurryEnum.MoneyCostType.MarketAD))
							return;

						if (isGem)
							OutdoorData.getInstance().costGem(price, FlurryEnum.MoneyCostType.MarketAD);
						else OutdoorData.getInstance().costBuck(price, FlurryEnum.MoneyCostType.MarketAD);

						Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumAd, 1);

						// 首次投放广告的电影计入统计
						if (!movie.gotAd()) {
							movie.getAd();
							Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumMovieForAd, 1);
						}
						// 地球飞ICOn
						final Image image = assets.showImage("icon_" + adNames[AdItem.this.index]);
						image.setPosition(imIcon.getX(), imIcon.getY());
						AdItem.this.addActor(image);
						// The icon flies in AdItem coordinates to the continent's centre in earth
						// coordinates; the two match because EarthGroup, AdsGroup and AdItem all
						// sit at the origin whenever a movie is listed.
						final int tmpIndex = currentRegionIndex;
						image.addAction(Actions.sequence(Actions.moveTo(earth.zhous[tmpIndex].getX() + earth.zhous[tmpIndex].getWidth() / 2,
								earth.zhous[tmpIndex].getY() + earth.zhous[tmpIndex].getHeight() / 2, 0.25F), Actions.run(new Runnable() {

									@Override
									public void run() {
										earth.zhous[tmpIndex].getAd(AdItem.this.index, tmpIndex);
									}
								}), Actions.removeActor()));
					}
				});

				lbCost.setText("" + price);
				if (!isGem)
					assets.setAtlasDrawableAndSize(imbtn, "btn_market_buck");
				else assets.setAtlasDrawableAndSize(imbtn, "btn_market_gems");
				// Shows the boost range as whole percentages; a 0.05 to 0.15 configuration reads
				// "5 - 15%".
				lbPercent.setText(((int) (GameConfig.marketADs[index].getMinPopBoost() * 100)) + " - "
						+ ((int) (GameConfig.marketADs[index].getMaxPopBoost() * 100)) + "%");
			}

			public void refresh(boolean flag) {
				imbtn.setGrey(flag);
			}
		}
	}

	class Add extends Group {

		Add() {
			Image bg = assets.showNinePatch("btn_hire_new", 0, 0, 555, 57);
			setSize(bg.getWidth(), bg.getHeight());
			// The centre origin makes the 0.95 press scale shrink the button about its middle.
			setOrigin(getWidth() / 2, getHeight() / 2);
			bg.addListener(new SoundClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					setScale(0.95F);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					setScale(1);
					super.touchUp(event, x, y, pointer, button);
				}

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Navigation to the edit bench unlocks only once tutorial step 5 has been
					// played, and happens only if the popup actually closes.
					if (assets.isTeachPlayed(5)) {
						if (MarketPop.this.remove()) OutdoorScreen.getInstance().getWorkStage().moveCameraToBench(BenchModel.BenchName.Edit);
					}
				}
			});
			Image imIcon = assets.showImage("img_edit_juaojuan", 145, 5);
			Label label = assets.showLabel("EDIT NEW SCRIPT", 210, 10, 0.6F);
			label.setColor(Color.BLACK);
			imIcon.setOrigin(imIcon.getWidth() / 2, imIcon.getHeight() / 2);
			imIcon.setScale(0.9F);
			imIcon.setTouchable(Touchable.disabled);
			addActor(bg);
			addActor(label);
			addActor(imIcon);
			// Placed inside the bottom bar where the slot row would otherwise be.
			setPosition(123, 15);

		}

	}

	class RealseSlotGroup extends Group {

		private Movie movie;
		private Image imSlotBg;
		private ProgressBar progressBar;
		private Label lbOrder;
		private Label lbTitle;
		private final SnapShoot snapShot;

		/**
		 * Set for upcoming movies when the grey shader exists; draw then swaps the batch shader
		 * around this slot.
		 */
		private boolean isGrey;

		private Label lbTimer;
		private Image btnSpeed;
		private Label lbSpeed;
		private Image btnIncome;
		private Image imButtonBg;

		public RealseSlotGroup(Movie releaseMovie, int order) {
			movie = releaseMovie;
			setSize(SlotWidth, SlotHeight);
			// 背景
			imSlotBg = assets.showNinePatch("btn_weixuanzhong", 0, 0, 237, 90);
			imSlotBg.setSize(getWidth(), getHeight());


			progressBar = new ProgressBar(assets.findRegion("bg_market jingdu"));
			progressBar.setSize(getWidth(), getHeight());

			// title
			lbOrder = assets.showLightLabel("#" + releaseMovie.getId(), 4, 55, 0.5F);
			// bit counts the id's decimal digits minus one, stopping at 6; an id of 345 gives bit
			// 2, so the title starts at x 38 + 8 = 46, right of the "#345" label.
			int bit = 0;
			int tmp = movie.getId();
			while (true) {
				// 计算编号的十进制位数，最多数到6位
				if (tmp / 10 != 0) {
					bit++;
					tmp /= 10;
					if (bit > 5) break;
				} else break;
			}
			lbTitle = assets.showLabel(releaseMovie.getName(), 38 + bit * 4, 58, 0.5F);

			snapShot = new SnapShoot(assets.findRegion("Set_" + movie.getMovieSetId()));
			snapShot.setTouchable(Touchable.disabled);
			snapShot.setSize(78, 43);
			snapShot.setPosition(23, 15);

			addActor(imSlotBg);
			addActor(snapShot);
			addActor(lbTitle);
			addActor(lbOrder);
			// Upcoming movies show a centred snapshot, "COMING SOON" and a clock, but no timer or
			// buttons.
			if (releaseMovie.getState() == Movie.WAIT_MARKET) {
				// 即将上市（没电影）
				snapShot.setPosition((getWidth() - snapShot.getWidth()) / 2, (getHeight() - snapShot.getHeight()) / 2);
				// 文字
				Label label = assets.showLabel("COMING SOON", 41, 0, 0.5F);
				label.setColor(new Color(Color.WHITE));
				label.getColor().a = 0.7F;
				addActor(label);

				Image clock = assets.showImage("img_juben_time", 5, 5);
				// Without a shader the slot is greyed by tinting each child present so far dark
				// grey; the clock is added afterwards and keeps its colour.
				if (grayShader == null) {
					for (Actor actor : getChildren()) {
						actor.setColor(Color.DARK_GRAY);
					}
				} else isGrey = true;
				addActor(clock);
			} else {
				// 读条
				addActorAfter(imSlotBg, progressBar);
				addActor(snapShot);
				addActor(lbTitle);
				addActor(lbOrder);
				// 读条时间
				lbTimer = assets.showLightLabel("", 1, 60, 15, 0.55F);
				btnSpeed = assets.showImage("btn_jiasu", 133, 16);
				lbSpeed = assets.showLabel("500", 185, 22, 0.5F);
				lbSpeed.setColor(Color.BLACK);
				btnSpeed.addListener(new SoundClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						if (OutdoorScreen.getInstance().getUIstaSatge()
								.checkWallet(true, movie.getSpeedPrice(), FlurryEnum.MoneyCostType.SpeedMarket)) {
							OutdoorData.getInstance().costGem(movie.getSpeedPrice(), FlurryEnum.MoneyCostType.SpeedMarket);
							// The remaining time is logged in minutes: 125 s gives 2, reported as
							// 3, while anything under a minute is reported as 0.
							int min = movie.getReleaseTimeLeft() / 60;
							movie.buyReleaseOver();
							TeachGroup.getInstance().signal("BtnMarketSpeedUp");
							if (min == 0)
								min = 0;
							else min += 1;
							GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.GemSpeedUp, GdxGame.FlurryKey.type, "marketMovie", GdxGame.FlurryKey.timeLeft, "" + min);
						}
					}
				});

				// 领钱按钮
				btnIncome = assets.showImage("btn_market_income", 175, 6);
				// The claim button pulses between 1.0 and 1.1 scale forever to draw attention.
				btnIncome.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1F, 1.1F, 0.5F, Interpolation.sine),
						Actions.scaleTo(1, 1, 0.5F, Interpolation.sine))));
				imButtonBg = assets.showImage("btn_diy_edit");
				imButtonBg.setTouchable(Touchable.disabled);
				// The button backdrop is 100 units wide, covering the slot's full height and
				// aligned to its right edge.
				imButtonBg.setSize(100, SlotHeight);
				imButtonBg.setX(imSlotBg.getWidth() - imButtonBg.getWidth());

				btnIncome.addListener(new SoundClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// The income is claimed first, then the gain popup is shown next to the
						// button and the money rain with its delayed XP starts.
						studioModel.claimMovie(movie);
						OutdoorScreen.getInstance().getUIstaSatge().CreateAddSth(0, movie.getAllInCome(), 0, btnIncome);
						TeachGroup.getInstance().signal("BtnMarketClaimBucks");
						showMoneyRain(movie);
					}
				});

				addActor(btnSpeed);
				addActor(lbSpeed);
				TeachGroup.getInstance().registerActor("BtnMarketSpeedUp", btnSpeed);
				TeachGroup.getInstance().registerActor("BtnMarketClaimBucks", btnIncome);
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The shader is swapped only around this slot's drawing and set back to null
			// afterwards, so other actors draw normally.
			if (isGrey && Gdx.graphics.getGL20() != null) {
				batch.setShader(grayShader);
			}
			super.draw(batch, parentAlpha);

			if (isGrey && Gdx.graphics.getGL20() != null) {
				batch.setShader(null);
			}
		}

		@Override
		public void act(float delta) {
			// Upcoming slots skip act entirely, so their children run no actions until the movie
			// leaves the waiting state.
			if (movie != null && movie.getState() != Movie.WAIT_MARKET) {
				if (movie.getState() == Movie.MOVIE_OFF_LINE) {// 发布完成
					// The switch to the claim layout runs once; the hasParent check stops it
					// repeating each frame, and the ad buttons are re-greyed because the movie is
					// now off-line.
					if (!btnIncome.hasParent()) {
						lbTimer.remove();
						btnSpeed.remove();
						lbSpeed.remove();
						addActor(imButtonBg);
						addActor(btnIncome);
						adGroup.setLbCurrentZhou(currentRegionIndex);
					}
					progressBar.setPercent(1);
				} else if (movie.getState() == Movie.MOVIE_PUBLISHING) {
					// The timer label is attached lazily, on the first frame the movie is
					// publishing.
					if (!lbTimer.hasParent()) addActor(lbTimer);
					progressBar.setPercent(movie.getPublishPercent());
					lbSpeed.setText("" + movie.getSpeedPrice());
					lbTimer.setText(assets.getTimeString(movie.getReleaseTimeLeft()));
				}

				super.act(delta);
			}
		}

	}

	// 各大洲人物图标的位置
	private static float[] UsPos = { 90, 177, 130, 142, 168, 236, 53, 123, 157, 284, 125, 160, 141, 219, 79, 164, 184, 276, 104, 198, 139, 188,
			111, 162, 158, 142, 100, 145 };
	private static float[] EuPos = { 283, 146, 334, 154, 366, 122, 330, 120, 308, 110, 267, 156, 307, 150, 319, 106, 313, 154, 267, 125 };

	private static float[] AFPos = { 345-45, 258-55, 321, 268, 292, 182, 346, 203, 354, 240, 333, 293, 372, 268, 291, 233, 316, 241, 337, 190 };

	private static float[] AsPos = { 431, 193, 518, 173, 486, 170, 399, 128, 443, 181, 549, 298, 528, 301, 400, 186, 365, 166, 397, 161,
			450, 135, 498, 143, 491, 190, 431, 217, 513, 269, 537, 242, 579, 297, 474, 209, 471, 230, 471, 196 };

	/**
	 * Per-region x,y shift added to each figure after coordinate conversion, in areaNames order.
	 */
	private static float[] Offset = { -5, -22, -27, -29, -21, -30, -16, -24 };
	/**
	 * Per-region x,y start of the "+%" boost popup, in each continent's own coordinates.
	 */
	private static float[] Center = { 65, 165, 60, 22, 53, 82, 77, 158 };
	/**
	 * Icon name suffixes indexed the same way as GameConfig.marketADs.
	 */
	private static String adNames[] = { "newspaper", "tv", "active", "internet" };
	/**
	 * Ordered to match areaNames, so a region index selects its spot table.
	 */
	private static float[][] Ren_Pos = { UsPos, EuPos, AFPos, AsPos };

}
