/*
 * Empty class with no fields, no methods and no declared supertype.
 */
package com.netease.npsdk.usercenter.chunk;

public class UserDeviceChunkBuilder  {
}
