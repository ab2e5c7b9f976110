/*
 * Pairs a title with a value string, both fixed at construction and exposed only through getters.
 */
package com.app.learncab.Student.datamodels;

public class Item {

    private String mTitle, mValues;
    private int mDrawableRes;


    public Item(String title, String value) {
        mTitle = title;
        mValues = value;

    }

    public String getTitle() {
        return mTitle;
    }

    public String getValues() {
        return mValues;
    }

}
