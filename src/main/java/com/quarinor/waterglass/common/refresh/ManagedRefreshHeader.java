package com.quarinor.waterglass.common.refresh;

/**
 * 受控的下拉头
 */

public interface ManagedRefreshHeader extends RefreshHeader {
}
