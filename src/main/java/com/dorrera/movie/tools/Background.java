/*
 * Value holder pairing a tile image name with its width and height.
 */
package com.dorrera.movie.tools;

/**
 * TiledPreprocessor 用：background 图块集里一个图块的图名和尺寸
 */
class Background {
	String name;
	int width, height;

	Background(String name, int width, int height) {
		this.name = name;
		this.width = width;
		this.height = height;
	}
}
