/*
 * Gson model of the get-all-groups reply: a list of groups, each with an id, name, type,
 * collection flag and members. @SerializedName maps the server's capitalized JSON keys onto these
 * fields, so a Java field can be renamed freely, but changing an annotation value breaks parsing.
 */
package com.drabefen.onlinecall.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取所有组的应答（50103）
 */
public class ResponseGroupInfo {

    /**
     * Stays null when the JSON has no Groups key, so check it before iterating.
     */
    @SerializedName("Groups")
    private List<GroupsBean> groups;

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public static class GroupsBean {
        /**
         * The group id is a long, while a member's UserId is an int.
         */
        @SerializedName("GroupId")
        private long groupId;
        @SerializedName("GroupName")
        private String groupName;
        // 0 用户组，1 本地讨论组
        @SerializedName("GroupType")
        private int groupType;
        // 1 已收藏
        @SerializedName("IsCollection")
        private int isCollection;
        /**
         * Stays null when the JSON has no Members key; setMembers lets callers supply or replace
         * the list.
         */
        @SerializedName("Members")
        private List<MembersBean> members;

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getGroupType() {
            return groupType;
        }

        /**
         * Returns the raw flag; only 1 means collected, and every other value means not collected.
         */
        public int getIsCollection() {
            return isCollection;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        /**
         * One member as sent by the server: a numeric user id and a display name.
         */
        public static class MembersBean {
            @SerializedName("UserId")
            private int userId;
            @SerializedName("UserDisplayName")
            private String userDisplayName;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getUserDisplayName() {
                return userDisplayName;
            }

            public void setUserDisplayName(String userDisplayName) {
                this.userDisplayName = userDisplayName;
            }
        }
    }
}
