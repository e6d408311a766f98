// Stand-in for UMP's FormError (not served by any registry). The forms here never fail, so none
// is ever made; the app only reads one it is handed.
package com.google.android.ump;

public abstract class FormError {
    public abstract int getErrorCode();

    public abstract String getMessage();
}
