package com.obnovan.lagosyvolcaneschile.model;

/**
 * The signed-in user. LoginAct only keeps an empty array of it.
 */
public class UserDataModel {
}
