/*
 * Builds the addFeedback request, sent by POST to the shared client endpoint, with the reply
 * parsed into SystemModel. The constructor copies six caller strings into public fields, and those
 * fields together with the three preset ones become the request parameters.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.SystemModel;

/**
 * @Desciption: 添加投诉
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class AddFeedbackParamEn extends HttpRichParamModel<SystemModel> {

    /**
     * A request parameter named method, separate from the HTTP verb, which the annotation fixes as
     * POST.
     */
    public String method = "json";

    public String classes = "appinterface";

    public String common = "addFeedback";

    public String mid;

    public String fconcent;

    public String type;

    public String fphone;

    public String time;

    public String sessionkey;

    /**
     * 投诉
     */
    public AddFeedbackParamEn(String mid, String fconcent, String type, String fphone, String time, String sessionkey) {
        this.mid = mid;
        this.fconcent = fconcent;
        this.type = type;
        this.fphone = fphone;
        this.time = time;
        this.sessionkey = sessionkey;
    }
}
