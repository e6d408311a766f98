// Stand-in for AppLovin MAX's MaxError (not served by any registry).
package com.applovin.mediation;

/**
 * A class here; AppLovin's MaxError is an interface with getCode and getMessage.
 */
public final class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
