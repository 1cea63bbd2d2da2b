/*
 * Holds one feat's name, stats text and source, fixed at construction, with a comparator that
 * sorts feats by name.
 */
package com.cyrilin.a5echaracter.Model;

import java.util.Comparator;

public class Feat {

    private String name;
    private String stats;
    private String source;

    public Feat(String name, String stats, String source) {
        this.name = name;
        this.stats = stats;
        this.source = source;
    }

    /**
     * Case-sensitive order through String.compareTo, as for Background; a null name throws
     * NullPointerException.
     */
    public static final Comparator<Feat> BY_NAMEASC = new Comparator<Feat>() {
        public int compare(Feat s1, Feat s2) {
            return s1.getName().compareTo(s2.getName());
        }
    };

    public String getName() {
        return name;
    }

    public String getStats() {
        return stats;
    }

    public String getSource() {
        return source;
    }
}
