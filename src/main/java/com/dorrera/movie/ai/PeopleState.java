/*
 * Drives a People character's animation through four states: Idle, Working, Random and Walking.
 * Each update compares the studio model's working check with the current state and swaps between
 * Idle and Working. Walking returns to Idle once the movement sequence is empty. Messages of type
 * 1 refresh the animation, Working may then hop to Random, and Random returns to Working on the
 * next such message. When isVersion2 is set, Idle and Working show all_idle instead of configured
 * animations.
 */
package com.dorrera.movie.ai;

import com.badlogic.gdx.math.MathUtils;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.tools.GameConfig;

public enum PeopleState implements State<People> {
    Idle {
        @Override
        public void enter(People p) {
            if (GdxGame.getInstance().isVersion2) {
                p.setAnimation("all_idle", false);

            } else {

                String anim = GameConfig.getAnimation(p, 0);
                p.setAnimation(anim, false);
                if (log) System.out.println("enter idle " + anim);
            }

            // Entering Idle tells TeachGroup that a worker of this job type has arrived; other job
            // types send no signal.
            switch (p.getJobType()) {
                case Script:
                    TeachGroup.getInstance().signal("ScriptArrived");
                    break;
                case Actors:
                    TeachGroup.getInstance().signal("ActorArrived");
                    break;
                case Edit:
                    TeachGroup.getInstance().signal("EditArrived");
                    break;
                case Market:
                    TeachGroup.getInstance().signal("MarketArrived");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void update(People p) {
            if (GdxGame.getInstance().getStudioModel().isWorking(p)) {
                p.changeState(Working);
            }
        }

        @Override
        public void exit(People p) {

        }

        @Override
        public boolean onMessage(People p, Message message) {
            if (message.type == 1) {
                if (GdxGame.getInstance().isVersion2) {
                    p.setAnimation("all_idle", false);

                } else {
                    String str;
                    // Blinks about half the time, but never while the sitting-thinking animation
                    // plays; otherwise it picks the slot 0 animation anew.
                    if (!MathUtils.randomBoolean() && !p.getCurrentAnimation().equals("all_sitThinking")) {
                        str = "ex_blink";
                    } else {
                        str = GameConfig.getAnimation(p, 0);
                    }
                    p.setAnimation(str, false);
                    if (log) System.out.println("new idle " + str);
                }
                return true;
            }
            return false;
        }
    },

    Working {
        @Override
        public void enter(People p) {

            if (GdxGame.getInstance().isVersion2) {
                p.setAnimation("all_idle", false);

            } else {
                // Falls back to the slot 0 animation when the character's config has nothing in
                // slot 1.
                String anim = GameConfig.getAnimation(p, 1);
                if (anim == null) {
                    anim = GameConfig.getAnimation(p, 0);
                }
                p.setAnimation(anim, false);
                if (log) System.out.println("enter working " + anim);

            }

        }

        @Override
        public void update(People p) {
            if (!GdxGame.getInstance().getStudioModel().isWorking(p)) {
                p.changeState(Idle);
            }
        }

        @Override
        public void exit(People p) {

        }

        @Override
        public boolean onMessage(People p, Message message) {
            if (message.type == 1) {
                if (GdxGame.getInstance().isVersion2) {
                    p.setAnimation("all_idle", false);

                } else if (MathUtils.random() < GameConfig.globalValue("RndAnimRatio")) { //按配置几率进入随机状态
                    p.changeState(Random);
                } else {

                    String anim = GameConfig.getAnimation(p, 1);
                    if (anim == null) {
                        anim = GameConfig.getAnimation(p, 0);
                    }
                    p.setAnimation(anim);
                    if (log) System.out.println("new working " + anim);

                }
                return true;
            }
            return false;
        }
    },

    Random {
        @Override
        public void enter(People p) {
            String anim = GameConfig.getAnimation(p, 2);
            p.setAnimation(anim, false);
            if (log) System.out.println("enter random " + anim);
        }

        @Override
        public void update(People p) {
            if (!GdxGame.getInstance().getStudioModel().isWorking(p)) {
                p.changeState(Idle);
            }
        }

        @Override
        public void exit(People p) {

        }

        @Override
        public boolean onMessage(People p, Message message) {
            if (message.type == 1) {
                // Random lasts only until the next type 1 message, which re-enters Working and
                // picks a fresh working animation.
                p.changeState(Working);
                return true;
            }
            return false;
        }
    },

    Walking {
        @Override
        public void enter(People p) {
            p.setAnimation("all_walk");
        }

        @Override
        public void update(People p) {
            // Unlike the other states, this ignores the studio model; only an empty move sequence
            // ends the walk.
            if (p.moveSequenceAction.getActions().size == 0) {
                p.changeState(PeopleState.Idle);
            }
        }

        @Override
        public void exit(People p) {

        }

    };

    /**
     * These are the defaults for states that override nothing; Walking relies on onMessage
     * returning false, so it leaves every message unhandled.
     */
    public void enter(People p) {
    }

    public void update(People p) {

    }

    public void exit(People p) {

    }

    public boolean onMessage(People p, Message message) {
        return false;
    }

    /**
     * Shared by all states; when true, each animation choice is printed to standard output.
     */
    static boolean log = false;
}
