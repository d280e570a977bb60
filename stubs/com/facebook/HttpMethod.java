// Stand-in for the Facebook SDK 3.x: HTTP method of a Request.
package com.facebook;

public enum HttpMethod { GET, POST, DELETE }
