/*
 * Immutable description of an ensemble: its frequency, id, label and service count. getChannel
 * formats the frequency through ViewInfo. toString joins the label, that channel and the id in
 * hex, so id 4097 prints as 0x1001.
 */
package model;

import util.ViewInfo;

/** The ensemble of the current service. */
public class EnsembleInfo {
    public final int frequency;
    public final int ensembleId;
    public final String label;
    public final int serviceCount;

    public EnsembleInfo(int frequency, int ensembleId, String label, int serviceCount) {
        this.frequency = frequency; this.ensembleId = ensembleId; this.label = label; this.serviceCount = serviceCount;
    }

    public String getChannel() { return ViewInfo.formatFrequency(frequency); }

    @Override
    public String toString() { return label + " " + getChannel() + " 0x" + Integer.toHexString(ensembleId); }
}
