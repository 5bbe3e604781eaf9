// Stand-in for the Consent SDK's consent form: a plain dialog that offers the options the builder
// enabled and stores the choice.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        String protocol = builder.privacyUrl.getProtocol();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (protocol.equals("http") || protocol.equals("https")) {
                builder.listener.onConsentFormLoaded();
            } else {
                builder.listener.onConsentFormError("Invalid privacy policy URL");
            }
        });
    }

    /**
     * Shows the list even if load() has not run or has failed, while the Consent SDK's show()
     * reports an error unless the form is loaded.
     */
    public void show() {
        List<String> labels = new ArrayList<>();
        List<ConsentStatus> choices = new ArrayList<>();
        if (builder.personalizedOption) {
            labels.add("Personalized ads");
            choices.add(ConsentStatus.PERSONALIZED);
        }
        if (builder.nonPersonalizedOption) {
            labels.add("Non-personalized ads");
            choices.add(ConsentStatus.NON_PERSONALIZED);
        }
        new AlertDialog.Builder(builder.context)
                .setTitle("Ads and your data: " + builder.privacyUrl)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> close(choices.get(which)))
                .setOnCancelListener(dialog -> close(ConsentStatus.UNKNOWN))
                .show();
        builder.listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status) {
        if (status != ConsentStatus.UNKNOWN) {
            ConsentInformation.getInstance(builder.context).setConsentStatus(status);
        }
        // userPrefersAdFree is always false here; the SDK's form reports whether the ad-free
        // option was picked.
        builder.listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
