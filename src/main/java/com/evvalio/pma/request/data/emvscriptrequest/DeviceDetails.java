/*
 * Holds device capabilities as a string and a device type as a long, defaulting to null and 0. The
 * setters store the values unchanged.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;

public class DeviceDetails implements Serializable
{
    private String deviceCapabilities = null;
    private long deviceType = 0;
    
    public String getDeviceCapabilities() { return deviceCapabilities; }
    public long   getDeviceType()         { return deviceType;         }
    
    public void   setDeviceCapabilities( String deviceCapabilities ) { this.deviceCapabilities = deviceCapabilities; }
    public void   setDeviceType        ( long   deviceType         ) { this.deviceType = deviceType;                 }
    
}
