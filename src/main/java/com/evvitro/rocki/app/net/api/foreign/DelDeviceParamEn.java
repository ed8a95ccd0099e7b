/*
 * Builds the delDevice request posted to the shared endpoint, with the reply parsed into
 * DeviceModel. It sends the same fields as AddDeviceParamEn except deviceno, so the request itself
 * names no deviceno value.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.DeviceModel;

@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class DelDeviceParamEn extends HttpRichParamModel<DeviceModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "delDevice";

    public String mid;

    public String time;

    public String sessionkey;

    public String uid;

    public String appid_tp;

    public String udid;

    public String os;

    /**
     * Takes seven strings in declaration order. A caller who builds both this and AddDeviceParamEn
     * must leave out the deviceno argument here, or every later value shifts by one position.
     */
    public DelDeviceParamEn(String mid, String time, String sessionkey, String uid, String appid_tp, String udid, String os) {
        this.mid = mid;
        this.time = time;
        this.sessionkey = sessionkey;
        this.uid = uid;
        this.appid_tp = appid_tp;
        this.udid = udid;
        this.os = os;
    }
}
