/*
 * Holds one parcel record as fourteen public String fields, each with a getter and setter that
 * read or write the field directly with no checks, so null or empty values pass through unchanged.
 * Because the fields are public, callers can skip the accessors, and both routes change the same
 * state.
 */
package com.obberel.service.model;

public class MailInfoParam {

    public String checknumber;// 取件码
    /**
     * Kept as text rather than a boolean; nothing here converts or checks it, so whatever the
     * caller sets is returned unchanged.
     */
    public String is_timeout;// 判断是否超时
    public String exp_status;// 快递状态
    /**
     * The time fields here and below are plain strings with no parsing, so their format and
     * ordering are whatever the source supplies.
     */
    public String timeout_time;// 超时时间
    public String stored_time;// 寄存时间
    public String postmantel;// 快递员电话
    public String expcompayname;// 快递公司
    public String address;// 小区
    public String postmanname;// 快递员
    public String organname;// 设备名称
    public String devicename;//设备编号
    public String receiver_tel;//收件人电话
    public String exp_code;//快递单号
    public String receive_time;//取件时间

    /**
     * Accessor names copy the field names exactly, including underscores and spellings such as
     * getExpcompayname, so renaming a field means renaming its accessors and updating every
     * caller.
     */
    public String getChecknumber() {
        return checknumber;
    }

    public void setChecknumber(String checknumber) {
        this.checknumber = checknumber;
    }

    public String getIs_timeout() {
        return is_timeout;
    }

    public void setIs_timeout(String is_timeout) {
        this.is_timeout = is_timeout;
    }

    public String getExp_status() {
        return exp_status;
    }

    public void setExp_status(String exp_status) {
        this.exp_status = exp_status;
    }

    public String getTimeout_time() {
        return timeout_time;
    }

    public void setTimeout_time(String timeout_time) {
        this.timeout_time = timeout_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExpcompayname() {
        return expcompayname;
    }

    public void setExpcompayname(String expcompayname) {
        this.expcompayname = expcompayname;
    }

    public String getPostmanname() {
        return postmanname;
    }

    public void setPostmanname(String postmanname) {
        this.postmanname = postmanname;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getOrganname() {
        return organname;
    }

    public void setOrganname(String organname) {
        this.organname = organname;
    }

    public String getReceiver_tel() {
        return receiver_tel;
    }

    public void setReceiver_tel(String receiver_tel) {
        this.receiver_tel = receiver_tel;
    }

    public String getExp_code() {
        return exp_code;
    }

    public void setExp_code(String exp_code) {
        this.exp_code = exp_code;
    }

    public String getPostmantel() {
        return postmantel;
    }

    public void setPostmantel(String postmantel) {
        this.postmantel = postmantel;
    }

    public String getStored_time() {
        return stored_time;
    }

    public void setStored_time(String stored_time) {
        this.stored_time = stored_time;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }
}
