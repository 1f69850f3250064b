/*
 * Mutable tree node for a picker: each node holds a display text, a value and a list of child
 * nodes of the same type, so nesting can go to any depth.
 */
package com.fenvetix.appcomponent.lklpureweex.model;

import java.util.List;

public class PickerChildren {
    /**
     * Null until set; the setter stores the given list as is, without copying it.
     */
    private List<PickerChildren>childrens;
    private String text;
    private String value;

    public List<PickerChildren> getChildrens() {
        return childrens;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public void setChildrens(List<PickerChildren> childrens) {
        this.childrens = childrens;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
