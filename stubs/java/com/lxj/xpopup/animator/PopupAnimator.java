// Stand-in for XPopup 1.8.x (not served): the type of a popup's show/dismiss animation (popups here show without one).
package com.lxj.xpopup.animator;

/**
 * This stub never runs an animator, so popups show and hide at once, unlike XPopup, which animates
 * them.
 */
public abstract class PopupAnimator {
}
