/*
 * Plain holder for one device record kept entirely as text: coordinates, ids, name, type, media
 * file names, times, mileage and status. Setters store values unchanged, with no trimming, parsing
 * or null checks, so callers must convert numbers such as miles or seq themselves. The class does
 * not override equals or hashCode, so two instances with the same deviceid count as different
 * objects in sets and maps, unlike DevicePoiMDL, which compares by device id.
 */
package com.belrero.gst.model;

public class CCTVNew {
    /**
     * Coordinates are strings; nothing here checks that they parse as numbers or that both are set
     * together.
     */
    private String coor_x;
    private String coor_y;
    private String deviceid;
    private String roadoldid;
    private String name;
    private String devicetype;
    private String remark;
    private String updatetime;
    /**
     * The three picture slots are independent; none is filled from another, and any one may be
     * null while the others are set.
     */
    private String picturefile;
    private String picturefile2;
    private String picturefile3;
    private String videofile;
    private String direction;
    /**
     * seq and miles stay as text, so comparing them directly sorts lexically, for example "10"
     * before "9"; parse them first for numeric order.
     */
    private String seq;
    private String miles;
    private String status;
    private String devicephotofile;
    private String iconfile;
    /**
     * picturetime, like updatetime, is kept as raw text with no date parsing or format check.
     */
    private String picturetime;

    public String getCoor_x() {
        return coor_x;
    }
    public void setCoor_x(String coor_x) {
        this.coor_x = coor_x;
    }
    public String getCoor_y() {
        return coor_y;
    }
    public void setCoor_y(String coor_y) {
        this.coor_y = coor_y;
    }
    public String getDeviceid() {
        return deviceid;
    }
    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }
    public String getRoadoldid() {
        return roadoldid;
    }
    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDevicetype() {
        return devicetype;
    }
    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getUpdatetime() {
        return updatetime;
    }
    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
    public String getPicturefile() {
        return picturefile;
    }
    public void setPicturefile(String picturefile) {
        this.picturefile = picturefile;
    }
    public String getPicturefile2() {
        return picturefile2;
    }
    public void setPicturefile2(String picturefile2) {
        this.picturefile2 = picturefile2;
    }
    public String getPicturefile3() {
        return picturefile3;
    }
    public void setPicturefile3(String picturefile3) {
        this.picturefile3 = picturefile3;
    }
    public String getVideofile() {
        return videofile;
    }
    public void setVideofile(String videofile) {
        this.videofile = videofile;
    }
    public String getDirection() {
        return direction;
    }
    public void setDirection(String direction) {
        this.direction = direction;
    }
    public String getSeq() {
        return seq;
    }
    public void setSeq(String seq) {
        this.seq = seq;
    }
    public String getMiles() {
        return miles;
    }
    public void setMiles(String miles) {
        this.miles = miles;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getDevicephotofile() {
        return devicephotofile;
    }
    public void setDevicephotofile(String devicephotofile) {
        this.devicephotofile = devicephotofile;
    }
    public String getIconfile() {
        return iconfile;
    }
    public void setIconfile(String iconfile) {
        this.iconfile = iconfile;
    }
    public String getPicturetime() {
        return picturetime;
    }
    public void setPicturetime(String picturetime) {
        this.picturetime = picturetime;
    }
}
