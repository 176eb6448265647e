package com.dorratia.data.model;

/**
 * A list row that shows an ad rather than an app.
 */
public abstract class AdItem extends BaseItem {

    public AdItem(int type) {
        super(type);
    }

    /**
     * An ad has no app name, so search and the name sort see an empty title.
     */
    @Override
    public String getTitle() {
        return "";
    }
}
