/*
 * Static shared holder for the current TempleDetails, the chosen PoojaDetails and the
 * selectedDiety id, which starts at 1. The fields are public, so the setters are optional.
 */
package com.fenrovio.spnst.service.model;

public class TempleData {
    public static TempleDetails templeDetails;
    public static PoojaDetails selectedPooja;
    public static int selectedDiety=1;

    public static void setTempleDetails(TempleDetails templeDetails) {
        TempleData.templeDetails = templeDetails;
    }

    public static void setSelectedPooja(PoojaDetails selectedPooja) {
        TempleData.selectedPooja = selectedPooja;
    }

    public static void setSelectedDiety(int selectedDiety) {
        TempleData.selectedDiety = selectedDiety;
    }
}
