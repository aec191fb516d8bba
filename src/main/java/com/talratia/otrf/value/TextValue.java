package com.talratia.otrf.value;

/** A styled string; the text without its style spans. */
public class TextValue extends ResValue {
    private final String text;

    public TextValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toText() {
        return text;
    }
}
