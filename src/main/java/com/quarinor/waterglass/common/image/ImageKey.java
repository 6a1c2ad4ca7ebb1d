/*
 * Abstract base storing the key string its constructor receives in a private field.
 */
package com.quarinor.waterglass.common.image;

/**
 * 图片对象唯一key.
 */
public abstract class ImageKey {
    private String key;

    public ImageKey(String key) {
        this.key = key;
    }
}
