/*
 * Builds the searchPeople2 request posted to the shared endpoint, with the reply parsed into
 * FriendsModel, the same reply type as the queryFriends request.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.FriendsModel;

@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class SearchPeopleTwoParamEn extends HttpRichParamModel<FriendsModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "searchPeople2";

    public String mid;

    public String accountnumber;

    public String time;

    public String sessionkey;

    /**
     * Accountnumber sits second, after mid. Both are Strings, so a swap still compiles and sends
     * each value under the other's name.
     */
    public SearchPeopleTwoParamEn(String mid, String accountnumber, String time, String sessionkey) {
        this.mid = mid;
        this.accountnumber = accountnumber;
        this.time = time;
        this.sessionkey = sessionkey;
    }
}
