/*
 * Callback that receives the payload string of a locally dispatched action.
 */
package com.jalralio.pushservices.pushservice;

public interface APIAction {

	void action ( String info );

}
