package app.billing;

import app.settings.AppSettings;

/**
 * The stored premium flag ("userGoat"): set when a purchase sync verifies a pro purchase, cleared
 * after repeated failed checks. It remembers a past purchase only; the pro gates ask the billing
 * manager (TaskUtils.verifyBilling), never this flag.
 */
public final class LicenseManager {

    private LicenseManager() {
    }

    public static boolean isPremium() {
        return AppSettings.userGoatPref.get();
    }

    public static void restoreState() {
        AppSettings.userGoatPref.set(true);
    }

    public static void clearPremiumFlag() {
        AppSettings.userGoatPref.set(false);
    }
}
