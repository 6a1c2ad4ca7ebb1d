/*
 * An empty marker type whose instances carry no data, only their type.
 */
package com.quarinor.account.mode;

public class GetAccountInfoSuccessEvent {
}
