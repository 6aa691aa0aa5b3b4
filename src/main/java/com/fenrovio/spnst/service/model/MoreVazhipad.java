/*
 * Groups a list of PoojaDetails under one vazhipadCtegory string; TempleDetails keeps a list of
 * these in moreVazhipad.
 */
package com.fenrovio.spnst.service.model;

import java.util.List;

public class MoreVazhipad {
    String vazhipadCtegory;

    public String getVazhipadCtegory() {
        return vazhipadCtegory;
    }

    public void setVazhipadCtegory(String vazhipadCtegory) {
        this.vazhipadCtegory = vazhipadCtegory;
    }

    /**
     * Returns the stored list itself, which is null until the setter runs.
     */
    public List<PoojaDetails> getNormalVazhipadModels() {
        return normalVazhipadModels;
    }

    public void setNormalVazhipadModels(List<PoojaDetails> normalVazhipadModels) {
        this.normalVazhipadModels = normalVazhipadModels;
    }

    List<PoojaDetails> normalVazhipadModels;
}
