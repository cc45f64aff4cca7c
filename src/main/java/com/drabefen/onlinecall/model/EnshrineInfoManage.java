/*
 * Keeps one in-memory list of favourites, built from two websocket requests run one after the
 * other. The first fetches every group, and the groups flagged as collections become entries. The
 * second fetches the favourite contacts, and each one becomes an entry with a single member.
 * requestAllEnshrineList starts the chain: the group step clears and refills the list on the main
 * thread, then asks for contacts, and the contact step sorts the list with
 * CallHistoryPinyinComparator and hands it to the registered OnEnshrineEvent. Later calls add,
 * rename, extend or remove entries in the same list through the singleton. isBeEnshrine and
 * getTargetEnshireInfo match a call against the list by group id, member set or single-member
 * identity.
 */
package com.drabefen.onlinecall.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabefen.onlinecall.bean.CalledHistoryInfo;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.comparator.CallHistoryPinyinComparator;
import com.drabefen.onlinecall.requestapi.CmdId;
import com.drabefen.onlinecall.utils.HandlerUtils;
import com.drabefen.onlinecall.utils.LogUtils;
import com.drabefen.onlinecall.utils.StringUtil;
import com.drabefen.onlinecall.websocket.CallbackCover;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */
public class EnshrineInfoManage {
    //收藏列表全局
    private ArrayList<CalledHistoryInfo> enshrineList = new ArrayList<>();

    /**
     * Returns the one instance, which the nested holder creates on first use; decodeGroupResponse
     * also reaches the list through it.
     */
    public static synchronized EnshrineInfoManage getInstance() {
        return EnshrineInfoManageHolder.instance;
    }

    private static class EnshrineInfoManageHolder {
        private static final EnshrineInfoManage instance = new EnshrineInfoManage();
    }

    /**
     * The single listener that receives the list after loading and after removals.
     * requestAllEnshrineList and setOnEnshrineEvent both replace it, and deleteEnshrineGroup and
     * cancelEnshrineGroup skip the call while it is null.
     */
    private OnEnshrineEvent onEnshrineEvent;

    public void setOnEnshrineEvent(OnEnshrineEvent onEnshrineEvent) {
        this.onEnshrineEvent = onEnshrineEvent;
    }

    /**
     * Returns the live list itself, so later loads and edits show through in the same object the
     * caller holds.
     */
    public List<CalledHistoryInfo> getEnshrineList() {
        return enshrineList;
    }

    public interface OnEnshrineEvent {
        void updateUi(List<CalledHistoryInfo> groupList);
    }

    /**
     * 通过查找所有分组查找收藏的人
     */
    public void requestAllEnshrineList(OnEnshrineEvent onEnshrineEvent) {
        // Stored before the request because the contact step, reached later through
        // requestEnshirneContract, reports through this field rather than through the parameter.
        this.onEnshrineEvent = onEnshrineEvent;

        WebSocketManager.getInstance().getProcessor().getAllGroup(1, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                decodeGroupResponse(body);
            }

            @Override
            public void onFailure(int errCode) {
                // On failure or timeout of the group request the listener gets the list as it
                // stands, without clearing, so the earlier contents are shown again.
                onEnshrineEvent.updateUi(enshrineList);
            }

            @Override
            public void onTimeout() {
                onEnshrineEvent.updateUi(enshrineList);
            }
        });
    }

    /**
     * Runs on the main thread, so the clear and refill happen there. A reply whose command id is
     * not the group-list reply is dropped without calling the listener, which ends the chain.
     */
    private void decodeGroupResponse(String result) {
        HandlerUtils.postToMain(() -> {
            JsonObject object = new JsonParser().parse(result).getAsJsonObject();
            long cmdId = object.get(CmdId.CMD_ID).getAsLong();
            if (cmdId == CmdId.GROUP_GET_ALL_REP) {
                ResponseGroupInfo responseGroupInfo = new Gson().fromJson(result, ResponseGroupInfo.class);
                List<ResponseGroupInfo.GroupsBean> groupList = responseGroupInfo.getGroups();
                //先清空收藏列表
                getInstance().clearList();
                // A missing groups array leaves the list empty but still goes on to the contact
                // request.
                if (groupList != null) {
                    for(int i = 0; i < groupList.size(); i++) {
                        ResponseGroupInfo.GroupsBean group = groupList.get(i);
                        if (group.getIsCollection() == 1) {
                            //加到收藏列表里
                            getInstance().addEnshrineGroup(group);
                        }
                    }
                }
                // Contacts are requested only after the groups are in place, so contact entries
                // are appended to the freshly cleared list instead of being wiped by the clear.
                requestEnshirneContract();
            }
        });
    }

    /**
     * 查找收藏的联系人
     */
    private void requestEnshirneContract() {
        WebSocketManager.getInstance().getProcessor().requestEnshrineContract(new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                decodeContractResponse(body);
            }

            @Override
            public void onFailure(int errCode) {
                onEnshrineEvent.updateUi(enshrineList);
            }

            @Override
            public void onTimeout() {
                onEnshrineEvent.updateUi(enshrineList);
            }
        });
    }

    /**
     * Turns each element of the contact array into a CalledHistoryInfo holding one OnlineUserInfo,
     * with requestType copied from IdType, then sorts the whole list and notifies the listener.
     */
    private void decodeContractResponse(String body) {
        try {
            JSONObject object = new JSONObject(body);
            String enshrineListJson = object.get("ConllectionList").toString();
            // A JSON null value prints as the text null, so a null contact array is caught here;
            // the group entries are still sorted and passed on.
            if (enshrineListJson.equals("null")) {
                Collections.sort(enshrineList, new CallHistoryPinyinComparator());
                onEnshrineEvent.updateUi(enshrineList);
                return;
            }
            JSONArray collectionArray = (JSONArray) object.get("ConllectionList");
            for (int i = 0; i < collectionArray.length(); i++) {
                JSONObject enshrineListObject = collectionArray.getJSONObject(i);
                long enshrineId = enshrineListObject.getLong("UserId");
                int idType = enshrineListObject.getInt("IdType");
                String enshrineName = enshrineListObject.getString("UserDisplayName");
                String enshrineTel = enshrineListObject.getString("Tel");
                OnlineUserInfo onlineUserInfo = new OnlineUserInfo();
                // IdType 0 reuses the known online user for that id when there is one; otherwise a
                // new object gets the name and id.
                if (idType == 0) { //表示id
                    onlineUserInfo = OnlineUserManager.getInstance().getOlineUserByUserId(enshrineId);
                    if (onlineUserInfo == null) {
                        onlineUserInfo = new OnlineUserInfo();
                        onlineUserInfo.setStrNickName(enshrineName);
                        onlineUserInfo.setStrUserId(enshrineId);
                    }
                } else if (idType == 2) { //表示电话
                    // For a phone entry a blank name falls back to the number text, so an entry
                    // with an empty name and Tel 123 is listed as 123.
                    if (enshrineName == null || "".equals(enshrineName)) {
                        enshrineName = enshrineTel;
                    }
                } else { //表示号码
                    // Any other IdType treats UserId as the short number, and a blank name becomes
                    // that number as text; for example, 801 gives the name 801.
                    onlineUserInfo.setStrUserCornet(enshrineId);
                    if (enshrineName == null || "".equals(enshrineName)) {
                        enshrineName = String.valueOf(enshrineId);
                    }
                }

                // These setters act on whichever object the branch produced, including an online
                // user found by id, so that object's name, phone and pinyin fields take the
                // favourite's values.
                onlineUserInfo.setStrNickName(enshrineName);
                onlineUserInfo.setStrUserPhoneNum(enshrineTel);
                onlineUserInfo.setStrNickNamePinyinHead(StringUtil.getPinYinHeadChar(enshrineName));
                onlineUserInfo.setStrNickNamePinyin(StringUtil.getPingYin(enshrineName));

                ArrayList<OnlineUserInfo> callMemberList = new ArrayList<>();
                callMemberList.add(onlineUserInfo);

                CalledHistoryInfo calledHistoryInfo = new CalledHistoryInfo();
                calledHistoryInfo.setCallContractName(enshrineName);
                calledHistoryInfo.setRequestType(idType); //分别为ID或者电话号码以及号码
                LogUtils.loge("calledHistoryInfo:::getCallContractName" + calledHistoryInfo.getCallContractName());
                calledHistoryInfo.setCallMemberList(callMemberList);
                enshrineList.add(calledHistoryInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(enshrineList, new CallHistoryPinyinComparator());
        onEnshrineEvent.updateUi(enshrineList);
    }


    /**
     * Builds a favourite from a server group. Group type 0 gives contract type 1 and any other
     * type gives 2, and isBeEnshrine looks for type 1 when it matches by group id. The long group
     * id is cast to int here and in every lookup below, so comparisons use the low 32 bits.
     */
    void addEnshrineGroup(ResponseGroupInfo.GroupsBean groupsBean) {
        CalledHistoryInfo calledHistoryInfo = new CalledHistoryInfo();

        int contactType = groupsBean.getGroupType() == 0 ? 1 : 2;
        calledHistoryInfo.setCallContractType(contactType);
        calledHistoryInfo.setGroupId((int) groupsBean.getGroupId());
        calledHistoryInfo.setCallContractName(groupsBean.getGroupName());

        ArrayList<OnlineUserInfo> members = new ArrayList<>();
        // Each member is the online user for that id when the manager knows it, otherwise a new
        // object with only the id and display name; the group's member list must not be null.
        for (int position = 0; position < groupsBean.getMembers().size(); position++) {
            OnlineUserInfo tempUser = null;
            ResponseGroupInfo.GroupsBean.MembersBean serverMember = groupsBean.getMembers().get(position);
            OnlineUserInfo onlineUserInfo = OnlineUserManager.getInstance().getOlineUserByUserId(serverMember.getUserId());
            if (onlineUserInfo != null) {
                tempUser = onlineUserInfo;
            }
            if (tempUser == null) {
                tempUser = new OnlineUserInfo();
                tempUser.setStrUserId(serverMember.getUserId());
                tempUser.setStrNickName(serverMember.getUserDisplayName());
            }
            members.add(tempUser);
        }
        calledHistoryInfo.setCallMemberList(members);
        enshrineList.add(calledHistoryInfo);
        // The list is resorted after each group so getEnshrineList returns it in name order; no
        // listener is called here.
        Collections.sort(enshrineList, new CallHistoryPinyinComparator());
    }

    /**
     * Renames the entry nearest the end whose group id matches, then stops. The list is not
     * resorted and the listener is not told, so the order may no longer follow the new name.
     */
    public void exchageEnshireGroupName(ResponseGroupInfo.GroupsBean group, String newGroupName) {
        for (int position = enshrineList.size() - 1; position >= 0; position--) {
            if (enshrineList.get(position).getGroupId() == (int)group.getGroupId()) {
                enshrineList.get(position).setCallContractName(newGroupName);
                return;
            }
        }
    }

    /**
     * Appends the given members to the first match from the end without checking for ones already
     * present, so adding a member twice lists it twice.
     */
    public void addEnshireGroupMember(ResponseGroupInfo.GroupsBean group, List<OnlineUserInfo> addMembers) {
        for (int position = enshrineList.size() - 1; position >= 0; position--) {
            if (enshrineList.get(position).getGroupId() == (int)group.getGroupId()) {
                CalledHistoryInfo info = enshrineList.get(position);
                List<OnlineUserInfo> enshireMember = info.getCallMemberList();
                enshireMember.addAll(addMembers);
                info.setCallMemberList(enshireMember);
                return;
            }
        }
    }

    /**
     * removeAll drops every member that equals, by equals, one in delMember, and only in the
     * matched entry.
     */
    public void deleteEnshireGroupMember(ResponseGroupInfo.GroupsBean group, List<OnlineUserInfo> delMember) {
        for (int position = enshrineList.size() - 1; position >= 0; position--) {
            if (enshrineList.get(position).getGroupId() == (int)group.getGroupId()) {
                CalledHistoryInfo info = enshrineList.get(position);
                List<OnlineUserInfo> enshireMember = info.getCallMemberList();
                enshireMember.removeAll(delMember);
                info.setCallMemberList(enshireMember);
                return;
            }
        }
    }

    /**
     * 删除收藏的分组
     * @param groupsBean
     */
    void deleteEnshrineGroup(ResponseGroupInfo.GroupsBean groupsBean) {
        LogUtils.loge("deleteEnshrineGroup");

        // Walking from the end keeps the remaining indexes valid after each remove, so every entry
        // with that group id is removed, not just the first.
        for (int position = enshrineList.size() - 1; position >= 0 ; position--) {
            if (enshrineList.get(position).getGroupId() == (int)groupsBean.getGroupId()) {
                enshrineList.remove(position);
            }
        }

        Collections.sort(enshrineList, new CallHistoryPinyinComparator());
        if (onEnshrineEvent != null) {
            onEnshrineEvent.updateUi(enshrineList);
        }
    }

    /**
     * 删除一个收藏联系人
     * @param calledHistoryInfo
     */
    void cancelEnshrineGroup(CalledHistoryInfo calledHistoryInfo) {
        //删除之前需要找到其需要删除的联系人
        CalledHistoryInfo enshrine = getTargetEnshireInfo(calledHistoryInfo);

        // getTargetEnshireInfo returns null when nothing matches, and ArrayList.remove(null)
        // removes nothing unless a null element is present; the list is still sorted and reported.
        enshrineList.remove(enshrine);
        Collections.sort(enshrineList, new CallHistoryPinyinComparator());
        LogUtils.loge("onEnshrineEvent != null" + (onEnshrineEvent != null));
        if (onEnshrineEvent != null) {
            LogUtils.loge("onEnshrineEvent != null" + enshrineList.size());
            onEnshrineEvent.updateUi(enshrineList);
        }
    }

    /**
     * 添加收藏联系人
     * @param calledHistoryInfo
     */
    void addEnsrineContract(CalledHistoryInfo calledHistoryInfo) {
        // Adds without a duplicate check and without notifying the listener; only the sort keeps
        // the order.
        enshrineList.add(calledHistoryInfo);
        Collections.sort(enshrineList, new CallHistoryPinyinComparator());
    }

    /**
     * 判断这个成员或者群组是否已经收藏
     * 收藏的两种情况：1.收藏的是单个人（自己到某一成员通话）
     *               2.收藏的是群组（自己到群组通话）
     * @param calledHistoryInfo
     * @return
     */
    public boolean isBeEnshrine(CalledHistoryInfo calledHistoryInfo) {
        // The result depends on the size of the query's member list. More than one member is
        // matched as a group, exactly one is matched against single-member favourites, and a null
        // or empty list never matches.
        int callMemberSize;
        if (enshrineList == null || enshrineList.isEmpty()) {
            return false;
        }

        for(int j = 0; j < enshrineList.size(); j++) {
            CalledHistoryInfo calledInfo = enshrineList.get(j);
            List<OnlineUserInfo> collectionMembers = calledInfo.getCallMemberList();
            List<OnlineUserInfo> callMembers = calledHistoryInfo.getCallMemberList();

            if (callMembers != null) {
                callMemberSize = callMembers.size();
            } else {
                continue;
            }

            // A type 1 query with the same group id matches at once. Otherwise the member sets are
            // compared, and on a match the favourite's group id is copied into the query, which
            // changes the caller's object.
            if (callMemberSize > 1) {
                //与群组比较
                if (calledHistoryInfo.getCallContractType() == 1
                    && calledHistoryInfo.getGroupId() == calledInfo.getGroupId())
                {
                    return true;
                } else {
                    if (isListEqual(callMembers, collectionMembers)) {
                        //临时组找到后把收藏群组的groupId赋给临时组
                        calledHistoryInfo.setGroupId(calledInfo.getGroupId());
                        return true;
                    }
                }
            } else if (callMembers != null && callMemberSize == 1) { //与单个成员比较
                // Only favourites with exactly one member can match a single-member query, and
                // isGroupEnshire still requires equal group ids.
                if (collectionMembers == null || collectionMembers.size() != 1) {
                    continue;
                }

                if (isGroupEnshire(calledHistoryInfo, calledInfo, callMembers, collectionMembers)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares as sets by equals, ignoring order and repeats. Both null or the same object gives
     * true, one null or different sizes gives false, and otherwise each element of list1 must
     * equal some element of list2. For example, [A, A, B] and [A, B, B] count as equal, while [A,
     * B] and [A, C] do not.
     */
    private static boolean isListEqual(List<OnlineUserInfo> list1, List<OnlineUserInfo> list2) {
        boolean bothNullOrBothNonNull = (list1 == null && list2 == null) || (list1 != null && list2 != null);
        if (!bothNullOrBothNonNull) {
            return false;
        }

        boolean isEqual = list1 == list2;
        if (isEqual) {
            return true;
        }

        boolean isSizeEqual = list1.size() == list2.size();
        if (!isSizeEqual) {
            return false;
        }

        // Two empty lists skip the loop and return true through this flag.
        boolean empty = list1.size() == 0;
        for (OnlineUserInfo user1 : list1) {
            boolean has = false;
            for (OnlineUserInfo user2 : list2) {
                if (user1.equals(user2)) {
                    has = true;
                    break;
                }
            }
            isEqual = has;
            if (!isEqual) {
                break;
            }
        }
        return empty || isEqual;
    }

    /**
     * 判断单个成员是否添加了收藏，三种情况：
     * 1.用id判断
     * 2.如果是电话，直接用电话判断
     * 3.如果不是id或者没有号码，则直接用号码判断
     *
     * @param calledHistoryInfo
     * @param calledInfo
     * @param callMembers
     * @param collectionMembers
     * @return
     */
    private boolean isGroupEnshire(CalledHistoryInfo calledHistoryInfo, CalledHistoryInfo calledInfo, List<OnlineUserInfo> callMembers, List<OnlineUserInfo> collectionMembers) {
        OnlineUserInfo collectionUser = collectionMembers.get(0);
        OnlineUserInfo callUser = callMembers.get(0);
        // The users match if any of three keys is present on both sides and equal: a nonzero user
        // id, a nonzero short number, or a non-null phone string. Each case also needs equal group
        // ids, and an id or short number of 0 counts as absent.
        return (collectionUser.getStrUserId() != 0L && callUser.getStrUserId() != 0L
                            && collectionUser.getStrUserId() == callUser.getStrUserId() && calledHistoryInfo.getGroupId() == calledInfo.getGroupId())
                    || (collectionUser.getStrUserCornet() != 0L && callUser.getStrUserCornet() != 0L
                            && collectionUser.getStrUserCornet() == callUser.getStrUserCornet() && calledHistoryInfo.getGroupId() == calledInfo.getGroupId())
                    || (collectionUser.getStrUserPhoneNum() != null && callUser.getStrUserPhoneNum() != null
                            && collectionUser.getStrUserPhoneNum().equals(callUser.getStrUserPhoneNum()) && calledHistoryInfo.getGroupId() == calledInfo.getGroupId());
    }

    /**
     * Finds the stored favourite a call refers to. A multi-member call matches the first entry
     * with the same group id, and a one-member call needs the same group id and an equal first
     * member. Returns null when nothing matches or when the call's member list is null or empty.
     */
    private CalledHistoryInfo getTargetEnshireInfo(CalledHistoryInfo calledHistoryInfo) {
        CalledHistoryInfo calledInfo;
        List<OnlineUserInfo> collectionMembers;
        for (int j = 0; j < enshrineList.size(); j++) {
            calledInfo = enshrineList.get(j);
            collectionMembers = calledInfo.getCallMemberList();
            List<OnlineUserInfo> callMembers = calledHistoryInfo.getCallMemberList();
            int callMemberSize;
            if (callMembers == null) {
                continue;
            }
            callMemberSize = callMembers.size();
            if (callMemberSize > 1) {
                if (calledHistoryInfo.getGroupId() == calledInfo.getGroupId()) {
                    return calledInfo;
                }
            } else {
                if (callMembers == null || callMemberSize != 1) {
                    continue;
                }
                // A single member is compared with equals against the first member of the
                // favourite, and both group ids must be equal, so a group is not taken for a contact.
                if (calledHistoryInfo.getGroupId() == calledInfo.getGroupId() && callMembers.get(0).equals(collectionMembers.get(0))) {
                    return calledInfo;
                }
            }
        }
        return null;
    }

    /**
     * Empties the list in place; decodeGroupResponse calls it before the refill.
     */
    void clearList() {
        enshrineList.clear();
    }
}
