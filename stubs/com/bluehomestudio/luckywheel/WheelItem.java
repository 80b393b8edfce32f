// Stand-in for the LuckyWheel library's slot item; the app only uses its type.
package com.bluehomestudio.luckywheel;

public class WheelItem {
}
