/*
 * A checked exception whose constructors only pass the message, the cause and the suppression and
 * stack-trace flags through to Exception, adding no state or behavior of its own.
 */
package com.ibm.rlt.db2.evmon;

public class DB2EvmException extends Exception {
    private static final long serialVersionUID = -4090173924635232205L;

    public DB2EvmException() {
    }

    public DB2EvmException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public DB2EvmException(String message, Throwable cause) {
        super(message, cause);
    }

    public DB2EvmException(String message) {
        super(message);
    }

    public DB2EvmException(Throwable cause) {
        super(cause);
    }

}
