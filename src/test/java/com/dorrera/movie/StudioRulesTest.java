/*
 * Plain JUnit tests, with no Android runner, for two pieces of studio logic: the grid paths of
 * AstarFinder and the order of enter, update, exit and message calls in StackStateMachine. Each
 * Logged state writes to the list that the machine hands it as owner, so a single list records the
 * full call sequence.
 */
package com.dorrera.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrera.movie.ai.Message;
import com.dorrera.movie.ai.StackStateMachine;
import com.dorrera.movie.ai.State;
import com.dorrera.movie.tools.AstarFinder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules people walk and animate by: AstarFinder's paths in the studio, StackStateMachine's call order. */
public class StudioRulesTest {

    /** 5x5, column x = 2 is a wall but for its top cell (2,4). */
    private static boolean[][] map(boolean gapInWall) {
        // Indexed map[x][y], where true means walkable.
        boolean[][] map = new boolean[5][5];
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) map[x][y] = x != 2 || (gapInWall && y == 4);
        }
        return map;
    }

    @Test
    public void pathsAroundAWallNoneThroughItAndStartIsEnd() {
        boolean[][] map = map(true);
        List<AstarFinder.Node> path = new AstarFinder(map).getPath(0, 0, 4, 0);
        // From (0,0) it is 4 steps up to y = 4, 4 across to x = 4 and 4 down to y = 0, so 12 moves
        // and 13 nodes counting the start.
        assertEquals("shortest way round the wall: 12 steps", 13, path.size());
        // x + y equal to 0 means the path starts at (0,0).
        assertEquals(0, path.get(0).x + path.get(0).y);
        assertEquals(4, path.get(12).x);
        assertEquals(0, path.get(12).y);
        for (int k = 1; k < path.size(); k++) {
            AstarFinder.Node a = path.get(k - 1), b = path.get(k);
            assertEquals("one step in four directions", 1, Math.abs(a.x - b.x) + Math.abs(a.y - b.y));
            assertTrue("on walkable tiles", map[b.x][b.y]);
        }

        assertNull("blocked", new AstarFinder(map(false)).getPath(0, 0, 4, 0));
        // x = 5 lies just outside the 5-wide grid.
        assertNull("off the map", new AstarFinder(map).getPath(0, 0, 5, 0));

        // When start equals end, the path is that single node.
        List<AstarFinder.Node> here = new AstarFinder(map).getPath(3, 3, 3, 3);
        assertEquals(1, here.size());
        assertEquals(3, here.get(0).x);
        assertEquals(3, here.get(0).y);

        // (2,0) is wall, yet the path ends on it after three nodes, the last with x = 2.
        List<AstarFinder.Node> seat = new AstarFinder(map).getPath(0, 0, 2, 0);
        assertEquals("a seat off the walkable floor is reached from beside it", 3, seat.size());
        assertEquals(2, seat.get(2).x);
    }

    /** Logs every call; handles messages only when told to. */
    private static class Logged implements State<List<String>> {
        final String name;
        final boolean handles;

        Logged(String name, boolean handles) {
            this.name = name;
            this.handles = handles;
        }

        public void enter(List<String> log) { log.add("enter " + name); }

        public void update(List<String> log) { log.add("update " + name); }

        public void exit(List<String> log) { log.add("exit " + name); }

        public boolean onMessage(List<String> log, Message m) {
            log.add("message " + name + " " + m.content);
            // Idle is built with false, so its messages go on to the global state.
            return handles;
        }
    }

    @Test
    public void stateMachineChangeUpdateMessageAndRevertOrder() {
        List<String> log = new ArrayList<>();
        Logged idle = new Logged("Idle", false), work = new Logged("Working", true), global = new Logged("Global", true);
        // The log is the owner that every state call receives; the second argument is null.
        StackStateMachine<List<String>, Logged> machine = new StackStateMachine<>(log, null);
        machine.setGlobalState(global);

        machine.changeState(idle);
        machine.changeState(work);
        // One update calls the global state before the current one, as the log below shows.
        machine.update();
        // Working handles the message, so the global state never sees it.
        assertTrue(machine.handleMessage(new Message().type(1).content("all_work")));
        assertEquals(idle, machine.getPreviousState());
        machine.revertToPreviousState();
        assertTrue("Idle passes it to the global state", machine.handleMessage(new Message().type(1).content("all_idle")));
        assertTrue(machine.isInState(idle));
        assertEquals(List.of("enter Idle", "exit Idle", "enter Working", "update Global", "update Working",
                "message Working all_work", "exit Working", "enter Idle", "message Idle all_idle",
                "message Global all_idle"), log);

        // With no global state and Idle not handling it, the message goes unhandled.
        machine.setGlobalState(null);
        assertFalse("nobody handles it", machine.handleMessage(new Message().type(1).content("x")));
        assertFalse("nothing left to revert to", machine.revertToPreviousState());
    }
}
