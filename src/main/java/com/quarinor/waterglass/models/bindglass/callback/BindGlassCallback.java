/*
 * Lets the current step of the binding flow handle the back key.
 */
package com.quarinor.waterglass.models.bindglass.callback;

public interface BindGlassCallback
{
    void handleBack();
}
