/*
 * Holds direct references to the root layout and the six setting cards of the settings screen. All
 * fields are public and final. The constructor stores whatever it is given, in parameter order,
 * with no lookup and no null check, so a card passed as null stays null for every reader.
 */
package settingsbinding;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

/** The views of R.layout.fragment_settings that SettingsFragment binds. */
public final class SettingsBinding {
    public final ConstraintLayout root;
    public final MaterialCardView radioSettingsCard;
    public final MaterialCardView backUpTuningUpgradeCard;
    public final MaterialCardView blackScreenCard;
    public final MaterialCardView otherSettingsCard;
    public final MaterialCardView upgradeCard;
    public final MaterialCardView restoreStationListCard;

    public SettingsBinding(ConstraintLayout root, MaterialCardView radioSettingsCard,
                           MaterialCardView backUpTuningUpgradeCard, MaterialCardView blackScreenCard,
                           MaterialCardView otherSettingsCard, MaterialCardView upgradeCard,
                           MaterialCardView restoreStationListCard) {
        this.root = root;
        this.radioSettingsCard = radioSettingsCard;
        this.backUpTuningUpgradeCard = backUpTuningUpgradeCard;
        this.blackScreenCard = blackScreenCard;
        this.otherSettingsCard = otherSettingsCard;
        this.upgradeCard = upgradeCard;
        this.restoreStationListCard = restoreStationListCard;
    }
}
