// Stand-in for xUtils 2's DbException (not served here): a failure of the DbUtils stand-in.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
