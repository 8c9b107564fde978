/** Stand-in for LoadSir's SuccessCallback (not served): the state that shows the registered page itself. */
package com.kingja.loadsir.callback;

public class SuccessCallback extends Callback {

    @Override
    protected int onCreateView() {
        return 0;
    }
}
