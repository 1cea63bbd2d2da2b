/*
 * Plain data holder for one character class. It keeps identity fields (name, source, fullSource),
 * dice and profs strings, and lore content made of text fields, eight numbered trait pairs and
 * four string-array tables. No method here checks or derives anything: each getter returns exactly
 * what the constructor or matching setter stored, and any field never set stays null. BY_NAMEASC
 * lets callers sort lists of these objects by name.
 */
package com.cyrilin.a5echaracter.Model;

import java.util.Comparator;

/**
 * Inside this package the simple name Class means this type rather than java.lang.Class, so code
 * here that needs the reflection class must write java.lang.Class.
 */
public class Class {

    private String name;
    private String source;
    private String fullSource;
    private String loreText;
    private String quickBuild;
    private String xanCite;
    private String xanText;
    /**
     * Each loreTraitN has a companion loreTraitNT; the two are stored and read separately, so
     * nothing keeps a pair filled together.
     */
    private String loreTrait1T;
    private String loreTrait1;
    private String loreTrait2T;
    private String loreTrait2;
    private String loreTrait3T;
    private String loreTrait3;
    private String loreTrait4T;
    private String loreTrait4;
    private String loreTrait5T;
    private String loreTrait5;
    private String loreTrait6T;
    private String loreTrait6;
    private String loreTrait7T;
    private String loreTrait7;
    private String loreTrait8T;
    private String loreTrait8;

    private String dice;
    private String profs;

    /**
     * The tables are held by reference: the setter stores the caller's array and the getter
     * returns that same array, so a change made through either side shows up in the other.
     */
    private String[] loreTable1;
    private String[] loreTable2;
    private String[] loreTable3;
    private String[] loreTable4;

    /**
     * Sets only name and source; fullSource, dice, profs and all lore fields start as null.
     */
    public Class(String name, String source){
        this.name = name;
        this.source = source;
    }

    /**
     * Sets the identity, dice and profs fields; the lore fields start as null and are filled
     * through setters.
     */
    public Class(String name, String source, String fullSource, String dice, String profs) {
        this.name = name;
        this.source = source;
        this.fullSource = fullSource;
        this.dice = dice;
        this.profs = profs;
    }

    /**
     * Sorts with String.compareTo, which is case-sensitive and compares UTF-16 code units, so
     * every uppercase ASCII letter comes before every lowercase one: "Wizard" (W is 87) sorts
     * before "bard" (b is 98). A null name makes compare throw NullPointerException.
     */
    public static final Comparator<Class> BY_NAMEASC = new Comparator<Class>() {
        public int compare(Class s1, Class s2) {
            return s1.getName().compareTo(s2.getName());
        }
    };

    public String getName() {
        return name;
    }

    /**
     * Renaming an object that already sits in a sorted list does not move it; the comparator reads
     * the name only while a sort runs.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFullSource(){
        return fullSource;
    }

    public void setFullSource(String fullSource) {
        this.fullSource = fullSource;
    }

    public String getLoreText() {
        return loreText;
    }

    public void setLoreText(String loreText) {
        this.loreText = loreText;
    }

    public String getLoreTrait1T() {
        return loreTrait1T;
    }

    public void setLoreTrait1T(String loreTrait1T) {
        this.loreTrait1T = loreTrait1T;
    }

    public String getLoreTrait1() {
        return loreTrait1;
    }

    public void setLoreTrait1(String loreTrait1) {
        this.loreTrait1 = loreTrait1;
    }

    public String getLoreTrait2T() {
        return loreTrait2T;
    }

    public void setLoreTrait2T(String loreTrait2T) {
        this.loreTrait2T = loreTrait2T;
    }

    public String getLoreTrait2() {
        return loreTrait2;
    }

    public void setLoreTrait2(String loreTrait2) {
        this.loreTrait2 = loreTrait2;
    }

    public String getLoreTrait3T() {
        return loreTrait3T;
    }

    public void setLoreTrait3T(String loreTrait3T) {
        this.loreTrait3T = loreTrait3T;
    }

    public String getLoreTrait3() {
        return loreTrait3;
    }

    public void setLoreTrait3(String loreTrait3) {
        this.loreTrait3 = loreTrait3;
    }

    public String getLoreTrait4T() {
        return loreTrait4T;
    }

    public void setLoreTrait4T(String loreTrait4T) {
        this.loreTrait4T = loreTrait4T;
    }

    public String getLoreTrait4() {
        return loreTrait4;
    }

    public void setLoreTrait4(String loreTrait4) {
        this.loreTrait4 = loreTrait4;
    }

    public String getQuickBuild() {
        return quickBuild;
    }

    public void setQuickBuild(String quickBuild) {
        this.quickBuild = quickBuild;
    }

    /**
     * xanCite and xanText have no constructor parameter and are set only through these setters.
     */
    public String getXanCite() {
        return xanCite;
    }

    public void setXanCite(String xanCite) {
        this.xanCite = xanCite;
    }

    public String getXanText() {
        return xanText;
    }

    public void setXanText(String xanText) {
        this.xanText = xanText;
    }

    public String getLoreTrait5T() {
        return loreTrait5T;
    }

    public void setLoreTrait5T(String loreTrait5T) {
        this.loreTrait5T = loreTrait5T;
    }

    public String getLoreTrait5() {
        return loreTrait5;
    }

    public void setLoreTrait5(String loreTrait5) {
        this.loreTrait5 = loreTrait5;
    }

    public String getLoreTrait6T() {
        return loreTrait6T;
    }

    public void setLoreTrait6T(String loreTrait6T) {
        this.loreTrait6T = loreTrait6T;
    }

    public String getLoreTrait6() {
        return loreTrait6;
    }

    public void setLoreTrait6(String loreTrait6) {
        this.loreTrait6 = loreTrait6;
    }

    public String getLoreTrait7T() {
        return loreTrait7T;
    }

    public void setLoreTrait7T(String loreTrait7T) {
        this.loreTrait7T = loreTrait7T;
    }

    public String getLoreTrait7() {
        return loreTrait7;
    }

    public void setLoreTrait7(String loreTrait7) {
        this.loreTrait7 = loreTrait7;
    }

    public String getLoreTrait8T() {
        return loreTrait8T;
    }

    public void setLoreTrait8T(String loreTrait8T) {
        this.loreTrait8T = loreTrait8T;
    }

    public String getLoreTrait8() {
        return loreTrait8;
    }

    public void setLoreTrait8(String loreTrait8) {
        this.loreTrait8 = loreTrait8;
    }

    public String[] getLoreTable1() {
        return loreTable1;
    }

    public void setLoreTable1(String[] loreTable1) {
        this.loreTable1 = loreTable1;
    }

    public String[] getLoreTable2() {
        return loreTable2;
    }

    public void setLoreTable2(String[] loreTable2) {
        this.loreTable2 = loreTable2;
    }

    public String[] getLoreTable3() {
        return loreTable3;
    }

    public void setLoreTable3(String[] loreTable3) {
        this.loreTable3 = loreTable3;
    }

    public String[] getLoreTable4() {
        return loreTable4;
    }

    public void setLoreTable4(String[] loreTable4) {
        this.loreTable4 = loreTable4;
    }

    /**
     * dice and profs are kept as plain strings, with no parsing or format checks here.
     */
    public String getDice() {
        return dice;
    }

    public void setDice(String dice) {
        this.dice = dice;
    }

    public String getProfs() {
        return profs;
    }

    public void setProfs(String profs) {
        this.profs = profs;
    }
}
