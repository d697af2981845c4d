/*
 * Carries one message (id, title, content, creation time, read flag and content type) and lets it
 * pass between Android components as a Parcelable. The Parcel constructor, readFromParcel and
 * writeToParcel must all keep the same field order: id, title, content, createTime, isRead,
 * contentType. If one of them changes the order, values land in the wrong fields or the casts
 * fail. The Integer fields go through writeValue and readValue, so a null survives the round trip.
 */
package com.garlelor.net.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MsgTypeResponse implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel; it passes the Parcel to the
     * constructor below.
     */
    public static final Creator<MsgTypeResponse> CREATOR = new Creator<MsgTypeResponse>() {
        @Override
        public MsgTypeResponse createFromParcel(Parcel in) {
            return new MsgTypeResponse(in);
        }

        @Override
        public MsgTypeResponse[] newArray(int size) {
            return new MsgTypeResponse[size];
        }
    };

    private Integer id;
    private String title;
    private String content;
    private String createTime;
    private Integer isRead;
    private Integer contentType;//1=知识科普，10=成员用户，11=项目公开，12=我的订单，13=我的任务,14=赛事招募

    protected MsgTypeResponse(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        createTime = in.readString();
        isRead = (Integer) in.readValue(Integer.class.getClassLoader());
        contentType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public MsgTypeResponse() {

    }

    /**
     * True only when both title and content are null or empty; a message with either one set is
     * not empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(content);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    //0=未读，1=已读
    public Integer getIsRead() {
        // A missing read flag counts as 1, so a message without the field is reported as read.
        return isRead == null ? 1 : isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing special, such as a file descriptor, is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeValue(isRead);
        dest.writeValue(contentType);
    }

    /**
     * Refills an existing instance from a Parcel, reading in the same order that writeToParcel
     * writes.
     */
    public void readFromParcel(Parcel source) {
        this.id = (Integer) source.readValue(Integer.class.getClassLoader());
        this.title = source.readString();
        this.content = source.readString();
        this.createTime = source.readString();
        this.isRead = (Integer) source.readValue(Integer.class.getClassLoader());
        this.contentType = (Integer) source.readValue(Integer.class.getClassLoader());
    }
}
