package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the messaging SDK's API interface, which can't be had here. SharePopupWindow only
 * holds a field of this type, so it has no members.
 */
public interface IWXAPI {
}
