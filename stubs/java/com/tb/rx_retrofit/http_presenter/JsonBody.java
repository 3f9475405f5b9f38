// Stand-in for the in-house rx_retrofit HTTP library: marks a request's parameter object.
package com.tb.rx_retrofit.http_presenter;

public interface JsonBody {
}
