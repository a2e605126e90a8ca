/*
 * One type for a libGDX Screen that is also an InputProcessor and exposes its Stages.
 */
package com.dorrera.movie.screen;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;

/**
 * 既是 Screen 又接收输入的界面, 列出它的各个 Stage
 */
public interface GameScreen extends Screen, InputProcessor {
	ArrayList<Stage> getStages();
}
