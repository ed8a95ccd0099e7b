/*
 * Types a login response whose jsondata is a RetValModel carrying one Member in retVal rather than
 * a list. Member is a flat, Serializable bag of strings covering account, session, profile, pet,
 * device and schedule values; numeric-looking items such as pet_age or restseconds are strings
 * too.
 */
package com.evvitro.rocki.app.net.model;

import java.io.Serializable;

public class LoginMemberModel extends ApiModel<LoginMemberModel.JsonData> {
    /**
     * Empty subclass that fixes RetValModel's type parameter to Member.
     */
    public class JsonData extends RetValModel<Member> {

    }

    /**
     * Static nested class, so a Member can be created or serialized on its own without a
     * LoginMemberModel instance.
     */
    public static class Member implements Serializable {
        public String mid;
        public String password;
        public String nickname;
        public String createtime;
        public String secretkey;
        public String sessionkey;
        public String type;
        public String phone;
        public String otheraccount;
        public String accountnumber;
        public String headportrait;
        public String address;
        public String nowcity;
        public String sipno;
        public String sippw;
        public String dwid;
        public String termid;
        public String deviceno;
        public String pet_birthday;
        public String pet_race;
        public String pet_sex;
        public String signature;
        public String pet_age;
        public String isfriend;
        public String articles;
        public String friends;
        public String resolution;
        public String openvideo;
        public String ruletype;
        public String isset;
        public String opttime;
        public String rtype;
        public String time;
        public String restseconds;
        public String feedplan;
        public String incode;
    }
}
