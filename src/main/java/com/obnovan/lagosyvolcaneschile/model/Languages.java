package com.obnovan.lagosyvolcaneschile.model;

public class Languages {
    private String name;
    private String code;
    private int flag;

    // name: display name; code: "en" or "es"; flag: drawable of the flag
    public Languages(String name, String code, int flag) {
        this.name = name;
        this.code = code;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getFlag() {
        return flag;
    }
}
