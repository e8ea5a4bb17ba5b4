/*
 * Groups chat messages into lists, each list keyed by an id and a time.
 */
package com.drarivik.rescueapp.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainChatBean {
    public List<ChatListBean> chatBeanList = new ArrayList<>() ;

    public static class ChatListBean {
        public List<ChatBean> chatBeanList = new ArrayList<>() ;
        public long time;
        public String id;
        @Override
        public boolean equals(Object obj) {
            // Equality and hash use only id, so lists with the same id count as one entry in sets
            // and contains checks, whatever their messages or time.
            ChatListBean chatBean = (ChatListBean) obj;
            return id.equals(chatBean.id);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }
    }
}
