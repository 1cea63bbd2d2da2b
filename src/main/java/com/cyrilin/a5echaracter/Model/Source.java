package com.cyrilin.a5echaracter.Model;

/**
 * One book of the source file: json is its index in the file's array.
 */
public class Source {

    private String name;
    private String acro;
    private boolean checked;
    private int json;

    public Source(String name, String acro, int json) {
        this.name = name;
        this.acro = acro;
        this.json = json;
    }

    public String getName() {
        return name;
    }

    public String getAcro() {
        return acro;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getJson() {
        return json;
    }

    public void setJson(int json) {
        this.json = json;
    }
}
