/*
 * Request type for the digital output API. All four of its methods (enumeration, saving several
 * outputs, wiper control and LED control) share version 1, and getApiName returns the fixed name.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiSrvDigitalOutput<Result> extends ApiRequest<Result> {

    public static final int     API_VERSION = 1;
    public static final String  SZ_METHOD_ENUM = "Enum";
    public static final String  SZ_METHOD_SAVEMULTI = "SaveMulti";
    public static final String  SZ_METHOD_CTRL_WIPER = "CtrlWiper";
    public static final String  SZ_METHOD_CTRL_LED = "CtrlLED";

    public ApiSrvDigitalOutput(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.DigitalOutput";
    }

}
