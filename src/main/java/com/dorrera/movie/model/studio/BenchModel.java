/*
 * Models one studio workstation. The constructor reads a layer of marker tiles to find the bench's
 * covered area, its table rectangle and its seats. After that the bench tracks which People sits
 * in each seat. Seats are kept in an insertion-ordered map from PeoplePose to occupant, with null
 * meaning free, and every placement, removal and query walks that map in scan order. Capacity and
 * lock rules for the Actors and Script benches read their limits from the studio model through
 * GdxGame.
 */
package com.dorrera.movie.model.studio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.model.config.Char;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BenchModel implements Comparable<BenchModel> {

    /**
     * Kinds of bench; each constant may override its sprite name and display label, and otherwise
     * falls back to null and to its own constant name.
     */
    public enum BenchName {
        Director {
            @Override
            public String getPicName() {
                return "director";
            }
        },
        Script {
            @Override
            public String getDescrption() {
                return "Script Writer";
            }

            @Override
            public String getPicName() {
                return "studiodeskscript_2X5";
            }
        },
        Actors {
            @Override
            public String getDescrption() {
                return "Actor";
            }
        },
        ShootWait {
            @Override
            public String getDescrption() {
                return "Actor";
            }
        },
        Edit {
            @Override
            public String getDescrption() {
                return "Cutter";
            }

            @Override
            public String getPicName() {
                return "studiojianji_12X11";
            }
        },
        Market {
            @Override
            public String getDescrption() {
                return "Marketer";
            }

            @Override
            public String getPicName() {
                return "studiofabu_6X4";
            }
        },
        Rest {
            @Override
            public String getDescrption() {
                return "Unassigned";
            }

            @Override
            public String getPicName() {
                return "studioshafa_6X11";
            }
        },
        IdleWait {
            @Override
            public String getDescrption() {
                return "Unassigned";
            }
        };

        public String getPicName() {
            return null;
        }

        public String getDescrption() {
            return this.toString();
        }
    }

    public BenchName benchName;
    /**
     * Seats in the order the constructor found them, each mapped to its occupant or to null while
     * free.
     */
    LinkedHashMap<PeoplePose, People> peoplePoses;
    public Rectangle areaCoveredRect;// 覆盖范围
    public Rectangle tableRects;
    /**
     * Index among benches of the same kind, compared with the studio's script bench count in
     * isLocked.
     */
    private int order;
    private String id;

    public String getId() {
        return id;
    }

    public BenchModel(BenchName benchName, TiledMapTileLayer layerChair) {
        this.benchName = benchName;
        this.peoplePoses = new LinkedHashMap<>();
        this.tableRects = new Rectangle();
        this.charList=new ArrayList<>();
        areaCoveredRect = new Rectangle(0, 0, 1, 1);
        // Scans the whole grid column by column, with i outer and j inner. Tile ids 1 and 2 mark
        // the start and end corners of the covered area, 3 and 4 those of the table, and 5 to 8
        // each add a free seat with a facing. A size is computed from whatever position is set
        // when its end marker is met, so each end marker must come after its start marker in this
        // order.
        for (int i = 0; i < ConstValue.StudioTMXWidth; i++)
            for (int j = 0; j < ConstValue.StudioTMXHeight; j++) {
                TiledMapTileLayer.Cell c = layerChair.getCell(i, j);
                if (c == null)
                    continue;
                switch (c.getTile().getId()) {
                    case 1:
                        areaCoveredRect.setPosition(i, j);
                        break;
                    case 2:
                        // Inclusive size: a start at (3,4) and an end at (8,6) give a width of
                        // 8-3+1 = 6 and a height of 6-4+1 = 3.
                        areaCoveredRect.setSize(i - areaCoveredRect.getX() + 1, j - areaCoveredRect.getY() + 1);
                        break;
                    case 3:
                        tableRects.setPosition(i, j);
                        break;
                    case 4:
                        tableRects.setSize(i - tableRects.x + 1, j - tableRects.y + 1);
                        break;
                    case 5:
                        // Seats enter the map in scan order, and that order decides which free
                        // seat addPeople and getAvailablePose pick first.
                        this.peoplePoses.put(new PeoplePose(i, j, ConstValue.Towards.DOWN_RIGHT.toString()), null);
                        break;
                    case 6:
                        this.peoplePoses.put(new PeoplePose(i, j, ConstValue.Towards.UP_RIGHT.toString()), null);
                        break;
                    case 7:
                        this.peoplePoses.put(new PeoplePose(i, j, ConstValue.Towards.UP_LEFT.toString()), null);
                        break;
                    case 8:
                        this.peoplePoses.put(new PeoplePose(i, j, ConstValue.Towards.DOWN_LEFT.toString()), null);
                        break;
                }
            }
        // Rectangle coordinates are floats, so a Script bench starting at (3,4) gets the id
        // Script3.04.0.
        id = benchName.toString() + areaCoveredRect.getX() + areaCoveredRect.getY();
    }

    /**
     * Sorts benches by descending table y: one with y 5 comes before one with y 3, and equal y
     * values tie.
     */
    @Override
    public int compareTo(BenchModel o) {
        if (o.tableRects.y < this.tableRects.y)
            return -1;
        if (o.tableRects.y > this.tableRects.y)
            return 1;
        return 0;
    }

    public boolean containPeople(People people) {
        return peoplePoses.containsValue(people);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public boolean isEmpty() {
        return this.getAllCHar().isEmpty();
    }

    /**
     * Only Script benches can lock: with a script bench count of 2, orders 0 and 1 are open and
     * order 2 and above are locked.
     */
    public boolean isLocked() {
        return benchName == BenchName.Script && order >= GdxGame.getInstance().getStudioModel().getScriptBenchSum();
    }

    /**
     * Gives the first seat found in the scan; on a bench with no seats, Iterator.next throws
     * NoSuchElementException.
     */
    public PeoplePose getFirstPose() {
        return peoplePoses.keySet().iterator().next();
    }

    public Set<PeoplePose> getPeoplePoses() {
        return peoplePoses.keySet();
    }

    public void addPeopleAndSetPosition(People people) {
        addPeople(null, true, people);
    }

    public void addPeople(PeoplePose pose, People people) {
        addPeople(pose, false, people);
    }

    /**
     * @param pose pose为null则选择未被占据的位置
     */
    public void addPeople(PeoplePose pose, boolean setPosition, People people) {
        // With no pose, the first free seat in scan order is taken. With a pose, it must be one of
        // this bench's seats, and any current occupant is overwritten in the map. Either way the
        // person's job is set to this bench's name, id and seat, and the person is moved onto the
        // seat only when setPosition is true.
        if (pose == null) {
            for (Map.Entry<PeoplePose, People> e : peoplePoses.entrySet()) {
                if (e.getValue() == null) {
                    e.setValue(people);
                    people.setJob(this.benchName, id, e.getKey());
                    if (setPosition)
                        people.setPose(e.getKey());
                    return;
                }
            }
        } else if (peoplePoses.containsKey(pose)) {
            peoplePoses.put(pose, people);
            people.setJob(this.benchName, id, pose);
            if (setPosition)
                people.setPose(pose);
            return;
        }
        // Reached only when nothing was assigned: no free seat for a null pose, or a pose that is
        // not a seat here.
        Gdx.app.error("BenchModel.addPeople", benchName + " " + pose);
    }

    /**
     * Matches by reference and frees only the first seat holding that person; returns that seat,
     * or null when the person is not here.
     */
    public PeoplePose removePeople(People people) {
        PeoplePose result = null;
        for (Map.Entry<PeoplePose, People> e : peoplePoses.entrySet()) {
            if (e.getValue() == people) {
                e.setValue(null);
                result = e.getKey();
                break;
            }
        }
        return result;
    }

    /**
     * Wait benches, a full Actors bench and a locked bench never accept a point. Otherwise the
     * point is tested one row higher, at (i, j+1), against the covered area.
     */
    public boolean containPoint(Point2 point2) {
        return benchName != BenchName.IdleWait &&
                benchName != BenchName.ShootWait &&
                !(benchName == BenchName.Actors && isFull())
                && !isLocked()
                && areaCoveredRect.contains(point2.i, point2.j + 1);
    }

    /**
     * 补位用 若没有空的就返回第一个
     */
    public Map.Entry<PeoplePose, People> getReplaceAblePose() {
        // Returns live map entries, so setValue on the result changes this bench; null comes back
        // only when the bench has no seats.
        for (Map.Entry<PeoplePose, People> e : peoplePoses.entrySet()) {
            if (e.getValue() == null) {
                return e;
            }
        }
        for (Map.Entry<PeoplePose, People> e : peoplePoses.entrySet()) {
            if (e.getValue() != null) {
                return e;
            }
        }
        return null;
    }

    public PeoplePose getAvailablePose() {
        for (Map.Entry<PeoplePose, People> e : peoplePoses.entrySet()) {
            if (e.getValue() == null) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Counts free seats. Actors is full once its occupied seats reach the studio's actor slot
     * count: 6 seats with 2 free give 4 occupied, which is full for a slot count of 4 or less.
     * Every other bench is full only when no seat is free.
     */
    public boolean isFull() {
        int count = 0;
        for (Map.Entry<PeoplePose, People> e : peoplePoses.entrySet()) {
            if (e.getValue() == null) {
                count++;
            }
        }
        if (benchName != BenchName.Actors)
            return count == 0;
        else
            return !(peoplePoses.entrySet().size() - count < GdxGame.getInstance().getStudioModel().getActorsPosSum());
    }


    public People getFirstPeople() {
        for (Map.Entry<PeoplePose, People> e : peoplePoses.entrySet()) {
            if (e.getValue() != null) {
                return e.getValue();
            }
        }
        return null;
    }

    /**
     * Cleared and refilled on every getAllCHar call, so a list returned earlier changes with the
     * next call; isEmpty refills it too.
     */
    ArrayList<Char> charList;
    public ArrayList<Char> getAllCHar() {
        charList.clear();
        for (Map.Entry<PeoplePose, People> e : peoplePoses.entrySet()) {
            if (e.getValue() != null) {
                charList.add(e.getValue().getChar());
            }
        }
        return charList;
    }
    /**
     * Created on first use and then reused the same way as charList.
     */
    ArrayList<People> peoples;
    public ArrayList<People> getAllPeople() {
        if (peoples==null)
            peoples=new ArrayList<>();
        peoples.clear();
        for (Map.Entry<PeoplePose, People> e : peoplePoses.entrySet()) {
            if (e.getValue() != null) {
                peoples.add(e.getValue());
            }
        }
        return peoples;
    }

    @Override
    public String toString() {
        return "Bench{" +
                "benchName=" + benchName +
                ", peoplePoses=" + peoplePoses +
                ", areaCoveredRect=" + areaCoveredRect +
                ", tableRects=" + tableRects +
                '}';
    }
}
