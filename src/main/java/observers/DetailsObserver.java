/*
 * One class serves four LiveData streams, and the tag picks which group of text fields a value
 * fills. A null value clears that group, except for tag 3, where null is ignored. Values that
 * arrive after the fragment's binding is gone are dropped.
 */
package observers;

import androidx.lifecycle.Observer;

import com.zenrorio.dab.ui.more.StationDetailsFragment;

import databinding.StationDetailsBinding;
import model.EnsembleInfo;
import model.SignalInfo;
import model.SubChannelInfo;

/**
 * Fills the station details screen from the view model: tag 0 the station, 1 the ensemble,
 * 2 the signal, 3 the status. Equal by (owner, tag), so a new instance removes a registered one.
 */
public final class DetailsObserver implements Observer<Object> {
    private final StationDetailsFragment owner;
    private final int tag;

    public DetailsObserver(StationDetailsFragment owner, int tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onChanged(Object value) {
        // The binding is null once the fragment's view is gone, so late updates do nothing.
        StationDetailsBinding b = owner.binding;
        if (b == null) return;
        if (tag == 0) {
            SubChannelInfo s = (SubChannelInfo) value;
            b.valueText1.setText(s == null ? "" : s.label);
            // Shown as uppercase hex with a 0x prefix; for example, 49697 becomes 0xC221.
            b.valueText2.setText(s == null ? "" : "0x" + Integer.toHexString(s.serviceId).toUpperCase());
            b.valueText3.setText(s == null || s.programmeType == null ? "" : s.programmeType);
        } else if (tag == 1) {
            EnsembleInfo e = (EnsembleInfo) value;
            b.valueText4.setText(e == null ? "" : e.label);
            b.valueText5.setText(e == null ? "" : "0x" + Integer.toHexString(e.ensembleId).toUpperCase());
            // The channel name comes from EnsembleInfo.getChannel; only the frequency is formatted
            // here.
            b.valueText6.setText(e == null ? "" : e.getChannel());
            b.valueText7.setText(e == null ? "" : e.frequency + " kHz");
            b.valueText8.setText(e == null ? "" : e.serviceCount + " services");
        } else if (tag == 2) {
            SignalInfo s = (SignalInfo) value;
            b.valueText9.setText(s == null ? "" : s.level + "/5");
            // A negative snr leaves the field blank while the level still shows.
            b.valueText10.setText(s == null || s.snr < 0 ? "" : s.snr + " dB");
        } else if (tag == 3 && value != null) {
            owner.updateStatusText((Integer) value, -1);
        }
    }

    @Override
    public boolean equals(Object o) {
        // The owner is compared by identity, so observers of two fragment instances never match.
        return o instanceof DetailsObserver && ((DetailsObserver) o).owner == owner && ((DetailsObserver) o).tag == tag;
    }

    @Override
    public int hashCode() {
        // Uses the owner's identity hash, matching the identity test in equals.
        return System.identityHashCode(owner) * 31 + tag;
    }
}
