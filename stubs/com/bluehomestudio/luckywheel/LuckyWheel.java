// Stand-in for the LuckyWheel library (not served by any registry here): a View that turns so that
// the asked slot ends at the pointer, then reports once that it reached its target.
package com.bluehomestudio.luckywheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheel extends View {

    private final List<WheelItem> items = new ArrayList<>();
    private OnLuckyWheelReachTheTarget target;

    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addWheelItems(List<WheelItem> wheelItems) {
        items.addAll(wheelItems);
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget target) {
        this.target = target;
    }

    public void rotateWheelTo(int number) {
        float slot = 360f / Math.max(items.size(), 1);
        float turned = getRotation() - getRotation() % 360;
        animate().rotation(turned + 360 * 4 - number * slot).setDuration(3000).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onReachTarget();
                }
            }
        });
    }
}
