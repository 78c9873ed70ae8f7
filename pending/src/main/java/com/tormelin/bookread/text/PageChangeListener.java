/*
 * Keeps a guide's page indicator in step with a ViewPager by passing each newly selected page
 * position to the holder's indicator; scroll offsets and scroll states are ignored.
 */
package com.tormelin.bookread.text;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
   final ReadGuide.GuideViewHolder owner;

   PageChangeListener(ReadGuide.GuideViewHolder owner) {
      this.owner = owner;
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      a(position);
   }

   /**
    * Takes the ViewPager's zero-based index of the newly selected page.
    */
   public void a(int position) {
      this.owner.indicator.setIndex(position);
   }

   @Override
   public void onPageScrollStateChanged(int state) {
      b(state);
   }

   public void b(int state) {
   }
}
