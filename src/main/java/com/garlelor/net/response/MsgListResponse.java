/*
 * Message-centre categories: a list of MsgListItem entries, each with a name, a numeric type in
 * val, an icon, the time and title of its latest message, and an unread count.
 */
package com.garlelor.net.response;

import java.util.List;

/**
 * 消息中心 - 消息分类
 */
public class MsgListResponse {

    private List<MsgListItem> msgTypeList;

    public List<MsgListItem> getMsgTypeList() {
        return msgTypeList;
    }

    public static class MsgListItem {
        private String name;
        private int val;//消息类型
        private String iconUrl;
        private String createTime;
        private String lastNoticeTitle;//最新一条消息标题
        /**
         * Boxed Integer, unlike val, so a missing count stays null instead of 0; unboxing it
         * straight into an int throws NullPointerException.
         */
        private Integer unreadCount;//未读数

        public String getName() {
            return name;
        }

        public int getVal() {
            return val;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getLastNoticeTitle() {
            return lastNoticeTitle;
        }

        public Integer getUnreadCount() {
            return unreadCount;
        }
    }
}
