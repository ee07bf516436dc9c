package com.evbedex;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    SubmitClickListener() {
    }

    @Override
    public final void onClick(View view) {
        // Assumes the clicked view is an ActionButton; any other view throws ClassCastException.
        GameMenu.access$200(((ActionButton) view).handler.getText().toString());
    }
}
