/*
 * Callback that FishPoundActionHelper calls after a like or cheer completes.
 */
package com.quarinor.waterglass.models.fishpond;

public interface RefreshListener {

    void refresh();
}
