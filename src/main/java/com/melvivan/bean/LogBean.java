/*
 * Public-field holder for a token, software and hardware strings and three status strings, with a
 * toString that prints them all, null fields showing as null.
 */
package com.melvivan.bean;

public class LogBean {

    public String token;
    public String soft;
    public String hard;
    public String hinitStatus;
    public String hserverStatus;
    public String htouchStatus;

    @Override
    public String toString() {
        return "LogBean{" +
                "token='" + token + '\'' +
                ", soft='" + soft + '\'' +
                ", hard='" + hard + '\'' +
                ", hinitStatus='" + hinitStatus + '\'' +
                ", hserverStatus='" + hserverStatus + '\'' +
                ", htouchStatus='" + htouchStatus + '\'' +
                '}';
    }
}
