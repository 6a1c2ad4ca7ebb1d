/*
 * Declares no methods; checkUpdate keeps the passed instance statically.
 */
package com.quarinor.update.manager.callback;

public interface UpdateCallback {
}
