package com.galbeno.coaching.Adaptor;

/**
 * One drawer group: its title and icon.
 */
public class SampleTO {

    String title;
    int icon;

    public SampleTO(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
