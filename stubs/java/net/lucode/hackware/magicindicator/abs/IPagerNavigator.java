// Stand-in for MagicIndicator (not served): what a navigator set on a MagicIndicator receives from the pager.
package net.lucode.hackware.magicindicator.abs;

/**
 * This stub's navigator lacks the onAttachToMagicIndicator, onDetachFromMagicIndicator and
 * notifyDataSetChanged calls that MagicIndicator's interface has.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
