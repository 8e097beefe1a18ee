/*
 * Two string callbacks that the list fragments implement and pass to HttpSendCalss with each
 * request.
 */
package com.belrovia;

public interface InterfaceFunc {
	public void callback(String responce);
	public void callback2(String responce);
}
