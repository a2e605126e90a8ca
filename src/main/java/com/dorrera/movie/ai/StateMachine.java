package com.dorrera.movie.ai;

/**
 * 状态机
 *
 * @param <E> type of the entity associated with this state machine
 * @param <S> the type of the states to manage
 */
public interface StateMachine<E, S extends State<E>> {

    /**
     * Returns the current state
     */
    S getCurrentState();

    /**
     * Returns the previous state
     */
    S getPreviousState();

    /**
     * Returns the global state
     */
    S getGlobalState();

    /**
     * Updates the current state.
     */
    void update();

    /**
     * Transitions from one state to another.
     *
     * @param newState the new state
     */
    void changeState(S newState);

    /**
     * Changes to the previous state and returns {@code true}, otherwise returns {@code false}.
     */
    boolean revertToPreviousState();

    /**
     * Sets the initial state.
     */
    void setInitialState(S initialState);

    /**
     * Sets the global state
     */
    void setGlobalState(S globalState);

    /**
     * Returns true if the state machine is in the given state.
     */
    boolean isInState(S state);

    /**
     * Handles the {@code message}.
     *
     * @param message the message
     * @return true if the message has been handled, false otherwise
     */
    boolean handleMessage(Message message);

}
