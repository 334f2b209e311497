/*
 * Empty subclass of LitePal's DataSupport, giving subclasses its persistence methods.
 */
package com.ixlevel.base;

import org.litepal.crud.DataSupport;

public class BaseLitepalBean extends DataSupport{
}
