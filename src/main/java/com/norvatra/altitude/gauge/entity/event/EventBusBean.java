/*
 * Carries one event as an int tag plus optional data: an int position and up to two untyped
 * payload objects. Each constructor sets only the fields it takes, so position stays 0 and any
 * object not passed stays null. After construction, only position can be changed.
 */
package com.norvatra.altitude.gauge.entity.event;

public class EventBusBean {

    private int tag;
    private Object object1;
    private Object object2;
    private int position;

    public EventBusBean(int tag) {
        this.tag = tag;
    }

    public Object getObject1() {
        return object1;
    }

    public Object getObject2() {
        return object2;
    }

    public int getPosition() {
        return position;
    }

    public int getTag() {
        return tag;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Readers must cast object1 and object2 back to whatever type the sender stored; nothing here
     * checks that type.
     */
    public EventBusBean(int tag, int position, Object object1) {
        this.tag = tag;
        this.position = position;
        this.object1 = object1;
    }

    public EventBusBean(int tag, int position, Object object1, Object object2) {
        this.tag = tag;
        this.position = position;
        this.object1 = object1;
        this.object2 = object2;
    }

    public EventBusBean(int tag, int position) {
        this.tag = tag;
        this.position = position;
    }

    public EventBusBean(int tag, Object object1) {
        this.tag = tag;
        this.object1 = object1;
    }

    public EventBusBean(int tag, Object object1, Object object2) {
        this.tag = tag;
        this.object1 = object1;
        this.object2 = object2;
    }
}
