/*
 * Builds the on-map marker for a movie's crew: a Group that takes each cast member's People actor
 * from the studio, turns them to face down-left in outdoor mode, and floats a bobbing button above
 * them. Tapping the group can swap that button for a script-type badge, and closeTypeIcon swaps it
 * back. Every frame act rescales both buttons from the outdoor camera zoom. movieChoiceMe then
 * strips the buttons, marks the movie as shooting and walks each person, one after another, to the
 * chosen area's road mark, where the area receives them.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreateTools;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.studio.PeoplePose;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.Sortable;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

import java.util.ArrayList;

//剧组
public class MovieCrew extends Group implements Sortable {
    public Movie movie;
    private Assets assets;
    public int postion_index;
    /**
     * Logic (tile) position of the crew, derived from the leftmost person and returned through
     * getPoint0 for sorting; setLogicPosition overwrites it and also hands this same object to
     * each person.
     */
    private Point2 point2;
    private ArrayList<People> actorList;
    private Image icon;
    private final int interval = 20;
    private Group typeIcon;

    /*
    * 剧组
    * */
    public MovieCrew(Movie movie) {
        // With a null movie, or a movie with no actors, nothing below runs, so icon stays null and
        // the group has no children or size.
        if (movie != null) {
            this.movie = movie;
            assets = GdxGame.getInstance().getAssets();
            point2 = new Point2();

            actorList = new ArrayList<People>();
            ArrayList<Char> actors = movie.getActorList();
            int count = actors.size();
            if (count != 0) {
                People p = null;
                // Tracks the leftmost person's x and y and the rightmost person's x; the y of the
                // leftmost person is what positions the icon and the logic point.
                float xmin = Integer.MAX_VALUE;
                float ymin = Integer.MAX_VALUE;
                float xmax = 0;
                for (int i = 0; i < count; i++) {
                    p = OutdoorScreen.getInstance().getWorkStage().getStudio().getPeople(actors.get(i));
                    p.setTowards(ConstValue.Towards.DOWN_LEFT);
                    p.changeToOutdoor();
                    if (p.getX() < xmin) {
                        xmin = p.getX();
                        ymin = p.getY();
                    }
                    if (p.getX() > xmax) {
                        xmax = p.getX();
                        p.getY();
                    }
                    this.addActor(p);
                    actorList.add(p);
                }
                // Span of the x values plus one person's width (that of the last person added),
                // e.g. people at x 100, 160 and 220, each 50 wide, give 220 - 100 + 50 = 170.
                float width = xmax - xmin + p.getWidth();

                icon = new Image(assets.findRegion("btn_studio_kaipai"));
                // Puts the icon near the horizontal middle of the span, shifted left by its own
                // width plus 10, and raised 35 above half a person's height.
                icon.setPosition(xmin + width / 2 - icon.getWidth() - 10, ymin + p.getHeight() / 2 + 35);
                // A horizontal pivot at its centre makes the zoom scaling in act grow the icon
                // evenly to both sides.
                icon.setOriginX(icon.getWidth() / 2);
                point2 = CoordinateTransfer.outdoorStageToLogic(xmin, ymin);
                // Bob up 20 then back down over 1.5 seconds, repeated forever (a count of -1 means
                // endless repeat).
                SequenceAction sequenceAction =
                        Actions.sequence(
                                Actions.moveBy(0, 20, 0.75f, Interpolation.sine),
                                Actions.moveBy(0, -20, 0.75f, Interpolation.sine)
                        );
                sequenceAction.setActor(icon);
                RepeatAction repeatAction = Actions.repeat(-1, sequenceAction);
                icon.addAction(repeatAction);
                this.addActor(icon);

                // Group size covers the wider of the span and the icon, and stacks the icon's
                // height on top of one person's height.
                this.setSize(Math.max(width, icon.getWidth()), p.getHeight() + icon.getHeight());

                // Added last, so it sits above the other children and is hit-tested first; sized
                // to the group, it catches taps anywhere in the group's bounds.
                Image background = new Image(assets.findRegion("baikuai"));
                background.setSize(getWidth(), getHeight());
                this.addActor(background);

                TouchEventTools.NoEffectButton(this, new TouchEvent() {
                    @Override
                    public void click() {
                        //选择剧本
                        if (GdxGame.getInstance().getAssets().getLV() != 6
                                || GdxGame.getInstance().getAssets().isTeachPlayed(6)) {
                            // The badge appears only when the work stage accepts this crew for
                            // scene editing.
                            if (OutdoorScreen.getInstance().getWorkStage().inChoiceSceneEditing(movie, MovieCrew.this)) {
                                createTypeIcon();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides the bobbing icon and shows the script-type badge in its place, building the badge on
     * first use and reusing it afterwards; it does nothing before the constructor has created an
     * icon.
     */
    private void createTypeIcon() {
        if (icon != null) {
            if (movie != null) {
                icon.setVisible(false);
                if (this.typeIcon != null) {
                    typeIcon.setVisible(true);
                } else {
                    typeIcon = new Group();

                    //创建
                    Image bg = new Image(assets.findRegion("btn_kongdi"));

                    // The frame index is the movie's script model order, so each script type shows
                    // its own image, enlarged 1.5 times over the background button.
                    Image type = new Image(assets.findRegion("btn_Script", movie.getScriptModel().getOrder()));
                    type.setSize(type.getWidth() * 1.5f, type.getHeight() * 1.5f);
                    CreateTools.CenterAlignment(bg, type);
                    type.setY(type.getY() + 5);

                    typeIcon.addActor(bg);
                    typeIcon.addActor(type);

                    // The badge starts at the icon's current spot and gets the same centre pivot
                    // and endless bob so it can be swapped in without a jump.
                    typeIcon.setPosition(icon.getX(), icon.getY());
                    typeIcon.setSize(bg.getWidth(), bg.getHeight());
                    typeIcon.setOriginX(typeIcon.getWidth() / 2);

                    SequenceAction sequenceAction =
                            Actions.sequence(
                                    Actions.moveBy(0, 20, 0.75f, Interpolation.sine),
                                    Actions.moveBy(0, -20, 0.75f, Interpolation.sine)
                            );
                    sequenceAction.setActor(icon);
                    RepeatAction repeatAction = Actions.repeat(-1, sequenceAction);
                    typeIcon.addAction(repeatAction);
                    addActor(typeIcon);
                }
            }
        }
    }

    public void closeTypeIcon() {
        if (this.typeIcon != null) {
            typeIcon.setVisible(false);
        }
        if (this.icon != null) {
            this.icon.setVisible(true);
        }
    }

    @Override
    public void act(float delta) {
        if (icon != null) {
            OrthographicCamera camera = (OrthographicCamera) OutdoorScreen.getInstance().getWorkStage().getCamera();
            float zoom = camera.zoom;
            float zoomGap = GameConfig.globalValue("ZoomGap");
            // Below or at the ZoomGap setting the icons keep scale 1; above it they grow 1.15
            // times as fast as the zoom, e.g. with a gap of 1.0 and zoom 1.4 the scale is 1 + 0.4
            // * 1.15 = 1.46.
            if (zoom > zoomGap) {
                zoom = 1 + (zoom - zoomGap) * 1.15f;
            } else {
                zoom = 1;
            }
            icon.setScale(zoom);
            if (this.typeIcon != null) {
                typeIcon.setScale(zoom);
            }
        }
        super.act(delta);
    }

    /**
     * The crew counts as a single tile for sorting.
     */
    @Override
    public int getWidthInTiled() {
        return 1;
    }

    @Override
    public int getHeightInTiled() {
        return 1;
    }

    @Override
    public Point2 getPoint0() {
        return point2;
    }

    /**
     * Stores the logic position and shifts every person and the icon by that position's stage
     * offset, adding to where they already are, so a second call shifts them again.
     */
    public void setLogicPosition(int logicX, int logicY) {
        point2.set(logicX, logicY);
        Vector2 position = CoordinateTransfer.logicToOutdoorStage(logicX, logicY);
        for (int i = 0; i < actorList.size(); i++) {
            People p = actorList.get(i);
            p.setPoint0(point2);
            p.setPosition(p.getX() + position.x, p.getY() + position.y);
        }
        icon.setPosition(icon.getX() + position.x, icon.getY() + position.y);
    }

    /**
     * Hands the crew over to the chosen area: the buttons are removed for good, the movie state
     * becomes SHOOTING and the studio sends the people to idle before they walk off.
     */
    public void movieChoiceMe(final Area area) {
        if (icon != null) {
            icon.remove();
        }
        if (typeIcon != null) {
            typeIcon.remove();
        }
        if (movie != null) {
            movie.setState(Movie.SHOOTING);
            GdxGame.getInstance().getStudioModel().peopleGotoIdle(movie);
        }

        Point2 endPoint = OutdoorData.getInstance().getAreaRoadMark(area.getName());
        // All people head to the same road mark of the area, facing down-left on arrival.
        final PeoplePose endPose = new PeoplePose(endPoint.i, endPoint.j, ConstValue.Towards.DOWN_LEFT.toString());
        for (int i = 0; i < actorList.size(); i++) {
            People p = actorList.get(i);
            final int order = i + 1;
            p.setPoint0(point2);
            // Start times are staggered 0.5 seconds apart, e.g. three people leave at 0, 0.5 and
            // 1.0 seconds; these actions run on this group, so it must still be acting for the
            // walks to start.
            SequenceAction sequenceAction =
                    Actions.sequence(
                            Actions.delay(i * 0.5f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the last person to set off triggers the end-of-move
                                    // steps: the crew check on the work stage, the area's
                                    // PeopleEnd and the teaching signal; it is last to leave, not
                                    // necessarily last to arrive.
                                    if (order == actorList.size()) {

                                        p.move(endPose, new Runnable() {
                                            @Override
                                            public void run() {
                                                OutdoorScreen.getInstance().getWorkStage().checkMovieCrewIfHasChild();
                                                area.addOnePeople(p);
                                                area.PeopleEnd();
                                                TeachGroup.getInstance().signal("MovieSetArrived");
                                            }
                                        });
                                    } else {
                                        p.move(endPose, new Runnable() {
                                            @Override
                                            public void run() {
                                                area.addOnePeople(p);
                                            }
                                        });
                                    }
                                }
                            })
                    );
            this.addAction(sequenceAction);
        }
    }

    /** 演职人员数量 */
    public int getPeopleSum() {
        return actorList.size();
    }

    /**
     * Returns the live internal list, so changes by callers affect this crew's positioning and
     * moves.
     */
    public ArrayList<People> getActorList() {
        return actorList;
    }
}
