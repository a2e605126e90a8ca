/*
 * Live timer for the next event. prepareEvent sets a due time only when none is pending, and act
 * advances toward it with frame deltas. When the due time passes, act clears it and calls
 * EventManager.newEvent with that time; stop clears it as well.
 */
package com.dorrera.movie.event;

import com.badlogic.gdx.math.MathUtils;
import com.dorrera.movie.tools.GameConfig;

public class EventMaker {

    /**
     * The interval bounds are read from GameConfig in minutes and replace these defaults in the
     * constructor.
     */
    public float MinFirstEventTime = 2;		//首次事件生成时间间隔
    public float MaxFirstEventTime = 3;
    public float MinNextEventTime = 3;		//下次事件生成时间间隔
    public float MaxNextEventTime = 5;
    public float MaxWatingEvent = 3;
    public float MaxOfflineEvent = 10;			//最大离线事件获得事件数

    private long nextEventTime;
    private long startTime;

    private boolean isFirstIn;

    public EventMaker() {
    	MinFirstEventTime = GameConfig.globalValue("MinFirstEventTime");
		MaxFirstEventTime = GameConfig.globalValue("MaxFirstEventTime");
		MinNextEventTime = GameConfig.globalValue("MinNextEventTime");
		MaxNextEventTime = GameConfig.globalValue("MaxNextEventTime");
		MaxWatingEvent = GameConfig.globalValue("MaxWatingEvent");
		MaxOfflineEvent = GameConfig.globalValue("MaxOfflineEvent");
		init();
    }

	public void init()
	{
		nextEventTime = 0;
		startTime = 0;

		isFirstIn = true;
	}

	/**
	 *	准备生成事件，设置下次事件生成时间
	 */
	public void prepareEvent() {
        if(nextEventTime == 0) {
            startTime = System.currentTimeMillis();
			long time = 0;
			if(isFirstIn) {
				// Minutes become milliseconds: bounds of 3 and 5 give 180000 to 300000 ms.
				time = (long)(MathUtils.random(MinFirstEventTime * 60, MaxFirstEventTime * 60) * 1000);
				isFirstIn = false;
			}
			else {
				time = (long)(MathUtils.random(MinNextEventTime * 60, MaxNextEventTime * 60) * 1000);
			}
			if(EventManager.debug) {
				time = 5000;
			}
            nextEventTime = startTime + time;

        }
    }
	public void recreateEvent() {
		if(nextEventTime == 0) {
			startTime = System.currentTimeMillis();
			long time = 1000 * 6;
			nextEventTime = startTime + time;
		}
	}

	public void act(float delta) {
		if(nextEventTime != 0) {
			// startTime moves by frame time, not the wall clock, so any period when act is not
			// called does not count toward the due time.
			startTime += (long)(1000 * delta);
			if(startTime > nextEventTime) {
				startTime = 0;
				long Time = nextEventTime;
				// The due time is cleared before newEvent so that the manager's reSetEventTime can
				// arm a new interval.
				nextEventTime = 0;
				EventManager.getInstance().newEvent(Time);
			}
		}
	}

    public void stop() {
    	startTime = 0;
		nextEventTime = 0;
    }


	public long getNextEventTime() {
		return nextEventTime;
	}
}
