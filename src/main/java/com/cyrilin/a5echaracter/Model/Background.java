/*
 * Holds one background's name, source, skills, tools, languages and equipment as strings fixed in
 * the constructor, with a comparator that sorts backgrounds by name.
 */
package com.cyrilin.a5echaracter.Model;

import java.util.Comparator;

public class Background {

    private String name;
    private String source;
    private String skills;
    private String tools;
    private String langs;
    private String equip;

    public Background(String name, String source, String skills, String tools, String langs, String equip) {
        this.name = name;
        this.source = source;
        this.skills = skills;
        this.tools = tools;
        this.langs = langs;
        this.equip = equip;
    }

    /**
     * Uses String.compareTo, so the order is case-sensitive by char value: "Zealot" sorts before
     * "acolyte". A null name on either side throws NullPointerException.
     */
    public static final Comparator<Background> BY_NAMEASC = new Comparator<Background>() {
        public int compare(Background s1, Background s2) {
            return s1.getName().compareTo(s2.getName());
        }
    };

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public String getSkills() {
        return skills;
    }

    public String getTools() {
        return tools;
    }

    public String getLangs() {
        return langs;
    }

    public String getEquip() {
        return equip;
    }
}
