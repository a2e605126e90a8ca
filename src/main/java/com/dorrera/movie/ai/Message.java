/*
 * State-machine message holding an int type and any content; both setters return this for
 * chaining.
 */
package com.dorrera.movie.ai;

/**
 * 发给状态机的消息 (type 1: 动画播放结束, content: 动画名)
 */
public class Message {
    public int type;
    public Object content;

    public Message type(int type) {
        this.type = type;
        return this;
    }

    public Message content(Object content) {
        this.content = content;
        return this;
    }
}
