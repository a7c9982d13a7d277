/*
 * Holds one font choice by name, fixed at construction.
 */
package com.obnovan.lagosyvolcaneschile.model;

public class Font {
    private String name;

    public Font(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
