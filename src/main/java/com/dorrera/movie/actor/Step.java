/*
 * Builds one step of a scripted sequence from a JSON object with Level, No, StepType and StepParam
 * fields. The constructor reads StepParam differently for each step type. Every type sets
 * waitNext, a string key. Several types build that key from one of the public constants followed
 * by a bench or UI name.
 */
package com.dorrera.movie.actor;

import com.dorrera.movie.model.studio.BenchModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Step {

    /**
     * The three constants ending in an underscore are prefixes that get a name appended;
     * CONTINUE_TAPPED is used whole.
     */
    public static final String BENCH_POP_SHOW = "BENCH_POP_SHOW_";
    public static final String CONTINUE_TAPPED = "CONTINUE_TAPPED";
    public static final String BENCH_DRAGGED = "BENCH_DRAGGED_";
    public static final String FINGER_MOVE_UI = "FINGER_MOVE_UI_";

    public int getNo() {
        return No;
    }

    enum StepType{Dialogue,FingerMovePeople,WorldArrowIn,WorldArrowOut,TAP_MOVIE_SET,UIArrow,UIArrowFocus,UIFocus,WaitAction,FingerMoveUI}

    private final int Level;
    private final int No;
    StepType type;
    String waitNext,movieSet;
    String dialogText;
    String tapBtnName;
    BenchModel.BenchName tapBenchName,destBenchName;
    String fromUI,toUI;


    public Step(JSONObject jsonObject) throws JSONException {
        this.Level = jsonObject.getInt("Level");
        this.No = jsonObject.getInt("No");
        // valueOf throws IllegalArgumentException when the StepType text does not exactly match an
        // enum name. getInt and getString throw JSONException when a field is missing.
        this.type = StepType.valueOf(jsonObject.getString("StepType"));
        String StepParam = jsonObject.getString("StepParam");
        switch (this.type) {
            case Dialogue:
                this.dialogText = StepParam;
                this.waitNext = CONTINUE_TAPPED;
                break;
            case FingerMovePeople:
                this.destBenchName = BenchModel.BenchName.valueOf(StepParam);
                this.waitNext = BENCH_DRAGGED + this.destBenchName.toString();
                break;
            case WorldArrowIn:
                // A parameter containing an underscore is taken as a button name and is itself the
                // wait key. Otherwise it must be a bench name, so bench X gives
                // "BENCH_POP_SHOW_X".
                if(StepParam.contains("_")){
                    this.tapBtnName = StepParam;
                    this.waitNext = StepParam;
                }else {
                    this.tapBenchName = BenchModel.BenchName.valueOf(StepParam);
                    this.waitNext = BENCH_POP_SHOW + this.tapBenchName.toString();
                }
                break;
            case WorldArrowOut:
            // WorldArrowOut falls through to share this branch: the parameter is stored as the
            // movie set and is also the wait key.
            case TAP_MOVIE_SET:
                this.movieSet = StepParam;
                this.waitNext = movieSet;
                break;
            case UIArrow:
            case UIArrowFocus:
            case UIFocus:
                this.tapBtnName = StepParam;
                this.waitNext = this.tapBtnName;
                break;
            case FingerMoveUI:
                // Expects "from,to", and only the destination goes into the wait key. A parameter
                // without a comma makes tmp[1] throw ArrayIndexOutOfBoundsException.
                String[] tmp = StepParam.split(",");
                this.fromUI = tmp[0];
                this.toUI = tmp[1];
                this.waitNext = FINGER_MOVE_UI + this.toUI;
                break;
            case WaitAction:
                this.waitNext = StepParam;
                break;
        }
    }

    @Override
    public String toString() {
        return "Step{" +
                "type=" + type +
                ", waitNext='" + waitNext + '\'' +
                '}';
    }
}
