/*
 * Holds one album entry for media: a date string, a file's name, type, network address and
 * thumbnail, plus a nested list of MediaInfo items, exposed through plain getters and setters with
 * no checks, copies or defaults.
 */
package com.evvitro.rocki.app.net.entity;

import java.util.List;

/**
 * 图库数据视频实体类
 *
 */
public class AlbumMediaInfo {

    public String opttime;  // 日期
     /**
      * Package-private unlike the other fields, so code outside this package reaches the nested
      * list only through getData and setData; it stays null until set.
      */
     List<MediaInfo> data;
    public String networkaddress;
    public String thumbnails;
    public String filetype;
    public String filename;

    public  String getThumbnails() {
        return thumbnails;
    }
    public  void setThumbnails(String thmbnails) {
        this.thumbnails = thmbnails;
    }
    public  String getFiletype() {
        return filetype;
    }
    public  void setFiletype(String filetype) {
        this.filetype = filetype;
    }
    public  String getOpttime() {
        return opttime;
    }
    public  void setOpttime(String opttime) {
        this.opttime = opttime;
    }
    public  List<MediaInfo> getData() {
        return data;
    }
    public  void setData(List<MediaInfo> data) {
        this.data = data;
    }
    public  String getNetworkaddress() {
        return networkaddress;
    }
    public  void setNetworkaddress(String networkaddress) {
        this.networkaddress = networkaddress;
    }
    public  String getFilename() {
        return filename;
    }
    public  void setFilename(String filename) {
        this.filename = filename;
    }
}
