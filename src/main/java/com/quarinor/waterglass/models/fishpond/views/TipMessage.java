/*
 * A tip entry with a type and text. The ticker skips entries whose type is 0.
 */
package com.quarinor.waterglass.models.fishpond.views;

public class TipMessage {
    int type;
    CharSequence text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
