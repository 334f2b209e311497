/*
 * Empty interface with no members; implementing it adds no behavior.
 */
package com.ixlevel.base;

public interface MarkerE {

}
