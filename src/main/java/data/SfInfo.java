/*
 * Mutable holder of a service label and numeric id; toString prints the id in hex, so id 49185
 * shows as 0xc021.
 */
package data;

/** The service that service following keeps, by label and id. */
public class SfInfo {
    public String serviceName;
    public int serviceId;

    public SfInfo(String serviceName, int serviceId) { this.serviceName = serviceName; this.serviceId = serviceId; }

    @Override
    public String toString() { return "SfInfo{" + serviceName + " 0x" + Integer.toHexString(serviceId) + "}"; }
}
