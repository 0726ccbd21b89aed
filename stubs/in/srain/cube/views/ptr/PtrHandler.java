// Stand-in for the pull-to-refresh library (in.srain.cube.views.ptr): decides whether a pull may start and starts the load.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
