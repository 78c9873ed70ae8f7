/*
 * Subclass of the support library FileProvider that adds no behaviour.
 */
package com.tormelin.advertise.tencent;

import android.support.v4.content.FileProvider;

public class GdtFileProvider extends FileProvider{
}
