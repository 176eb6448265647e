package com.dorratia.data.model;

/**
 * One tutorial page, read with Gson from a JSON object such as
 * {"title": "...", "message": "..."}.
 */
public class DialogItem {

    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
