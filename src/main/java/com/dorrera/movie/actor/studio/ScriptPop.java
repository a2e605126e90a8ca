/*
 * A popup over the outdoor studio view that lists the scripts the selected worker can write and
 * lets the player drag one down into the bench's writing queue. The queue appears in up to six
 * ring slots, with a progress readout for the script at its head. initShow must run first: it sets
 * scriptBench, which act, the drag drop, the slot-unlock button and the speed-up button all read.
 * updateAvaibleSlot does nothing until the popup has a parent. Each frame, act polls the running
 * queue to attach or detach the progress group. Closing through remove moves the camera back to
 * the position passed to initShow.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.ProgressCircle;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SoundClickListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 用于显示剧本界面
 */
public class ScriptPop extends Group {

	/**
	 * Page-flip button, created lazily on the first initShow that needs two pages and reused by
	 * later calls.
	 */
	private Image btnChange;
	// 传递数据
	private OutdoorWorkStage.Unit lastCameraPos;
	// 工作间
	private BenchModel scriptBench;

	// ==== 模型
	protected Assets assets;
	protected StudioModel studioModel;
	private final StudioGroup studio;

	/**
	 * Horizontal centre of the script strip; initShow centres imItemsBg on this x.
	 */
	private int bgX = 398;
	private int bgY = 279;

	private Group allRunningScriptGroup; // 运行队列中剧本的集合
	private final Image imItemsBg;
	/**
	 * Blocks currently in the strip, in display order: unlocked scripts first, then at most one
	 * locked script; an index from 4 upward falls on the second page.
	 */
	private LinkedList<ScriptBlock> scriptItems;

	private Image[] circleSlots; // 队列位置六个格子
	private Image[] icons; // 正在写的剧本图标（位于格子上面）

	private ProgressGroup gpProgress; // 剧本完成度显示
	private Group gpUnlockSlot; // 解锁的（+）符号
	/**
	 * Price label on the unlock (+) button; its text is replaced with the real price in
	 * updateAvaibleSlot.
	 */
	private final Label lbUnlockGem;

	// 初始化
	public ScriptPop(StudioGroup studioGroup) {
		super();
		this.studio = studioGroup;
		this.assets = GdxGame.getInstance().getAssets();
		this.studioModel = GdxGame.getInstance().getStudioModel();
		this.allRunningScriptGroup = new Group();

		// Translucent full-screen backdrop; a tap outside the strip closes the popup through
		// remove, which the tutorial may refuse.
		Image imBg = assets.showImage("bg_juben_guangliang2");
		imBg.setSize(800, 480);
		imBg.getColor().a = 0.5f;
		addActor(imBg);
		imBg.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// 关闭界面
				remove();
			}
		});

		// 底纹
		imItemsBg = assets.showNinePatch("bg_junben_huojia", 235, 279, 327, 54);
		imItemsBg.addListener(new ClickListener());

		scriptItems = new LinkedList<ScriptBlock>();
		addActor(imItemsBg);

		circleSlots = new Image[6];
		icons = new Image[circleSlots.length];
		// Slots start hidden and untouchable; updateAvaibleSlot reveals only the first
		// getScriptSlotSum of them.
		for (int i = 0; i < circleSlots.length; i++) {
			Image tmp = new Image(assets.findRegion("bg_juben_full"));
			circleSlots[i] = tmp;
			circleSlots[i].setVisible(false);
			circleSlots[i].setTouchable(Touchable.disabled);
			addActor(tmp);
		}
		// The slots form an arc: 0 and 5 at the top ends, (237,194) and (495,194), then 1 and 4
		// lower, then 2 and 3 at the bottom; slot 0 holds the script being written.
		final float sx = 197;
		final float sy = 194;
		circleSlots[0].setPosition(40 + sx, sy);
		circleSlots[5].setPosition(40 + sx + 258, sy);

		circleSlots[1].setPosition(267, 121);
		circleSlots[4].setPosition(465, 121);
		circleSlots[2].setPosition(330, 81);
		circleSlots[3].setPosition(402, 81);

		addActor(allRunningScriptGroup);

		// Built only after the slot positions are set, because ProgressGroup lays itself out
		// around circleSlots[0]; created earlier, it would read zero coordinates.
		gpProgress = new ProgressGroup();

		gpUnlockSlot = new Group();
		Image imUnlockBg = assets.showImage("btn_juben_add");
		gpUnlockSlot.addActor(imUnlockBg);
		lbUnlockGem = assets.showLabel("25", 35, 7, 0.5f);
		lbUnlockGem.setColor(Color.BLACK);
		gpUnlockSlot.addActor(lbUnlockGem);
		gpUnlockSlot.setSize(imUnlockBg.getWidth(), imUnlockBg.getHeight());
		// Starting position only; updateAvaibleSlot moves the (+) to the slot just past the last
		// unlocked one.
		gpUnlockSlot.setPosition(circleSlots[1].getX(), circleSlots[1].getY());
		imUnlockBg.addListener(new SoundClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Below player level 3 the tap does nothing; otherwise the unlock price is checked
				// against the wallet, paid in gems and applied to this bench.
				if (assets.getLV() >= 3) {
					// 3级起才开放
					if (OutdoorScreen
							.getInstance()
							.getUIstaSatge()
							.checkWallet(
									true,
									studioModel.getUnlockScriptSlotPrice(scriptBench),
									FlurryEnum.MoneyCostType.UnlockScriptSlot)) {
						OutdoorData.getInstance().costGem(studioModel.getUnlockScriptSlotPrice(scriptBench),
								FlurryEnum.MoneyCostType.UnlockScriptSlot);
						studioModel.buyScriptSlot(scriptBench);
						// Passing false animates the (+) sliding to the next slot over one second
						// instead of snapping.
						updateAvaibleSlot(false);
					}
				}
			}
		});

	}

	// 初始化显示
	public void initShow(People worker, OutdoorWorkStage.Unit tmp) {
		// Kept so remove can return the camera to this position.
		this.lastCameraPos = tmp;

		// With a null worker only the bench and camera are set; the strip and queue keep whatever
		// the last call built.
		scriptBench = studioModel.getWhichScriptBench(worker);

		// 显示所有Script项目
		if (worker != null) {
			// 根据解锁等级来显示

			ArrayList<Integer> unlockedList = new ArrayList<Integer>();
			ArrayList<Integer> lockedList = new ArrayList<Integer>();
			// Script_1 to Script_6 are split by unlock level: a level equal to the player's counts
			// as unlocked.
			for (int i = 1; i <= 6; i++) {
				if (GameConfig.getDefautScript("Script_" + i).getUnlockLV() > assets.getLV()) {
					lockedList.add(i);
				} else {
					unlockedList.add(i);
				}
			}

			// Old blocks are detached first so repeated calls do not stack duplicates.
			for (ScriptBlock sb : scriptItems) {
				if (sb != null) {
					sb.remove();
				}
			}
			scriptItems.clear();

			int size = unlockedList.size();

			// The strip holds at most four 70-px columns plus 50 px of margin, with one column
			// spare for the locked block: 2 unlocked gives 3*70+50 = 260, and 4 or more gives 330,
			// centred at x = 398 - 165 = 233.
			imItemsBg.setWidth((size > 3 ? 4 : size + 1) * 70 + 50);
			imItemsBg.layout();
			imItemsBg.setX(bgX - imItemsBg.getWidth() / 2);

			// Tutorial hooks are registered with the first unlocked block only, together with
			// slots 0 and 1.
			boolean isFirstRegister = false;
			for (Integer i : unlockedList) {
				ScriptBlock sb = new ScriptBlock(i);
				sb.enabled(worker.getChar());
				scriptItems.add(sb);

				if (!isFirstRegister) {
					isFirstRegister = true;
					TeachGroup.getInstance().registerActor("BgScriptSlot1", circleSlots[0]);
					TeachGroup.getInstance().registerActor("BgScriptSlot2", circleSlots[1]);
					TeachGroup.getInstance().registerActor("BgScript1", sb);
				}
			}

			// Only the lowest-numbered locked script is shown, as a greyed teaser.
			if (!lockedList.isEmpty()) {
				ScriptBlock sb = new ScriptBlock(lockedList.get(0));
				sb.disabled();
				scriptItems.add(sb);
			}

			// Index i sits at x = strip.x + 25 + i*70; from index 4 on, blocks reuse the same
			// columns hidden on page two, so index 5 shares column 1 with index 1.
			for (int i = 0; i < scriptItems.size(); i++) {
				ScriptBlock scriptBlock = scriptItems.get(i);
				if (i < 4) {
					scriptBlock.setPosition(imItemsBg.getX() + i * 70 + 25, imItemsBg.getY());
				} else {
					scriptBlock.setPosition(imItemsBg.getX() + (i - 4) * 70 + 25, imItemsBg.getY()); // 换页需要
					scriptBlock.setVisible(false);
				}
				addActor(scriptBlock);
			}

			if (scriptItems.size() > 4) {
				if (btnChange == null) {
					// The button's position comes from the strip geometry at first creation and is
					// not updated by later calls.
					btnChange = assets.showImage("btn_juben_fanye", imItemsBg.getX() + imItemsBg.getWidth() - 5,
							imItemsBg.getY());
					btnChange.addListener(new SoundClickListener() {

						@Override
						public void clicked(InputEvent event, float x, float y) {
							if (scriptItems.size() >= 4) {
								// The visibility of item 0 tells which page is showing; each click
								// swaps the first four items with the rest.
								boolean isFirstPager = scriptItems.get(0).isVisible();

								for (int i = 0; i < scriptItems.size(); i++) {
									if (i < 4) {
										scriptItems.get(i).setVisible(!isFirstPager);
									} else {
										scriptItems.get(i).setVisible(isFirstPager);
									}
								}
							}
						}
					});
				}
				addActor(btnChange);
			} else {
				if (btnChange != null) {
					btnChange.remove();
				}
			}

			// true snaps the (+) into place with no animation.
			updateAvaibleSlot(true);
			updateScriptQueue(scriptBench, studioModel.getQueue(scriptBench));
		}
	}

	/**
	 * While attached, the tutorial can veto closing; the method then returns false and the popup
	 * stays open. When detached, it only delegates to the superclass.
	 */
	@Override
	public boolean remove() {
		if (this.hasParent()) {
			if (!TeachGroup.getInstance().allowRemove(this)) {
				return false;
			}

			OutdoorScreen.getInstance().getWorkStage().cameraBack(lastCameraPos); // 镜头还原
			TeachGroup.getInstance().signal("ScriptUIClose");
		}
		return super.remove();
	}

	/**
	 * Polls every frame: the queue head is the script being written, so the progress group tracks
	 * it and is removed once the queue empties.
	 */
	public void act(float delta) {
		// 更新任务进度条
		Queue<Script> list = studioModel.getRunningScriptQueue(scriptBench);
		if (list != null && !list.isEmpty()) {
			if (!gpProgress.hasParent()) {
				addActor(gpProgress);
			}
			gpProgress.updateProgress(list.peek());
		} else if (gpProgress.hasParent()) {
			gpProgress.remove();
		}
		super.act(delta);
	}

	// =======================================
	// 内嵌类
	/**
	 * 该类用于显示一项script 以及script的详细信息块
	 * 
	 * 剧本本身图标
	 * 
	 */
	class ScriptBlock extends Group {

		private String scriptId;
		/**
		 * Script number; it also serves as the attribute index passed to Char.getAtr in enabled.
		 */
		private int type;

		private Image pic; // 显示图片

		// 详细信息图片
		private final Image imbg;
		private Image imTime;
		private Label lbTime;
		private Image imMoney;
		private Label lbMoney;
		private Label lbTitle;

		private final Image imFace;

		public ScriptBlock(int i) {
			this.scriptId = "Script_" + i;
			this.type = i;
			this.pic = assets.showImage("img_" + scriptId);

			// The 120x90 detail panel sits just above the icon, centred horizontally; it and its
			// labels are created once but attached only while the block is pressed.
			this.imbg = assets.showNinePatch("bg_juben_fuchuang", 0, 0, 120, 90);

			setSize(pic.getWidth(), pic.getHeight());

			// 底图，详细信息
			imbg.setPosition((getWidth() - imbg.getWidth()) / 2, getHeight());
			addActor(pic);

			imTime = assets.showImage("img_juben_time", imbg.getX() + 13, imbg.getY() + 7);
			lbTime = assets.showLabel("m", imTime.getX() + imTime.getWidth() + 25, imTime.getY() - 5, 0.55f);

			imMoney = assets.showImage("img_money_b", imbg.getX() + 11, imbg.getY() + 36);
			lbMoney = assets.showLabel("", 1, imbg.getX() + 75, imbg.getY() + 50, 0.55f);
			lbTitle = assets.showLabel("", 1, getWidth() / 2, imMoney.getY() + imMoney.getHeight() + 20, 0.65f);
			updateModel();

			// 角色亲和度
			imFace = assets.showImage("img_goodmatch", pic.getX() + pic.getWidth() - 17, pic.getY() + 5);
			imFace.setOrigin(0, 0);
			imFace.setScale(0.6f);

			addListener(gestureListener);
		}

		// 更新图标显示内容
		private void updateModel() {
			Script scriptModel = GameConfig.getDefautScript(scriptId);
			lbTitle.setText(scriptModel.getName().toUpperCase());
			lbMoney.setText("" + scriptModel.getNumCurrency());
			lbTime.setText(scriptModel.getProductionMin() + "M");

			if (scriptModel.getCurrency().equals("0_Bucks")) {
				assets.setAtlasDrawableAndSize(imMoney, "img_money_b");
			} else {
				assets.setAtlasDrawableAndSize(imMoney, "img_zuanshijia");
			}
		}

		/**
		 * The tint also goes to the children attached at that moment, so disabled darkens the
		 * icon; detail actors attached later keep their own colour.
		 */
		@Override
		public void setColor(Color color) {
			for (Actor actor : getChildren()) {
				actor.setColor(color);
			}
			super.setColor(color);
		}

		private void showDetails() {
			addActor(imbg);
			addActor(lbTitle);
			addActor(lbMoney);
			addActor(lbTime);
			addActor(imMoney);
			addActor(imTime);
		}

		private void hideDetails() {
			lbTitle.remove();
			lbMoney.remove();
			lbTime.remove();
			imMoney.remove();
			imTime.remove();
			imbg.remove();
		}

		/**
		 * clearListeners also removes the drag gesture listener, so a locked block cannot be
		 * dragged or show details. A tap instead floats an "Unlock at Lv N" label 100 px upward
		 * over one second, then removes it.
		 */
		public void disabled() {
			clearListeners();
			setColor(new Color(Color.DARK_GRAY));
			getColor().a = 0.7f;

			addListener(new SoundClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					Label lbUnlock = assets.showLabel(
							"Unlock at Lv " + GameConfig.getScriptFromConfig(scriptId).getUnlockLV(), 0, 0, 0.9f);
					lbUnlock.setPosition(-50, 50);
					addActor(lbUnlock);
					lbUnlock.clearActions();
					lbUnlock.addAction(Actions.sequence(Actions.moveBy(0, 100, 1), Actions.removeActor()));
				}
			});
		}

		public void enabled(Char c) {
			// The marker shows only when the worker's character has a nonzero value for this
			// script's attribute.
			if (c.getAtr(type) == 0) {
				imFace.remove();
			} else {
				addActor(imFace);
			}
		}

		// 拖拽监听器
		private final ActorGestureListener gestureListener = new ActorGestureListener() {

			private boolean isPaning;
			private boolean isPannable = true;
			private Vector2 originPosition = new Vector2();

			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				showDetails();
				// The block's start position, used to snap it back after every drag.
				originPosition.set(getX(), getY());
				SoundManager.playing("fx_tap_item");

				// When the tutorial forbids writing now, dragging is blocked and the release
				// closes the popup.
				if(!TeachGroup.getInstance().allowWriteScript()) {
					isPannable = false;
				}
			};

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				hideDetails();
				if (!isPannable) {
					ScriptPop.this.remove();
				}

				if (isPaning) {
					// 剧本加入写作队列中
					if (originPosition.y - ScriptBlock.this.getY() > 30) {
						GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Execute,
								GdxGame.FlurryKey.type, FlurryEnum.Action.WriteScript.toString());
						GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.WriteScript, GdxGame.FlurryKey.type,
								scriptId);
						// Can do nothing when the queue is full or the wallet check fails; the
						// sound and tutorial signals fire either way.
						wirteNewScript(scriptId);
						SoundManager.playing("fx_script_in");

						TeachGroup.getInstance().signal("FINGER_MOVE_UI_BgScriptSlot1");
						TeachGroup.getInstance().signal("FINGER_MOVE_UI_BgScriptSlot2");
					}
					setPosition(originPosition.x, originPosition.y);
				}
				isPaning = false;
			};

			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				if (isPannable) {
					if (!isPaning) {
						isPaning = true;
						// On the first pan step the block is raised above its siblings so it draws
						// over them while dragged.
						toFront();
					}
					setPosition(getX() + deltaX, getY() + deltaY);
				}
			};
		};

	}

	private void wirteNewScript(String scriptId) {
		Script tmp = GameConfig.getDefautScript(scriptId);
		// Writing needs a free slot: with 3 slots and 2 scripts running, 3 > 2 allows it. Bucks
		// are then charged and the model queues the script.
		if (studioModel.getScriptSlotSum(scriptBench) > studioModel.getRunningScriptQueue(scriptBench).size()
				&& OutdoorScreen.getInstance().getUIstaSatge().checkWallet(false, tmp.getNumCurrency(),
						FlurryEnum.MoneyCostType.ScriptWrite)) {

			OutdoorData.getInstance().costBuck(tmp.getNumCurrency(), FlurryEnum.MoneyCostType.ScriptWrite);
			studioModel.writeNewScript(scriptBench, scriptId);

		}
	}

	// 剧本加入写作队列后更新显示
	public void updateScriptQueue(BenchModel benchModel, Queue<Script> queue) {
		// Rebuilds the icons from scratch: the group is emptied, and icons at indexes past the
		// current queue length are detached.
		allRunningScriptGroup.clearChildren();
		for (int i = queue.size(); i < circleSlots.length; i++) {
			if (icons[i] != null) {
				icons[i].remove();
			}
		}
		// Refreshes the slot art before the icons are laid over it.
		updateAvaibleSlot(true);

		if (queue.isEmpty()) {
			gpProgress.remove();
		} else {
			if (!gpProgress.hasParent()) {
				addActor(gpProgress);
			}

			int i = 0;
			// 剧本队列
			for (Script script : queue) {
				Image image = assets.showImage("img_" + script.getStringID());
				// Each queued script's icon is centred on its slot and shown at 60% scale, so
				// queue position i maps to slot i.
				image.setPosition(circleSlots[i].getX() + (circleSlots[i].getWidth() - image.getWidth()) / 2,
						circleSlots[i].getY() + (circleSlots[i].getHeight() - image.getHeight()) / 2);
				image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
				image.setScale(0.6f);
				icons[i++] = image;
				allRunningScriptGroup.addActor(image);
			}
			// Keeps the icons above the slot images and the progress group just attached.
			allRunningScriptGroup.toFront();
		}
	}

	// 更新空闲位置显示
	public void updateAvaibleSlot(boolean isInit) {
		if (hasParent()) {
			int currtSlotSum = studioModel.getScriptSlotSum(scriptBench); // 原最大队列长度
			int queueSize = studioModel.getRunningScriptQueue(scriptBench).size(); //当前队列长度
			
			// Unlocked slots show full or empty art, depending on whether a queued script occupies
			// them; the rest are hidden.
			for (int i = 0; i < circleSlots.length; i++) {
				if (i < currtSlotSum) {
					assets.setAtlasDrawableAndSize(circleSlots[i], i < queueSize ? "bg_juben_full" : "btn_juben_empty");
					circleSlots[i].setVisible(true);

					// 满格，则隐藏解锁（+）符号
					if (currtSlotSum == (int) GameConfig.globalValue("MaxScriptSlots")) {
						gpUnlockSlot.remove();
					} else {
						addActor(gpUnlockSlot);
						gpUnlockSlot.clearActions();
						lbUnlockGem.setText("" + studioModel.getUnlockScriptSlotPrice(scriptBench));
						// 为了显示下一格位置
						gpUnlockSlot.addAction(Actions.moveTo(circleSlots[i + 1].getX(), circleSlots[i + 1].getY(),
								isInit ? 0 : 1, Interpolation.pow3Out));
					}
				} else {
					circleSlots[i].setVisible(false);
				}
			}
		}
	}

	/**
	 * 用于显示剧本写作进度
	 */
	class ProgressGroup extends Group {

		/**
		 * Script last passed to updateProgress; the speed-up button acts on it and ignores taps
		 * while it is null.
		 */
		private Script script;

		private final Label lbTimeLeft;
		private final ProgressCircle progressCircle;
		private final Label lbDiamond;

		public ProgressGroup() {
			// The time box sits on top of slot 0, the progress ring is centred on slot 0, and the
			// speed-up button sits left of the time box.
			Image imProgressBg = assets.showNinePatch("bg_juben_time", circleSlots[0].getX(),
					circleSlots[0].getY() + circleSlots[0].getHeight(), 85, 27);
			imProgressBg.setPosition(
					circleSlots[0].getX() + (circleSlots[0].getWidth() - imProgressBg.getWidth()) / 2,
					circleSlots[0].getY() + circleSlots[0].getHeight());
			imProgressBg.setTouchable(Touchable.disabled);

			lbTimeLeft = assets.showLightLabel("00m00s", (int) imProgressBg.getX() + 12, (int) imProgressBg.getY() - 7.5f,
					0.5f);

			progressCircle = new ProgressCircle(assets.findRegion("bg_juben_full2"));
			progressCircle.setPosition(
					circleSlots[0].getX() + (circleSlots[0].getWidth() - progressCircle.getWidth()) / 2,
					circleSlots[0].getY() + (circleSlots[0].getHeight() - progressCircle.getHeight()) / 2);

			// 快速完成按钮
			Image imDiamondBg = assets.showImage("btn_juben_jiasu");
			imDiamondBg.setPosition(imProgressBg.getX() - imDiamondBg.getWidth() - 10,
					progressCircle.getY() + (progressCircle.getHeight() - imDiamondBg.getHeight()) / 2);

			lbDiamond = assets.showLabel("999", imDiamondBg.getX() + 60, imDiamondBg.getY() + 8, 0.5f);

			addActor(imProgressBg);
			addActor(imDiamondBg);
			addActor(lbTimeLeft);
			lbDiamond.setColor(Color.BLACK);
			addActor(lbDiamond);
			addActor(progressCircle);
			
			TeachGroup.getInstance().registerActor("BtnScriptSpeedUp", imDiamondBg);

			imDiamondBg.addListener(new SoundClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (script != null) {
						
						// Taps are ignored while the tutorial is waiting for a drag.
						if(TeachGroup.getInstance().WaitingDragg()) {
							return ;
						}
						
						if (OutdoorScreen
								.getInstance()
								.getUIstaSatge()
								.checkWallet(true, script.getBuyFinishPrice(),
										FlurryEnum.MoneyCostType.SpeedScriptWrite)) {

							OutdoorData.getInstance().costGem(script.getBuyFinishPrice(),
									FlurryEnum.MoneyCostType.SpeedScriptWrite);
							// The finish is paid in gems at the script's current buy-finish price,
							// then the slot art is refreshed.
							studioModel.buyFinishScript(scriptBench, script);
							
							updateAvaibleSlot(true);
							
							TeachGroup.getInstance().signal("BtnScriptSpeedUp");
							
							// Minutes for the event log come from getTimeLeft, read after
							// buyFinishScript has run. Whole minutes are rounded up except zero:
							// 150 s gives 2, then 3, while 30 s stays 0.
							int min = script.getTimeLeft() / 60;
							if (min == 0) {
								min = 0;
							} else {
								min++;
							}

							GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.GemSpeedUp, GdxGame.FlurryKey.type,
									"scriptWriting", GdxGame.FlurryKey.timeLeft, "" + min);
						}
					}
				}
			});
		}

		/**
		 * Called every frame from act with the queue head, so the time left, gem price and ring
		 * percent stay current.
		 */
		public void updateProgress(Script script) {
			this.script = script;
			lbTimeLeft.setText(assets.getTimeString(script.getTimeLeft()));
			lbDiamond.setText("" + script.getBuyFinishPrice());
			progressCircle.setPercent(script.getPercent());
		}
	}

}
