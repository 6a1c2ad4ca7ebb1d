/*
 * Empty FileProvider subclass; all of its behavior is inherited unchanged.
 */
package com.quarinor.library.util;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
