package com.ixlevel.work.kq;

/**
 * 考勤签到（考勤记录页的“添加”）：读取考勤参数，定位当前位置，拍照后检查并提交考勤，
 * 成功时返回 RESULT_OK，记录页随即刷新。流程沿用 WorkKQAddActivity。
 */
public class WorkKQAddActivityV2 extends WorkKQAddActivity {
}
