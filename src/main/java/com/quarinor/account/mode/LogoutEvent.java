/*
 * An empty marker class whose instances signal by their type alone.
 */
package com.quarinor.account.mode;

public class LogoutEvent {
}
