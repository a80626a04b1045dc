/*
 * Holds two strings, nano and name, set and read through plain setters and getters with no checks;
 * both start null.
 */
package com.netease.npsdk.sh.login.gdpr;

public class ContinentBean {
    String nano;
    String name;

    public String getNano() {
        return nano;
    }

    public void setNano(String nano) {
        this.nano = nano;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
