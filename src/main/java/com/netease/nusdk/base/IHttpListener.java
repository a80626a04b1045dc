/*
 * Request callback with a success flag, a response reader and error text.
 */
package com.netease.nusdk.base;

public interface IHttpListener {
    void response(boolean ok, IPR p, String err);
}
