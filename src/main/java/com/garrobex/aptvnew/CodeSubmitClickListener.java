/*
 * Validates the promo code typed into the host's input and submits it. Empty text, or text
 * containing any of the listed punctuation characters or a space, only produces a short "Please
 * enter valid Code" toast. Otherwise the host shows progress and its request handler sends the
 * code, with PromoCodeResultCallback receiving the result.
 */
package com.garrobex.aptvnew;

import android.view.View;
import android.widget.Toast;

final class CodeSubmitClickListener implements View.OnClickListener {
    final PackageSettingsView host;

    CodeSubmitClickListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        String code = this.host.promoCodeInput.getText().toString();
        // The check runs before the character scan, so empty input never reaches the request
        // handler.
        if (code.length() <= 0) {
            Toast.makeText(this.host.context, "Please enter valid Code", Toast.LENGTH_SHORT).show();
        } else if (code.contains("!") || code.contains("@") || code.contains("#") || code.contains("$") || code.contains("%") || code.contains("&") || code.contains("?") || code.contains("/") || code.contains("_") || code.contains("\"") || code.contains("'") || code.contains("(") || code.contains(")") || code.contains("-") || code.contains("+") || code.contains(";") || code.contains(":") || code.contains(",") || code.contains(" ") || code.contains(".") || code.contains("~") || code.contains("`") || code.contains("^") || code.contains("=") || code.contains("]") || code.contains("[") || code.contains("{") || code.contains("}") || code.contains("|") || code.contains("<") || code.contains(">")) {
            // Any one listed character rejects the code: "AB12" passes, while "AB-12" and "AB 12"
            // are both rejected by this branch.
            Toast.makeText(this.host.context, "Please enter valid Code", Toast.LENGTH_SHORT).show();
        } else {
            // Progress is shown before the asynchronous submit, so it is up to the result callback
            // to end it.
            this.host.showProgress();
            this.host.requestHandler.submitPromoCode(code, new PromoCodeResultCallback(this.host));
        }
    }
}
