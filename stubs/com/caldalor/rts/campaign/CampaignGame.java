// Stand-in for the RTS game, which is not in this source and is not rebuilt: it shows the mission
// being played and an "End mission" button that asks for the transition to the next one.
package com.caldalor.rts.campaign;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.IntConsumer;

public final class CampaignGame extends LinearLayout {
    private final TextView mission;
    private int number;

    public CampaignGame(Context context, IntConsumer onMissionEnd) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mission = new TextView(context);
        mission.setTextSize(32);
        addView(mission, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button end = new Button(context);
        end.setText("End mission");
        end.setOnClickListener(view -> onMissionEnd.accept(number + 1));
        addView(end, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        startMission(1);
    }

    public void startMission(int number) {
        this.number = number;
        mission.setText("Mission " + number);
    }
}
