package com.evbedex;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

/**
 * A button that submits the text of its handler view.
 */
class ActionButton extends Button {
    public TextView handler;

    ActionButton(Context context, TextView handler) {
        super(context);
        this.handler = handler;
    }
}
