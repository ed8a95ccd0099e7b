/*
 * Types a response whose jsondata holds BaseModel's status fields and a list of Appversion
 * entries; version code and name are kept as strings, not numbers.
 */
package com.evvitro.rocki.app.net.model;

import java.util.ArrayList;

public class AppversionModel extends ApiModel<AppversionModel.JsonData> {

    public class JsonData extends BaseModel {
        public ArrayList<Appversion> list;
    }

    public class Appversion {
        public String id;
        public String type;
        public String download;
        public String versionCode;
        public String versionName;

    }
}
