/*
 * Describes one configurable input field as nine text properties, each stored and returned
 * unchanged by its own getter and setter. All start as empty strings, so an unset property reads
 * as blank rather than null.
 */
package com.solvano.model;

/**
 * Model class for field operations
 */
public class FieldModel {
    /**
     * Fields are package-private, so other classes in com.solvano.model can bypass the accessors
     * and read or assign them directly.
     */
    String iconName = "";
    String fieldName="";
    String hint = "";
    String inputType="";
    String values="";
    String viewType="";
    /**
     * limit, isRequired and position are all strings, so any numeric or true/false meaning has to
     * be parsed by the caller; the default empty string is not a valid number, so parsing it as
     * one throws unless the caller checks for blanks first.
     */
    String limit="";
    String isRequired="";
    String position = "";


    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getIsRequired() {
        return isRequired;
    }

    /**
     * Stores the text unchanged; nothing here restricts it to a fixed set of values.
     */
    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }
}
