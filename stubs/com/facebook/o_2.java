// Stand-in for Facebook's callback: success, cancel, error.
package com.facebook;

public interface o_2<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void a(r_2 error);
}
