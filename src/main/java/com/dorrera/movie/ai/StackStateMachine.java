/*
 * Finite state machine for one owner entity that keeps up to eight earlier states on a stack, so
 * revertToPreviousState can step back more than once. changeState pushes the current state and
 * then switches. switchTo calls exit on the old state and enter on the new one. update runs the
 * global state before the current one. handleMessage offers a message to the current state first
 * and falls back to the global state only if the current state does not handle it.
 */
package com.dorrera.movie.ai;

import java.util.ArrayList;

/**
 * 用栈记录历史状态的状态机，栈有上限
 *
 * @param <E> type of the entity associated with this state machine
 * @param <S> the type of the states to manage
 */
public class StackStateMachine<E, S extends State<E>> implements StateMachine<E, S> {
    private static final int MAX_HISTORY = 8;

    private final E owner;
    private S currentState;
    private S globalState;
    private final ArrayList<S> stateStack = new ArrayList<S>();

    public StackStateMachine(E owner, S initialState) {
        this.owner = owner;
        setInitialState(initialState);
    }

    @Override
    public S getCurrentState() {
        return currentState;
    }

    @Override
    public S getPreviousState() {
        return stateStack.isEmpty() ? null : stateStack.get(stateStack.size() - 1);
    }

    @Override
    public S getGlobalState() {
        return globalState;
    }

    @Override
    public void update() {
        if (globalState != null) globalState.update(owner);
        if (currentState != null) currentState.update(owner);
    }

    @Override
    public void changeState(S newState) {
        if (currentState != null) {
            // At MAX_HISTORY entries the oldest one (index 0) is dropped before the push, so the
            // ninth change forgets the first state that was recorded.
            if (stateStack.size() == MAX_HISTORY) stateStack.remove(0);
            stateStack.add(currentState);
        }
        switchTo(newState);
    }

    @Override
    public boolean revertToPreviousState() {
        if (stateStack.isEmpty()) return false;
        // The popped state is not pushed again and the state being left is not recorded, so a
        // revert cannot be undone.
        switchTo(stateStack.remove(stateStack.size() - 1));
        return true;
    }

    private void switchTo(S newState) {
        if (currentState != null) currentState.exit(owner);
        currentState = newState;
        if (currentState != null) currentState.enter(owner);
    }

    @Override
    public void setInitialState(S initialState) {
        // Sets the state without calling enter and wipes all history; the state set here still
        // gets exit at the first change.
        stateStack.clear();
        currentState = initialState;
    }

    @Override
    public void setGlobalState(S globalState) {
        this.globalState = globalState;
    }

    @Override
    public boolean isInState(S state) {
        return currentState == state;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (currentState != null && currentState.onMessage(owner, message)) return true;
        return globalState != null && globalState.onMessage(owner, message);
    }
}
