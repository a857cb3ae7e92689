package com.caldanor.fakecalllog;

/**
 * One row of the launcher-icon chooser: the icon, its label and whether it is checked.
 */
public class ModelChooser {
    int image;
    String name;
    boolean checked;

    public ModelChooser(int image, String name, boolean checked) {
        this.image = image;
        this.name = name;
        this.checked = checked;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
