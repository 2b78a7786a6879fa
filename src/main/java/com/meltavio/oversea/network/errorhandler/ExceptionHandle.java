/*
 * Defines the exception for error codes the server sends and the hook through which request
 * failures reach observers.
 */
package com.meltavio.oversea.network.errorhandler;

/**
 * Errors of a request as the observers see them. A ServerException (the server answered with an
 * error code) comes out as it went in; any other failure (network, HTTP status, parsing) keeps
 * its own type and message.
 */
public class ExceptionHandle {

    /**
     * Returns its argument unchanged: nothing is wrapped or mapped, so null in gives null out.
     */
    public static Throwable handleException(Throwable e) {
        return e;
    }

    /**
     * The server's own error code and message.
     */
    public static class ServerException extends RuntimeException {
        public int code;
        /**
         * getMessage reads this field, so a later change to it changes the reported message.
         */
        public String message;

        public ServerException(int code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
