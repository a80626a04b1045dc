package com.netease.nusdk.npsdk.resource;

/**
 * sdk资源管理类
 */
public class Resource {
}
