package com.ixlevel.base;

import org.litepal.crud.DataSupport;

/**
 * LitePal 保存的数据类的父类
 */
public class BaseBean extends DataSupport {
}
