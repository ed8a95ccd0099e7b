/*
 * Types a response whose jsondata holds BaseModel's status fields and a list of FriendsData
 * entries, each carrying an account number, head portrait, mid and nickname.
 */
package com.evvitro.rocki.app.net.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendsModel extends ApiModel<FriendsModel.JsonData> {
    public class JsonData extends BaseModel {
        public ArrayList<FriendsData> list;

    }

    public class FriendsData implements Serializable {
        public String accountnumber;
        public String headportrait;
        public String mid;
        public String nickname;
    }
}
