/*
 * Plays a finished movie inside a theatre scene in four timed steps: a title card, clip playback,
 * end credits and a score reveal. playMovie computes the score and clears leftovers. gotoStep then
 * swaps step groups through delayed actions, and each step's initShow schedules the next one.
 * Playback queues one Segment per clip. Each Segment has MovieFileIo import its animation, which
 * calls back addActorAndTimeLine to rebuild the set and cast in mapActorLines before they are
 * dressed and played. Audience bubbles react near the score above random seat heads, and the score
 * step pays rewards only on a first showing.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.model.config.UserBubble;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.movieEdit.MovieFileIo;
import com.dorrera.movie.movieEdit.TimeLine;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.MusicManager;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SoundClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * Also serves as the MovieFileIo.Player that receives imported actors and timelines. remove() only
 * detaches while the end-credits step is shown; the Next button goes through forceRemove instead.
 */
public class MoviePlayerGroup extends Group implements MovieFileIo.Player {
	private final StudioGroup studio;
	protected com.dorrera.movie.Assets assets;
	protected StudioModel studioModel;
	/**
	 * Declaration order matters, because the TreeMap below sorts by it and the steps run Title,
	 * Player, End, Score.
	 */
	private enum Step {Title, Player, End, Score}
	private Movie movie;
	private TreeMap<Step, PopUp> stepMap;
	/**
	 * The step group currently attached; gotoStep detaches it before attaching the next one.
	 */
	private Group currtStepGroup;
	/**
	 * Holds the set and people of the clip being played; it is cleared on every step change and
	 * segment start.
	 */
	private Group gpAnimElemts;
	/**
	 * Insertion order is relied on: Segment.run treats the first key as the set and casts the
	 * remaining keys in order.
	 */
	private LinkedHashMap<Actor, TimeLine> mapActorLines;
	private Image imBg;
	private Image imBgt;
	private Image imSet;
	/**
	 * Firework or tomato effect images, kept so that playMovie and remove() can detach any still
	 * on screen.
	 */
	private ArrayList<Actor> tmpList;
	private Image imSkip;
	private Image imNext;
	private Image imFirstRun;
	private boolean isReplay;
	/**
	 * MDB score from 0 to 10, rounded to one decimal; it drives the rating text, rewards, effects
	 * and bubble choice.
	 */
	private float score;
	/**
	 * Audience heads indexed [row][seat]: three rows of eight, where row 0 is the front, lowest
	 * and largest.
	 */
	private Image[][] heads;
	DecimalFormat decimalFormat = new DecimalFormat("0.0");
	private Bubble[] bubbles;
	private Group bubbleGroup = new Group();
	/**
	 * Indexed by script type minus one, so this supports script types 1 to 6.
	 */
	private static final String[] soundFiles = {"m_action_movie",
		"m_comedy_movie" ,
		"m_scifi_movie"  ,
		"m_horror_movie" ,
		"m_drama_movie"  ,
		"m_love_movie"   ,
	};

	/**
	 * Builds the theatre once: background, mirrored curtain halves, seat rows with random heads,
	 * the step popups, and the Skip and Next buttons that are reused across showings.
	 */
	public MoviePlayerGroup(StudioGroup studioGroup) {
		this.studio = studioGroup;
		this.assets = GdxGame.getInstance().getAssets();
		this.studioModel = GdxGame.getInstance().getStudioModel();
		mapActorLines = new LinkedHashMap<Actor, TimeLine>();
		tmpList = new ArrayList<Actor>();
		imSet = assets.showImage("Set_1");
		gpAnimElemts = new Group();
		gpAnimElemts.setY(-65);
		imBg = assets.showBg();
		imBg.setColor(Color.DARK_GRAY);
		imBg.addListener(new ClickListener());
		this.addActor(imBg);
		Image bg_release2 = assets.showImage("bg_release");
		// The second curtain half is a horizontally flipped copy placed at x=400; both halves are
		// scaled 2x from the origin to cover the screen.
		TextureRegion tmp = new TextureRegion(assets.findRegion("bg_release"));
		tmp.flip(true, false);
		Image bg_release2b = new Image(tmp);
		bg_release2b.setX(400);
		imBgt = assets.showNinePatch("bg_averagescore", 228, 168 , 340, 160 );
		bg_release2b.addListener(new ClickListener());
		bg_release2.addListener(new ClickListener());
		this.addActor(imBgt);
		imBgt.addListener(new ClickListener());
		this.addActor(gpAnimElemts);
		this.addActor(bg_release2b);
		this.addActor(bg_release2);
		bg_release2.setOrigin(0, 0);
		bg_release2b.setOrigin(0,0);
		bg_release2.setScale(2);
		bg_release2b.setScale(2);
		imFirstRun = assets.showImage("img_firstrun", 0, bg_release2.getHeight()*2);
		this.addActor(imFirstRun);		
		
		Image tmpIm;
		int tmpGap = 0;
		int i;
		// Sums the widths of seat images 1 to 4. A row uses each of them twice, giving eight seats
		// and seven gaps across 800 px: if the sum is 300, the gap is (800-600)/7 = 28.
		for (i = 1; i < 5; i++) {
			tmpGap += assets.findRegion("img_seat_" + i).getRegionWidth();
		}
		tmpGap = (int) (800f - tmpGap*2);
		tmpGap = tmpGap/7;
		int moveX = 10;
		int moveY = 30;
		heads = new Image[3][8];
		// Rows are built back to front (j = 2 first), so nearer rows are added later and draw over
		// farther ones. Each row further back is raised by 30 px, shifted right by 35 px, has 10
		// px less gap and is scaled down by 0.15 per row.
		for (int j = 2; j >= 0; j--) {
			int tmpGap2 = tmpGap - j * moveX;
			int startx = (int) (j * 3.5f * moveX);
			int tmp2 = 0;
			for (i = 1; i < 9; i++) {
				int si;
				// Seats 1 to 4 use images 4,3,2,1 flipped, and seats 5 to 8 use images 1,2,3,4
				// unflipped, so each row mirrors around its middle.
				if(i > 4) {
					si = (i - 4);
				} else {
					si = 5 - i;
				}
				if(i < 5) {
					tmp = new TextureRegion(assets.findRegion("img_seat_" + si));
					tmp.flip(true, false);
					tmpIm = new Image(tmp);
					tmpIm.setPosition(startx + tmp2, j*moveY);
				}else {
					tmpIm = assets.showImage("img_seat_" +si, startx + tmp2, j*moveY);
				}
				Image head = assets.showImage("head_" + MathUtils.random(1, 8));
				head.setPosition(tmpIm.getX()
						+ (tmpIm.getWidth() - head.getWidth()) / 2, tmpIm
						.getY() + tmpIm.getHeight() / 2);
				// The head is added before its seat so the seat back draws over the lower half of
				// the head.
				this.addActor(head);
				this.addActor(tmpIm);
				head.setTouchable(Touchable.disabled);
				tmpIm.setTouchable(Touchable.disabled);
				heads[j][i - 1] = head;
				head.setOrigin(head.getWidth()/2, head.getHeight()/2);
				tmpIm.setOrigin(tmpIm.getWidth()/2, tmpIm.getHeight()/2);
				head.setScale(1-j*0.15f);tmpIm.setScale(1-j*0.15f);
				tmp2 += tmpIm.getWidth() + tmpGap2;
			}
		}

		stepMap = new TreeMap<Step, PopUp>();
		stepMap.put(Step.Title, new TitleStep());
		stepMap.put(Step.Player, new PlayerStep());
		stepMap.put(Step.End, new EndStep());
		stepMap.put(Step.Score, new ScoreStep());
		imSkip = assets.showImage("btn_skip", 630, 18);
		imSkip.addListener(new SoundClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clearing this group's actions cancels both the queued clip segments and any
				// pending step change before jumping to the score.
				clearActions();
				MusicManager.stopMusic();
				for (int i = 0; i < bubbles.length; i++) {
					if(bubbles[i]!=null){
					bubbles[i].remove();
					}
				}
				gotoStep(Step.Score, 0);
			}
		});
		imNext = assets.showImage("btn_next", 630, 18);
		TeachGroup.getInstance().registerActor("BtnReleaseNext", imNext);
		imNext.addListener(new SoundClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The tutorial can veto closing. forceRemove skips the end-step check in remove(),
				// which would otherwise refuse while the score step is showing.
				if(TeachGroup.getInstance().allowCloseMoviePlayer()){
					forceRemove();
					TeachGroup.getInstance().signal("BtnReleaseNext");
				}
			}
		});
	}

	/**
	 * Must be called before each showing. Music starts again in the player step, after the title
	 * card.
	 */
	public void playMovie(Movie movie) {
		this.movie = movie;
		MusicManager.stopMusic();
		imSkip.remove();
		imNext.remove();
		gotoStep(Step.Title, 0);
		isReplay = false;
		float SameTypeBoost = GameConfig.movieSet.get(movie.getMovieSetId()).getSameTypeBoost();
		// score = min(10, MinMDBScore + (attr1*MainW + attr2*SecondW) * SameTypeBoost *
		// MDBScoreCoef / MoviePointFor100Movie). It is then rounded to one decimal, so 7.46
		// becomes round(74.6)/10 = 7.5.
		score = Math.min(10, GameConfig.globalValue("MinMDBScore") + (movie.getAtrr1() * GameConfig.globalValue("MainMoviePointW")
				+ movie.getAtrr2() * GameConfig.globalValue("SecondMoviePointW")) * SameTypeBoost* GameConfig.globalValue("MDBScoreCoef")/GameConfig.globalValue("MoviePointFor100Movie"));
		score = Math.round(score *10)/10f;
		// Movies with id below 2 always score exactly 6.
		if(movie.getId()<2){
			score = 6;
		}
		// Bubbles are created once, sized by NumUserBubble, and re-randomised per showing in
		// Bubble.initShow.
		if (bubbles == null) {
			bubbles = new Bubble[(int) GameConfig.globalValue("NumUserBubble")];
			for (int i = 0; i < bubbles.length; i++) {
				Bubble bubble = new Bubble();
				bubbles[i] = bubble;
			}
		}
		bubbleGroup.clear();
		for (Actor actor : tmpList) {
			actor.remove();
		}
		tmpList.clear();
	}

	/**
	 * Closes without the checks in remove(). It restores in-game music, and leaves full screen
	 * only once tutorial step 5 has been played.
	 */
	private void forceRemove() {
		MusicManager.playMusic("m_ingame", true);
		if(assets.isTeachPlayed(5)){
			GdxGame.getInstance().showFullScreen(false);
		}
		super.remove();
	}

	/**
	 * Refuses (returns false) when the tutorial disallows it, or when the End step exists but is
	 * not attached, which is the case during every step except the credits.
	 */
	@Override
	public boolean remove() {
		if (hasParent()) {
			if(!TeachGroup.getInstance().allowRemove(this)){
				return false;
			}
			if(stepMap.get(Step.End) !=null && !stepMap.get(Step.End).hasParent()) {
				return false;
			}
			MusicManager.playMusic("m_ingame", true);
			GdxGame.getInstance().showFullScreen(false);
			TeachGroup.getInstance().finishMovieRealse();
			for (Actor actor : tmpList) {
				actor.remove();
			}
			tmpList.clear();
		}
		return super.remove();
	}

	/**
	 * The animation group is cleared at once, but the swap waits for delay seconds. Even a zero
	 * delay runs on the next act(), so state set right after this call is in place before the
	 * step's initShow.
	 */
	public void gotoStep(final Step step, float delay) {
		gpAnimElemts.clear();
		this.addAction(Actions.delay(delay, Actions.run(new Runnable() {
			@Override
			public void run() {
				if (currtStepGroup != null) {
					currtStepGroup.remove();
				}
				PopUp tmp = stepMap.get(step);
				currtStepGroup = tmp;
				tmp.initShow();
				addActor(tmp);
			}
		})));
	}

	private abstract class PopUp extends Group {
		abstract void initShow();
	}

	/**
	 * Shows a fixed studio credit, fades it out between seconds 1 and 2, fades in the movie name
	 * between seconds 2 and 3, and moves to playback at 5 seconds.
	 */
	private class TitleStep extends PopUp {
		private com.badlogic.gdx.scenes.scene2d.ui.Label lbTitle = assets.showLabel("A", 1, 385, 240, 0.65f);
		private com.badlogic.gdx.scenes.scene2d.ui.Label lbName;

		public TitleStep() {
			lbTitle.setText("A\nHollywood Paradise\nProduction");
			lbName = assets.showLabel("A", 1, 385, 240, 0.65f);
			this.addActor(lbName);
			this.addActor(lbTitle);
		}

		@Override
		public void initShow() {
			// Drops the player step's leftover children (skip button, bubble group) from a
			// previous showing.
			stepMap.get(Step.Player).clear();
			lbName.setText(movie.getName());
			lbName.clearActions();
			lbName.getColor().a = 0;
			lbTitle.getColor().a = 1;
			lbTitle.clearActions();
			lbTitle.addAction(Actions.delay(1, Actions.fadeOut(1)));
			lbName.addAction(Actions.delay(2, Actions.fadeIn(1)));
			gotoStep(Step.Player, 5);
		}
	}

	/**
	 * Starts the genre music, queues every clip and schedules the credits for when the total clip
	 * duration has elapsed.
	 */
	private class PlayerStep extends PopUp {

		public PlayerStep() {
		}

		@Override
		public void initShow() {
			// The Skip button only appears after tutorial step 4 has been played.
			if(assets.isTeachPlayed(4)){
				this.addActor(imSkip);
			}
			MusicManager.stopMusic();
			MusicManager.playMusic(soundFiles[movie.getScriptType1()-1], true);
			float timeLen = play();
			// Bubbles are shown only on a first viewing. They remove themselves after appearing,
			// so a replay shows none.
			if(!isReplay){
				for (int i = 0; i < bubbles.length; i++) {
					Bubble bubble = bubbles[i];
					bubble.initShow(timeLen);
					bubbleGroup.addActor(bubble);
				}
			}
			this.addActor(bubbleGroup);
			gotoStep(Step.End, timeLen);
		}
	}

	/**
	 * Builds credits from the first director worker, the first editor worker, the script writer
	 * and then the actors. Only the first six names are shown, two per line.
	 */
	private class EndStep extends PopUp {
		private com.badlogic.gdx.scenes.scene2d.ui.Label lbCast = assets.showLabel("1", 1, 387, 246, 0.5f);

		public EndStep() {
			this.addActor(lbCast);
		}

		@Override
		public void initShow() {
			int sum = movie.getActorList().size();
			ArrayList<String> nameList = new ArrayList<String>();
			ArrayList<Char> tmp = studioModel.getAllWorkesAtBench(BenchModel.BenchName.Director);
			if(tmp!=null&& !tmp.isEmpty()) {
				nameList.add(tmp.get(0).getName());
			}
			tmp = studioModel.getAllWorkesAtBench(BenchModel.BenchName.Edit);
			if(tmp!=null&& !tmp.isEmpty()) {
				nameList.add(tmp.get(0).getName());
			}
			Script script = movie.getScript();
			// A missing writer name, or one shorter than two characters, is replaced by a fixed
			// name.
			if(null == script.getWorkerName() || script.getWorkerName().length()<2){
				nameList.add("Echo");
			}else{
				nameList.add(script.getWorkerName());
			}
			for (int i = 0; i< sum; i++) {
				nameList.add(movie.getActorList().get(i).getName());
			}
			StringBuffer sb = new StringBuffer();
			sb.append("END\n");
			// Even indexes are followed by three spaces and odd ones by a newline: five names give
			// "END\nA   B\nC   D\nE   ".
			for (int i = 0; i < Math.min(6,nameList.size()); i++) {
				sb.append(nameList.get(i));
				if(i%2 == 0){
					sb.append("   ");
				}else{
					sb.append("\n");
				}
			}
			lbCast.setText(sb.toString());
			MusicManager.stopMusic();
			gotoStep(Step.Score, 2);
		}
	}

	/**
	 * Counts the displayed score up from 0 and reveals the rating once the count reaches the real
	 * score. Rewards and effects fire only when this is not a replay.
	 */
	private class ScoreStep extends PopUp {
		private float timer;
		private com.badlogic.gdx.scenes.scene2d.ui.Label lbScore = assets.showLightLabel("0", 1, 384, 265, 0.6f);
		private com.badlogic.gdx.scenes.scene2d.ui.Label lbText = assets.showLabel(" ", 1, 400, 234, 0.6f);
		private Image imReplay;
		private final Image imMdb;
		private final Image imFace;

		public ScoreStep() {
			this.addActor(lbScore);
			this.addActor(lbText);
			imReplay = assets.showImage("btn_replay", 344, 185);
			imReplay.addListener(new SoundClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gotoStep(Step.Title, 0);
					isReplay = true;
				}
			});
			this.addActor(imReplay);
			imMdb = assets.showImage("img_mdb",295,275);
			imFace = assets.showImage("img_mood_bad",lbText.getX()-65,lbText.getY()+7);
		}

		@Override
		public void initShow() {
			timer = 0;
			// Rating bands: below 6 is Bad, 6 to 7 Average, 7 to 8 Good, 8 to 9 Awesome, and 9 or
			// more Best. The last two bands both show the "good" or "great" face as set here.
			if(score<6){
				assets.setAtlasDrawable(imFace,"img_mood_bad");
				lbText.setText("Bad");
			}else if(score<7){
				assets.setAtlasDrawable(imFace,"img_mood_average");
				lbText.setText("Average");
			}else if(score<8){
				assets.setAtlasDrawable(imFace,"img_mood_good");
				lbText.setText("Good");
			}else if(score<9){
				assets.setAtlasDrawable(imFace,"img_mood_good");
				lbText.setText("Awesome");
			}else{
				assets.setAtlasDrawable(imFace,"img_mood_great");
				lbText.setText("Best");
			}
			// The face, MDB logo and text are detached so act() can re-add them when the count-up
			// finishes.
			imSkip.remove();
			imFace.remove();
			lbText.remove();
			imMdb.remove();
			this.clearActions();
			this.addActor(imNext);
			if(!isReplay){
				// Rewards scale linearly with score and are truncated: with score 7.5 and
				// XPPerMDBScore 10, 75 XP is added.
				int xp = (int)(score * GameConfig.globalValue("XPPerMDBScore"));
				OutdoorData.getInstance().addXP(xp);
				int buck = (int)(score * GameConfig.globalValue("BucksPerScore"));
				OutdoorData.getInstance().addBuck(buck, FlurryEnum.MoneyOutType.firstRelease);
				OutdoorScreen.getInstance().getUIstaSatge().CreateAddSth(0, buck, xp, new Vector2(400, 240));
				TeachGroup.getInstance().signal("ReleaseOver");
				if(!GdxGame.getInstance().isVersion2){
					// Schedules 15 effects at random times between 1.5 and 3 s: fireworks for
					// scores of 6 or more, tomatoes otherwise. Each grows to 1.3x over half a
					// second and then removes itself.
					for (int i = 0; i < 15; i++) {
						addAction(Actions.delay(MathUtils.random(1.5f,3f), Actions.run(new Runnable() {
							@Override
							public void run() {
								Image im;
								if(score>=6){
									im = assets.showImage("yanhua_"+MathUtils.random(1, 4));
								}else{
									im = assets.showImage("texiao_fanqie_"+MathUtils.random(1, 2));
								}
								im.setPosition(MathUtils.random(-50, 720), MathUtils.random(-10, 450));
								im.setOrigin(im.getWidth()/2, im.getHeight()/2);
								im.setScale(MathUtils.random(0.1f, 0.3f));
								im.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f,0.5f , Interpolation.pow3Out),Actions.removeActor()));
								tmpList.add(im);
								addActor(im);
							}
						})));
					}
				}
			}
		}

		@Override
		public void act(float delta) {
			// The count runs at 10 score points per second, so a 7.5 score finishes after 0.75 s.
			// Then it is clamped, and the hasParent check adds the rating widgets only once.
			timer += delta*10;
			if(timer>score){
				timer = score;
				if(!imFace.hasParent()){
					this.addActor(imFace);
					this.addActor(imMdb);
					this.addActor(lbText);
				}
			}
			lbScore.setText("SCORE:"+decimalFormat.format(timer)+"/10");
			super.act(delta);
		}
	}

	/**
	 * One audience reaction: a text bubble with a mood icon to its left that pops above a random
	 * head during playback.
	 */
	private class Bubble extends Group {
		/**
		 * This random initial bubble only sizes the widgets built in the constructor; initShow
		 * replaces it.
		 */
		private UserBubble bubble = GameConfig.userBubble
				.get("UserBubble_" + MathUtils.random(1, 9));
		private final Image imType;
		private final Image imBg2;
		private final com.badlogic.gdx.scenes.scene2d.ui.Label lb;

		public Bubble() {
			String text = bubble.getBubbleText();
			lb = assets.showLabel(text, 5, 2, 0.5f);
			imBg2 = assets.showNinePatch("word", 0, 0, text.length() * 15, 33);
			String s = bubble.getScoreText().toLowerCase();
			// Scores above 8 use the "great" mood image regardless of the configured score text.
			if (bubble.getScore() > 8) {
				s = "great";
			}
			imType = assets.showImage("img_mood_" + s);
		}

		public int getScore() {
			return bubble.getScore();
		}

		/**
		 * Picks a bubble near the movie score, then schedules it to appear for five seconds at a
		 * random moment in playback.
		 */
		public void initShow(float timeLen) {
			// Samples between (int)(score - UserScoreIncLow) and (int)(score + UserScoreIncHigh)
			// and clamps the result to 1..10. It is then inverted, so higher scores pick
			// lower-numbered bubbles: score 7.5 with both increments at 1 samples 6..8, giving
			// bubbles 5..3.
			int index = MathUtils.random((int) (score - GameConfig.globalValue("UserScoreIncLow")),
					(int) (score + GameConfig.globalValue("UserScoreIncHigh")));
			if(index>10){
				index = 10;
			}
			if(index<1){
				index = 1;
			}
			index = 11 - index;
			bubble = GameConfig.userBubble.get("UserBubble_" + index);
			String text = bubble.getBubbleText();
			lb.setText(text);
			// Width is 10 px per character plus 10, with a 60 px minimum: 4 characters give 60 and
			// 10 give 110.
			imBg2.setWidth(Math.max(60, text.length() * 10+10));
			imBg2.layout();
			String s = bubble.getScoreText().toLowerCase();
			if (bubble.getScore() > 8) {
				s = "great";
			}
			assets.setAtlasDrawableAndSize(imType,"img_mood_" + s);
			imType.setX(-1*imType.getWidth()-3);
			// Resets alpha, actions and children so a reused bubble starts hidden and fully
			// opaque.
			clearActions();
			imBg2.getColor().a = 1;
			lb.getColor().a = 1;
			imType.getColor().a = 1;
			imBg2.clearActions();
			lb.clearActions();
			imType.clearActions();
			imBg2.remove();
			lb.remove();
			imType.remove();
			addAction(Actions.delay(MathUtils.random(1.5f,timeLen), Actions.run(new Runnable() {
				@Override
				public void run() {
					addActor(imBg2);
					addActor(lb);
					addActor(imType);
					imBg2.addAction(Actions.delay(5, Actions.fadeOut(1)));
					lb.addAction(Actions.delay(5, Actions.fadeOut(1)));
					imType.addAction(Actions.delay(5, Actions.fadeOut(1)));
					addAction(Actions.delay(5, Actions.removeActor()));
				}
			})));
			// Anchors the bubble just above a randomly chosen head from any row.
			int row = MathUtils.random(0, 2);
			int col = MathUtils.random(0,7);
			Image head = heads[row][col];
			this.setPosition(head.getX(), head.getY()+head.getHeight()-5);
		}
	}

	/**
	 * Import callback: makes a person or the set plus its TimeLine, and records them in
	 * mapActorLines. Once more than four entries exist, nothing is added and null is returned.
	 */
	@Override
	public TimeLine addActorAndTimeLine(boolean isPeople) {
		TimeLine timeLine = null;
		if(mapActorLines.size()>4){
		}else{
			Actor actor;
		if(isPeople){
			People p =	new People(true);
			p.isMoviePlayer = true;
			p.animationPause(true);
			// People are shrunk to 0.35, centred on the set, stripped of input listeners and kept
			// in a paused standing pose until their timeline drives them.
			p.setScale(0.35f);
			p.setPosition(imSet.getX() + imSet.getWidth()/2 , imSet.getY() + imSet.getHeight()/2);
			p.clearListeners();
			p.setIsOnlyStand(true);
			timeLine = new TimeLine(p);
			actor = p;
		} else {
			// The set is centred at (400,300) and sent behind the people.
			imSet.setPosition(400-imSet.getWidth()/2, 300-imSet.getHeight()/2);
			timeLine= new TimeLine(imSet);
			actor = imSet;
		}
		gpAnimElemts.addActor(actor);
		if(!isPeople){
			imSet.toBack();
		}
		// The TimeLine is added as a child of this group, so it receives act() calls.
		addActor(timeLine);
		mapActorLines.put(actor, timeLine);
		}
		return timeLine;
	}

	/**
	 * Returns the summed length of all clips, which PlayerStep uses as the delay before the
	 * credits.
	 */
	private float play() {
		String[] animations;
		if (movie.getClips() != null && movie.getClips().length != 0) {
			animations = movie.getClips();
		} else {
			// Clips picked from config by script type are stored on the movie, so a replay plays
			// the same clips.
			animations = GameConfig.getClips(movie.getScriptType1());
			movie.setClips(animations);
		}
		ArrayList<Char> actorList = new ArrayList<Char>();
		actorList.addAll(movie.getActorList());
		// Pads the cast with default characters up to four so every imported person can be
		// dressed.
		for (int i = actorList.size(); i < 4; i++) {
			actorList.add(GameConfig.getDefautChar());
		}
		SequenceAction sequence = new SequenceAction();
		float timeLen = 0;
		float duration = 0;
		for (int i = 0; i < animations.length; i++) {
			Runnable segment = new Segment(animations[i],actorList);
			// Each segment waits for the previous one's length (the first waits 0) inside a
			// sequence, so they run back to back: lengths 3, 4, 2 start at 0, 3 and 7, for 9 s
			// total.
			sequence.addAction(Actions.delay(timeLen, Actions.run(segment)));
			timeLen = ((Segment) segment).getTimeLen();
			duration += timeLen;
		}
		this.addAction(sequence);
		assets.setAtlasDrawable(imSet, "Set_"+movie.getMovieSetId());
		return duration;
	}

	class Segment implements Runnable {
		ArrayList<Integer> orderList = new ArrayList<Integer>();
		String ani;
		String name;
		ArrayList<Char> workkerList;
		public Segment(String ani,ArrayList<Char> actorList) {
			super();
			this.ani = ani.trim();
			// The animation file name is the trimmed clip text before the first colon.
			name = this.ani.split(":")[0];
			this.workkerList = actorList;
		}

		/**
		 * Reads TimeLength from the clip's animation file; a JSON error is printed and 0 is
		 * returned.
		 */
		public float getTimeLen() {
			float f = 0;
			try {
				f = (float) MovieFileIo.getAnimFile(name).getDouble("TimeLength");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return f;
		}

		/**
		 * Rebuilds the scene for this clip: clears the old elements and mappings, imports the file
		 * (which repopulates mapActorLines through addActorAndTimeLine), dresses each person and
		 * starts every timeline.
		 */
		public void run() {
			gpAnimElemts.clear();
			mapActorLines.clear();
			imSet.remove();
			loadFile(name);
			// the first entry is the set image, the rest are the cast
			Iterator<Actor> tmp = mapActorLines.keySet().iterator();
			tmp.next();
			int i = 0;
			while(tmp.hasNext()){
				People p1 = (People) tmp.next();
				p1.setChar(workkerList.get(i++));
			}
			for (Map.Entry<Actor, TimeLine> e : mapActorLines.entrySet()) {
				e.getValue().play();
			}
			// Keeps the set behind the people after all actors are re-added.
			imSet.toBack();
		}
	}

	/**
	 * Script type and time length updates from the importer are ignored; the player takes both
	 * from the movie and the clip files.
	 */
	@Override
	public void updateScriptType(int scriptType) {
	}

	@Override
	public void setTimeLength(float TimeLength) {
	}

	/**
	 * Import errors are printed and not rethrown, so a failed clip leaves mapActorLines as the
	 * import left it.
	 */
	private void loadFile(String name) {
		try {
			MovieFileIo.importFile(name ,this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterImport() {
	}
}
