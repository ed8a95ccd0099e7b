/*
 * Builds the modifyMember request posted to the shared endpoint, with the reply parsed into
 * LoginMemberModel. It carries mid, the profile fields, time and sessionkey.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.LoginMemberModel;

/**
 * @Desciption: 修改用户信息
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class ModifyMemberParamEn extends HttpRichParamModel<LoginMemberModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "modifyMember";

    public String mid;

    public String pet_sex;

    public String pet_birthday;

    public String address;

    public String pet_race;

    public String nickname;

    public String signature;

    public String time;

    public String sessionkey;

    /**
     * The parameter order differs from the field order: nickname, address and signature come right
     * after mid, before pet_sex, pet_birthday and pet_race. Each argument is assigned by name, so
     * a call site must follow this parameter list, not the field list above.
     */
    public ModifyMemberParamEn(String mid, String nickname, String address, String signature, String pet_sex, String pet_birthday, String pet_race, String time, String sessionkey) {
        this.mid = mid;
        this.pet_sex = pet_sex;
        this.pet_birthday = pet_birthday;
        this.address = address;
        this.pet_race = pet_race;
        this.nickname = nickname;
        this.signature = signature;
        this.time = time;
        this.sessionkey = sessionkey;
    }
}
