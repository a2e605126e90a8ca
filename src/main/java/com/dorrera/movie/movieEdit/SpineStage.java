/*
 * A scene2d editing stage for arranging animated characters over a backdrop image, each with its
 * own keyframe timeline. The constructor builds the whole interface: the backdrop, two mask
 * images, a scrolling palette of animations, a strip of saved files, steppers for set id, scale,
 * script and loop length, and the NEW/SAVE/Play buttons. mapActorLines ties every editable actor
 * to its TimeLine, and the shared currentActor selection drives the keyframe keys, the direction
 * arrows and the palette clicks. Files are read and written through MovieFileIo, which calls back
 * into this stage through the Player methods. act autosaves an opened file about every ten
 * seconds, and testPlay chains saved files into a timed sequence.
 */
package com.dorrera.movie.movieEdit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.stage.BaseStage;
import com.dorrera.movie.tools.GameConfig;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

public class SpineStage extends BaseStage implements MovieFileIo.Player{


    /**
     * Set to raw text by the steppers and then, through setTimeLength, to the one-decimal form of
     * format.
     */
    private final Label lbTimeLen;
    /**
     * Backdrop scale shared by the scale steppers; the minus button keeps it at 0.1 or more, and
     * there is no upper limit.
     */
    private float tempScale = 1;
    /**
     * Zero-based index into GameConfig.script; updateScriptType turns it into the one-based config
     * key.
     */
    private int scriptType = 0;
    /**
     * One-based backdrop id kept in the range 1 to GameConfig.movieSet.size() by the wrap-around
     * steppers.
     */
    private int setId = 1;
    /**
     * Loop length pushed to every TimeLine; the minus stepper keeps it at 1 or more.
     */
    private float timeLength = 5;

    /**
     * Centre point of the backdrop; the constructor and addActorAndTimeLine(false) place imSet so
     * that its unscaled centre lands here.
     */
    public static final float Set_X = 400;
    public static final float Set_Y = 300;

    /**
     * One-decimal display format, so a float sum such as 5.3000002 is shown as "5.3".
     */
    private DecimalFormat format = new DecimalFormat("0.0");

    protected Assets assets;
    protected StudioModel studioModel;

    static int AnimBlockWdith = 40;
    static int AnimBlockHeight = 40;
    static int FileBlockWidth = 50;
    static int FileBlockHeight = 30;

    /**
     * Keyed by file name; rebuilt by refreshFiles and read by Segment.run to find the block to
     * highlight.
     */
    private HashMap<String, FileBlock> mapFileBlock = new HashMap<>();
    /**
     * Holds only the People actors; several methods put its z-index right above imKuang so
     * characters draw over the mask.
     */
    private Group gpAnimElemts = new Group();

    /**
     * Insertion order matters because play, afterImport and Segment.run all walk this map in
     * order; addActorAndTimeLine refuses to grow it past five entries.
     */
    private LinkedHashMap<Actor, TimeLine> mapActorLines;

    private final Image imSet;
    private final Image imKuang;
    private Array<Animation> allAnimations;
    private final Group gpFiles;
    private final ScrollPane paneFiles;
    private final Label lbScriptType;
    private final Label lbNew;
    private final Label lbSave;
    private final Label lbPlay;
    private final Image imProgressBar;


    private Actor currentActor;
    /**
     * Palette block currently shown highlighted; it is swapped only when a People is selected.
     */
    AnimBlock currentAnim;
    /**
     * Null means the scene has no file yet, so saveFile asks for a name and act skips autosave.
     */
    private FileBlock currentFile;
    /**
     * Set by touching a character and kept separate from currentActor, which changes only through
     * updateTimeline.
     */
    private People currentPeople;
    /**
     * While true, act returns before super.act, so every action (progress bar, timelines, autosave
     * timer) stops.
     */
    private boolean isActPause;

    public SpineStage() {
        assets = GdxGame.getInstance().getAssets();
        studioModel = GdxGame.getInstance().getStudioModel();

        addActor(gpAnimElemts);
        mapActorLines = new LinkedHashMap<>();

        //设置区域
        imSet = assets.showImage("Set_"+setId);
        // Centres the backdrop on (Set_X, Set_Y); for example a width of 400 gives x = 400 - 200 =
        // 200.
        imSet.setPosition(Set_X - (imSet.getWidth() / 2), Set_Y - (imSet.getHeight() / 2));
        addActor(imSet);
        imSet.addListener(new ActorGestureListener(){
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                imSet.setPosition(imSet.getX() + deltaX, imSet.getY() + deltaY);
            }
        });
        //放动画的遮罩
        imKuang = assets.showImage("bg_release", 0, 65);
        addActor(imKuang);
        imKuang.setOrigin(0, 0);
        imKuang.setScale(2);
        // Disabled touch lets clicks and drags pass through the masks to the backdrop and
        // characters below.
        imKuang.setTouchable(Touchable.disabled);
        TextureRegion tr = assets.findRegion("bg_release");
        // Flipping a new TextureRegion leaves the shared atlas region unflipped for every other
        // use of "bg_release".
        TextureRegion tr1 = new TextureRegion(tr);
        tr1.flip(true, false);
        Image imKuang2 = new Image(tr1);
        imKuang2.setPosition(400, 65);
        addActor(imKuang2);
        imKuang2.setOrigin(0, 0);
        imKuang2.setScale(2);
        imKuang2.setTouchable(Touchable.disabled);

        //所有动画
        Group gpAllAnim = new Group();
        // Two-column palette grid: block i sits at x 0 or 40 and y (i/2)*40, so block 5 lands at
        // (40, 80); with 7 animations the height is (3+1)*40 = 160.
        gpAllAnim.setWidth(AnimBlockWdith * 2);
        // A spare People is built only to get the list of animation names for the palette.
        allAnimations = new People(true).getAllAnimation();
        gpAllAnim.setHeight((allAnimations.size / 2 + 1) * AnimBlockHeight);
        for(int i = 0; i < allAnimations.size; i++) {
            AnimBlock block = new AnimBlock(i);
            block.setX((i % 2 == 0 ? 0 : AnimBlockWdith));
            block.setY((i / 2) * AnimBlockHeight);
            gpAllAnim.addActor(block);
        }
        ScrollPane paneAllAnim = new ScrollPane(gpAllAnim);
        paneAllAnim.setSize(AnimBlockWdith * 2, 480);
        addActor(paneAllAnim);

        //插入文件
        gpFiles = new Group();
        gpFiles.setHeight(FileBlockHeight);
        paneFiles = new ScrollPane(gpFiles);
        // The file strip sits at y 0 to the right of the 80-wide palette and fills the rest of an
        // 800-wide screen (720).
        paneFiles.setBounds(paneAllAnim.getWidth(), 0, 800 - paneAllAnim.getWidth(), FileBlockHeight);
        addActor(paneFiles);

        //画面选择
        final Label lbSetId = assets.showLabel("" + setId,690, 410, 0.5f);
        final Image imAddSetId = assets.showImage("baikuai", lbSetId.getX() + 20, lbSetId.getY());
        final Image imMinusSetId = assets.showImage("baikuai", lbSetId.getX() - 30, lbSetId.getY());
        imAddSetId.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Cycles through 1..size: with 3 sets, 3 gives (3+1)%3 = 1 and 2 gives 3%3 = 0,
                // which is then mapped back to 3.
                setId = (setId + 1) % GameConfig.movieSet.size();
                if(setId == 0) {
                    setId = GameConfig.movieSet.size();
                }
                lbSetId.setText(""+setId);
                assets.setAtlasDrawableAndSize(imSet, "Set_" + setId);
            }
        });
        imMinusSetId.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Adding size before the modulo keeps the value non-negative: with 3 sets, 1 gives
                // (0+3)%3 = 0, which becomes 3, and 3 gives 5%3 = 2.
                setId = (setId - 1 + GameConfig.movieSet.size()) % GameConfig.movieSet.size();
                if(setId == 0) {
                    setId = GameConfig.movieSet.size();
                }
                lbSetId.setText("" + setId);
                assets.setAtlasDrawableAndSize(imSet, "Set_" + setId);
            }
        });

        addActor(lbSetId);
        addActor(imAddSetId);
        addActor(imMinusSetId);


        //调整画面大小
        final Label lbScale = assets.showLabel("" + tempScale,690, 380, 0.5f);
        // The scale, script and time steppers are all placed relative to lbSetId, 30, 60 and 90
        // units below it.
        final Image imAddScale = assets.showImage("baikuai", lbSetId.getX() + 20, lbSetId.getY() - 30);
        final Image imMinusScale = assets.showImage("baikuai", lbSetId.getX() - 30, lbSetId.getY() - 30);
        imAddScale.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tempScale += 0.1f;
                // The label shows the raw float, so repeated steps can show values such as
                // 1.2000000 or similar float noise.
                lbScale.setText("" + tempScale);
                imSet.setScale(tempScale);
            }
        });
        imMinusScale.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tempScale -= 0.1f;
                if(tempScale <= 0.1f) {
                    tempScale = 0.1f;
                }
                lbScale.setText("" + tempScale);
                imSet.setScale(tempScale);
            }
        });
        addActor(lbScale);
        addActor(imAddScale);
        addActor(imMinusScale);

        //更新剧本名称
        lbScriptType = assets.showLabel("A", 690, 350, 0.5f);
        // Replaces the placeholder "A" with the name of the current script straight away.
        updateScriptType(scriptType);
        final Image imAddType = assets.showImage("baikuai", lbSetId.getX() + 20, lbSetId.getY() - 60);
        final Image imMinusType = assets.showImage("baikuai", lbSetId.getX() - 30, lbSetId.getY() - 60);
        imAddType.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Wraps inside 0..size-1: with 4 scripts, 3 goes to 0, and the minus button sends
                // 0 to (0-1+4)%4 = 3.
                scriptType = (scriptType + 1) % GameConfig.script.size();
                updateScriptType(scriptType);
            }
        });
        imMinusType.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                scriptType = (scriptType - 1 + GameConfig.script.size()) % GameConfig.script.size();
                updateScriptType(scriptType);
            }
        });
        addActor(lbScriptType);
        addActor(imAddType);
        addActor(imMinusType);

        //循环总时长
        lbTimeLen = assets.showLabel(""+timeLength, 690, 320, 0.5f);
        final Image imAddTimeLen = assets.showImage("baikuai", lbSetId.getX() + 20, lbSetId.getY() - 90);
        final Image imMinusTimeLen = assets.showImage("baikuai", lbSetId.getX() - 30, lbSetId.getY() - 90);
        imAddTimeLen.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                timeLength += 0.1f;
                lbTimeLen.setText("" + timeLength);
                // Overwrites the raw text set above with the one-decimal form and pushes the new
                // length to every timeline.
                setTimeLength(timeLength);
            }
        });
        imMinusTimeLen.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                timeLength -= 0.1f;
                if(timeLength < 1) {
                    timeLength = 1;
                }
                lbTimeLen.setText("" + timeLength);
                setTimeLength(timeLength);
            }
        });
        addActor(lbTimeLen);
        addActor(imAddTimeLen);
        addActor(imMinusTimeLen);

        //添加新人
        Image imAddPeople = assets.showImage("btn_jia", 108, 237);
        imAddPeople.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                addActorAndTimeLine(true);
            }
        });
        addActor(imAddPeople);

        //新建、保存、播放
        lbNew = assets.showLabel("NEW", 400, 450, 0.6f);
        lbSave = assets.showLabel("SAVE", 500, 450, 0.6f);
        lbPlay = assets.showLabel("Play", 600, 450, 0.6f);
        Label lbOpen = assets.showLabel("Open", 700, 450, 0.6f);
        addActor(lbNew);
        addActor(lbPlay);
        addActor(lbSave);
        // Labels must be made touchable to receive ClickListener events.
        lbNew.setTouchable(Touchable.enabled);
        lbSave.setTouchable(Touchable.enabled);
        lbPlay.setTouchable(Touchable.enabled);
        lbOpen.setTouchable(Touchable.enabled);
        lbNew.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                newFile();
            }
        });
        lbSave.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                saveFile();
            }
        });
        lbPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                play();
            }
        });

        //四个方向
        float tx = 675;
        float ty = 240;
        Image imDownLeft = assets.showImage("Bg_yidong1", tx, ty);
        Image imDownRight = assets.showImage(true, "Bg_yidong1", imDownLeft.getWidth() + tx, ty);
        Image imUpLeft = assets.showImage("Bg_yidong2", tx, imDownLeft.getHeight() + ty);
        Image imUpRight = assets.showImage(true, "Bg_yidong2", imDownLeft.getWidth() + tx, imDownLeft.getHeight() + ty);
        addActor(imDownLeft);
        addActor(imDownRight);
        addActor(imUpLeft);
        addActor(imUpRight);
        imDownLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentActor != null) {
                    if(currentActor instanceof People) {
                        ((People) currentActor).setTowards(ConstValue.Towards.DOWN_LEFT);
                    }
                }
            }
        });
        imDownRight.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentActor != null) {
                    if(currentActor instanceof People) {
                        ((People) currentActor).setTowards(ConstValue.Towards.DOWN_RIGHT);
                    }
                }
            }
        });
        imUpLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentActor != null) {
                    if(currentActor instanceof People) {
                        ((People) currentActor).setTowards(ConstValue.Towards.UP_LEFT);
                    }
                }
            }
        });
        imUpRight.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentActor != null) {
                    if(currentActor instanceof People) {
                        ((People) currentActor).setTowards(ConstValue.Towards.UP_RIGHT);
                    }
                }
            }
        });

        //播放时间进度条
        imProgressBar = assets.showImage("baikuai", 110, 60, 3, 195);
        imProgressBar.setColor(Color.MAGENTA);
        addActor(imProgressBar);

        // Called last because it fills gpFiles and paneFiles, which are assigned above.
        refreshFiles();
    }

    /**
     * Rebuilds the file strip from a fixed directory, skipping names that end in "txt" and spacing
     * blocks 55 apart (the third block sits at x 110). listFiles returns null when the path is not
     * a readable directory, which leaves the strip empty. The group width is set to count*55, and
     * layout makes the scroll pane use the new size.
     */
    private void refreshFiles() {
        int count = 0;
        gpFiles.clear();
        mapFileBlock.clear();
        File file = new File("Z:\\Movie\\Art\\movieplayer\\");
        File[] fileList = file.listFiles();
        if(fileList != null) {
            for(File f : fileList) {
                if(!(f.getName().endsWith("txt")) ) {
                    FileBlock fb = new FileBlock(f.getName());
                    mapFileBlock.put(f.getName(), fb);
                    fb.setX((FileBlockWidth + 5) * count);
                    count++;
                    gpFiles.addActor(fb);
                }
            }
        }
        gpFiles.setWidth(((FileBlockWidth + 5) * count));
        paneFiles.layout();
    }

    /**
     * fileBlock may be null when Segment.run names a file with no block, in which case nothing is
     * highlighted. The stage is cleared before MovieFileIo.importFile refills it through this
     * Player's callbacks, and a JSON error is only printed, so the scene may stay empty or partly
     * loaded. Importing can reorder children, so the character group is raised above the mask
     * again afterwards.
     */
    private void openFile(FileBlock fileBlock, String name) {
        if(currentFile != null) {
            currentFile.cancel();
        }
        currentFile = fileBlock;
        if(currentFile != null) {
            currentFile.select();
        }
        clearAll();
        try {
            MovieFileIo.importFile(name, this);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        gpAnimElemts.setZIndex(imKuang.getZIndex() + 1);
    }

    /**
     * Restarts the cursor from x 110 to 793 over TimeLine.timeLen, clears the I-key pause, and
     * plays every timeline in map order. Sending gpAnimElemts and then imSet to the back leaves
     * the backdrop at the very bottom with the characters just above it, under the masks.
     */
    private void play() {
        imProgressBar.clearActions();
        imProgressBar.setPosition(110, 37);
        imProgressBar.addAction(Actions.moveTo(793, 37, TimeLine.timeLen));
        imProgressBar.toFront();
        isActPause = false;
        lbPlay.addAction(Actions.sequence(Actions.color(Color.RED, 0.3f), Actions.color(Color.WHITE)));
        System.out.println("动起来！！！！ 哟哟");
        for(Map.Entry<Actor, TimeLine> e : mapActorLines.entrySet()) {
            e.getValue().play();
        }
        gpAnimElemts.toBack();
        imSet.toBack();
    }

    /**
     * Flashes the button, then either asks for a name (no open file) or overwrites the open file
     * under its block name. An empty name is ignored. After a save under a new name the strip is
     * rebuilt so the file shows up. JSON and IO failures are only printed.
     */
    private void saveFile() {
        lbSave.addAction(Actions.sequence(Actions.color(Color.RED, 0.3f), Actions.color(Color.WHITE), Actions.color(Color.BLUE, 0.3f), Actions.color(Color.WHITE)));
        if(currentFile == null) {
            Input.TextInputListener listener = new Input.TextInputListener() {
                @Override
                public void input(String text) {
                    if(text.length() < 1) {
                        return;
                    }
                    try {
                        MovieFileIo.export(mapActorLines.values(), text, scriptType, setId, timeLength);
                        refreshFiles();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void canceled() {
                }
            };
            Gdx.input.getTextInput(listener, "", "", "");
        } else {
            try {
                MovieFileIo.export(mapActorLines.values(), currentFile.getName(), scriptType, setId, timeLength);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts an empty scene with only the backdrop timeline, so the backdrop becomes the first
     * entry of mapActorLines, and resets the backdrop scale to 1.
     */
    private void newFile() {
        lbNew.addAction(Actions.sequence(Actions.color(Color.RED, 0.3f), Actions.color(Color.WHITE)));
        clearAll();
        if(currentFile != null) {
            currentFile.cancel();
        }
        currentFile = null;
        addActorAndTimeLine(false);
        imSet.setScale(1);
        gpAnimElemts.setZIndex(imKuang.getZIndex() + 1);
    }

    /**
     * Removes every mapped actor and timeline from the stage; imSet is removed too and comes back
     * only through addActorAndTimeLine(false). currentActor is cleared because updateTimeline
     * looks the old selection up in the map.
     */
    private void clearAll() {
        for(Map.Entry<Actor, TimeLine> e : mapActorLines.entrySet()) {
            e.getKey().remove();
            e.getValue().remove();
        }
        currentActor = null;
        mapActorLines.clear();
    }

    /**
     * Returns null once five entries exist. A People is created grey, paused and at 0.35 scale at
     * the backdrop's unscaled centre. Its own listeners are replaced with select-on-touch and
     * drag. Timeline rows go down by 35: with one entry already present y = 170+35 = 205, and with
     * four y = 100. The backdrop branch re-centres imSet and uses row y 65. Any added actor
     * selects its timeline when clicked, and it receives the current loop length.
     */
    @Override
    public TimeLine addActorAndTimeLine(boolean isPeople) {
        if(mapActorLines.size() > 4) return null;
        final Actor target;
        final TimeLine timeLine;
        if(isPeople) {
            final People p = new People(true);
            p.setGray(true);
            p.isMoviePlayer = true;
            p.animationPause(true);
            p.setScale(0.35f);
            p.setPosition(imSet.getX() + imSet.getWidth() / 2, imSet.getY() + imSet.getHeight() / 2);
            p.clearListeners();
            p.addListener(new ActorGestureListener(){
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer,
                                      int button) {
                    if(currentPeople != null)
                        currentPeople.cancel();
                    currentPeople = p;
                    p.select();
                }

                @Override
                public void pan(InputEvent event, float x, float y, float deltaX,
                                float deltaY) {
                    p.setPosition(p.getX() + deltaX, p.getY() + deltaY);
                }
            });
            timeLine = new TimeLine(p, this);
            target = p;
            timeLine.setPosition(110, 170 - (mapActorLines.size() - 2) * 35);
        } else {
            imSet.setPosition(Set_X - (imSet.getWidth() / 2), Set_Y - (imSet.getHeight() / 2));
            timeLine = new TimeLine(imSet, this);
            target = imSet;
            timeLine.setPosition(110, 65);
        }

        target.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                updateTimeline(target);
            }
        });
        // Characters go into the masked group, while the backdrop goes back onto the stage root,
        // behind everything else.
        if(isPeople)
            gpAnimElemts.addActor(target);
        else {
            addActor(imSet);
            imSet.toBack();
        }
        addActor(timeLine);
        mapActorLines.put(target, timeLine);
        timeLine.setTimeLength(timeLength);

        return timeLine;
    }

    /**
     * Stores the length and applies it to every existing timeline, so lines created later pick it
     * up in addActorAndTimeLine.
     */
    @Override
    public void setTimeLength(float timeLength) {
        this.timeLength = timeLength;
        for(TimeLine line : mapActorLines.values()) {
            line.setTimeLength(timeLength);
        }
        lbTimeLen.setText(format.format(timeLength));
    }

    /**
     * Both the previous and the new actor must be keys of mapActorLines, or get(...) returns null
     * and the cancel or select call fails. The old People is deselected through People.cancel, and
     * any other actor is reset to white.
     */
    public void updateTimeline(Actor actor) {
        if(currentActor != null) {
            if(currentActor instanceof People) {
                ((People) currentActor).cancel();
            } else {
                currentActor.setColor(Color.WHITE);
            }
            mapActorLines.get(currentActor).cancel();
        }
        currentActor = actor;
        mapActorLines.get(currentActor).select();
        if(actor instanceof People) {
            ((People) currentActor).select();
        } else {
            actor.setColor(Color.WHITE);
        }
    }

    /**
     * Applies a frame's position, scale, animation (looping only if it is in TimeLine.loopSet) and
     * facing to a People. valueOf throws for a facing name that is not in ConstValue.Towards.
     * Other actors get only the z-order correction.
     */
    public void updateActorStatus(Actor actor, Frame frame) {
        if(actor instanceof People) {
            actor.toFront();
            actor.setPosition(frame.getX(), frame.getY());
            actor.setScale(frame.getScale());
            ((People) actor).setAnimation(frame.getAnimation(),TimeLine.loopSet.contains(frame.getAnimation()));
            ((People) actor).setTowards(ConstValue.Towards.valueOf(frame.getToward()));
        }
        gpAnimElemts.setZIndex(imKuang.getZIndex() + 1);
    }

    /**
     * Shows each actor at its first frame after an import; a timeline with an empty frame list
     * makes get(0) throw.
     */
    @Override
    public void afterImport() {
        for(Map.Entry<Actor, TimeLine> e : mapActorLines.entrySet()) {
            updateActorStatus(e.getKey(), e.getValue().getFrameList().get(0));
        }
    }

    @Override
    public boolean keyUp(int keyCode) {
        switch (keyCode) {
            case Input.Keys.E:
                // Test strings are "count%name:orders,..." and testPlay reads only the part after
                // '%'.
                testPlay("4%JDS_a:0@1@2@3,JDS_b:0@1@2@3,JDS_c:0@1@2@3");
                break;
            case Input.Keys.F:
                testPlay("3%ansha:0@1@2,laserfight:0@2@3,gongzhubao:1@3");
                break;
            case Input.Keys.I:
                if(!isActPause)
                    gpAnimElemts.toFront();
                else
                    gpAnimElemts.toBack();
                isActPause = !isActPause;
                break;
            case Input.Keys.K:
                if(currentActor != null) {
                    TimeLine line = mapActorLines.get(currentActor);
                    line.createKeyFrame();
                    System.out.println("创建关键帧");
                }
                break;
            case Input.Keys.L:
                if(currentActor != null) {
                    TimeLine line = mapActorLines.get(currentActor);
                    line.deleteKeyFrame();
                    System.out.println("删除关键帧");
                }
                break;
            case Input.Keys.N:
                newFile();
                break;
            case Input.Keys.P:
                play();
                break;
            case Input.Keys.S:
                saveFile();
                break;
        }
        return false;
    }

    /**
     * Seconds since the last autosave check, summed from act's delta.
     */
    float timer;

    /**
     * Autosave runs when more than 10 seconds have passed and a file is open. The timer is reset
     * either way, so an unsaved scene restarts the count.
     */
    @Override
    public void act(float delta) {
        if(isActPause) {
            return;
        }
        timer += delta;
        if(timer > 10) {
            if(currentFile != null) {
                saveFile();
            }
            timer = 0;
        }
        super.act(delta);
    }

    /**
     * Config keys are one-based: type 0 reads "Script_1" and shows its movie name.
     */
    @Override
    public void updateScriptType(int type) {
        scriptType = type;
        lbScriptType.setText(GameConfig.getScriptFromConfig("Script_" + (scriptType + 1)).getMovieName());
    }

    /**
     * Sets the backdrop id and image directly, with no wrap check on movieSet.
     */
    public void updateMovieSet(int movieSet) {
        setId = movieSet;
        assets.setAtlasDrawableAndSize(imSet, "Set_" + movieSet);
    }

    /**
     * Cyan tile for one saved file, red while selected. Its Actor name holds the file name, which
     * the click passes to openFile.
     */
    private class FileBlock extends Group {

        /**
         * Kept so the anonymous listener can pass this block, since this inside the listener is
         * the listener.
         */
        private final FileBlock self = this;
        private final Image imBg;

        public FileBlock(String name) {
            setName(name);
            setSize(FileBlockWidth, FileBlockHeight);
            imBg = assets.showImage("baikuai", 0, 0, FileBlockWidth, FileBlockHeight);
            imBg.setColor(Color.CYAN);
            addActor(imBg);

            Label lbName = assets.showLabel("", 0, getHeight() / 2, 0.25f);
            lbName.setColor(Color.BLACK);
            lbName.setText(name);
            addActor(lbName);

            imBg.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    openFile(self, getName());
                }
            });
        }

        void select() {
            imBg.setColor(Color.RED);
        }

        void cancel() {
            imBg.setColor(Color.CYAN);
        }
    }

    /**
     * Click listener that runs a testPlay string and flashes its actor magenta, then black.
     */
    class SeqListener extends ClickListener {

        String s;
        Actor actor;
        SeqListener(Actor actor, String s) {
            this.s = s;
            this.actor = actor;
        }
        @Override
        public void clicked(InputEvent event, float x, float y) {
            testPlay(s);

            actor.clearActions();
            actor.addAction(Actions.sequence(Actions.color(Color.MAGENTA, 0.5f), Actions.color(Color.BLACK)));
        }
    }

    /**
     * Only the text after '%' is used; it is split on commas into segments. Chars with config ids
     * 3 to 6 fill list slots 0 to 3. Each segment's delay is the previous segment's TimeLength,
     * and the SequenceAction runs them one after another, so lengths 2 and 3 start segments at 0,
     * 2 and 5.
     */
    private void testPlay(String tmp) {
        if(tmp == null) return;
        String[] animations = tmp.split("%")[1].split(",");
        ArrayList<Char> actorList = new ArrayList<>();
        for(int i = 0; i < 4; i++) {
            Char anActor = GameConfig.getCharFromConfig(i + 3);
            actorList.add(anActor);
        }
        SequenceAction sequence = new SequenceAction();
        float timeLen = 0;
        for(int i = 0; i < animations.length; i++) {
            Segment segment = new Segment(animations[i], actorList);
            sequence.addAction(Actions.delay(timeLen, Actions.run(segment)));
            timeLen = segment.getTimeLen();
        }
        addAction(sequence);
    }

    /**
     * Palette tile that previews one animation on a small People and, when clicked, applies that
     * animation to the selected People.
     */
    private class AnimBlock extends Group {

        private int index;
        private final AnimBlock self;
        private final Image imBg;
        private final People newPeople;
        private Label lbName;

        public AnimBlock(int animIndex) {
            setSize(AnimBlockWdith, AnimBlockHeight);
            index = animIndex;
            self = this;
            imBg = assets.showImage("baikuai", 0, 0, AnimBlockWdith, AnimBlockHeight);
            imBg.setColor(index % 2 == 0 ? Color.DARK_GRAY : Color.LIGHT_GRAY);
            // lastColor is declared further down, but Java runs field initializers before the
            // constructor body, so it already exists here.
            lastColor.set(imBg.getColor());
            addActor(imBg);

            newPeople = new People(true);
            newPeople.isMoviePlayer = true;
            newPeople.setScale(0.15f);
            newPeople.setAnimation(allAnimations.get(index).getName());
            lbName = assets.showLabel(allAnimations.get(index).getName(), 0, -getHeight() / 2 + 5, 0.15f);
            newPeople.isTest = true;
            addActor(newPeople);
            addActor(lbName);
            newPeople.setTouchable(Touchable.disabled);

            imBg.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (currentActor != null) {
                        if(currentActor instanceof People) {
                            if(currentAnim != null)
                                currentAnim.cancel();
                            currentAnim = self;
                            currentAnim.select();
                            ((People) currentActor).setAnimation(allAnimations.get(index).getName());
                        }
                    }
                }
            });
        }

        /**
         * Copy of the tile's starting grey, restored by cancel because select changes imBg's color
         * in place.
         */
        private Color lastColor = new Color();

        void select() {
            imBg.getColor().set(Color.WHITE);
        }

        void cancel() {
            imBg.getColor().set(lastColor);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Puts the preview back at the tile's origin after each act, undoing any move made
            // during super.act.
            newPeople.setPosition(0, 0);
        }
    }
    /**
     * One segment "name:a@b@c": name is a saved file, and each number picks a slot of the worker
     * list for the next character in map order.
     */
    class Segment implements Runnable{

        String name;
        String ani;
        ArrayList<Integer> orderList = new ArrayList<>();
        ArrayList<Char> workkerList;
        public Segment(String ani, ArrayList<Char> actorList) {
            this.ani = ani;
            String[] tmp = ani.split(":");
            this.name = tmp[0];
            String[] ss = tmp[1].split("@");
            for(String s : ss) {
                orderList.add(Integer.parseInt(s));
            }
            workkerList = actorList;
        }
        public float getTimeLen() {
            float f = 0;
            try {
                // Reads TimeLength from the file; a JSON error gives 0, so the next segment starts
                // right away.
                f = (float) MovieFileIo.getAnimFile(name).getDouble("TimeLength");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return f;
        }
        @Override
        public void run() {
            System.out.println("HAHH" + " " + name);
            FileBlock file = mapFileBlock.get(name);
            openFile(file, name);
            // The first map entry is skipped and not cast; every later entry must be a People.
            // orderList needs one value per character, or order.next() throws
            // NoSuchElementException.
            Iterator<Actor> tmp = mapActorLines.keySet().iterator();
            tmp.next();
            Iterator<Integer> order = orderList.iterator();
            while(tmp.hasNext()) {
                People p = (People) tmp.next();
                p.setChar(workkerList.get(order.next()));
            }
            play();
        }
    }
}
