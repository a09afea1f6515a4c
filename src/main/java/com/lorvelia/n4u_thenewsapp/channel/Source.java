/*
 * Holds one channel's id, name and description; the id is what the articles endpoint matches its
 * source parameter against.
 */
package com.lorvelia.n4u_thenewsapp.channel;

/**
 * One news channel of the sources endpoint. Gson fills the fields from the JSON keys of the same
 * names.
 */
public class Source {

    String id;
    String name;
    String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
