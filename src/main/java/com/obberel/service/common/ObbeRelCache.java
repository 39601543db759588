/*
 * Keeps each user's message list in an ACache entry keyed by the user name, with an in-memory copy
 * in messageList for the current user. The list is loaded lazily whenever the copy is null or
 * empty. Each change re-sorts it into natural MyMessageInfo order and writes the whole list back.
 * Readers page through a descending view filtered by message type. The single instance needs
 * BaseApplication's context to exist when it is first created.
 */
package com.obberel.service.common;

import android.text.TextUtils;

import com.obberel.service.base.BaseApplication;
import com.obberel.service.model.MyMessageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObbeRelCache {

    private static ObbeRelCache instance = null;
    /**
     * Static but assigned in the private constructor, so it is only valid after getInstance has
     * run once.
     */
    private static ACache aCache; //数据缓存工具类
    private List<MyMessageInfo> messageList; //系统消息列表存放

    public static ObbeRelCache getInstance() {
        if(instance == null) {
            instance = new ObbeRelCache();
        }
        return instance;
    }
    private ObbeRelCache() {
        aCache = ACache.get(BaseApplication.getApplication());
    }


    /**
     * Loads the stored list first when the copy is missing or empty, then replaces any equal
     * entry, as MyMessageInfo.equals defines it, with the new one before saving.
     */
    public void put(MyMessageInfo mesInfo){

        if(mesInfo !=null){
            if(messageList ==null ||messageList.size()==0){
                getAllListMessage(BaseApplication.getUserName());
            }
            //如果有相同的信息，以新的为准（如点击通知后的已读状态）
            messageList.remove(mesInfo);
            messageList.add(mesInfo);
            put(BaseApplication.getUserName(), messageList);
        }

    }

    private void put(String userName ,List<MyMessageInfo> mList){
        // Sorts and stores the messageList field; the sort relies on MyMessageInfo's natural
        // ordering, and the cast holds because the list is an ArrayList.
        Collections.sort(messageList);
        aCache.put(userName, (Serializable) messageList);

    }

    private void getAllListMessage(String userName){
        // A fresh list is made even when nothing is stored, so messageList is never null after
        // this call.
        messageList = new ArrayList<MyMessageInfo>();
        Object desObject = aCache.getAsObject(userName);
        if(desObject != null) {
            messageList.clear();
            messageList.addAll((List<MyMessageInfo>)desObject);
        }

    }
    public List<MyMessageInfo> getListByPage(String type){
        return getListByPage(type,0, 100);
    }

    /**
     * Returns null for a negative page, a non-positive size or no user name; type must be
     * non-null. Sorting and then reversing leaves messageList itself in descending order. The
     * limit covers every page up to this one: pageNo 1 with pageSize 10 gives 20, capped at the
     * list size, so the result holds up to the first 20 matches, not just the second ten.
     */
    public List<MyMessageInfo> getListByPage(String type,int pageNo,int pageSize){
        if(pageNo<0 || pageSize<=0 || TextUtils.isEmpty(BaseApplication.getUserName())){
            return null;
        }
        if(messageList ==null ||messageList.size()==0){
            getAllListMessage(BaseApplication.getUserName());
        }
        Collections.sort(messageList);
        Collections.reverse(messageList);
        List<MyMessageInfo> list = new ArrayList<MyMessageInfo>();
        int listSize = (pageNo + 1) * pageSize; // 预计list的大小至少为这个值，跟messageList.size()去较小的值
        listSize = listSize > messageList.size() ? messageList.size() : listSize;
        //型1(0快递提醒1系统消息),2优惠券)
        for (int i = 0 ;i<messageList.size() && list.size()<listSize ;i++){
            MyMessageInfo mesInfo = messageList.get(i);
            //type为1时，包裹消息和系统消息应放在一起
            if (type.equals("1")){
                // Type 1 gathers types 0 and 1, type 2 takes only type 2, and any other type takes
                // every message.
                if("0".equals(mesInfo.getType()) || "1".equals(mesInfo.getType())){
                    list.add(mesInfo);
                }
            }else if ("2".equals(type)){
                if("2".equals(mesInfo.getType())){
                    list.add(mesInfo);
                }
            }else{
                list.add(mesInfo);
            }

        }
        return list;
    }




    public void clear(String userName){
        aCache.remove(userName);
        messageList = null;
    }

    public void clearAll(){
        aCache.clear();
        messageList = null;
    }

    //清除之前用户的消息
    public void clearAllUser(){
        // Drops only the in-memory copy; stored messages stay and are reloaded for whichever user
        // name is current on the next use.
        if(messageList!=null){
            messageList.clear();
            messageList = null;
        }
    }

    /*
    删除服务列表中的预快递成功后，删除缓存中的消息
     */
    public void deletePreExpressList(List<MyMessageInfo> deleteList){
        // Assumes messageList is already loaded; unlike put, this method does not load it.
        for (int j=0;j<deleteList.size();j++){
            MyMessageInfo mymesInfo = deleteList.get(j);
            messageList.remove(mymesInfo);
        }
        put(BaseApplication.getUserName(), messageList);
    }

    /*
    删除服务列表中的预快递退订成功后，将删除缓存中的消息，实质是将标记为进行修改，因为退订后依然可以搜索到
     */
    public void editInfo(MyMessageInfo deleteInfo ){

        // The entry must be present, since indexOf returns -1 otherwise and get then throws.
        int i = messageList.indexOf(deleteInfo);
        messageList.get(i).setStatus(1);
        put(BaseApplication.getUserName(), messageList);
    }
    /*
    删除服务列表中的预快递退订成功后，将删除缓存中的消息，实质是将标记为进行修改，因为退订后依然可以搜索到
     */
    public void editList(List<MyMessageInfo> deleteList ){
        for (int j=0;j<deleteList.size();j++){
            MyMessageInfo editInfo = deleteList.get(j);
            // Each entry must already be in the list, found by equals; the match is marked with
            // status 1 and unchecked rather than removed.
            int i = messageList.indexOf(editInfo);
            messageList.get(i).setStatus(1);
            messageList.get(i).setCheck(false);
        }
        put(BaseApplication.getUserName(), messageList);
    }

}
