// Stand-in for the Waps SDK's display-ad callback (com.waps.DisplayAdNotifier).
package com.waps;

import android.view.View;

public interface DisplayAdNotifier {
    void dataCallBack(View view);

    void dataError();
}
