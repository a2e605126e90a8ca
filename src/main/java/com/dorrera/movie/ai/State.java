package com.dorrera.movie.ai;

/** Represents a discrete state of an entity.
 * 
 * @param <E> the type of the entity associated with this state */
public interface State<E> {

	/** This method will execute when the state is entered.
	 * 
	 * @param entity the entity */
	public void enter (E entity);

	/** This is the state's normal update function.
	 * 
	 * @param entity the entity */
	public void update (E entity);

	/** This method will execute when the state is exited.
	 * 
	 * @param entity the entity */
	public void exit (E entity);

	/** Handles a message received for the entity.
	 * 
	 * @param entity the entity
	 * @param message the message
	 * @return true if the message has been successfully handled; false otherwise. */
	public boolean onMessage (E entity, Message message);

}
