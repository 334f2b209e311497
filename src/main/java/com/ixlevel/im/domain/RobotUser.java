package com.ixlevel.im.domain;

/**
 * 机器人联系人（UserDao 保存和读取机器人列表时使用的类型）
 */
public class RobotUser {
}
