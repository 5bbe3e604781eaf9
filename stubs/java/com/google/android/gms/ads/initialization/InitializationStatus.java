// Stand-in for the ads SDK's start-up result.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
