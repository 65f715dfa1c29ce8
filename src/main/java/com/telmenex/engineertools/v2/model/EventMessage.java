/*
 * Generic message that pairs a string tag with a payload of any type, set and read through plain
 * accessors.
 */
package com.telmenex.engineertools.v2.model;

public class EventMessage<T> {
    private String Tag;
    private T content;

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
