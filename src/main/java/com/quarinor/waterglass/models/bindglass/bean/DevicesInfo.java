/*
 * Holds one scanned glass: its name and MAC, which the list adapter reads and the setters can
 * change, plus the scan signal and paired flag given at construction.
 */
package com.quarinor.waterglass.models.bindglass.bean;

public class DevicesInfo
{
    private String glassName;
    private String glassMac;

    /**
     * Package-private and set only in the constructor.
     */
    int scanSignal;
    boolean scanPaired;

    public DevicesInfo(String glassName, String glassMac, int scanSignal, boolean scanPaired)
    {
        this.glassName = glassName;
        this.glassMac = glassMac;
        this.scanSignal = scanSignal;
        this.scanPaired = scanPaired;
    }

    public String getGlassMac()
    {
        return glassMac;
    }

    public String getGlassName()
    {
        return glassName;
    }

    public void setGlassMac(String glassMac)
    {
        this.glassMac = glassMac;
    }

    public void setGlassName(String glassName)
    {
        this.glassName = glassName;
    }
}
