// Stand-in for the Baidu map SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Describes a text label at a point.
 */
public final class TextOptions extends OverlayOptions {

    private String text;
    private LatLng position;
    /**
     * Font size, colours and rotation are only stored here and nothing reads them, unlike the SDK,
     * which draws the label with them.
     */
    private int fontSize = 12;
    private int fontColor = 0xff000000;
    private int bgColor;
    private float rotate;

    public TextOptions text(String text) {
        if (text == null || text.length() == 0) {
            throw new IllegalArgumentException("text can not be null or empty");
        }
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("position can not be null");
        }
        this.position = position;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    Overlay newOverlay() {
        if (text == null || position == null) {
            throw new IllegalStateException("when you add a text overlay, you must set the text and the position");
        }
        return new Overlay(this);
    }
}
