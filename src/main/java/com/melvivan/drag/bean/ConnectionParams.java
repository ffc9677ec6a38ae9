/*
 * Plain mutable holder for three strings and one float, each read and written through a matching
 * getter and setter with no checks, so any value, including a null string, is stored exactly as
 * given.
 */
package com.melvivan.drag.bean;

public class ConnectionParams {
    private String preset;
    private String current;
    private String blanks;
    private float variance;

    public String getPreset() {
        return preset;
    }

    public void setPreset(String preset) {
        this.preset = preset;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getBlanks() {
        return blanks;
    }

    public void setBlanks(String blanks) {
        this.blanks = blanks;
    }

    public float getVariance() {
        return variance;
    }

    public void setVariance(float variance) {
        this.variance = variance;
    }
}
