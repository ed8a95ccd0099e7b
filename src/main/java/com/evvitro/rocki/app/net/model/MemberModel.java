/*
 * Types a response whose jsondata holds BaseModel's status fields and a list of Member profiles;
 * this Member is a separate, smaller type than LoginMemberModel.Member, with no session or
 * schedule fields.
 */
package com.evvitro.rocki.app.net.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberModel extends ApiModel<MemberModel.JsonData> {

    public class JsonData extends BaseModel {
        public ArrayList<Member> list;
    }

    /**
     * Inner, not static, so each Member belongs to an enclosing MemberModel instance.
     */
    public class Member implements Serializable {
        public String mid;
        public String phone;
        public String accountnumber;
        public String headportrait;
        public String address;
        public String sipno;
        public String sippw;
        public String dwid;
        public String termid;
        public String deviceno;
        public String pet_birthday;
        public String pet_race;
        public String pet_sex;
        public String pet_age;
        public String signature;
        public String nickname;
        public String articles;
        public String friends;
        public String resolution;

    }
}
