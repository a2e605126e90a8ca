/*
 * Contract for a per-location handler registered through EventManager.addLocation. The manager
 * calls ifCanCreateEvent when choosing locations, offers events through newEvent, and reports
 * outcomes through the two EventResult overloads.
 */
package com.dorrera.movie.event;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Script;

/**
 * A false from newEvent makes EventManager.allotEvent refuse the event.
 */
public interface EventAuxiliary {

	/**
	 * 初始化
	 */
    void init();

	/**
	 * 创建方案
	 */
	boolean newEvent(Incident event);

	/***
	 * 返回产生的图标
	 */
	Actor getIcon(Incident event);

	/**
	 * 返回事件产生的脚本原型
	 */
	Script getScript(Incident event);
	/**
	 * 返回事件产生的电影资源
	 */
	Movie getMovie(Incident event);

	/**
	 * 返回现在是否可以生成方案
	 */
	boolean ifCanCreateEvent(ConstValue.LOCATION location);

	/**底层处理方案结果
	 * 用于非物品的奖励
	 */
	boolean EventResult(Incident event, ConstValue.EVENT_RESULT_TYPE type, int attribute, float result);

    /**用于物品奖励的方案
     */
    boolean EventResult(Incident event, ConstValue.EVENT_RESULT_TYPE type, String result);
}
