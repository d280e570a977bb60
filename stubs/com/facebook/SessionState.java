// Stand-in for the Facebook SDK 3.x: states of a Session.
package com.facebook;

/**
 * CREATED_TOKEN_LOADED and OPENING are missing here.
 */
public enum SessionState { CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED }
