// Stand-in for the LuckyWheel library's callback, called once when a turn ends.
package com.bluehomestudio.luckywheel;

public interface OnLuckyWheelReachTheTarget {
    void onReachTarget();
}
