/*
 * Holds one drink-volume record for a glass, with every field kept as a string.
 * UpDrinkValueManager stores these as local database rows and serializes lists of them with Gson
 * as its upload body.
 */
package com.quarinor.waterglass.models.bluetooth.manager;

public class UpDrinkValueBean {

    private String id;//对应在批量中的位置

    private String ts;//时间，

    private String glassId;//设备Id,

    private String volume;

    /**
     * upDrinkValue needs this constructor because it creates each new record empty and then fills
     * it through the setters.
     */
    public UpDrinkValueBean() {
    }

    public UpDrinkValueBean(String id, String ts, String glassId, String volume) {
        this.id = id;
        this.ts = ts;
        this.glassId = glassId;
        this.volume = volume;
    }

    public String getGlassId() {
        return glassId;
    }

    public String getId() {
        return id;
    }

    public String getTs() {
        return ts;
    }

    public String getVolume() {
        return volume;
    }

    public void setGlassId(String glassId) {
        this.glassId = glassId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
