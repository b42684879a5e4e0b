/*
 * Plain data holder for one circular fence: its center coordinates, radius, street label and an
 * enter flag that defaults to true.
 */
package it.mf.wakemeatdestination.data;

public class GeoFence {

    public String street;
    public double lat;
    public double lon;
    public double radius;
    public boolean whenEnters;

    public GeoFence() {
        this.whenEnters = true;
    }
}
