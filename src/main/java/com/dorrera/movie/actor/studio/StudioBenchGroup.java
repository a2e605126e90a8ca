/*
 * Builds and draws the studio floor from the studio model's benches. Each bench with a table
 * rectangle gets a table actor, and each pose gets a small point actor, except on IdleWait and
 * ShootWait benches. People, tables, walls, camera and door sit in one list that is depth-sorted
 * by SortComparator2 whenever the static needSort flag is set. draw() paints only that list plus
 * the prop tables and points, and never calls Group drawing, so actors that are only children are
 * not painted. While a person is dragged, shadow() dims the scene and blinks the target bench's
 * points, and peopleDragged() then hands the drop to the studio model. initWall must run before a
 * sort for the door to exist.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.PeoplePose;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.Sort;
import com.dorrera.movie.tools.SortComparator2;
import com.dorrera.movie.tools.Sortable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 屏幕上全部bench
 */
public class StudioBenchGroup extends Group {

    /**
     * Static, so one flag is shared by every instance. The next act() sorts once, checks the door,
     * and then clears it.
     */
    public static boolean needSort=true;
    /**
     * Copied from Color.WHITE so that the static block can set alpha 0.5 without changing the
     * shared library constant. Idle pose points are drawn with this tint.
     */
    private static final Color initPointColor = new Color(Color.WHITE);
    /**
     * Same instance as Color.WHITE. It is only used as the target color of the blink actions.
     */
    private static final Color highlightPointColor = Color.WHITE;
    /**
     * Five fixed props of the actor area. Index i matches unlockLv[i] and the actorsum thresholds
     * in checkTable.
     */
    private ArrayList<TableGroup> actorTables=new ArrayList<TableGroup>();
    /**
     * Script benches with order 1 and 2. checkTable dereferences both, so the model must supply
     * them before checkTable runs.
     */
    TableGroup scriptTable2;
    TableGroup scriptTable3;
    TableGroup editTable;
    TableGroup marketTable;

    /**
     * Logic tiles x 44 to 48 and y 39 to 49; Rectangle.contains includes the edges. A person whose
     * point0 lies inside opens the door on the next sort.
     */
    private Rectangle openRect=new Rectangle(44,39,4,10);
    /**
     * True between shadow(p, true) and shadow(p, false). It switches draw() to dimmed colors and
     * moves the points above the people.
     */
    private boolean isShow;
    private Door door;

    static {
        initPointColor.a=0.5f;
    }

    /**
     * Has six entries, but checkTable only reads the first actorTables.size() of them.
     */
    int[] unlockLv=new int[]{2,6,17,22,30,36};
    private SortComparator2 camparetor;
    private List<Sortable> sortObjList;
    private HashMap<Char, People> employees;
    private BenchModel lastHighLightBench;
    /**
     * Holds only poses of benches other than IdleWait and ShootWait, because initBenchAndShadow
     * skips those before creating points.
     */
    private HashMap<PeoplePose, TableGroup> posPoints;
    private final StudioModel studioModel;
    private final Assets assets;
    public StudioBenchGroup(StudioGroup studioGroup) {
        studioModel = GdxGame.getInstance().getStudioModel();
        assets = GdxGame.getInstance().getAssets();
        camparetor = new SortComparator2();
        sortObjList = new ArrayList<Sortable>();
        posPoints = new HashMap<PeoplePose, TableGroup>();
        employees = new HashMap<Char, People>();
        initBenchAndShadow();
    }

    @Override
    public void act(float delta) {
        // The list is ordered by SortComparator2 first through Collections.sort and then through
        // Sort.sort.
        if(needSort){
            Collections.sort(sortObjList, camparetor);
            Sort.sort(sortObjList,camparetor);
            needSort=false;
            for (People people : employees.values()) {
                // Reads door without a null check, so initWall must have run before any sort.
                if(openRect.contains(people.getPoint0().i,people.getPoint0().j)){
                    door.open();
                }
            }
        }
        // The point actors are never added as children, so their blink actions only advance
        // through this explicit loop. The door is handled the same way below.
        for (TableGroup tg : posPoints.values()) {
            tg.act(delta);
        }

        if(door!=null){
            door.act(delta);
        }
        // Advances real children: the prop tables, the script tables and the people added with
        // addActor.
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        long now=System.currentTimeMillis();
        // Every prop table is repainted dark gray while a drag is in progress and white otherwise.
        for (TableGroup table : actorTables) {
            if(isShow){
                table.setColor(Color.DARK_GRAY);
            }else{
                table.setColor(Color.WHITE);
            }
        }
        // Painting order: prop tables, then the points under the people when idle, then the sorted
        // objects in list order. During a drag the points are painted last, so the target points
        // stay visible above the people.
        for (int i = 0; i < actorTables.size(); i++) {
            actorTables.get(i).draw(batch, parentAlpha);
        }
        if(!isShow){
            drawPoints(batch, parentAlpha);
        }
        for (int i = 0; i < sortObjList.size(); i++) {
            Actor child=(Actor)sortObjList.get(i);
            if(isShow){
                child.setColor(Color.DARK_GRAY);
            }else{
                child.setColor(Color.WHITE);
            }
            child.draw(batch, parentAlpha);
        }
        if(isShow){
            drawPoints(batch, parentAlpha);
        }
    }

    private void drawPoints(Batch batch, float parentAlpha) {
        for (TableGroup table1 : posPoints.values()) {
            if(table1.isVisible()){
                table1.draw(batch,parentAlpha);
            }

        }
    }

    /**
     * 每个桌bench对应一阴影，根据状态显示
     */
    public void initBenchAndShadow(){
        // One pass over all benches. A table actor goes into sortObjList, and only Script tables
        // also become children. Edit and Market tables are kept in fields for checkTable.
        HashMap<BenchModel.BenchName, ArrayList<BenchModel>> benchs = studioModel.getAllBenches();
        for (ArrayList<BenchModel> list : benchs.values()) {
            for (BenchModel model : list) {
                TableGroup tableGroup = getBenchTable(model);
                if(tableGroup!=null){
                    switch (model.benchName) {
                        case Script:
                            if (model.getOrder()==1) {
                                scriptTable2= tableGroup;
                            }
                            if (model.getOrder()==2) {
                                scriptTable3= tableGroup;
                            }
                            addActor(tableGroup);
                            break;
                        case Edit:
                            editTable=tableGroup;
                            break;
                        case Market:
                            marketTable=tableGroup;
                            break;
                        default:
                            break;
                    }
                    sortObjList.add(tableGroup);
                }
                if(model.benchName== BenchModel.BenchName.IdleWait||model.benchName== BenchModel.BenchName.ShootWait){
                    continue;
                }
                // tmp is the 1-based pose index that checkBenchPoint compares against. With
                // getActorsPosSum 3 on an Actors bench with five poses, points 1 to 3 are visible
                // and points 4 and 5 are hidden.
                int tmp=0;
                for (PeoplePose pose : model.getPeoplePoses()) {
                    tableGroup = new TableGroup("point", new Rectangle(pose.getI(), pose.getJ(), 1, 1));
                    tableGroup.setColor(initPointColor);
                    tmp++;
                    checkBenchPoint(model, tmp, tableGroup);
                    posPoints.put(pose,tableGroup);
                }
            }
        }
        //剧本形成的阴影
        for (BenchModel bench : benchs.get(BenchModel.BenchName.Script)) {
            // A chair rectangle is placed at an offset from the bench's available pose. Pose
            // (20,30) gives a 2x3 rectangle at (17,32). The benches map must contain a Script
            // list.
            PeoplePose pose = bench.getAvailablePose();
            Rectangle rec=new Rectangle(pose.getI()-3,pose.getJ()+2,2,3);
            TableGroup tableGroup=new TableGroup("chair",rec);
            sortObjList.add(tableGroup);
        }


        //演员区道具阴影
        TableGroup tableGroup;
        // checkTable at the end of this method calls setShowUnlock or unlock again on every prop
        // using unlockLv, so that call decides the final lock state of prop 0.
        tableGroup = new TableGroup("mubu_a", new Rectangle(9, 59, 5, 6));
        tableGroup.setShowUnlock(11);
        actorTables.add(tableGroup);
        tableGroup = new TableGroup("yijia_a", new Rectangle(10, 65, 5, 3));
        actorTables.add(tableGroup);
        tableGroup = new TableGroup("shuzhuangtai_a", new Rectangle(19, 65, 4, 3));
        actorTables.add(tableGroup);
        tableGroup = new TableGroup("dajiangzi_a", new Rectangle(24, 65, 6, 3));
        actorTables.add(tableGroup);
        tableGroup = new TableGroup("shuzhuangtai_a", new Rectangle(32, 65, 4, 3));
        actorTables.add(tableGroup);

        for (TableGroup group : actorTables) {
            addActor(group);
        }
        checkTable();
    }

    /**
     * Returns null for a zero-width table rectangle or a bench name without a picture. Such
     * benches get no table actor but can still get pose points.
     */
    private TableGroup getBenchTable(BenchModel bench){
        String picName=bench.benchName.getPicName();
        if(bench.tableRects.getWidth()!=0&&picName!=null){
            return new TableGroup(picName, bench.tableRects);
        }
        return null;
    }

    /**
     * 当人被拖拽时，根据人坐标重新分配位置
     * @param people
     */
    public void peopleDragged(People people){
        // Read before peopleChangeBench, which can give the person a new job.
        BenchModel.BenchName oldJob = people.getJobType();
        // The bench whose space contains the person's logic point, or null.
        BenchModel newBench = studioModel.inWhichSpace(people.getPoint0());
        // The tutorial can veto the target. Passing null to the model then stands for "no bench".
        if(!TeachGroup.getInstance().allowDragToBench(newBench)){
            newBench=null;
        }
        // Every side effect below runs only when the model reports that the person took a new job.
        boolean getNewJob=studioModel.peopleChangeBench(people, newBench);
        if(getNewJob){
            if(oldJob== BenchModel.BenchName.Actors){
                OutdoorScreen.getInstance().getWorkStage().getStudio().popGroup.
                        actorsGroup.peopleLeave(people);
            }
        }
        if(getNewJob) {
            // The tutorial signal is built from the enum name, for example BENCH_DRAGGED_Edit.
            TeachGroup.getInstance().signal("BENCH_DRAGGED_"+newBench.benchName.toString());
        }
        if(getNewJob){
            if (newBench.benchName== BenchModel.BenchName.Actors){
                Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumActor,1);
            }
        }
        if(getNewJob) {
            // Moves to ShootWait or Rest are not counted as job assignments.
            if (newBench.benchName!= BenchModel.BenchName.ShootWait
                    &&newBench.benchName!= BenchModel.BenchName.Rest) {
                Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumPersonJobAssign,1);
            }
        }
    }

    /**
     * 第一次生成人物将其加入到集合，并放到sortlist里
     * @param newChar
     * @return 生成新的
     */
    public People newActorMoveIn(Char newChar) {
        // The person is registered three ways: in sortObjList for painting, as a child for act,
        // and in employees for lookup by Char. For a repeated Char the map keeps only the newer
        // People.
        People p = new People(newChar);
        sortObjList.add(p);
        addActor(p);
        employees.put(newChar, p);
        return p;
    }

    /**
     * 人的阴影传递 显示隐藏
     */
    public void shadow(People people,boolean show) {
        // Set before anything else, so draw() switches between dimmed and normal mode on the same
        // frame.
        isShow =show;
        if (show) {
            // Uses the actor's stage position converted to logic, so the highlight follows the
            // drag continuously.
            Point2 point2 = CoordinateTransfer.studioStageToLogic(people.getX(), people.getY());
            BenchModel newBench = studioModel.inWhichSpace(point2);
            // Only reacts to a change of bench, so the blink is not restarted on every drag frame.
            // Moving onto empty floor resets the old points and stores null.
            if (lastHighLightBench == null || lastHighLightBench != newBench) {
                resetLastShadowBench();
                highLightBench(newBench);
                lastHighLightBench=newBench;
            }
        } else {
            resetLastShadowBench();
            lastHighLightBench=null;
        }
    }

    /**
     * 高亮制定bench对应的点
     * @param model
     */
    private void highLightBench(BenchModel model) {
        if(model==null){
            return;
        }
        int tmp=0;
        for (PeoplePose pose : model.getPeoplePoses()) {
            tmp++;
            TableGroup tableGroup = posPoints.get(pose);
            // Visibility is re-evaluated first, because hidden points must not blink.
            checkBenchPoint(model, tmp, tableGroup);
            // Each point blinks twice. A cycle is white instantly, a 0.5 s hold, a 0.2 s fade out
            // and a 0.15 s return to white, so 0.85 s per cycle and 1.7 s in total.
            if(!tableGroup.hasActions()&&tableGroup.isVisible()){
                tableGroup.addAction(Actions.repeat(2,
                        Actions.sequence(
                                Actions.color(highlightPointColor)
                                ,Actions.delay(0.5f)
                                ,Actions.fadeOut(0.2f)
                                ,Actions.color(highlightPointColor,0.15f)
                        )));
            }
        }
    }

    /**
     * 升级后解锁座位
     */
    public void leveUp() {
        HashMap<BenchModel.BenchName, ArrayList<BenchModel>> benchs = studioModel.getAllBenches();
        for (ArrayList<BenchModel> list : benchs.values()) {
            for (BenchModel model : list) {
                // The loop stops at the first pose with no point actor. That is always the first
                // pose of an IdleWait or ShootWait bench, since those never get points.
                int tmp=0;
                for (PeoplePose pose : model.getPeoplePoses()) {
                    TableGroup tableGroup = posPoints.get(pose);
                    if(tableGroup!=null){
                        tmp++;
                        checkBenchPoint(model, tmp, tableGroup);
                    }else{
                        break;
                    }

                }
            }
        }
        checkTable();
    }

    /**
     * 单独设置点状态
     */
    private void checkBenchPoint(BenchModel model, int tmp, TableGroup tableGroup) {
        // Starts as visible, so IdleWait, ShootWait and any bench name not listed stay visible.
        boolean flag=true;
        switch (model.benchName){
            case IdleWait:
                break;
            case Script:
                if(!model.isLocked()){
                    flag=true;
                }else{
                    flag=false;
                }

                break;
            case Edit:
                // Edit and Market points appear at levels 3 and 4, matching the table unlock in
                // checkTable.
                if(assets.getLV()<3){
                    flag=false;
                }
                break;
            case Market:
                if(assets.getLV()<4){
                    flag=false;
                }
                break;
            case ShootWait:
                break;
            case Actors:
                // tmp is 1-based, so exactly getActorsPosSum points are shown.
                if(tmp<=studioModel.getActorsPosSum()){
                    flag=true;
                }else {
                    flag=false;
                }
                break;
        }
        tableGroup.setVisible(flag);
    }

    /**
     *
     * 检查桌子占坑
     */
    private void checkTable(){

        // Below the unlock level a table shows its _b picture with the required level. At or above
        // it, it shows the normal picture and unlocks.
        if (assets.getLV() >= 3) {//3级剪辑桌
            editTable.setPic("studiojianji_12X11");
            editTable.unlock();
        } else {
            editTable.setPic("studiojianji_12X11_b");
            editTable.setShowUnlock(3);
        }
        if (assets.getLV() >= 4) {//4级发布处
            marketTable.setPic("studiofabu_6X4");
            marketTable.unlock();
        } else {
            marketTable.setPic("studiofabu_6X4_b");
            marketTable.setShowUnlock(4);
        }




        // The second script table needs a sum of at least 2, and the third needs at least 3. With
        // a sum of 2, table 2 unlocks and table 3 keeps showing level 32.
        int scriptBenchSum = studioModel.getScriptBenchSum();
        if(scriptBenchSum<=1){
            scriptTable2.setShowUnlock(14);
            scriptTable2.setPic("studiodeskscript_2X5_b");
        }else{
            scriptTable2.setPic("studiodeskscript_2X5");
            scriptTable2.unlock();
        }
        if(scriptBenchSum<=2){
            scriptTable3.setPic("studiodeskscript_2X5_b");
            scriptTable3.setShowUnlock(32);
        }else {
            scriptTable3.setPic("studiodeskscript_2X5");
            scriptTable3.unlock();
        }

        // These thresholds only switch props to _b pictures and never switch them back. With
        // actorsum 4, props 0 to 2 use _b and props 3 and 4 keep _a.
        int actorsum = studioModel.getActorsPosSum();
        if(actorsum>0){
            actorTables.get(0).setPic("mubu_b");
        }
        if(actorsum>1){
            actorTables.get(1).setPic("yijia_b");
        }
        if(actorsum>3){
            actorTables.get(2).setPic("shuzhuangtai_b");
        }
        if(actorsum>5){
            actorTables.get(3).setPic("dajiangzi_b");
        }
        if(actorsum>7){
            actorTables.get(4).setPic("shuzhuangtai_b");
        }
        // Lock state depends only on player level. At level 17, props 0 to 2 unlock and props 3
        // and 4 show 22 and 30.
        for (int i = 0; i < actorTables.size(); i++) {
            if (assets.getLV()<unlockLv[i]) {
                actorTables.get(i).setShowUnlock(unlockLv[i]);
            } else {
                actorTables.get(i).unlock();
            }
        }
    }

    private void resetLastShadowBench() {
        if(lastHighLightBench!=null){
            for (PeoplePose pose : lastHighLightBench.getPeoplePoses()) {
                TableGroup p = posPoints.get(pose);
                // Stops any blink and restores the dim tint. Visibility set by checkBenchPoint is
                // left as it is.
                if(p.hasActions()){
                    p.clearActions();
                }
                p.setColor(initPointColor);
            }
        }
    }

    /**
     * 人回到工作室，加入sort列表，单独设置人状态
     * @param p
     */
    public void peopleBack(People p) {
        // A null person is only logged.
        if(p==null){
            Gdx.app.error("No people at char","!!!!!!!");
        }else{
            // The person becomes a child and a painted object again, since leaving the studio
            // removes it from both.
            this.addActor(p);
            this.sortObjList.add(p);
            p.changeToStudio();
            studioModel.PeopleBack(p,false);
            p.getChar().setLeaveSet(false);
        }

    }
    public void peopleForceBack(People p) {
        if(p==null){
            Gdx.app.error("No people at char","!!!!!!!");
        }else{
            this.addActor(p);
            // Unlike peopleBack, this clears the character's movie id and passes true to the
            // model.
            p.getChar().setMovieId(0);
            this.sortObjList.add(p);
            p.changeToStudio();
            studioModel.PeopleBack(p,true);
            p.getChar().setLeaveSet(false);
        }

    }

    /**
     * 演员前往拍摄，全部到达后开拍
     * @param
     */
    public void actorsGoOut(Movie movie, BenchModel benchModel) {
        // One countdown instance is shared by all actors of the movie and handed to every
        // peopleChangeBench call. With three actors, only the run that brings the count to 0
        // starts the shoot.
        Runnable r=new ShootRunnable(movie.getActorList().size(),movie);
        for (Char c : movie.getActorList()) {
            People p = employees.get(c);
            studioModel.peopleChangeBench(p, benchModel,r);
        }
    }

    private class ShootRunnable implements Runnable{
        int sum;
        Movie movie;

        public ShootRunnable(int sum,Movie m) {
            this.sum = sum;
            movie=m;
        }

        @Override
        public void run() {
            // Runs after the count reaches zero only push it below zero, so the shoot starts at
            // most once per instance.
            sum-=1;
            if(sum==0){
                // The cast requires the group to be on an OutdoorWorkStage when the last run
                // happens.
                OutdoorWorkStage stage = (OutdoorWorkStage) getStage();
                for (Char c : movie.getActorList()) {
                    People p = getPeople(c);
                    if(p!=null){
                        // Removed from the painted list only. The actors stay children and in
                        // employees, so peopleBack can restore them.
                        sortObjList.remove(p);
                    }
                }
                stage.shootMovie(movie);
            }
        }
    }

    public People getPeople(Char worker) {
        return employees.get(worker);
    }

    /**
     * 换装购买后，重新给工作室里的这个人穿衣服
     */
    public void refreshPeople(Char c) {
        People p = employees.get(c);
        if (p != null) {
            p.refreshCloth();
        }
    }

    /**
     * 获取实体墙
     * @param tiledMapTileLayer
     */
    public void initWall(TiledMapTileLayer tiledMapTileLayer){
        Rectangle wall1Rec= new Rectangle();
        Rectangle wall2Rec= new Rectangle();
        Rectangle doorRec= new Rectangle();
        Vector2 wall1Pos1= new Vector2();
        Vector2 wall1Pos2= new Vector2();
        Vector2 wall2Pos1= new Vector2();
        Vector2 wall2Pos2= new Vector2();
        Vector2 doorPos1= new Vector2();
        Vector2 doorPos2= new Vector2();
        Vector2 cameraPos= new Vector2();
        // Scans every cell. Tile ids 1 to 7 mark wall corners, door corners and the camera. When
        // an id repeats, the cell found last overwrites it, and a missing id leaves (0,0).
        for (int i = 0; i < tiledMapTileLayer.getWidth(); i++) {
            for (int j = 0; j < tiledMapTileLayer.getHeight(); j++) {
                TiledMapTileLayer.Cell cell = tiledMapTileLayer.getCell(i, j);
                if(cell==null){
                    continue;
                }
                int id = cell.getTile().getId();
                switch (id){
                    case 1:
                        wall1Pos1=new Vector2(i,j);
                        break;
                    case 2:
                        wall1Pos2=new Vector2(i,j);
                        break;
                    case 3:
                        wall2Pos1=new Vector2(i,j);
                        break;
                    case 4:
                        wall2Pos2=new Vector2(i,j);
                        break;
                    case 5:
                        doorPos1=new Vector2(i,j);
                        break;
                    case 6:
                        doorPos2=new Vector2(i,j);
                        break;
                    case 7:
                        cameraPos=new Vector2(i,j);
                        break;
                    default:
                        break;
                }
            }
        }
        // The rectangle spans both corner tiles inclusively. Corners (2,3) and (6,3) give width 5
        // and height 1.
        wall1Rec.set(wall1Pos1.x, wall1Pos1.y, wall1Pos2.x -wall1Pos1.x+1, wall1Pos2.y-wall1Pos1.y+1);
        wall2Rec.set(wall2Pos1.x, wall2Pos1.y, wall2Pos2.x -wall2Pos1.x+1, wall2Pos2.y-wall2Pos1.y+1);
        doorRec.set(doorPos1.x, doorPos1.y, doorPos2.x -doorPos1.x+1, doorPos2.y-doorPos1.y+1);
        TableGroup wall1=new TableGroup("wall1",wall1Rec);
        // Only the first wall is moved after construction, by +5 on x and -5 on y.
        wall1.setPosition(wall1.getX()+5,wall1.getY()-5);
        TableGroup wall2=new TableGroup("wall2",wall2Rec);
        // The only place door is assigned. Both act() and the door check depend on it.
        door = new Door("studiodoor_1X41",doorRec);
        TableGroup camera = new TableGroup("camera",new Rectangle(cameraPos.x,cameraPos.y,1,1));
        // These four are painted through sortObjList only and are never added as children.
        this.sortObjList.add(wall1);
        this.sortObjList.add(wall2);
        this.sortObjList.add(camera);
        this.sortObjList.add(door);
        door.setTouchable(Touchable.disabled);
        wall2.setTouchable(Touchable.disabled);
        wall1.setTouchable(Touchable.disabled);
        camera.setTouchable(Touchable.disabled);

    }


    public boolean peopleInSort(Char c) {
        People p = employees.get(c);
        // An unknown Char yields null from the map, and the list is then searched for null.
        return sortObjList.contains(p);

    }

    public void removePeople(People p) {
        // Leaves the person in employees, so it can still be found and brought back later.
        this.sortObjList.remove(p);
        p.remove();
    }

    public void hideAllActorInMovie(Movie movie) {
        for (Char c : movie.getActorList()) {
            People p = getPeople(c);
            if(p!=null){
                this.sortObjList.remove(p);
                p.remove();
            }

        }
    }

    /**
     * A door drawn as a four-frame animation tinted by the color stored through setColor. open()
     * is driven by the door check in act().
     */
    private class Door extends TableGroup{

        boolean open;
        /**
         * Seconds per frame. The four frames span 4/6 s, which is also the close delay in open().
         */
        private float duration=1f/6;
        float time =0;

        private Color c=Color.WHITE;
        Animation<TextureRegion> animation;


        Door(String picName, Rectangle tableRects) {
            super(picName, tableRects);
            // Drops the static picture from the TableGroup, so the animation frame is what shows.
            image.remove();
            Array<TextureRegion> regions=new Array<TextureRegion>();
            for (int i = 1; i < 5; i++) {
                // Region names are built as studiodoor_1X4 followed by 1 to 4.
                regions.add(assets.findRegion("studiodoor_1X4"+i));
            }
            animation =new Animation<TextureRegion>(duration,regions);
        }

        @Override
        public void act(float delta) {
            // time grows without limit. Playback stays on its end frame once it passes 4*duration.
            time +=delta;
            super.act(delta);
        }

        @Override
        public void setColor(Color color) {
            // Stores the tint without calling super. The dimming that StudioBenchGroup.draw
            // applies reaches the door only through this field.
            c=color;

        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
                batch.setColor(c);
                batch.draw(animation.getKeyFrame(time), getX(), getY());
            super.draw(batch, parentAlpha);
        }

        public void open() {
            // Clears every action on the outer group, not just an earlier close. The close is then
            // rescheduled 4/6 s later, resetting time and switching to forward playback.
            StudioBenchGroup.this.clearActions();
            StudioBenchGroup.this.addAction(Actions.delay(4*duration,Actions.run(new Runnable() {
                @Override
                public void run() {
                    time =0;
                    open=false;
                    animation.setPlayMode(Animation.PlayMode.NORMAL);
                }
            })));
            // Only the first call restarts reversed playback. Later calls while open just push the
            // close back.
            if (!open) {
                time =0;
                open = true;
                animation.setPlayMode(Animation.PlayMode.REVERSED);
            }
        }
    }


}
