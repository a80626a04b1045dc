/*
 * Holds a country's name, letterTwo, code and continent as plain strings. Each field starts null
 * and changes only through its setter, with no validation or conversion. The continent is kept as
 * text, not as a ContinentBean reference.
 */
package com.netease.npsdk.sh.login.gdpr;

public class CountryBean {
    String name;
    String letterTwo;
    String code;
    String continent;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLetterTwo(String letterTwo) {
        this.letterTwo = letterTwo;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLetterTwo() {
        return letterTwo;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

}
