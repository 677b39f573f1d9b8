package com.ogaclejapan.smarttablayout.a.a;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.PagerItem;

public class FragmentPagerItem extends PagerItem {

  private final String className;
  private final Bundle args;

  protected FragmentPagerItem(CharSequence title, float widthScale, String className, Bundle args) {
    super(title, widthScale);
    this.className = className;
    this.args = args;
  }

  /**
   * Create the instance that holds Fragment and Title.
   *
   * @param title the title
   * @param widthScale width scale
   * @param className the class name of fragment
   * @param args the arguments supplied when the fragment was instantiated
   * @return the instance
   */
  public static FragmentPagerItem of(CharSequence title, float widthScale,
                                     Class<? extends Fragment> className, Bundle args) {
    // Only the class name is kept; the fragment class is resolved again by name on each
    // instantiation.
    return new FragmentPagerItem(title, widthScale, className.getName(), args);
  }

  /**
   * Create the instance that holds Fragment and Title.
   *
   * @param title the title
   * @param className the class name of fragment
   * @param args the arguments supplied when the fragment was instantiated
   * @return the instance
   */
  public static FragmentPagerItem of(CharSequence title,
                                     Class<? extends Fragment> className, Bundle args) {
    return of(title, DEFAULT_WIDTH, className, args);
  }

  /**
   * Writes the position into the caller's Bundle itself, so every fragment built from this item
   * sees the most recent position. A null Bundle fails here.
   */
  static void setPosition(Bundle args, int position) {
    args.putInt("FragmentPagerItem:Position", position);
  }

  /**
   * The position must be stored before instantiation, because the same Bundle becomes the new
   * fragment's arguments.
   */
  public Fragment instantiate(Context context, int position) {
    setPosition(args, position);
    return Fragment.instantiate(context, className, args);
  }

}
