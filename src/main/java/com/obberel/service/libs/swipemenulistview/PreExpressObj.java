/*
 * Holds one express item for a swipe-menu list: its code, prestored time, receiver phone and a
 * group flag, each behind a plain getter and setter.
 */
package com.obberel.service.libs.swipemenulistview;

public class PreExpressObj {
    private String exp_code;
    private String prestored_time;
    private String receiver_tel;
    /**
     * A primitive, so isGroup() reads false until setGroup(true) runs, while the string fields
     * start as null.
     */
    private boolean isGroup;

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



    public String getPrestored_time() {
        return prestored_time;
    }

    public void setPrestored_time(String prestored_time) {
        this.prestored_time = prestored_time;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }
}
