// Stand-in for the Facebook SDK (the Graph server can't be reached from here).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
