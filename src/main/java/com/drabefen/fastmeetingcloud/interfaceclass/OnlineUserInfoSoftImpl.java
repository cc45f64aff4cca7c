/*
 * Supplies the online-user versions of the filter and sort steps: nicknames are matched against
 * the keyword and results are ordered with OnlineUserComparator. Two further lookups map a group's
 * member list to user records, one against the locally saved users and one against the online
 * users held by OnlineUserManager.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.domain.OnlineUserComparator;
import com.drabefen.log.Logger;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.model.OnlineUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlineUserInfoSoftImpl extends BaseSoftUtils<OnlineUserInfo> {


    public OnlineUserInfoSoftImpl(Activity activity) {
        super(activity);

    }


    @Override
    public List<OnlineUserInfo> findKeyWordUsers(List<OnlineUserInfo> userList, String key) {

        List<OnlineUserInfo> result = new ArrayList<>();
        // An empty key returns a new list holding every user. Otherwise the lowercased nickname
        // must contain the already-lowercased key, so "an" matches "Anna".
        if (!TextUtils.isEmpty(key)) {
            for (OnlineUserInfo info : userList) {
                if (info.getStrNickName().toLowerCase().contains(key)) {
                    result.add(info);
                }
            }
        } else {
            result.addAll(userList);
        }

        return result;

    }

    @Override
    public List<OnlineUserInfo> sortUserList(List<OnlineUserInfo> userList, boolean isSortUserName) {

        // The flag is ignored; the list is sorted in place and returned, and if the comparator
        // throws, the exception is logged and the list comes back in its current order.
        try {
            Collections.sort(userList, new OnlineUserComparator());
        } catch (Exception e) {
            Logger.info("crash", e.getMessage());
        }

        return userList;
    }



    /**
     * 小组成员全部
     * @param membersBeans 小组成员
     * @return 本地保存的用户中属于该小组的用户
     */
    public ArrayList<OnlineUserInfo> getLocalGroupMembers(List<ResponseGroupInfo.GroupsBean.MembersBean>  membersBeans){
        StringBuilder stringBuilder =new StringBuilder();
        ArrayList<OnlineUserInfo> members=new ArrayList<>();
        // A null or empty member list yields an empty result.
        if(membersBeans!=null&&!membersBeans.isEmpty()){
            for(int i = 0; i < membersBeans.size(); i++){
                // A user listed twice locally is added twice.
                List<OnlineUserInfo> localUserList = OnlineUserManager.getInstance().getLocalSaveUserList();
                // Results follow the order of membersBeans, and within each member the order of
                // the local list.
                for(int j=0;j<localUserList.size();j++){
                    if(localUserList.get(j).getStrUserId()== membersBeans.get(i).getUserId()){
                        members.add(localUserList.get(j));
                    }
                }
                String userName = membersBeans.get(i).getUserDisplayName();
                if(i==membersBeans.size()-1){
                    stringBuilder.append(userName);
                }
                else{
                    stringBuilder.append(userName).append("、");
                }
            }
        }
        return members;
    }

    /**
     * 小组在线成员
     * @param membersBeans 小组成员
     * @return 在线用户中属于该小组的用户
     */
    public ArrayList<OnlineUserInfo> getOnlineGroupMembers(List<ResponseGroupInfo.GroupsBean.MembersBean>  membersBeans){
        StringBuilder stringBuilder =new StringBuilder();
        ArrayList<OnlineUserInfo> members=new ArrayList<>();
        if(membersBeans!=null&&!membersBeans.isEmpty()){
            for(int i = 0; i < membersBeans.size(); i++){
                // The online list is fetched again for every member, and each matching online
                // record is added in list order.
                List<OnlineUserInfo> onlineUserList = OnlineUserManager.getInstance().getOlineUserList();
                for(int j=0;j<onlineUserList.size();j++){
                    if(onlineUserList.get(j).getStrUserId()== membersBeans.get(i).getUserId()){
                        members.add(onlineUserList.get(j));
                    }
                }
                String userName = membersBeans.get(i).getUserDisplayName();
                if(i==membersBeans.size()-1){
                    stringBuilder.append(userName);
                }
                else{
                    stringBuilder.append(userName).append("、");
                }
            }
        }
        return members;
    }

}
