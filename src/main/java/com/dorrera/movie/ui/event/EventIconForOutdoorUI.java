/*
 * Keeps a vertical column of at most three tappable event icons, with slot 0 at (9, 300) and each
 * later slot 60 px lower. addEvent fills the next free slot with an Icon taken from the standbys
 * pool, or builds a new one when the pool is empty. removeEvent and removeAll detach icons and
 * return them to the pool. After a single removal, refreshLayout moves every remaining icon to the
 * slot that matches its list index, so the column closes the gap.
 */
package com.dorrera.movie.ui.event;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.Avatar;
import com.dorrera.movie.event.EventManager;
import com.dorrera.movie.event.Incident;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 户外显示事件的图标界面
 */
public class EventIconForOutdoorUI extends Group {

    /**
     * Icons on screen, in slot order: list index i is each icon's target slot, and addEvent never
     * lets the size go above three.
     */
    ArrayList<Icon> icons = new ArrayList<Icon>(3); // 在界面上的icon
    /**
     * Pool of detached Icon objects that addEvent reuses; the constructor fills it with three
     * icons that have no event.
     */
    LinkedList<Icon> standbys = new LinkedList<Icon>(); // 候选的icon

    public EventIconForOutdoorUI() {
        // Builds three icons up front, matching the slot limit, so the first three addEvent calls
        // reuse pooled groups.
        for (int j = 0; j < 3; j++) {
            standbys.add(new Icon(0, null));
        }
    }

    /**
     * 添加事件图标
     */
    public void addEvent(Incident event, boolean isWithEffect) {
        // The current count doubles as the slot for the new icon; when three icons are already
        // shown, the event is ignored.
        int size = icons.size();
        if (size < 3) {
            if (standbys.size() > 0) {
                // refreshIcon places the reused icon directly at slot size and binds it to the
                // event, so the refreshLayout below finds its slot already matching and does not
                // move it.
                Icon icon = standbys.poll();
                icon.refreshIcon(size, event);
                icons.add(icon);
                addActor(icon.eventIcon);
                refreshLayout(isWithEffect);
            } else {
                Icon icon = new Icon(size, event);
                icons.add(icon);
                addActor(icon.eventIcon);
                refreshLayout(isWithEffect);
            }
        }
    }

    /**
     * 完成某个事件，则把事件的icon移除
     */
    public void removeEvent(Incident event) {
        // Matches by reference through ifHasThisEvent and stops at the first hit; an event with no
        // icon leaves the list unchanged.
        for (int i = 0; i < icons.size(); i++) {
            Icon icon = icons.get(i);
            if (icon.ifHasThisEvent(event)) {
                // Removing index i shifts each later icon down one index, and refreshLayout turns
                // that into an animated move. For example, removing slot 0 of three sends the
                // icons at y 240 and 180 up to y 300 and 240.
                icons.remove(i);
                // Detaches the head image and the group before pooling; the Icon keeps its old
                // event until refreshIcon rebinds it.
                icon.remove();
                standbys.add(icon);
                break;
            }
        }
        refreshLayout(true);
    }

    // 移除所有事件
    public void removeAll() {
        // Walks backwards so each remove(i) leaves the indices still to be visited unchanged; no
        // relayout is needed because the list ends up empty.
        for (int i = icons.size() - 1; i >= 0; i--) {
            Icon icon = icons.get(i);
            icons.remove(i);
            icon.remove();
            standbys.add(icon);
        }
    }

    // 刷新显示图标的位置
    public void refreshLayout(boolean isWithEffect) {
        // Only icons whose stored slot differs from their index actually move; see
        // Icon.setPosition.
        for (int i = 0; i < icons.size(); i++) {
            Icon icon = icons.get(i);
            icon.setPosition(i, isWithEffect);
        }
    }

    // 刷新多个事件图标
    public void refreshEvent(ArrayList<Incident> events) {
        // Rebuilds without animation; since addEvent ignores anything past three, only the first
        // three events in the list get icons.
        removeAll();
        for (int i = 0; i < events.size(); i++) {
            Incident e = events.get(i);
            addEvent(e, false);
        }
    }

    public void setEventIcon(Incident event, Actor iconImage) {
        // Replaces the head image of the icon bound to this exact event object; does nothing if no
        // shown icon holds it.
        for (int i = 0; i < icons.size(); i++) {
            Icon icon = icons.get(i);
            if (icon.event == event) {
                icon.setHead(iconImage);
                break;
            }
        }
    }

    // 事件图标组成
    class Icon {
        /**
         * Read at click time by the button handler, so a reused icon opens the event it currently
         * shows.
         */
        Incident event; // 当前事件
        private Actor headImage; // 头像
        /**
         * Vertical gap between slots: slot p sits at y = 300 - 60 * p, so slot 2 is at 180.
         */
        int dy = 60; // 间距
        int y = 300; // 初始位置
        int x = 9; // 初始位置
        /**
         * Slot last applied; setPosition compares against it to skip moves that would change
         * nothing.
         */
        int position; // 位置
        Group eventIcon; // icon集合
        /**
         * Exclamation badge; non-Avatar head images are inserted beneath it so it stays on top.
         */
        private final Image exclamatory; // 感叹号

        public Icon(int position, Incident event) {
            this.position = position;
            eventIcon = new Group();
            Image bg = new Image(GdxGame.getInstance().getAssets().findRegion("btn_event_zhu"));// 背景
            // The background goes in first, so it draws under the badge and the head image, and
            // its size becomes the icon's size.
            eventIcon.addActor(bg);
            exclamatory = new Image(
                    GdxGame.getInstance().getAssets().findRegion("bg_renwu"));
            // Puts the badge flush with the background's right edge, with its bottom at half the
            // background height.
            exclamatory.setPosition(bg.getWidth() - exclamatory.getWidth(),
                    bg.getHeight() / 2);
            eventIcon.addActor(exclamatory);
            eventIcon.setPosition(x, y - dy * position);
            eventIcon.setSize(bg.getWidth(), bg.getHeight());
            // Centre origin so any scale or rotation on the group pivots around its middle.
            eventIcon.setOrigin(eventIcon.getWidth() / 2,
                    eventIcon.getHeight() / 2);
            button();
        }

        /**
         * 刷新事件图像显示
         */
        private void refreshIconImage(Incident event) {
            // Asks EventManager for the handler of the event's location, takes the actor it
            // returns for this event, and attaches it through setHead.
            headImage = EventManager.getInstance()
                    .getLocation(event.location)
                    .getIcon(event);
            setHead(headImage);
        }

        public void refreshIcon(int position, Incident event) {
            // A null event leaves the icon exactly as it was.
            if (event != null) {
                this.event = event;
                this.position = position;
                refreshIconImage(event);
                // Clears any pending moveTo from an earlier slot, which would otherwise keep
                // dragging the group away from the new position.
                eventIcon.clearActions();
                eventIcon.setPosition(x, y - dy * position);
            }

        }

        /**
         * 点击该事件，弹出事件选择界面
         */
        private void button() {
            TouchEventTools.button(eventIcon, "fx_panel_popout", new TouchEvent() {
                @Override
                public void click() {
                    OutdoorScreen.getInstance()
                            .getUIstaSatge()
                            .showPopups(new EventSelectUI(event));
                }
            });
        }

        public void setPosition(int position, boolean isWithEffect) {
            // An unchanged slot returns at once; a negative slot is stored but not moved to.
            if (this.position != position) {
                this.position = position;
                if (position >= 0) {
                    if (isWithEffect) {
                        // Glides to the slot over half a second, easing out with pow4Out.
                        eventIcon.addAction(Actions.moveTo(x,
                                y - dy * position,
                                0.5f,
                                Interpolation.pow4Out));
                    } else {
                        eventIcon.setPosition(x, y - dy * position);
                    }

                }
            }
        }

        public boolean ifHasThisEvent(Incident event) {
            // Compares identity rather than equals; an icon with no event never matches.
            return this.event != null && this.event == event;
        }

        public void remove() {
            // Detaches the head actor from the group before the group itself leaves its parent.
            if (headImage != null)
                headImage.remove();
            eventIcon.remove();
        }

        /**
         * 根据位置获得事件所在的工位
         */
        private BenchModel getEventBench(ConstValue.LOCATION location) {
            // Maps each LOCATION to its studio bench; any other location logs an error and falls
            // back to the IdleWait bench.
            StudioModel studioModel = GdxGame.getInstance().getStudioModel();
            BenchModel bench;
            switch (location) {
                case Director:
                    bench = studioModel.getBench(BenchModel.BenchName.Director);
                    break;
                case ScriptWriter:
                    bench = studioModel.getBench(BenchModel.BenchName.Script);
                    break;
                case Actor:
                    bench = studioModel.getBench(BenchModel.BenchName.Actors);
                    break;
                case Editor:
                    bench = studioModel.getBench(BenchModel.BenchName.Edit);
                    break;
                case Marketer:
                    bench = studioModel.getBench(BenchModel.BenchName.Market);
                    break;
                default:
                    Gdx.app.error("Event location error", location.toString());
                    bench = studioModel.getBench(BenchModel.BenchName.IdleWait);
                    break;
            }
            return bench;
        }

        public void setHead(Actor iconImage) {
            // The old head is detached only when it is a different actor, so passing in the
            // current head keeps it where it is.
            if (headImage != null && headImage != iconImage)
                headImage.remove();
            headImage = iconImage;
            if (headImage == null) {
                // With no head image, only the bench lookup runs; LOCATION.valueOf throws
                // IllegalArgumentException if event.location is not the name of a LOCATION
                // constant.
                getEventBench(ConstValue.LOCATION.valueOf(event.location));
            } else {
                // Avatars are scaled to one half and centred by their scaled face size, then
                // shifted 6 px right. For example, a 100 px wide face on an 80 px group gives x =
                // 40 - 25 + 6 = 21.
                if (Avatar.class.isInstance(headImage)) {
                    Avatar head = (Avatar) iconImage;
                    head.setScale(0.5f);
                    eventIcon.addActor(head);
                    head.setHeadXY((eventIcon.getWidth() / 2 - head.getFaceWidth()
                            * head.getScaleX() / 2) + 6,
                            eventIcon.getHeight() / 2 - head.getFaceHeight() / 2 * head
                                    .getScaleY());
                } else {
                    // Other actors are forced to 50 by 50, inserted just below the badge and
                    // centred in the group.
                    iconImage.setSize(50f, 50f);
                    if (exclamatory != null)
                        eventIcon.addActorBefore(exclamatory, iconImage);
                    else
                        eventIcon.addActor(iconImage);
                    iconImage.setPosition(
                            eventIcon.getWidth() / 2 - iconImage.getWidth() / 2,
                            eventIcon.getHeight() / 2 - iconImage.getHeight() / 2);
                }
            }

        }
    }
}
