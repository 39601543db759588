/*
 * Fetches payment parameters and hands them to a caller's Handler as Messages tagged by what: 2
 * for a WeChat order, 3 for an Alipay SDK order and 4 for a web query string. The two SDK methods
 * post the given values through RequestTaskManager and parse a non-null success result from JSON.
 * On failure they show the result text as a toast and send no message. The web variant builds its
 * string locally and sends it directly, without a request.
 */
package com.obberel.service.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.obberel.service.constant.DateUtil;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.libs.pay.AliPayOrder;
import com.obberel.service.libs.pay.WXPayOrder;

import java.util.HashMap;
import java.util.Map;

public class PayParams {

    /**
     * Posts the values under the tag getWXPayParam, parses a non-null result into a WXPayOrder and
     * sends it with what 2, but only when a handler was given.
     */
    public static void getWXPayParam(final Activity context, RequestTaskManager manager, HashMap<String, Object> values, final Handler handler) {
        manager.requestDataByPost(context, "", "getWXPayParam", values, new MyRequestHandler() {
            @Override
            public void onSuccess(Object result, String tag) {
                if (result != null) {
                    WXPayOrder wxPayOrder = JSON.parseObject(result.toString(), WXPayOrder.class);
                    if (handler != null) {
                        Message msg = new Message();
                        msg.obj = wxPayOrder;
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailure(Object result) {
                ToastUtil.show(context, result.toString());
            }
        });
    }

    /**
     * values is final because the success callback reads orderId, productSubject and totalFee from
     * it after the response arrives.
     */
    public static void getAliPaySDkParam(final Activity context, RequestTaskManager manager, final HashMap<String, Object> values, final Handler handler) {
        manager.requestDataByPost(context, "", "getAliSDkParam", values, new MyRequestHandler() {
            @Override
            public void onSuccess(Object result, String tag) {
                if (result != null) {
                    // Only the fields the response fills come from the server; order id, name and
                    // price are then overwritten from the request values, so callers must put
                    // those three keys in values as Strings.
                    AliPayOrder plain = JSON.parseObject(result.toString(), AliPayOrder.class);
                    plain.setOrderId((String) values.get("orderId"));
                    plain.setName((String) values.get("productSubject"));
                    plain.setPrice(DateUtil.getPrice((String) values.get("totalFee")));
                    // The info text is a fixed prefix followed by the order id just copied from
                    // values, e.g. orderId 123 gives the prefix plus 123.
                    plain.setInfo("新橙社订单-" + plain.getOrderId());
                    if (handler != null) {
                        Message msg = new Message();
                        msg.obj = plain;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailure(Object result) {
                ToastUtil.show(context, result.toString());
            }
        });
    }

    public static void getAliWebParam(HashMap<String, Object> values, Handler handler) {
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the entries in the HashMap's iteration order as ?k=v&k=v, appending each value's
        // toString as is. For example {a=1, b=2} gives ?a=1&b=2, possibly in the other order, and
        // an empty map gives an empty string.
        for (Map.Entry<String, Object> value : values.entrySet()) {
            if (stringBuilder.length() == 0)
                stringBuilder.append("?");
            else
                stringBuilder.append("&");
            stringBuilder.append(value.getKey());
            stringBuilder.append("=");
            stringBuilder.append(value.getValue());
        }
        // Unlike the SDK methods, this one does not check handler for null before sending.
        Message msg = new Message();
        msg.obj = stringBuilder.toString();
        msg.what = 4;
        handler.sendMessage(msg);
    }
}
