/*
 * Serializable data holder for one reply to a task as sent by the server: the replier and their
 * id, head image ids, time, content and reply id, all plain strings with a getter and setter each.
 */
package com.ixlevel.work.task.domain;

import java.io.Serializable;

/**
 * 任务项目状态服务器返回的回复
 */
public class ReplieVo implements Serializable {
    /**
     * Fixed version id, so reply objects serialized by one build of this class can be read back by
     * another while the fields stay the same.
     */
    private static final long serialVersionUID = 348138935914715936L;
    // 回复人
    private String respondent;
    // 回复人ID
    private String respondentId;
    // 回复人头像Id
    private String replyerHead;
    /**
     * This field and respondentBy are kept apart from replyerHead and respondent, and are only
     * read and written through their own accessors.
     */
    private String replyByHead;
    private String respondentBy;
    // 回复时间
    private String time;
    // 回复内容
    private String content;
    // 回复ID
    private String replyId;

    public String getRespondentBy() {
        return respondentBy;
    }

    public void setRespondentBy(String respondentBy) {
        this.respondentBy = respondentBy;
    }

    public String getRespondent() {
        return respondent;
    }

    public void setRespondent(String respondent) {
        this.respondent = respondent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRespondentId() {
        return respondentId;
    }

    public void setRespondentId(String respondentId) {
        this.respondentId = respondentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyerHead() {
        return replyerHead;
    }

    public void setReplyerHead(String replyerHead) {
        this.replyerHead = replyerHead;
    }

    public String getReplyByHead() {
        return replyByHead;
    }

    public void setReplyByHead(String replyByHead) {
        this.replyByHead = replyByHead;
    }
}
