// Stand-in for the in-house rx_retrofit HTTP library: a factory built twice.
package com.tb.rx_retrofit.tools.exception;

public class RepeatBuildException extends RuntimeException {
    public RepeatBuildException() {
        super("the factory is already built");
    }
}
