package com.dorratia.data.model;

/**
 * One row of a list. type tells the adapters which row it is: 1 Facebook ad, 2 app card,
 * 3 favorite, 4 Appnext ad.
 */
public abstract class BaseItem {

    public int type;

    public BaseItem(int type) {
        this.type = type;
    }

    /**
     * The text that search and the name sort look at.
     */
    public abstract String getTitle();
}
