// Stand-in for LoadSir (com.kingja.loadsir): see Callback.java. The state that shows the registered content itself.
package com.kingja.loadsir.callback;

public class SuccessCallback extends Callback {
    @Override
    protected int onCreateView() {
        return 0;
    }
}
