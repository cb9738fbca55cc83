package com.garrobex.aptvnew;

import android.view.View;
import android.widget.Toast;

/**
 * Checks the entered promo code before submitting it.
 */
final class CodeSubmitClickListener implements View.OnClickListener {
    final PackageSettingsView host;

    CodeSubmitClickListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        String obj = this.host.promoCodeInput.getText().toString();
        // An empty code shows a notice and sends nothing.
        if (obj.length() <= 0) {
            Toast.makeText(this.host.context, "Please enter valid Code", 0).show();
        } else if (obj.contains("!") || obj.contains("@") || obj.contains("#") || obj.contains("$") || obj.contains("%") || obj.contains("&") || obj.contains("?") || obj.contains("/") || obj.contains("_") || obj.contains("\"") || obj.contains("'") || obj.contains("(") || obj.contains(")") || obj.contains("-") || obj.contains("+") || obj.contains(";") || obj.contains(":") || obj.contains(",") || obj.contains(" ") || obj.contains(".") || obj.contains("~") || obj.contains("`") || obj.contains("^") || obj.contains("=") || obj.contains("]") || obj.contains("[") || obj.contains("{") || obj.contains("}") || obj.contains("|") || obj.contains("<") || obj.contains(">")) {
            Toast.makeText(this.host.context, "Please enter valid Code", 0).show();
        } else {
            this.host.showProgress();
            // Progress stays shown until PromoCodeResultCallback receives the reply.
            this.host.requestHandler.submitPromoCode(obj, new PromoCodeResultCallback(this.host));
        }
    }
}
