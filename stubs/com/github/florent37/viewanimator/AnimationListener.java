// Stand-in for the view animation library's listener, which no reachable registry serves.
package com.github.florent37.viewanimator;

public interface AnimationListener {

    interface Stop {
        void onStop();
    }
}
