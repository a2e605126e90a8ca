/*
 * Models one plot on the outdoor map as a scene2d group. The plot either shows an empty-ground
 * background in one of three unlock states or holds a MovieSetBuilding whose PlayingMoveHandler
 * drives the filming work. The constructor reads the saved plot status and unlock preference to
 * pick which of these to show. build, delete, buySet and unlock clear the children, redraw them
 * and write the change back to OutdoorData or preferences. act updates the handler each frame and
 * scales floating buttons with the camera zoom, and the EventAuxiliary callbacks pass incidents to
 * the handler only while it is filming. The handler exists only while a building stands, so
 * handler-forwarding methods need a built plot.
 */
package com.dorrera.movie.actor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.event.EventAuxiliary;
import com.dorrera.movie.event.Incident;
import com.dorrera.movie.model.Block;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.MovieSetBuilding;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.model.config.MovieSet;
import com.dorrera.movie.model.config.MovieSetSlot;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.tools.AreaTouchEvent;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.PlayingMoveHandler;
import com.dorrera.movie.tools.SOP;
import com.dorrera.movie.tools.Sortable;
import com.dorrera.movie.tools.StateMachine;
import com.dorrera.movie.tools.StateUI;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

public class Area extends Group implements Sortable, EventAuxiliary
{
	/**
	 * Tile footprint shared by every Area; getWidthInTiled, blink sizing and button placement use
	 * 128 px per W tile and 64 px per H tile, so changing these static values affects all plots.
	 */
	public static int H = 3;
	public static int W = 3;
	/**
	 * Vertical texture-coordinate span of the "Bg_taiqi" region, set once in init1 and returned by
	 * getDV.
	 */
	private float uvVSpan;
	private AreaTouchEvent touchEvent;
	private TextureRegion arrowsUP;
	private Image blink;
	private boolean isInEditing;// 标识是否在编辑中
	private Group editingUI;
	private boolean isLvUnLock;
	private boolean isMoneyUnlock;
	/**
	 * Holds whichever floating button is current, expand or build; while non-null, act rescales it
	 * with the camera zoom.
	 */
	private Image unlockUI;
	private Block block;
	private MovieSet set;
	private MovieSetBuilding building;
	private Assets assets;
	private boolean isbuilt;// 表明这块空地已经被造好了
	private boolean isDeleted; // 标识是否是被删除的地图
	private PlayingMoveHandler handler;
	private boolean isPeopleEnd; // 标识是否此地图的所有电影人都已经工作结束
	private boolean isInEvent;
	private int setId;

	public Area(Block block)
	{
		super();
		this.block = block;

		assets = GdxGame.getInstance().getAssets();

		setName(block.blockName);
		// The slot number is parsed from the block name's characters after index 12; a shorter or
		// non-numeric name throws here.
		setId = Integer.parseInt(block.blockName.substring(12));
		// Slots 18 and 1 are also registered with TeachGroup under keys built from that number.
		if (setId == 18)
			TeachGroup.getInstance().registerActor("MovieSetSlot_18", this);
		else if (setId == 1)
			TeachGroup.getInstance().registerActor("MovieSetSlot_1", this);

		init1();

	}

	/**
	 * Scratch vector reused by hit so no Vector2 is allocated per child test.
	 */
	private final Vector2 point = new Vector2();

	private void init1()
	{

		// 判断这个area是否建造过
		int id = OutdoorData.getInstance().getAreaStatus(block.blockName);

		// 判断这个区块是否已有许可等级
		MovieSetSlot movieSetSlot = GameConfig.movieSetSlot.get(block.blockName);
		// A plot with no slot config counts as level-locked.
		isLvUnLock = movieSetSlot != null && assets.getLV() >= movieSetSlot.getUnlockLvl();

		// 判断这个区块是否已被购买
		isMoneyUnlock = assets.getPrefBoolean(Assets.PrefKeys.MovieSetUnlock + block.blockName, false);

		// 如果建造 拿到这块摄影基地
		if (id == 0)
		{
			isbuilt = false;
			initBlockBg(isLvUnLock, isMoneyUnlock);
		}
		else
		{
			// The set is looked up by the saved id as a string key.
			set = GameConfig.movieSet.get("" + id);
			isbuilt = true;
			building = new MovieSetBuilding(id, setId);
			addActor(building);
			// The group takes the building's size so sorting, the origin and hit areas match the
			// drawn building.
			setSize(building.getWidth(), building.getHeight());

			// 初始化状态机
			handler = new PlayingMoveHandler(this);
		}
		touchEvent = new AreaTouchEvent();
		touchEvent.touchEventForBuilding(this);

		// Position comes from the block's logic coordinates; the origin below then uses the width
		// set by whichever branch ran.
		setLogicPosition();
		// 设置缩放中心
		setOrigin(getWidth() / 2, 0);

		arrowsUP = assets.findRegion("Bg_taiqi");
		uvVSpan = arrowsUP.getV2() - arrowsUP.getV();
	}

	public void initBlockBg()
	{
		initBlockBg(isLvUnLock, isMoneyUnlock);
	}

	/**
	 * If customer lv has reached unlocking the Area, the BG of Area becomes the Maing Field.
	 */
	private void initBlockBg(boolean isLvUnlock, boolean isMoneyUnlock)
	{
		// Stores the flags so isLvUnLock and isMoneyUnlock reflect the background shown.
		this.isLvUnLock = isLvUnlock;
		this.isMoneyUnlock = isMoneyUnlock;
		
		Group blockBG = new Group();
		blockBG.setName("blockBG");
		Image bg;
		Image littleBuilding = null ;
		// Level-locked and level-unlocked-but-unpaid plots share the "dizi_c" ground at (25,10);
		// only paid plots get "bg_dizi" plus a small building.
		if (isLvUnlock)
		{
			if (isMoneyUnlock)
			{
				int id = Integer.parseInt(block.blockName.substring(12));
				SOP.println("id =" + id);
				littleBuilding = new Image(assets.findRegion("jianzao",
						id % 5 + 1));
				int x = 0, y = 0;
				// The small building picks one of five variants by slot number; e.g. slot 18 gives
				// 18 % 5 + 1 = 4, region "jianzao" index 4 at (95,33).
				switch (id % 5 + 1)
				{
					case 1:
						x = 80;
						y = 30;
						break;
					
					case 2:
						x = 70;
						y = 45;
						break;
					case 3:
						x = 55;
						y = 27;
						break;
					case 4:
						x = 95;
						y = 33;
						break;
					case 5:
						x = 47;
						y = 33;
						break;
				}
				littleBuilding.setPosition(x,y);
				bg = new Image(assets.findRegion("bg_dizi"));
				bg.setPosition(5, 0);
			}
			else
			{
				bg = new Image(assets.findRegion("dizi_c"));
				bg.setPosition(25, 10);
			}
		}
		else
		{
			bg = new Image(assets.findRegion("dizi_c"));
			bg.setPosition(25, 10);
		}
		blockBG.addActor(bg);
		// Size comes from the ground image alone, before the small building or a button is added.
		setSize(bg.getWidth(), bg.getHeight());
		if (littleBuilding != null)
			blockBG.addActor(littleBuilding);
		// A plot reached by level but not yet bought gets the bobbing expand button.
		if (isLvUnlock && !isMoneyUnlock) {
			// Enlarge
			blockBG.addActor(showUnlockUI(bg));
		}
		// A bought, empty plot first drops any old expand button still attached, then gets the
		// build button.
		if (isLvUnlock && isMoneyUnlock) {
			// Need Build a MovieSet
			closeUnlock();
			blockBG.addActor(showNeedBuildUI());
		}
		// The name "blockBG" lets clearBuilding find and remove this group later.
		addActor(blockBG);
		
	}

	// 设置二维坐标 由逻辑坐标计算
	private void setLogicPosition()
	{
		if (block.logicPosition != null)
		{
			Vector2 p = CoordinateTransfer.logicToOutdoorStage(block.logicPosition);
			// After converting to stage coordinates the plot is shifted 96 px down; without a
			// logic position it keeps its current position.
			p.y -= 96;
			setPosition(p.x, p.y);
		}
	}

	/**
	 * Returns true only when set is non-null and check passes, which requires an empty plot and
	 * enough money or a recycled set.
	 */
	public boolean build(MovieSet set, boolean moveToMy)
	{
		boolean flag = false;
		if (set != null)
		{
			if (check(set))
			{
				boolean isRecycle = true;
				// 判断是否已经拥有过摄影棚
				if (OutdoorData.getInstance().getBuildingStatus(set.getNo()) != ConstValue.BuildingStatus.RECYCLE)
				{
					castMoney(set);
					isRecycle = false;
					OutdoorData.getInstance().addXP(set.getCompleteXP());
					OutdoorScreen 
					.getInstance()
					.getWorkStage()
					.CreateAddSth(0, 0, set.getCompleteXP(),this);
				}
				this.set = set;
				// 造好了摄影棚的标识
				isbuilt = true;
				// Removes the ground, blink and editing buttons before the real building is added.
				clearChildren();
				if (unlockUI != null)
				{
					// Dropping the reference stops act from scaling a button that is no longer
					// shown.
					unlockUI = null;
				}

				int id = set.getNo();
				building = new MovieSetBuilding(id, setId);
				addActor(building);
				setSize(building.getWidth(), building.getHeight());

				// The building changes size and depth order, so the work stage is told to re-sort.
				OutdoorScreen.getInstance().getWorkStage().setNeedSort(true);

				// 记录数据
				OutdoorData.getInstance().buildingBuildSave(block.blockName, id);

				// 初始化状态机
				handler = new PlayingMoveHandler(this);
				
				// The build sound plays only for a newly bought set placed with moveToMy true;
				// moves and recycled sets play the move sound.
				if (moveToMy&&!isRecycle)
				{
					SoundManager.playing("fx_build_ok");
				}else
				{
					SoundManager.playing("fx_edit_move");
				}
				flag = true;

			}
		}
		return flag;
	}
	
	/**
	 * Shortcut that treats the build as a normal purchase placement.
	 */
	public boolean build(MovieSet set){
		return build(set,true);
	}

	// 根据玩法重新设置建造图
	public void AccordingToThePlay(MovieSet set,boolean isPlaySound)
	{
		// On an unbuilt plot the previous preview building is removed first; this preview is not
		// saved and isbuilt stays false.
		if (!isbuilt() && building != null)
		{
			building.remove();
		}
		if (set != null)
		{
			if (isPlaySound) {
				SoundManager.playing("fx_edit_move");
			}

			int id = set.getNo();
			building = new MovieSetBuilding(id, setId);
			// Inserting the building before the blink keeps the glow drawn over it.
			if (blink != null)
			{
				addActorBefore(blink, building);
			}
			else
			{
				addActor(building);
			}

			// 判断lv 能否建造
			if (assets.getLV() < set.getUnlockLV())
			{
				building.setColor(Color.LIGHT_GRAY);
			}
			setSize(building.getWidth(), building.getHeight());

			// 判断此摄影棚是否能被建造
			if (check(set) && checkIsBuildingUnlock(set))
			{
				showBlink();
			}
			else
			{
				showBlink(-1);
			}

			TouchEventTools.effect2(building);

		}
	}

	@Override
	public void clearChildren()
	{
		super.clearChildren();
	}

	// 移动摄影棚 /
	public void moveToMe(MovieSet set)
	{
		// 关闭闪烁层
		closeBlink();
		// moveToMy false makes build play the move sound; the confirm, flip and delete buttons
		// then appear.
		build(set,false);

		showEditingUI();
	}

	// 工作
	public void action()
	{
		isInEditing = false;
		isPeopleEnd = false;
		closeBlink();
		// Needs a built plot; handler is null otherwise.
		handler.action();
	}

	// 删除摄影棚
	public void delete()
	{
		clearChildren();
		handler.clear();
		handler = null;
		set = null;
		isbuilt = false;
		isInEditing = false;
		touchEvent.setLongPress(false);
		// 重新初始化背景
		initBlockBg(true, true);
		// 记录数据
		OutdoorData.getInstance().deleteBuildSave(block.blockName);
	}

	// 在选择摄影棚中只点下去会有闪烁层，其余都先关闭
	public void inChoiceSceneEditing()
	{
		if (isInEditing)
		{
			blink.remove();
		}
		// 如果现在他们的状态不是等待移动人是不会闪烁的 此时逻辑是不相等时都闪红色
		// 特殊情况表现：在工作状态可以造同类型摄影棚 在闲置状态下在没有该类型人的情况下可以造各类型摄影棚
		if (handler.getType() != 0)
		{
			isInEditing = true;
			handler.inChoiceSceneEditing(handler.getType() != this.getType() ? false : true);
		}

	}

	// 在选择摄影棚中恢复之前的状态（闪烁层，待选中）
	public void outChoiceSceneEditing()
	{
		isInEditing = false;
		handler.backward();
		handler.closeChoiceRightType();

	}

	// 在选择摄影棚结束后进行工作条锁定的展示和计时的开始
	public void outTapMovieSet()
	{
		handler.outTapMovieSet();
	}

	public void inTapMovieSet()
	{
		handler.inTapMovieSet();
	}

	//判断钱够不古
	private boolean checkMoney(MovieSet set)
	{
		boolean flag = false;
		// Only "0_Bucks" and "1_Gems" are recognised; any other currency reads as unaffordable.
		if (set.getCurrency().equals("0_Bucks"))
		{
			if (assets.getBuck() >= set.getNumCurrency())
				flag = true;
			else
				flag = false;
		}
		else if (set.getCurrency().equals("1_Gems"))
		{
			if (assets.getGem() >= set.getNumCurrency())
				flag = true;
			else
				flag = false;
		}
		return flag;
	}
	
	//判断是否合法摄影棚，并且钱够不够
	public boolean check(MovieSet set)
	{
		boolean flag = false;
		if (set != null)
		{
			//如果是建造状态
			int id = OutdoorData.getInstance().getAreaStatus(block.blockName);
			
				// A plot already holding a set fails the check whatever the cost.
				if (id == 0)
				{
						// 回收的摄影棚重建（或移动）不花钱
						if (checkMoney(set) || OutdoorData.getInstance().getBuildingStatus(set.getNo()) == ConstValue.BuildingStatus.RECYCLE)
							flag = true;
						else
							flag = false;
				}
	
		}
		return flag;
	}

	//判断是否达到建筑的等级
	private boolean checkIsBuildingUnlock(MovieSet set)
	{
		boolean flag = false;
		if (set != null)
		{
			int unlockLv = set.getUnlockLV();
			// Equal level counts as reached.
			if (unlockLv <= assets.getLV())
			{
				flag = true;
			}
		}
		return flag;
	}

	private boolean castMoney(MovieSet set)
	{
		boolean isSucceed = false;
		int type = 0;

		//消耗金币
		if (set.getCurrency().equals("0_Bucks"))
		{
			isSucceed = OutdoorData.getInstance().costBuck(set.getNumCurrency(), FlurryEnum.MoneyCostType.BuySet);
			type = 0;
		}
		else if (set.getCurrency().equals("1_Gems"))//消耗钻石
		{
			isSucceed = OutdoorData.getInstance().costGem(set.getNumCurrency(), FlurryEnum.MoneyCostType.BuySet);
			type = 1;
		}
		else
		{
			return isSucceed;
		}

		// 效果提示金币数量的改变
		OutdoorWorkStage stage = (OutdoorWorkStage) this.getStage();
		if (!isSucceed)
		{
			stage.notEnoughMoney(type);
		}
		else
		{
			stage.refresh();
		}
		return isSucceed;
	}

	public TextureRegion getArrowsUP()
	{
		return arrowsUP;
	}

	public float getDV()
	{
		return uvVSpan;
	}

	@Override
	public void act(float delta)
	{
		if (handler != null)
			handler.update();

		touchEvent.act(delta);

		// Scaling runs only when a floating button, an event UI or the finished-state UI may be
		// showing.
		if (unlockUI != null || (handler != null && handler.isInEvent()) || (handler != null && handler.getState() == StateMachine.FINISH))
		{
			OrthographicCamera camera = (OrthographicCamera) OutdoorScreen.getInstance().getWorkStage().getCamera();
			float zoom;
			// Above the gap the UI grows with zoom; e.g. a camera zoom of gap + 1 gives 1 × 1.15 +
			// 1 = 2.15, while zooms at or below the gap keep scale 1.
			if (camera.zoom > GameConfig.globalValue("ZoomGap"))
			{
				zoom = (camera.zoom - GameConfig.globalValue("ZoomGap")) * 1.15f + 1;
			}
			else
			{
				zoom = 1;
			}
			if (unlockUI != null) unlockUI.setScale(zoom);
			if (handler != null)
			{
				if (handler.isInEvent())
				{
					Actor eventUI = findActor("eventUI");
					if (eventUI != null)
						eventUI.setScale(zoom);
				}
				if (handler.getState() == StateMachine.FINISH)
				{
					StateUI stateUI = handler.getStateUI();

					// The end-state UI uses 1.5 times the zoom scale.
					stateUI.setEndUIZoom(1.5f * zoom);
				}
			}
		}
		
		
		// Children's actions run after the handler and touch updates above.
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{

		// The touch effect is drawn before the children, so it sits beneath the building.
		touchEvent.draw(batch, parentAlpha);
		super.draw(batch, parentAlpha);

	}

	public void inSceneMoveEditing()
	{
		isInEditing = true;
		// 播放的样式
		showEditingUI();
	}

	public void outSceneMoveEditing()
	{
		isInEditing = false;
		closeEditingUI();
	}

	public enum editingBtnType
	{
		DELETE, REVERSAL, ENDEDITTING,
	}

	private void showEditingUI()
	{
		editingUI = new Group();
		String[] btnNames = { "img_duihao", "img_fanzhuan", "btn_lajixiang" };
		final editingBtnType[] types = { editingBtnType.ENDEDITTING, editingBtnType.REVERSAL, editingBtnType.DELETE };

		int i = 0;
		for (String btnName : btnNames)
		{
			Image btn = new Image(assets.findRegion(btnName));
			btn.setSize(100, 100);
			// Buttons are 140 px apart (100 wide plus 40 gap): x = 0, 140, 280; the first and
			// third are raised to y = 70.
			btn.setX((btn.getWidth() + 40) * i);
			if (i % 2 == 0)
			{
				btn.setY(70);
			}
			final int j = i;
			// The confirm button gets no click sound because ENDEDITTING plays its own.
			TouchEventTools.button(btn, i == 0 ? null : "fx_button", new TouchEvent()
			{
				@Override
				public void click()
				{
					pressEditingUI(types[j]);
				}
			});
			editingUI.addActor(btn);
			i++;
		}
		editingUI.setSize(340, 100);
		editingUI.setPosition(2,0);
		addActor(editingUI);
	}

	private void closeEditingUI()
	{
		// The touch state is reset to NORMAL even when no editing buttons exist.
		touchEvent.cheageState(AreaTouchEvent.STATE.NORMAL);
		if (editingUI != null)
		{
			editingUI.remove();
			editingUI = null;
		}
	}

	public void inEditing()
	{
		// Only fully unlocked plots blink, and only once per editing session.
		if (isLvUnLock() && isMoneyUnlock()) {
			if (!isInEditing) {
				isInEditing = true;
				showBlink();
			}
		}
	}

	public void outEditing()
	{
		if (isLvUnLock() && isMoneyUnlock()) {
			isInEditing = false;
			closeBlink();
		}
	}

	private void showBlink()
	{
		showBlink(0);
	}

	/**
	 * i = 0 or i equal to this plot's type gives a white pulse, -1 red, any other value grey; e.g.
	 * a type-2 plot with i = 3 pulses grey.
	 */
	private void showBlink(int i)
	{
		if (blink == null)
		{
			blink = new Image(assets.findRegion("img_greenground_glow"));
			// 384 × 192 matches the 3 × 128 by 3 × 64 footprint.
			blink.setSize(384, 192);
			// 闪烁层被正面和反面摄影棚上锁
			blink.setTouchable(Touchable.disabled);
			addActor(blink);
		}
		else
		{
			// An existing blink has its old pulse cleared so two pulses never stack.
			blink.clearActions();
		}

		Color color1 = new Color(0.5f, 0.5f, 0.5f, 0.1f);
		Color color2 = new Color(0.5f, 0.5f, 0.5f, 1.0f);
		if (i == 0 || i == this.getType())
		{
			color1.set(1, 1, 1, 0.1f);
			color2.set(1, 1, 1, 1.0f);
		}
		if (i == -1)
		{
			color1.set(1, 0.1f, 0.1f, 0.1f);
			color2.set(1, 0.1f, 0.1f, 1.0f);
		}

		// Alpha swings between 0.1 and 1 over half a second each way, repeated forever.
		SequenceAction sequence = sequence(color(color1, 0.5f), color(color2, 0.5f));
		RepeatAction forever = forever(sequence);
		blink.addAction(forever);
	}

	private void closeBlink()
	{
		if (blink != null)
		{
			blink.remove();
			blink = null;
		}
	}

	protected void pressEditingUI(editingBtnType type)
	{
		switch (type)
		{
			case ENDEDITTING:
				SoundManager.playing("fx_edit_ok");
				outSceneMoveEditing();
				break;
			case REVERSAL:
				if (building != null)
					building.flip();
				break;
			case DELETE:
				OutdoorData.getInstance().outSceneMoveEditing();
				// The set is kept before delete clears it so the recycle bin still receives it.
				MovieSet _set = set;
				delete();
				OutdoorScreen.getInstance().getUIstaSatge().buildingRecycle(_set);
				isDeleted = true;

				break;
		}

	}

	public void clearBuilding()
	{
		// Removes building, ground and blink but leaves handler and isbuilt unchanged.
		if (building != null)
		{
			building.remove();
			building = null;
		}
		Actor blockBG = findActor("blockBG");
		if (blockBG != null)
		{
			blockBG.remove();
		}
		
		closeBlink();
	}

	
	public boolean isbuilt()
	{
		return isbuilt;
	}

	public boolean isInEditing()
	{
		return this.isInEditing;
	}

	public MovieSet getSet()
	{
		return this.set;
	}

	public Block getBlock()
	{
		return this.block;
	}

	@Override
	public int getWidthInTiled()
	{
		return W;
	}

	@Override
	public int getHeightInTiled()
	{
		return H;
	}

	@Override
	public Point2 getPoint0()
	{
		return this.block.logicPosition;
	}

	public int getW()
	{
		return W;
	}

	public int getH()
	{
		return H;
	}

	public PlayingMoveHandler getHandler()
	{
		return handler;
	}

	public boolean isDeleted()
	{
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public boolean canBeEdit()
	{
		// Short-circuit order means handler is read only when the plot is built.
		return this.isbuilt()
				&& !this.isInEditing
				&& (handler.getState() == StateMachine.IDLE || handler.getState() == StateMachine.PREPARE);
	}

	// 根据SetType定义Set的类型 set为空时type=0
	public int getType()
	{
		// Set type is parsed from its characters after index 7; no set gives 0.
		return set == null ? 0 : Integer.parseInt(set.getSetType().substring(7));
	}

	public void setMovie(Movie movie)
	{
		handler.setMovie(movie);
	}

	public int getSetId()
	{
		return setId;
	}

	public void outShowSpeedUp()
	{
		handler.outShowSpeedUp();
	}

	private void showEventUI()
	{
		// The speed-up UI is closed before the event UI shows.
		outShowSpeedUp();

		handler.showEventUI();
	}

	private void closeEventUI()
	{
		handler.closeEventUI();
	}

	@Override
	public void init()
	{

	}

	@Override
	public boolean newEvent(Incident event)
	{
		// Events start only while filming and not already in an event.
		if (ifCanCreateEvent(ConstValue.LOCATION.MovieSet))
		{
			handler.newEvent(event);
			isInEvent = true;
			showEventUI();
			return true;
		}
		return false;
	}

	@Override
	public boolean EventResult(Incident event, ConstValue.EVENT_RESULT_TYPE result_type, String str)
	{
		isInEvent = false;
		closeEventUI();
		handler.completeEvent();
		return true;
	}

	@Override
	public boolean EventResult(Incident event, ConstValue.EVENT_RESULT_TYPE result_type, int id, float value)
	{
		// MoviePoint adds value to the current movie's event bonus, if a movie exists.
		if (result_type == ConstValue.EVENT_RESULT_TYPE.MoviePoint)
		{
			Movie movie = handler.getMovie();
			if (movie != null) movie.addEventAddition(value);
		}
		else if (result_type == ConstValue.EVENT_RESULT_TYPE.TimeShootMovie)
		{
			if (handler.getState() == StateMachine.FILMING)
			{
				// TimeShootMovie scales the remaining film time by 1 + value while filming; e.g.
				// 60000 with value -0.2 becomes 48000.
				handler.getStateMachine().filmTime = (long) (handler.getStateMachine().filmTime * (1 + value));
				handler.getStateUI().setFilmTime();
			}
		}
		isInEvent = false;
		closeEventUI();
		handler.completeEvent();
		return true;
	}

	@Override
	public Actor getIcon(Incident event)
	{
		Image icon = null;
		// No set means no icon; otherwise the icon region is indexed by set number.
		if (set != null)
		{
			int id = set.getNo();
			icon = new Image(assets.findRegion("icon_Set", id));
		}
		return icon;
	}

	@Override
	public boolean ifCanCreateEvent(ConstValue.LOCATION location)
	{
		if (handler.getState() != StateMachine.FILMING) return false;
		if (handler.isInEvent()) return false;
		return true;
	}

	@Override
	public Script getScript(Incident event)
	{
		return null;
	}

	@Override
	public Movie getMovie(Incident event)
	{
		Movie movie = handler.getMovie();
		// A movie is reported only when the plot also has a set.
		if (set == null || movie == null)
		{
			movie = null;
		}
		return movie;
	}

	public void addOnePeople(People p)
	{
		handler.addOnePeople(p);
	}

	public void outMoneyUnlock()
	{
		
		buySet();
	
	}
	
	public boolean hasThisEvent(Incident e)
	{
		return false;
	}

	public void PeopleEnd()
	{
		isPeopleEnd = true;
	}

	public boolean isPeopleEnd()
	{
		return isPeopleEnd;
	}

	public boolean isInEvent()
	{
		return isInEvent;
	}
	
	public void buySet()
	{
		// Assumes the slot has config; any currency other than "0_Bucks" is charged as gems.
		MovieSetSlot movieSetSlot = GameConfig.movieSetSlot.get(block.blockName);
		boolean isSucceed;
		int type;
		// 消耗金币
		if (movieSetSlot.getCurrency().equals("0_Bucks"))
		{

			isSucceed = OutdoorData.getInstance().costBuck(
					movieSetSlot.getNumCurrency(),
					FlurryEnum.MoneyCostType.UnlockSetSlot);
			type = 0;
		}
		else
		// 消耗钻石
		{
			isSucceed = OutdoorData.getInstance().costGem(
					movieSetSlot.getNumCurrency(),
					FlurryEnum.MoneyCostType.UnlockSetSlot);
			type = 1;
		}
		if (isSucceed)
		{
			// The ground is redrawn before the flag is saved, so init1 finds it bought on the next
			// load.
			MoneyUnlock();
			assets.storePref(Assets.PrefKeys.MovieSetUnlock + block.blockName, true);
			SoundManager.playing("fx_building_slot_unlocked");
		}
		else
		{
			OutdoorScreen.getInstance().getUIstaSatge().notEnoughMoney(type);
		}
	}
	

	public void unlock()
	{
		// Only a fully locked plot is re-checked; reaching the level redraws it as unlocked but
		// unpaid.
		if (!isLvUnLock() && !isMoneyUnlock()) {
			MovieSetSlot movieSetSlot = GameConfig.movieSetSlot.get(block.blockName);
			if (movieSetSlot != null && assets.getLV() >= movieSetSlot.getUnlockLvl() ) {
				clearChildren();
				initBlockBg(true,false);
			}
		}
	}

	private void closeUnlock()
	{
		Actor unlockUI = findActor("unlockUI");
		if (unlockUI != null)
		{
			unlockUI.remove();
		}
	}

	private Image showUnlockUI(final Image bg)
	{
		unlockUI = new Image(assets.findRegion("btn_kuojian"));
		unlockUI.setOriginX(unlockUI.getWidth() / 2);
		unlockUI.setName("unlockUI");
		// Centers the button over the 384 px footprint (192 minus half its scaled width) and sets
		// it 192 px up.
		unlockUI.setPosition(getW()*128/2 - unlockUI.getWidth() * unlockUI.getScaleX() / 2, (getH()) * 64);
		// Bobs 10 px up and back, 0.75 s each way, forever.
		SequenceAction sequence = sequence(
				Actions.moveBy(0, 10, 0.75f, Interpolation.sine),
				Actions.moveBy(0, -10, 0.75f, Interpolation.sine));
		sequence.setActor(unlockUI);
		RepeatAction forever = forever(sequence);
		unlockUI.addAction(forever);
		
		if (bg != null)   {
			// The ground pulses between light grey and white in step with the bobbing button.
			SequenceAction sequence1 = sequence(
					color(new Color(0.8f, 0.8f, 0.8f, 1.0f), 0.75f, Interpolation.sine),
					color(new Color(1, 1, 1, 1.0f), 0.75f, Interpolation.sine));
			sequence.setActor(unlockUI);
			RepeatAction forever1 = forever(sequence1);
			bg.addAction(forever1);
		}
		return unlockUI;
	}

	private Image showNeedBuildUI() {
		unlockUI = new Image(assets.findRegion("btn_jianzao"));
		unlockUI.setOriginX(unlockUI.getWidth() / 2);
		unlockUI.setName("NeedBuildUI");
		// Same placement as the expand button, shifted 10 px left; closeNeedBuildUI finds it by
		// the name set here.
		unlockUI.setPosition(getW()*128/2 - unlockUI.getWidth() * unlockUI.getScaleX() / 2 -10, (getH()) * 64);
		SequenceAction sequence = sequence(
				Actions.moveBy(0, 10, 0.75f, Interpolation.sine),
				Actions.moveBy(0, -10, 0.75f, Interpolation.sine));
		sequence.setActor(unlockUI);
		RepeatAction forever = forever(sequence);
		unlockUI.addAction(forever);
		return unlockUI;
	}


	private void closeNeedBuildUI() {
		Actor NeedBuildUI = findActor("NeedBuildUI");
		if (NeedBuildUI != null)
		{
			NeedBuildUI.remove();
		}
	}

	
	public void MoneyUnlock(){
		// Rebuilds the children as a bought plot, which adds the build button.
		clearChildren();
		initBlockBg(true, true);
	}
	public boolean isMoneyUnlock()
	{
		return isMoneyUnlock;
	}
	public boolean isLvUnLock()
	{
		return isLvUnLock;
	}

	@Override
	public Actor hit (float x, float y, boolean touchable)
	{
		// Unlike the stock Group.hit this never returns the area itself: touches hit only visible
		// children, tested from last drawn to first, and empty space returns null.
		if (touchable && getTouchable() == Touchable.disabled) return null;
		
		Array<Actor> children = getChildren();
		for (int i = children.size - 1; i >= 0; i--)
		{
			Actor child = children.get(i);
			if (!child.isVisible()) continue;
			child.parentToLocalCoordinates(point.set(x, y));
			Actor hit = child.hit(point.x, point.y, touchable);
			if (hit != null) return hit;
		}
		return null;
	}
}
