/*
 * Models a progress record as three top-level strings and a list of StateInfoBean steps, each step
 * a set of string fields. Nothing is computed: getters hand back what setters or Gson stored, and
 * a missing key leaves its field null. The nested bean is static and Serializable, so steps can be
 * created without an outer instance and the stateInfo list can go through Java serialization with
 * its parent.
 */
package com.ixlevel.work.fangandengji.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DuDaoShenPiProgressVo implements Serializable {

    private String processState;
    private String sendTo;
    private String sendTime;
    private List<StateInfoBean> stateInfo;

    public void setProcessState(String processState) {
        this.processState = processState;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setStateInfo(List<StateInfoBean> stateInfo) {
        this.stateInfo = stateInfo;
    }

    public String getProcessState() {
        return processState;
    }

    public String getSendTo() {
        return sendTo;
    }

    public String getSendTime() {
        return sendTime;
    }

    /**
     * Gives out the stored list reference, not a copy, so editing the returned list edits this
     * record.
     */
    public List<StateInfoBean> getStateInfo() {
        return stateInfo;
    }

    public static class StateInfoBean implements Serializable {

        private String sendUser;
        /**
         * Gson fills offer from the key offer or the key objection, keeping the later one if both
         * are present, and writes it back only as offer.
         */
        @SerializedName(value = "offer", alternate = {"objection"})
        private String offer;
        private String signature;
        private String head;
        private String dept;
        private String state;
        private String time;
        private String userName;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getSendUser() {
            return sendUser;
        }

        public void setSendUser(String sendUser) {
            this.sendUser = sendUser;
        }

        public String getOffer() {
            return offer;
        }

        public void setOffer(String offer) {
            this.offer = offer;
        }


        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getUserName() {
            return userName;
        }

        public String getState() {
            return state;
        }

        public String getDept() {
            return dept;
        }

        public String getHead() {
            return head;
        }
    }
}
