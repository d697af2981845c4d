/*
 * Holds a comment count and a like count as strings, matching the sample values in the field
 * comment. Plain accessors return them without turning them into numbers.
 */
package com.garlelor.net.response;

public class WonderfulCourierCommentResponse {

    /**
     * commentVolume : 2
     * likesVolume : 1
     */

    private String commentVolume;
    private String likesVolume;

    public String getCommentVolume() {
        return commentVolume;
    }

    public void setCommentVolume(String commentVolume) {
        this.commentVolume = commentVolume;
    }

    public String getLikesVolume() {
        return likesVolume;
    }

    public void setLikesVolume(String likesVolume) {
        this.likesVolume = likesVolume;
    }
}
