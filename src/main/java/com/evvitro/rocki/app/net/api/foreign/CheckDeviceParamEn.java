/*
 * Builds the checkDevice request posted to the shared endpoint, with the reply parsed into
 * DeviceModel. It carries the same mid, deviceno, time and sessionkey that AddDeviceParamEn also
 * sends.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.DeviceModel;

/**
 * @Desciption: 验证注册的感应器是否唯一
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class CheckDeviceParamEn extends HttpRichParamModel<DeviceModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "checkDevice";

    public String mid;

    public String deviceno;

    public String time;

    public String sessionkey;

    /**
     * All four arguments are plain strings copied in order, so swapping two at a call site still
     * compiles and only shows up in the server reply.
     */
    public CheckDeviceParamEn(String mid, String deviceno, String time, String sessionkey) {
        this.mid = mid;
        this.deviceno = deviceno;
        this.time = time;
        this.sessionkey = sessionkey;
    }
}
