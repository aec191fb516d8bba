package com.talratia.tas;

/** One numbered init parameter handed to the native core. */
public class ParamItem {
    private int id;
    private TAS_OBJECT value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TAS_OBJECT getValue() {
        return value;
    }

    public void setValue(TAS_OBJECT value) {
        this.value = value;
    }
}
