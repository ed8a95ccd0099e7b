/*
 * Types a response whose jsondata carries BaseModel's status fields plus a list of AddFriendsData
 * entries, each a set of profile strings including an isfriend value.
 */
package com.evvitro.rocki.app.net.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AddFriendsModel extends ApiModel<AddFriendsModel.JsonData> {
    public class JsonData extends BaseModel {
        public ArrayList<AddFriendsData> list;

    }

    /**
     * Non-static inner class, so every instance is tied to an enclosing AddFriendsModel.
     */
    public class AddFriendsData implements Serializable {
        public String accountnumber;
        public String address;
        public String headportrait;
        public String mid;
        public String nickname;
        public String phone;
        public String isfriend;
        public String pet_birthday;
        public String pet_sex;
        public String pet_race;
        public String signature;
    }
}
