/*
 * Declares lookups that turn a resource name string into a drawable, color state list, color,
 * animation, string or boolean.
 */
package com.tormelin.skin;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

public interface ResourceProvider {

    Drawable getDrawable(String id);

    ColorStateList getColorStateList(String id);

    int getColor(String id);

    Animation getAnimation(String id);

    String getString(String id);
    
    boolean getBoolean(String id);

}
