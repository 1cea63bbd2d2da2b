/*
 * Holds a race's name, stats text and source as three strings, set by the constructor and
 * changeable through setters.
 */
package com.cyrilin.a5echaracter.Model;

import java.util.Comparator;

public class Race {

    private String raceName;
    private String stats;
    private String source;

    public Race(String raceName, String stats, String source) {
        this.raceName = raceName;
        this.stats = stats;
        this.source = source;
    }

    /**
     * Orders races by name with case-sensitive String.compareTo, so "Elf" sorts before
     * "aarakocra"; a null name throws.
     */
    public static final Comparator<Race> BY_NAMEASC = new Comparator<Race>() {
        public int compare(Race s1, Race s2) {
            return s1.getRaceName().compareTo(s2.getRaceName());
        }
    };

    public String getRaceName() {
        return raceName;
    }

    public void setRaceName(String name) {
        this.raceName = name;
    }

    public String getStats() {
        return stats;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
