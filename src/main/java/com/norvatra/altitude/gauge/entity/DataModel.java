/*
 * Holds a title, image and content string, storable through LitePal and passable as Serializable.
 */
package com.norvatra.altitude.gauge.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class DataModel extends LitePalSupport implements Serializable {
    public String title;
    public String image;
    public String content;
}
