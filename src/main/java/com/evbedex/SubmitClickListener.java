/*
 * On click, the ActionButton's handler text becomes GameMenu's current entry.
 */
package com.evbedex;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    SubmitClickListener() {
    }

    @Override
    public final void onClick(View view) {
        GameMenu.setCurrentEntry(((ActionButton) view).handler.getText().toString());
    }
}
