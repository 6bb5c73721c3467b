/*
 * Carries a message count and a list of global message ids, read by Gson from the Count and
 * GlobalMessagesIds JSON keys.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageBadge{

    @SerializedName("Count")
    @Expose
    private int Count;
    @SerializedName("GlobalMessagesIds")
    @Expose
    private List<Integer> globalMessagesIds;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public List<Integer> getGlobalMessagesIds() {
        return globalMessagesIds;
    }

    public void setGlobalMessagesIds(List<Integer> globalMessagesIds) {
        this.globalMessagesIds = globalMessagesIds;
    }

    @Override
    public String toString() {
        // The Count value is printed under the label unreadCount, so log output does not use the
        // JSON key name.
        return "MessageBadge{" +
                "unreadCount=" + Count +
                ", globalMessagesIds=" + globalMessagesIds +
                '}';
    }
}
