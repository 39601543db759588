/*
 * Public string fields for one express record; status, timeout and error flags are all held as
 * text, unparsed.
 */
package com.obberel.service.model;

public class ExpressParam {
    public String exp_id;
    public String exp_code;
    public String receiver_tel;
    public String stored_time;
    public String exp_status;
    public String checknumber;
    public String is_timeout;
    public String timeout_time;
    public String iserrorexp;
}
