/*
 * Supplies one shared ImageManager, built when getInstance first loads the nested holder class.
 */
package com.quarinor.waterglass.common.image;

public class ImageManagerHolder {
    public static ImageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static ImageManager INSTANCE = new ImageManager();
    }
}
