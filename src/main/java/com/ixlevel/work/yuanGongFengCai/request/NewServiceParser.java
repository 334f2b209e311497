package com.ixlevel.work.yuanGongFengCai.request;

/**
 * 同 parser.NewServiceParser（员工风采页从此包引用）
 */
public class NewServiceParser extends com.ixlevel.work.yuanGongFengCai.parser.NewServiceParser {
}
